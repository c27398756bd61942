/*
 * Whole-number field made of a label and a number-only text box, both created on first render and
 * only refreshed afterwards. setText keeps any non-null string and maps null to empty. isValid
 * copies the box's current text into the stored value and checks that Integer.parseInt accepts it,
 * so getText returns whatever was last validated or set.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.utils.Utils;

public class IntegerField implements EditField {

    private String key;
    private String value;
    private String labelText;

    private TextView labelField;
    private TextView widgetField;

    @Override
    public void setText(String s) {
        if(s!=null) {
            this.value = s;
        }else{
            this.value = "";
        }
    }

    @Override
    public void setLabelText(String s) {
        labelText = s;
    }

    @Override
    public boolean isValid() {
        boolean valid = false;
        try{
            // The box text is stored before parsing, so getText returns it even when parsing
            // fails; empty input fails, since parseInt rejects an empty string.
            this.value = this.widgetField.getText().toString();
            // Examples: 42 and -7 pass, 4.5 fails, and 3000000000 fails because it overflows int.
            Integer.parseInt(this.value);
            valid = true;
        }catch(NumberFormatException e){
            valid = false;
        }
        return valid;
    }

    @Override
    public String getText() {
        return value;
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
        if(this.labelField == null){
            this.labelField = Utils.getTextView(this.labelText, Utils.getLabelTextViewSize(), c);
        }else{
            this.labelField.setText(this.labelText);
        }
        if(this.widgetField == null){
            this.widgetField = Utils.getEditText("Enter valid number", this.value, c);
            this.widgetField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            this.widgetField.setText(this.value);
        }
    }

    @Override
    public TextView getLabelTextView(){
        return this.labelField;
    }

    @Override
    public View getFieldWidget(){
        return this.widgetField;
    }

    @Override
    public void setErrorMessage() {
        this.widgetField.setError("Enter a valid Number");
    }
}
