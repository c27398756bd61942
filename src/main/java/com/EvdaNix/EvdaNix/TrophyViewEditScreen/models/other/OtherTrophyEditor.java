/*
 * Builds the edit form for an other-type trophy on top of the base editor's fields. prepareFields
 * inserts, each just before the base's last field, a required trophy type, weight, length and
 * quantity. It then adds the left and right points pickers, mass, main beam length, inside spread,
 * first kill and harvest tool. The type and length fields handle a missing data block themselves,
 * while the horn fields after them read it directly, so the empty block is created between the two
 * groups. Each horn field is a DoubleField or ChoiceField keyed by a side-suffixed JSON name.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.other;

import android.content.Context;
import android.widget.Spinner;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.SpecialTrophyData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.ChoiceField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.StringField;

import java.io.IOException;
import java.util.ArrayList;

public class OtherTrophyEditor extends TrophyEditor {
    public OtherTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }

    @Override
    public void prepareFields() throws IOException {
        super.prepareFields();

        // Inserting at size() - 1 keeps the base editor's last field at the end and needs the list
        // to be non-empty after super.prepareFields().
        editFields.add(editFields.size() - 1, getOtherTypeField());

        editFields.add(editFields.size() - 1, getWeightField());
        editFields.add(editFields.size() - 1, getLengthField());


        editFields.add(editFields.size() - 1, getQuantityField());

        // The type and length fields above handle a missing data block; the horn fields below read
        // it without a check, so a trophy without one gets an empty one and they start blank.
        if (trophy.getData() == null) trophy.setData(new SpecialTrophyData());
        editFields.add(editFields.size() - 1, getPointsField("left"));
        editFields.add(editFields.size() - 1, getPointsField("right"));

        editFields.add(editFields.size() - 1, getMassField("left"));
        editFields.add(editFields.size() - 1, getMassField("right"));

        //Length main beam
        editFields.add(editFields.size() - 1, getBeamField("left"));
        editFields.add(editFields.size() - 1, getBeamField("right"));

        //Inside spread
        editFields.add(editFields.size() - 1, getInsideSpreadField());

        editFields.add(editFields.size() - 1, getFirstKillField());
        editFields.add(editFields.size() - 1, getHarvestToolField());



    }

    private EditField getInsideSpreadField() {
        EditField insideSpread = new DoubleField();
        insideSpread.setText(trophy.getData().getInside_spread());
        insideSpread.setJsonKey("inside_spread");
        insideSpread.setLabelText("Greatest Inside Spread");
        insideSpread.renderUIWidgets(context);

        return insideSpread;
    }

    /**
     * Any side other than "left" reads the right beam. The side string also completes the key and
     * label, so "right" gives length_main_beam_right and "Length main beam right".
     */
    private EditField getBeamField(String leftOrRight) {
        EditField beamField = new DoubleField();
        if (leftOrRight.equals("left")) {
            beamField.setText(trophy.getData().getLength_main_beam_left());
        } else {
            beamField.setText(trophy.getData().getLength_main_beam_right());
        }
        beamField.setJsonKey("length_main_beam_" + leftOrRight);
        beamField.setLabelText("Length main beam " + leftOrRight);
        beamField.renderUIWidgets(context);
        return beamField;
    }

    private EditField getMassField(String leftOrRight) {
        EditField massField = new DoubleField();
        if (leftOrRight.equals("left")) {
            massField.setText(trophy.getData().getMass_left());
        } else {
            massField.setText(trophy.getData().getMass_right());
        }
        massField.setJsonKey("mass_" + leftOrRight);
        massField.setLabelText("Mass " + leftOrRight);
        massField.renderUIWidgets(context);
        return massField;
    }

    /**
     * Offers whole numbers from 0 up to one less than TrophyEditor.getTotalPointsForHorns() in a
     * spinner, with each option's id and name being the number as text. It preselects the option
     * whose text equals the stored value.
     */
    private EditField getPointsField(String leftOrRight) {
        ChoiceField pointsField = new ChoiceField();

        String points = leftOrRight.equals("left")
                ? trophy.getData().getPoints_left()
                : trophy.getData().getPoints_right();

        ArrayList<ChoiceOption> options = new ArrayList<>();
        // Stays 0 when the stored value matches no option, for example null, an empty string, "05"
        // or a number at or above the total, so the first option is shown.
        int position = 0;
        for (int i = 0; i < TrophyEditor.getTotalPointsForHorns(); i++) {
            ChoiceOption choiceOption = new ChoiceOption();
            choiceOption.setId(String.valueOf(i));
            choiceOption.setName(String.valueOf(i));

            options.add(choiceOption);

            if (String.valueOf(i).equals(points)) {
                position = i;
            }
        }
        pointsField.setOptions(options);

        pointsField.setLabelText("Points " + leftOrRight);
        pointsField.setJsonKey("points_" + leftOrRight);
        pointsField.renderUIWidgets(context);
        // The widget is read after renderUIWidgets and cast to Spinner. Because option i sits at
        // position i, the selection index equals the stored number, so a stored "7" selects
        // position 7.
        Spinner spinner = (Spinner) pointsField.getFieldWidget();
        spinner.setSelection(position);

        return pointsField;
    }

    private EditField getQuantityField() {
        return getQuantityField("Quantity", trophy.getQuantity(), context);
    }

    private EditField getLengthField() {
        // Runs before prepareFields creates the data block, so a missing block yields an empty
        // length.
        if (trophy.getData() != null) {
            return getGenericLengthField(trophy.getData().getLength(), context);
        } else {
            return getGenericLengthField("", context);
        }
    }

    private EditField getOtherTypeField() {
        OtherTypeTrophyType otherType = new OtherTypeTrophyType();
        otherType.setJsonKey("trophy_type");
        otherType.setLabelText("Trophy type");
        if (trophy.getData() == null) {
            otherType.setText("");
        } else {
            otherType.setText(trophy.getData().getTrophy_type());
        }
        otherType.renderUIWidgets(context);
        return otherType;
    }


    private EditField getHarvestToolField() {
        return getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context);
    }


    private EditField getWeightField() {
        return getGenericWeightField(trophy.getWeight(), context);
    }

    private EditField getFirstKillField() {
        return getGenericFirstKillField(trophy.isFirst_kill(), context);
    }


    /**
     * Type text field that counts as valid only when the widget's text is non-empty. A single
     * space passes because the length is taken untrimmed, and a failed check shows the fixed error
     * message.
     */
    private class OtherTypeTrophyType extends StringField {
        @Override
        public boolean isValid() {
            return widgetField.getText().length() > 0;
        }

        @Override
        public void setErrorMessage() {
            widgetField.setError("Trophy Type can not be empty");
        }
    }
}
