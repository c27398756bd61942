/*
 * Checkbox field stored under the first_kill key, captioned First kill or Not first kill, whose
 * text is 1 when checked and 0 otherwise.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.BooleanField;

public class FirstKillField extends BooleanField{

    @Override
    public String getOffText(){
        return "Not first kill";
    }

    @Override
    public String getText(){
        return fieldWidget.isChecked()? "1" : "0";
    }

    @Override
    public String getJsonKey(){
        return "first_kill";
    }

    @Override
    public String getOnText(){
        return "First kill";
    }
}
