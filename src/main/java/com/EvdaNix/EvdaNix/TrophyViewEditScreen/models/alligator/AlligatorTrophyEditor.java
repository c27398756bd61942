/*
 * Builds the edit form for an alligator trophy: the base editor fills editFields, then harvest
 * tool, weight, first-kill and length fields are inserted ahead of the base's last field. Three of
 * these come from shared TrophyEditor helpers. The length field is a local DoubleField subclass
 * whose validity check differs from the generic numeric fields.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.alligator;

import android.content.Context;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;

import java.io.IOException;

public class AlligatorTrophyEditor extends TrophyEditor {

    public AlligatorTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }

    @Override
    public void prepareFields() throws IOException {
        // The base call must run first, because it fills editFields and each insert below uses
        // size() - 1, which needs at least one field already in the list.
        super.prepareFields();
        // Inserting at size() - 1 keeps the base's final field last, and the new fields stay in
        // call order. For example, [A, Last] becomes [A, Tool, Weight, FirstKill, Length, Last].
        editFields.add(editFields.size() - 1, getHarvestToolField());
        editFields.add(editFields.size() - 1, getGenericWeightField(trophy.getWeight(), context));
        editFields.add(editFields.size() - 1, getGenericFirstKillField(trophy.isFirst_kill(), context));
        editFields.add(editFields.size() - 1, getLengthField());
    }

    private EditField getLengthField(){
        EditField estimatedLengthField = new AlligatorLengthField();
        estimatedLengthField.setJsonKey("length");
        estimatedLengthField.setLabelText("Trophy length");
        // With no data object there is no length to read, so the widget starts blank.
        if(trophy.getData() != null){
            estimatedLengthField.setText(trophy.getData().getLength());
        }else{
            estimatedLengthField.setText("");
        }
        // Widgets are rendered with the editor's context before the field is handed back for
        // insertion.
        estimatedLengthField.renderUIWidgets(context);
        return estimatedLengthField;
    }

    private EditField getHarvestToolField(){
        return getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context);
    }

    // Length is optional; when given it must be a number other than zero.
    private class AlligatorLengthField extends DoubleField{

        @Override
        public String getText() {
            return widgetField.getText().toString();
        }

        @Override
        public boolean isValid() {
            if(widgetField.getText().toString().equals("")){
                return true;
            }else {
                if(super.isValid()){
                    // This is reached only after the parent check passes. Here "0" or "0.00" turns
                    // valid to false, while "12.5" keeps the parent's result. Whitespace-only
                    // input is not equal to "" and so goes through the parent check.
                    if(Double.parseDouble(value) == 0){
                        valid = false;
                    }
                }
                return valid;
            }
        }
    }
}
