/*
 * Builds the edit form for a fowl trophy. prepareFields lets the superclass fill editFields, then
 * inserts harvest tool, fowl type, other type, quantity and first kill fields. Fowl types come
 * from cached static data and preselect the trophy's sub type. The other fields come from
 * TrophyEditor's shared factory methods, fed with the trophy's values.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fowl;

import android.content.Context;
import android.widget.Spinner;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.FowlType;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticDataSingleton;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.ChoiceField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FowlTrophyEditor extends TrophyEditor {

    public FowlTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }

    public void prepareFields() throws IOException {

        super.prepareFields();

        // Inserting at size()-1 keeps the superclass's last field at the end and the new fields in
        // call order. An empty list would make the index -1 and throw.
        editFields.add(editFields.size() -1, getHarvestToolField());
        editFields.add(editFields.size() -1, getFowlSubTypes());
        editFields.add(editFields.size() -1, getOtherTypeField());
        editFields.add(editFields.size() -1, getQuantityField());
        editFields.add(editFields.size() -1, TrophyEditor.getGenericFirstKillField(trophy.isFirst_kill(), context));
    }

    private EditField getOtherTypeField() {

        EditField otherTypeField;

        // With no data, the other type field starts empty instead of reading through a null data
        // object.
        if (trophy.getData() == null) {
            otherTypeField = TrophyEditor.getGenericOtherField("", context);
        }
        else {
            otherTypeField = TrophyEditor.getGenericOtherField(trophy.getData().getOther_type(), context);
        }

        return otherTypeField;
    }

    /**
     * Option ids are server ids as text. The last option whose server id equals the trophy's sub
     * type id is selected; with no match the selection is position 0.
     */
    private EditField getFowlSubTypes() {

        int defaultPosition = 0;

        ChoiceField fowlTypeField = new ChoiceField();
        ArrayList<ChoiceOption> options = new ArrayList<ChoiceOption>();
        StaticData data = StaticDataSingleton.getInstance().restore(context).getStaticData();

        List<FowlType> fowlTypes = data.getFowlTypes();
        for (int i = 0; i < fowlTypes.size(); i++) {
            FowlType fowlType = fowlTypes.get(i);

            ChoiceOption option = new ChoiceOption();

            option.setId(String.valueOf(fowlType.getServer_id()));
            option.setName(fowlType.getName());

            if (fowlType.getServer_id() == trophy.getSub_type_id()) {
                defaultPosition = i;
            }

            options.add(option);
        }

        fowlTypeField.setOptions(options);
        fowlTypeField.setLabelText("Fowl type");
        fowlTypeField.setJsonKey("sub_type_id");
        fowlTypeField.renderUIWidgets(context);

        // Read after renderUIWidgets and cast to Spinner; any other widget type would throw
        // ClassCastException.
        Spinner fowlSpinner = (Spinner)fowlTypeField.getFieldWidget();
        fowlSpinner.setSelection(defaultPosition);

        return fowlTypeField;
    }

    private EditField getQuantityField() {

        // Fowl-specific label passed to the shared quantity field factory.
        String msg = "Quantity of fowl harvested on this trip";
        return TrophyEditor.getQuantityField(msg, trophy.getQuantity(), context);
    }

    private EditField getHarvestToolField() {

        return TrophyEditor.getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context);
    }
}
