/*
 * Free-text field with a label and an edit box, both created on first render and only refreshed on
 * later calls. setText stores the starting text, with null turned into empty, but getText reads
 * the live box rather than that stored value, so it needs renderUIWidgets first. Subclasses change
 * only the hint by overriding getFieldWidgetHint.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.utils.Utils;

public class StringField implements EditField {

    private String key;
    private String value;
    private String labelText;
    private boolean valid;

    private TextView labelField;
    protected EditText widgetField;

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
        this.labelText=s;
    }

    @Override
    public boolean isValid() {
        // No rule is applied, so empty text is accepted.
        return true; //always valid
    }

    @Override
    public String getText() {
        return this.widgetField.getText().toString();
    }

    @Override
    public void setJsonKey(String s) {
        this.key=s;
    }

    @Override
    public String getJsonKey() {
        return this.key;
    }

    @Override
    public void renderUIWidgets(Context c) {
        if(this.labelField == null){
            this.labelField = Utils.getTextView(this.labelText, Utils.getLabelTextViewSize(), c);
        }else{
            this.labelField.setText(this.labelText);
        }

        if(this.widgetField == null){
            // The hint is fetched through an overridable method, so a subclass's hint is used when
            // the box is built; later renders keep that first hint.
            this.widgetField = Utils.getEditText(this.getFieldWidgetHint(),this.value,c);
        }else{
            this.widgetField.setText(this.value);
        }
    }

    public String getFieldWidgetHint(){
        return "Enter description";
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
    public void setErrorMessage() { //no error message
    }

}
