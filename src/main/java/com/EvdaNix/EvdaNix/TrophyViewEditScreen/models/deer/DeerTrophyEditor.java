/*
 * Builds the edit form for a deer trophy. TrophyEditor first builds its shared fields, and then
 * the deer-specific fields are inserted. Each field object gets a label, a JSON key and the
 * trophy's current value, and its widgets are then rendered with the stored context. Every insert
 * goes at editFields.size() - 1, so the new fields keep the order they are added and all sit
 * before whichever field was last after the base call. Choice fields render as spinners, and their
 * selection is set after rendering.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.deer;

import android.content.Context;
import android.widget.Spinner;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.ToggleField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.SpecialTrophyData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.BooleanField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.ChoiceField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;

import java.io.IOException;
import java.util.ArrayList;

public class DeerTrophyEditor extends TrophyEditor {
    public DeerTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }


    @Override
    public void prepareFields() throws IOException {

        // The base call must come first, because the inserts below need at least one entry in
        // editFields; on an empty list size() - 1 is -1, and add throws IndexOutOfBoundsException.
        super.prepareFields();
        // A trophy without a data block gets an empty one, so the fields below start blank.
        if (trophy.getData() == null) trophy.setData(new SpecialTrophyData());

        // Example: if the base left [A, B], the harvest tool field goes to index 1, giving [A,
        // Tool, B], and the weight field then lands between Tool and B.
        editFields.add(editFields.size() - 1,  getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context));
        editFields.add(editFields.size() - 1, getGenericWeightNonMandatoryField(trophy.getWeight(), context));

        // deer type
        editFields.add(editFields.size() - 1, getDeerTypeField());
        // The toggles follow the deer type choice, and then points, mass and beam come in
        // left-then-right pairs, ending with inside spread.
        editFields.add(editFields.size() - 1, getFirstBuckField());
        editFields.add(editFields.size() - 1, getFirstHarvestField());
        editFields.add(editFields.size() - 1, getPointsField("left"));
        editFields.add(editFields.size() - 1, getPointsField("right"));
        editFields.add(editFields.size() - 1, getMassField("left"));
        editFields.add(editFields.size() - 1, getMassField("right"));
        editFields.add(editFields.size() - 1, getBeamField("left"));
        editFields.add(editFields.size() - 1, getBeamField("right"));
        editFields.add(editFields.size() - 1, getInsideSpreadField());


    }

    /**
     * This and the other field builders read trophy.getData() without a null check; prepareFields
     * supplies an empty data block when the trophy has none.
     */
    private EditField getInsideSpreadField() {
        EditField field = new DoubleField();
        field.setText(trophy.getData().getInside_spread());
        field.setJsonKey("inside_spread");
        field.setLabelText("Inside Spread");
        field.renderUIWidgets(context);
        return field;
    }

    /**
     * Only "left" reads the left value, and any other string reads the right one. The key and
     * label use side as given, so "left" gives the key length_main_beam_left.
     */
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
     * Uses the same side rule as getBeamField, so "right" yields the key mass_right and the label
     * "Mass right".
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

    /**
     * Builds the deer type spinner with three fixed choices whose ids are the values stored under
     * the deer_type key.
     */
    public EditField getDeerTypeField() {

        ChoiceField field = new ChoiceField();

        ArrayList<ChoiceOption> choices = new ArrayList<>();

        ChoiceOption choiceOption = new ChoiceOption();
        choiceOption.setId("doe");
        choiceOption.setName("Doe");
        choices.add(choiceOption);

        choiceOption = new ChoiceOption();
        choiceOption.setId("spike");
        choiceOption.setName("Spike");
        choices.add(choiceOption);

        choiceOption = new ChoiceOption();
        choiceOption.setId("buck");
        choiceOption.setName("Buck");
        choices.add(choiceOption);

        field.setOptions(choices);

        field.setLabelText("Deer type");
        field.setJsonKey("deer_type");
        field.renderUIWidgets(context);

        // The selection is applied after renderUIWidgets, on the widget the field returns cast to
        // Spinner.
        Spinner typeSpinner = (Spinner) field.getFieldWidget();

        // Indexes follow the order the choices were added: doe 0, spike 1, buck 2. Any other
        // stored type, or none, keeps the spinner's default.
        if("doe".equals(trophy.getData().getDeer_type())){
            typeSpinner.setSelection(0);
        }
        if("spike".equals(trophy.getData().getDeer_type())){
            typeSpinner.setSelection(1);
        }
        if("buck".equals(trophy.getData().getDeer_type())){
            typeSpinner.setSelection(2);
        }


        return field;
    }

    /**
     * Offers the options "0" up to getTotalPointsForHorns() - 1 and preselects the one whose text
     * equals the stored count for that side.
     */
    private EditField getPointsField(String side) {

        ChoiceField field = new ChoiceField();

        ArrayList<ChoiceOption> choices = new ArrayList<>();

        // This stays 0 when the stored value matches no option, for example null, "4.0" or a count
        // at or above the option total, so the spinner then shows 0.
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

    private EditField getFirstHarvestField() {

        ToggleField field = new BooleanField();

        field.setLabelText("First Harvest?");
        field.setJsonKey("first_kill");
        // first_kill is read from the trophy itself, not from its data block; it is the same flag
        // DeerBadgeCreator uses for the first-harvest badge.
        field.setChecked(trophy.isFirst_kill());
        field.renderUIWidgets(context);
        return field;
    }

    private EditField getFirstBuckField() {
        ToggleField field = new BooleanField();

        field.setLabelText("First Buck?");
        field.setJsonKey("first_buck");
        // The box is checked only when first_buck prints as "1", the same rule DeerBadgeCreator
        // uses for the first buck badge; any other value leaves it unchecked.
        field.setChecked(String.valueOf(trophy.getData().getFirst_buck()).equals("1"));
        field.renderUIWidgets(context);
        return field;
    }
}
