/*
 * Dropdown field built from a list of ChoiceOption entries. Callers set the options, label, stored
 * value and listener, and then call renderUIWidgets. That call builds the label, an adapter and a
 * spinner, preselects the option whose id equals the stored value, and attaches the listener.
 * getText then returns the id of the selected option, not its shown text.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.ChoiceEditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.EvdaNix.EvdaNix.utils.Utils;

import java.util.List;

public class ChoiceField implements ChoiceEditField {

    private String key;
    private String value;
    private String label;

    private TextView labelWidget;
    protected Spinner fieldWidget;

    protected List<ChoiceOption> options;
    protected ArrayAdapter<ChoiceOption> spinnerAdapter;
    protected AdapterView.OnItemSelectedListener listener;

    @Override
    public void setOptions(List<ChoiceOption> options) {
        this.options = options;
    }

    @Override
    public void setText(String s) {
        this.value = s;
    }

    @Override
    public void setLabelText(String s) {
        this.label = s;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getText() {
        // Looks up options by spinner position, so options must still line up with the adapter's
        // items; with nothing selected the position is -1 and the lookup throws.
        return this.options.get(this.fieldWidget.getSelectedItemPosition()).getId();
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
        this.labelWidget = Utils.getTextView(this.label, Utils.getLabelTextViewSize(), c);
        this.spinnerAdapter =  Utils.getSpinnerAdapter(this.options, c);
        this.fieldWidget = Utils.getSpinnerField(this.spinnerAdapter, c);
        // A value given to setText selects the option with that id.
        for (int i = 0; i < this.options.size(); i++) {
            // If several options share the id, the last one wins; if none match, no selection call
            // is made and the spinner keeps its default.
            if (this.options.get(i).getId().equals(this.value)) this.fieldWidget.setSelection(i);
        }
        // Only the listener held at this moment is attached; changing the field later does not
        // reach the spinner.
        this.fieldWidget.setOnItemSelectedListener(listener);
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

}
