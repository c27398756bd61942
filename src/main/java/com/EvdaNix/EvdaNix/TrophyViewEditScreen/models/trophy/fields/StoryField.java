/*
 * Free-text field whose empty input box shows the hint Enter story.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.StringField;

public class StoryField extends StringField{

    @Override
    public String getFieldWidgetHint(){
        return "Enter story";
    }
}
