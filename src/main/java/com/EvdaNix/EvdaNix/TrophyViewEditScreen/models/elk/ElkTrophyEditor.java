/*
 * Builds the edit form for an elk trophy. After TrophyEditor's shared fields, it inserts the elk
 * fields just before the last existing entry, in the order they are added. Each field is labelled,
 * keyed for JSON and filled from the trophy before its widgets render. Sex and first kill come
 * from the generic builders, and there is no deer type or first buck field.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.elk;

import android.content.Context;
import android.widget.Spinner;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.SpecialTrophyData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.ChoiceField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;

import java.io.IOException;
import java.util.ArrayList;

public class ElkTrophyEditor extends TrophyEditor {
    public ElkTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }

    @Override
    public void prepareFields() throws IOException {

        // This call must come first, because the inserts at size() - 1 need the base to have left
        // at least one field in editFields.
        super.prepareFields();
        // A trophy without a data block gets an empty one, so the fields below start blank.
        if (trophy.getData() == null) trophy.setData(new SpecialTrophyData());

        editFields.add(editFields.size() - 1,  getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context));
        editFields.add(editFields.size() - 1, getGenericWeightNonMandatoryField(trophy.getWeight(), context));

        // The generic sex field receives the raw sex id, the same value ElkSexParser maps to Bull
        // or Cow.
        editFields.add(editFields.size() - 1, getGenericSexField(trophy.getSex_id(), context));
        editFields.add(editFields.size() - 1, getGenericFirstKillField(trophy.isFirst_kill(), context));

        editFields.add(editFields.size() - 1, getPointsField("left"));
        editFields.add(editFields.size() - 1, getPointsField("right"));
        editFields.add(editFields.size() - 1, getMassField("left"));
        editFields.add(editFields.size() - 1, getMassField("right"));
        editFields.add(editFields.size() - 1, getBeamField("left"));
        editFields.add(editFields.size() - 1, getBeamField("right"));
        editFields.add(editFields.size() - 1, getInsideSpreadField());

    }

    /**
     * A stored count that matches no option's text exactly, such as "5.0" or null, leaves the
     * spinner on index 0.
     */
    private EditField getPointsField(String side) {

        ChoiceField field = new ChoiceField();

        ArrayList<ChoiceOption> choices = new ArrayList<>();

        int selected=0;

        String points = side.equals("left") ? trophy.getData().getPoints_left() : trophy.getData().getPoints_right();

        for(int i=0;i<getTotalPointsForHorns(); i++){
            ChoiceOption choiceOption = new ChoiceOption();
            choiceOption.setId("" + i);
            choiceOption.setName("" + i);
            choices.add(choiceOption);

            if(("" + i).equals(points))
                selected = i;
        }

        field.setOptions(choices);

        field.setLabelText("Points " + side);
        field.setJsonKey("points_" + side);
        field.renderUIWidgets(context);

        Spinner pointsSpinner = (Spinner) field.getFieldWidget();
        pointsSpinner.setSelection(selected);

        return field;
    }

    /**
     * A side other than "left" reads the right value, but the key and label are still built from
     * the given string.
     */
    private EditField getMassField(String side) {
        EditField field = new DoubleField();
        if(side.equals("left"))
            field.setText(trophy.getData().getMass_left());
        else
            field.setText(trophy.getData().getMass_right());
        field.setJsonKey("mass_" + side);
        field.setLabelText("Mass " + side);
        field.renderUIWidgets(context);
        return field;
    }

    private EditField getBeamField(String side) {
        EditField field = new DoubleField();
        if(side.equals("left"))
            field.setText(trophy.getData().getLength_main_beam_left());
        else
            field.setText(trophy.getData().getLength_main_beam_right());
        field.setJsonKey("length_main_beam_" + side);
        field.setLabelText("Length main beam " + side);
        field.renderUIWidgets(context);
        return field;
    }

    /**
     * This builder and the others here read trophy.getData() without a null check; they rely on
     * prepareFields having supplied an empty data block first.
     */
    private EditField getInsideSpreadField() {
        EditField field = new DoubleField();
        field.setText(trophy.getData().getInside_spread());
        field.setJsonKey("inside_spread");
        field.setLabelText("Inside Spread");
        field.renderUIWidgets(context);
        return field;
    }
}
