/*
 * Builds the edit form for a turkey trophy. prepareFields lets the base editor fill editFields,
 * then inserts the sex, weight, beard, spur, first-kill and harvest-tool fields in that order.
 * Each field comes from a helper that fills it from the trophy, sets its JSON key and label, and
 * renders its widgets with the stored context.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.turkey;

import android.content.Context;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;

import java.io.IOException;

public class TurkeyTrophyEditor extends TrophyEditor {

    public TurkeyTrophyEditor(TrophyScore trophy, Context context){
        super(trophy, context);
    }

    @Override
    public void prepareFields() throws IOException {
        super.prepareFields();
        // Each insert goes at size() - 1, just before the element the base editor left last, so
        // that element stays at the end and the new fields keep the order written here. For
        // example, [A, Z] becomes [A, Sex, Z] and then [A, Sex, Weight, Z]. The base list must
        // hold at least one element, because on an empty list index -1 throws
        // IndexOutOfBoundsException.
        editFields.add(editFields.size() - 1, getSexField());
        editFields.add(editFields.size() - 1, getWeightField());

        editFields.add(editFields.size() - 1, getLongestBeardLength());
        editFields.add(editFields.size() - 1, getNuberOfBeards());
        editFields.add(editFields.size() - 1, getSpurLength("left"));
        editFields.add(editFields.size() - 1, getSpurLength("right"));

        editFields.add(editFields.size() - 1, getFirstKillField());
        editFields.add(editFields.size() - 1, getHarvestToolField());
    }

    /**
     * Any argument other than "left" reads the right spur value. The argument also goes into the
     * key and label, so "left" gives key spur_length_left and label Spur Length left. With no data
     * object the field starts empty.
     */
    private EditField getSpurLength(String leftOrRight) {
        EditField spurField = new DoubleField();
        if(trophy.getData() != null) {
            if(leftOrRight.equals("left"))
                spurField.setText(trophy.getData().getSpur_length_left());
            else
                spurField.setText(trophy.getData().getSpur_length_right());
        }
        spurField.setJsonKey("spur_length_" + leftOrRight);
        spurField.setLabelText("Spur Length " + leftOrRight);
        spurField.renderUIWidgets(context);
        return spurField;
    }

    private EditField getNuberOfBeards() {
        EditField numberOfBeards = new DoubleField();
        if(trophy.getData() != null)
            numberOfBeards.setText(trophy.getData().getNumber_of_beards());
        numberOfBeards.setJsonKey("number_of_beards");
        numberOfBeards.setLabelText("Number of Beards");
        numberOfBeards.renderUIWidgets(context);
        return numberOfBeards;
    }

    private EditField getLongestBeardLength() {
        EditField beardLength = new DoubleField();
        if(trophy.getData() != null)
            beardLength.setText(trophy.getData().getLongest_beard_length());
        beardLength.setJsonKey("longest_beard_length");
        beardLength.setLabelText("Longest Beard Length");
        beardLength.renderUIWidgets(context);
        return beardLength;
    }

    private EditField getWeightField() {
        return getGenericWeightField(trophy.getWeight(), context);
    }

    private EditField getFirstKillField() {
        return getGenericFirstKillField(trophy.isFirst_kill(), context);
    }

    private EditField getSexField() {
        return getGenericSexField(trophy.getSex_id(), context);
    }

    private EditField getHarvestToolField() {
        return getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context);
    }
}
