/*
 * Free-text field whose empty input box shows the hint Enter other type.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.StringField;

public class OtherField extends StringField {
    @Override
    public String getFieldWidgetHint(){
        return "Enter other type";
    }
}
