/*
 * Builds the bear trophy edit form. After the base editor fills editFields, harvest tool, sex,
 * weight and first-kill fields are inserted ahead of the base's final field. Each field is made by
 * a shared TrophyEditor helper from the trophy's stored values and the editor's context.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.bear;

import android.content.Context;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;

import java.io.IOException;

public class BearTrophyEditor extends TrophyEditor {

    public BearTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }

    @Override
    public void prepareFields() throws IOException {
        super.prepareFields();
        // Each insert at size() - 1 lands just before the current last element. The four fields
        // therefore keep this order and the base's last field stays at the end. This needs the
        // base call to leave at least one field.
        editFields.add(editFields.size() - 1, getHarvestToolField());
        editFields.add(editFields.size() - 1, getSexField());
        editFields.add(editFields.size() - 1, getWeightField());
        editFields.add(editFields.size() - 1, getFirstKillField());
    }

    private EditField getSexField(){
        return TrophyEditor.getGenericSexField(trophy.getSex_id(), context);
    }

    private EditField getHarvestToolField(){
        return getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context);
    }

    private EditField getWeightField() {
        return getGenericWeightField(trophy.getWeight(), context);
    }

    private EditField getFirstKillField() {
        return getGenericFirstKillField(trophy.isFirst_kill(), context);
    }
}
