/*
 * Yes/no field shown as a label plus a checkbox. The starting state comes from setChecked and is
 * read when renderUIWidgets builds the checkbox, while getText reads the live checkbox and returns
 * 1 or 0. Subclasses change the captions by overriding getOnText and getOffText.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.ToggleField;
import com.EvdaNix.EvdaNix.utils.Utils;

public class BooleanField implements ToggleField {

    private String key;
    private String value;
    private String labelText;
    private boolean checked;

    private TextView labelWidget;
    protected CheckBox fieldWidget;

    @Override
    public void setText(String s) {
        this.value = s;
    }

    @Override
    public void setLabelText(String s) {
        this.labelText = s;
    }

    @Override
    public boolean isValid() {
        return true; //always valid;
    }

    @Override
    public String getText() {
        // Throws if called before renderUIWidgets, because fieldWidget is only created there.
        return fieldWidget.isChecked()? "1" : "0";
    }

    @Override
    public String getJsonKey() {
        return this.key;
    }

    @Override
    public void setJsonKey(String s) {
        this.key = s;
    }

    @Override
    public void renderUIWidgets(Context c) {
        this.labelWidget = Utils.getTextView(this.labelText, Utils.getLabelTextViewSize(), c);
        // The captions are read through overridable methods, so a subclass's texts are used here
        // instead of on and off.
        this.fieldWidget = Utils.getToggleButton(this.getOnText(), this.getOffText(), this.checked, c);
    }

    public String getOffText(){
        return "off";
    }

    public String getOnText(){
        return "on";
    }

    @Override
    public TextView getLabelTextView(){
        return this.labelWidget;
    }

    @Override
    public View getFieldWidget(){
        return this.fieldWidget;
    }

    @Override
    public void setErrorMessage() { //no error message
    }

    /**
     * Only affects a checkbox built afterwards; an already rendered checkbox keeps its state.
     */
    @Override
    public void setChecked(boolean b) {
        checked = b;
    }
}
