/*
 * Builds the edit form for a fish trophy. prepareFields lets the superclass fill editFields, then
 * inserts eight fish fields, from harvest tool to first catch of this type. Each field is created
 * from the trophy's current values and rendered with the context before it is returned. The fish
 * type choices come from the cached static data, and the nested FishLengthField makes the length
 * entry optional.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fish;

import android.content.Context;
import android.widget.Spinner;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.ToggleField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.FishType;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticDataSingleton;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.BooleanField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.ChoiceField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FishTrophyEditor extends TrophyEditor {

    public FishTrophyEditor (TrophyScore trophy, Context context) {
        super(trophy, context);
    }

    public void prepareFields() throws IOException {
        super.prepareFields();

        // Each insert goes at size()-1, so the new fields keep this call order just ahead of the
        // superclass's last field, which stays last. This needs super.prepareFields to leave at
        // least one field; otherwise the index is -1 and add throws IndexOutOfBoundsException.
        editFields.add(editFields.size() -1, getHarvestToolField());
        editFields.add(editFields.size() -1, getQuantityField());
        editFields.add(editFields.size() -1, getWeightField());
        editFields.add(editFields.size() -1, getLengthField());
        editFields.add(editFields.size() -1, getFishSubTypes());
        editFields.add(editFields.size() -1, getFirstKillField());
        editFields.add(editFields.size() -1, getCatchAndReleaseField());
        editFields.add(editFields.size() -1, getFirstTypeCatch());
    }

    /**
     * Prefilled with the data's length, or "0" when the trophy has no data.
     */
    private EditField getLengthField() {
        EditField editLengthField = new FishTrophyEditor.FishLengthField();
        editLengthField.setJsonKey("length");
        editLengthField.setLabelText("Trophy length");

        if (trophy.getData() != null) {
            editLengthField.setText(trophy.getData().getLength());
        } else {
            editLengthField.setText("0");
        }

        editLengthField.renderUIWidgets(context);

        return editLengthField;
    }

    /**
     * Each option holds the fish type's server id as text and its name. The option whose server id
     * equals the trophy's sub type id is preselected; with no match defaultPosition stays 0, and
     * with several the last one wins. Example: ids 4, 7, 9 and sub type 7 select position 1.
     */
    private EditField getFishSubTypes() {

        ChoiceField fishTypeField = new ChoiceField();
        ArrayList<ChoiceOption> options = new ArrayList<ChoiceOption>();
        StaticData data = StaticDataSingleton.getInstance().restore(context).getStaticData();

        int defaultPosition = 0;

        List<FishType> fishTypes = data.getFishTypes();
        for (int i = 0; i < fishTypes.size(); i++) {
            FishType fishTypeModel = fishTypes.get(i);
            ChoiceOption option = new ChoiceOption();

            option.setId(String.valueOf(fishTypeModel.getServer_id()));
            option.setName(fishTypeModel.getName());

            if (fishTypeModel.getServer_id() == trophy.getSub_type_id()) {
                defaultPosition = i;
            }

            options.add(option);
        }

        fishTypeField.setOptions(options);
        fishTypeField.setLabelText("Fish type");
        fishTypeField.setJsonKey("sub_type_id");
        fishTypeField.renderUIWidgets(context);

        // The widget is read after renderUIWidgets and cast to Spinner; any other widget type
        // would throw ClassCastException.
        Spinner fishSpinner = (Spinner)fishTypeField.getFieldWidget();
        fishSpinner.setSelection(defaultPosition);

        return fishTypeField;
    }

    private EditField getQuantityField() {

        String msg = "Number of fish in harvest";
        return TrophyEditor.getQuantityField(msg, trophy.getQuantity(), context);
    }

    /**
     * Public and overridden by LionFishTrophyEditor; because prepareFields calls it virtually, the
     * subclass version supplies this field there.
     */
    public EditField getHarvestToolField() {

        return TrophyEditor.getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context);
    }

    private EditField getWeightField() {
        return TrophyEditor.getGenericWeightField(trophy.getWeight(), context);
    }

    private EditField getFirstKillField() {

        ToggleField firstKillField = new BooleanField();

        firstKillField.setLabelText("First Catch?");
        firstKillField.setJsonKey("first_kill");
        firstKillField.setChecked(trophy.isFirst_kill());
        firstKillField.renderUIWidgets(context);
        return firstKillField;
    }

    private EditField getCatchAndReleaseField() {

        ToggleField catchAndReleaseField = new BooleanField();

        catchAndReleaseField.setLabelText("Catch and Release?");
        catchAndReleaseField.setJsonKey("released");
        // Checked only when data exists and the released value's text form is exactly "1", the
        // same test FishBadgeCreator uses for its badge.
        if (trophy.getData() != null) {
            catchAndReleaseField.setChecked(String.valueOf(trophy.getData().getReleased()).equals("1"));
        } else {
            catchAndReleaseField.setChecked(false);
        }
        catchAndReleaseField.renderUIWidgets(context);

        return catchAndReleaseField;
    }

    private EditField getFirstTypeCatch() {

        ToggleField firstTypeCatchField = new BooleanField();

        firstTypeCatchField.setLabelText("First catch of this type");
        firstTypeCatchField.setJsonKey("first_of_this_species");

        if (trophy.getData() != null) {
            // Same "1" test as the release toggle, applied to the first_of_this_species value.
            firstTypeCatchField.setChecked(String.valueOf(trophy.getData().getFirst_of_this_species()).equals("1"));
        } else {
            firstTypeCatchField.setChecked(false);
        }

        firstTypeCatchField.renderUIWidgets(context);

        return firstTypeCatchField;
    }


    /**
     * Length input that returns the raw text of the inherited widgetField.
     */
    private class FishLengthField extends DoubleField {

        @Override
        public String getText() {
            return widgetField.getText().toString();
        }

        @Override
        public boolean isValid() {
            // Empty text counts as valid, which leaves length optional; any other text must pass
            // DoubleField's own check.
            if (!widgetField.getText().toString().equals("")) {
                return super.isValid();
            }

            return true;
        }
    }
}
