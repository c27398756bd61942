/*
 * Builds the edit form for a hog trophy on top of the base editor's fields. prepareFields lets
 * TrophyEditor fill editFields and makes sure the trophy has a data block. It then inserts sex,
 * weight, left and right tusk length, quantity, first kill and harvest tool. Each goes just before
 * the last field the base left, so they appear in that order and the base's last field stays at
 * the end.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.hog;

import android.content.Context;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.SpecialTrophyData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;

import java.io.IOException;

public class HogTrophyEditor extends TrophyEditor {

    public HogTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }

    @Override
    public void prepareFields() throws IOException {
        super.prepareFields();
        // A trophy without a data block gets an empty one, so the fields below start blank.
        if (trophy.getData() == null) trophy.setData(new SpecialTrophyData());

        // Inserting at size() - 1 needs at least one field already in the list; with an empty list
        // the index is -1, which is out of range, and add throws.
        editFields.add(editFields.size() - 1, getSexField());

        editFields.add(editFields.size() - 1, getWeightField());

        editFields.add(editFields.size() - 1, getTuskLengthField("left"));
        editFields.add(editFields.size() - 1, getTuskLengthField("right"));

        editFields.add(editFields.size() - 1, getQuantityField());
        editFields.add(editFields.size() - 1, getFirstKillField());
        editFields.add(editFields.size() - 1, getHarvestToolField());

    }

    /**
     * Any argument other than "left" reads the right tusk. The argument also forms the JSON key
     * and label, so "left" gives key tusk_length_left and label "Tusk Length left".
     */
    private EditField getTuskLengthField(String leftOrRight) {
        EditField tuskField = new DoubleField();
        if (leftOrRight.equals("left")) {
            tuskField.setText(trophy.getData().getTusk_length_left());
        } else {
            tuskField.setText(trophy.getData().getTusk_length_right());
        }
        tuskField.setJsonKey("tusk_length_" + leftOrRight);
        tuskField.setLabelText("Tusk Length " + leftOrRight);
        tuskField.renderUIWidgets(context);

        return tuskField;
    }

    private EditField getTuskLengthFieldLeft() {
        return null;
    }

    private EditField getSexField() {
        return getGenericSexField(trophy.getSex_id(), this.context);
    }


    private EditField getHarvestToolField() {
        return getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context);
    }


    private EditField getWeightField() {
        return getGenericWeightField(trophy.getWeight(), this.context);
    }

    private EditField getFirstKillField() {
        return getGenericFirstKillField(trophy.isFirst_kill(), this.context);
    }

    private EditField getQuantityField() {
        return getQuantityField("Number of hogs in harvest", trophy.getQuantity(), this.context);
    }

}
