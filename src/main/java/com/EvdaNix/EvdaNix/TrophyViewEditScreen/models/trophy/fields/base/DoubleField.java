/*
 * Numeric field with a decimal keyboard. setText turns null or empty input into 0. renderUIWidgets
 * creates the label and edit box once and only refreshes their text on later calls. isValid pulls
 * the typed text back through setText, parses it as a double and stores its normalized form, so
 * getText gives the last validated value rather than live input.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.utils.Utils;

public class DoubleField implements EditField {

    private String jsonKey;
    private String labelText;
    protected String value;
    protected boolean valid;

    private TextView labelField;
    protected EditText widgetField;

    @Override
    public void setText(String s) {
        // Example: null becomes 0, an empty string becomes 0, and 2.5 is kept as is; a string of
        // spaces is not empty and is kept unchanged.
        if(s!=null) {
            if(!s.equals("")) {
                this.value = s;
            }else{
                this.value = "0";
            }
        }else{
            this.value = "0";
        }
    }

    @Override
    public void setLabelText(String s) {
        this.labelText = s;
    }

    @Override
    public boolean isValid() {
        try{
            // Must run after renderUIWidgets; an empty box becomes 0 and so counts as valid.
            this.setText(this.widgetField.getText().toString());
            Double.parseDouble(this.value);
            // Stores Java's own form of the number, so 7 becomes 7.0 and 1e3 becomes 1000.0.
            this.value = String.valueOf(Double.parseDouble(this.value));
            valid = true;
        }catch(NumberFormatException e){
            valid = false;
        }
        return this.valid;
    }

    @Override
    public String getText() {
        return this.value;
    }

    @Override
    public String getJsonKey() {
        return this.jsonKey;
    }

    @Override
    public void setJsonKey(String s) {
        this.jsonKey = s;
    }

    @Override
    public void renderUIWidgets(Context c) {
        if(this.labelField == null){
            this.labelField = Utils.getTextView(this.labelText, Utils.getLabelTextViewSize(), c);
        }else{
            this.labelField.setText(this.labelText);
        }

        if(this.widgetField == null){
            // The hint and decimal input type are set only when the box is first created.
            this.widgetField = Utils.getEditText("Enter valid Number", this.value,c);
            this.widgetField.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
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
