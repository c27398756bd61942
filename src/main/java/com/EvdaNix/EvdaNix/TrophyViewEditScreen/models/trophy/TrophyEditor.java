/*
 * Builds the list of editable form fields for a trophy. A factory picks a species-specific editor
 * from the trophy's type, and prepareFields adds the shared state, county, privacy and story
 * fields, each rendered against the Context and seeded from the trophy. The county field is
 * created before the state field because the state spinner's listener reloads it and the state
 * field is inserted just ahead of it, giving the order state, county, private, story. Static
 * helpers build single fields (weight, length, harvest tool, sex, quantity, other types) that
 * callers can add alongside these, and getTrophyFields hands the assembled list to the screen.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.ToggleField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.StateCountyGetter;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.alligator.AlligatorTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.bear.BearTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.beaver.BeaverTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.bobcat.BobcatTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.coyote.CoyoteTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.deer.DeerTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.elk.ElkTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fish.FishTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fish.LionFishTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fowl.FowlTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.hog.HogTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.other.OtherTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.snake.SnakeTrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.HarvestTool;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticDataSingleton;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.CountyField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.OtherField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.StateField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.StoryField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.BooleanField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.ChoiceField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.IntegerField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.turkey.TurkeyTrophyEditor;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TrophyEditor {
    public static String EVENT_KEY = "TROPHY_EDIT_ACTION";
    protected final Context context;
    protected final TrophyScore trophy;
    /**
     * Fields in the order they were added; protected, so subclasses work on the same list.
     */
    protected List<EditField> editFields;
    private final TrophyAction trophyAction;
    /**
     * Kept as a field so the state spinner's listener can reload counties; it is set by
     * addCountyField, which must run before any state selection reaches the listener.
     */
    private CountyField countyField;

    public TrophyEditor(TrophyScore scoreTrophy, Context cxt) {
        this.context = cxt;
        this.trophy = scoreTrophy;
        this.editFields = new ArrayList<>();
        // A REST client for trophy actions is created from the shared adapter each time an editor
        // is constructed.
        trophyAction = EvdaNixRestAdapter.getInstance(cxt).getAdapter().create(TrophyAction.class);
    }

    /**
     * The order matters. addStateField inserts at size() - 1 and its listener dereferences
     * countyField, so addCountyField must come first; on an empty list that insert would use index
     * -1 and throw. An IOException from loading state data propagates out of this method.
     */
    public void prepareFields() throws IOException {
        addCountyField();
        addStateField();
        addIsPrivateField();
        addStoryField();
    }

    private void addIsPrivateField() {
        ToggleField isPrivateField = new BooleanField();
        isPrivateField.setLabelText("Private trophy?");
        isPrivateField.setJsonKey("private");
        // The toggle starts from the trophy's stored private flag and is sent under the key
        // "private".
        isPrivateField.setChecked(trophy.isPrivate_trophy());
        isPrivateField.renderUIWidgets(context);
        editFields.add(isPrivateField);
    }

    private void addStateField() {
        final StateField stateField = new StateField();

        final AdapterView.OnItemSelectedListener onItemClickListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The chosen option's id is parsed as an integer state server id, so an option
                // whose id is not numeric throws NumberFormatException here.
                final ChoiceOption state = stateField.getOptions().getItem(position);
                String server_id = state.getId();
                // Reloading replaces the county choices with those of the newly selected state.
                countyField.reloadWithStateId(Integer.parseInt(server_id), context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        stateField.setListener(onItemClickListener);
        stateField.setLabelText("Trophy state");
        stateField.setJsonKey("state_id");
        stateField.renderUIWidgets(context);
        Spinner spinner = (Spinner) stateField.getFieldWidget();

        // With no county or county state on the trophy the spinner keeps its default selection;
        // otherwise the state is found by its full name.
        if (trophy.getCounty() != null && trophy.getCounty().getState() != null) {
            spinner.setSelection(StateCountyGetter.getInstance(context).getStatePosition(trophy.getCounty().getState().getFull_name()));
        }

        // Place the state field ahead of the county field
        editFields.add(editFields.size() - 1, stateField);
    }

    private void addCountyField() throws IOException {
        // Loads the state data that getStateId, getStatePosition and getCountyPosition read, both
        // below and in addStateField; it must succeed before those lookups.
        StateCountyGetter.getInstance(context).initStateHolder();

        countyField = new CountyField();
        countyField.setLabelText("Trophy county");
        countyField.setJsonKey("county_id");
        countyField.renderUIWidgets(context);

        Spinner spinner = (Spinner) countyField.getFieldWidget();

        if (trophy.getCounty() != null && trophy.getCounty().getState() != null) {
            int stateId = StateCountyGetter.getInstance(context).getStateId(trophy.getCounty().getState().getFull_name());
            // Counties of the trophy's own state are loaded before the selection is set, so the
            // county position found below indexes this state's list.
            countyField.reloadWithStateId(stateId, context);

            int statePosition = StateCountyGetter.getInstance(context).getStatePosition(trophy.getCounty().getState().getFull_name());
            // getCountyPosition takes the state's index in the list; getStatePosition counts the placeholder.
            spinner.setSelection(StateCountyGetter.getInstance(context).getCountyPosition(statePosition - 1, trophy.getCounty().getName()));
        }

        editFields.add(countyField);
    }

    public static TrophyEditor getTrophyEditor(TrophyScore trophy, Context cxt) {
        // Matches the type by exact, case-sensitive name. String.valueOf turns a null type into
        // "null", which matches no branch and yields the base editor. Only Fish also looks at the
        // title: type "Fish" with title "Big Lion Fish" gives LionFishTrophyEditor, and any other
        // Fish title gives FishTrophyEditor. The editor is only constructed here, so callers still
        // have to call prepareFields.
        return String.valueOf(trophy.getType()).equals("Alligator") ? new AlligatorTrophyEditor(trophy, cxt) :
                String.valueOf(trophy.getType()).equals("Bear") ? new BearTrophyEditor(trophy, cxt) :
                        String.valueOf(trophy.getType()).equals("Beaver") ? new BeaverTrophyEditor(trophy, cxt) :
                                String.valueOf(trophy.getType()).equals("Bobcat") ? new BobcatTrophyEditor(trophy, cxt) :
                                        String.valueOf(trophy.getType()).equals("Coyote") ? new CoyoteTrophyEditor(trophy, cxt) :
                                                String.valueOf(trophy.getType()).equals("Deer") ? new DeerTrophyEditor(trophy, cxt) :
                                                        String.valueOf(trophy.getType()).equals("Elk") ? new ElkTrophyEditor(trophy, cxt) :
                                                                String.valueOf(trophy.getType()).equals("Fish") ? (trophy.getTitle().contains("Lion Fish") ? new LionFishTrophyEditor(trophy, cxt) : new FishTrophyEditor(trophy, cxt)) :
                                                                        String.valueOf(trophy.getType()).equals("Fowl") ? new FowlTrophyEditor(trophy, cxt) :
                                                                                String.valueOf(trophy.getType()).equals("Hog") ? new HogTrophyEditor(trophy, cxt) :
                                                                                        String.valueOf(trophy.getType()).equals("Snake") ? new SnakeTrophyEditor(trophy, cxt) :
                                                                                                String.valueOf(trophy.getType()).equals("Turkey") ? new TurkeyTrophyEditor(trophy, cxt) :
                                                                                                        String.valueOf(trophy.getType()).equals("Other") ? new OtherTrophyEditor(trophy, cxt) :
                                                                                                                new TrophyEditor(trophy, cxt);
    }

    private void addStoryField() {
        EditField storyField = new StoryField();
        // The field starts with the trophy's saved story and is sent under "story".
        storyField.setText(trophy.getStory());
        storyField.setJsonKey("story");
        storyField.setLabelText("Trophy story");
        storyField.renderUIWidgets(context);
        editFields.add(storyField);
    }

    /**
     * Returns the editor's own list rather than a copy, so changes the caller makes show up in the
     * editor.
     */
    public List<EditField> getTrophyFields() {
        return editFields;
    }

    /**
     * Mandatory variant: WeightField rejects non-numeric and non-positive input. It uses the same
     * "weight" key as the non-mandatory variant, so both fill the same property.
     */
    public static EditField getGenericWeightField(String weight, Context cxt) {
        EditField weightField = new WeightField();
        weightField.setText(weight);
        weightField.setJsonKey("weight");
        weightField.setLabelText("Trophy weight");
        weightField.renderUIWidgets(cxt);
        return weightField;
    }

    public static EditField getGenericWeightNonMandatoryField(String weight, Context cxt) {
        // A plain DoubleField, so it has DoubleField's own validation without the positive-value
        // check.
        EditField weightField = new DoubleField();
        weightField.setText(weight);
        weightField.setJsonKey("weight");
        weightField.setLabelText("Trophy weight");
        weightField.renderUIWidgets(cxt);
        return weightField;
    }

    public static EditField getGenericFirstKillField(boolean first_kill, Context cxt) {
        ToggleField firstKillField = new BooleanField();
        firstKillField.setLabelText("First Kill?");
        firstKillField.setJsonKey("first_kill");
        firstKillField.setChecked(first_kill);
        firstKillField.renderUIWidgets(cxt);
        return firstKillField;
    }

    public static ChoiceField getGenericHarvestToolField(String type, int serverId, Context cxt) {
        ChoiceField harvestToolField = new ChoiceField();
        ArrayList<ChoiceOption> options = new ArrayList<>();

        // Static data is restored from storage and its state restored before the tools for the
        // given trophy type are queried.
        StaticData staticData = StaticDataSingleton.getInstance().restore(cxt).getStaticData();
        staticData.restoreState(cxt);
        List<HarvestTool> harvestTools = staticData.getHarvestToolsForTrophy(type);
        // Stays 0, the placeholder, when no tool matches serverId; when several tools match, the
        // last one wins.
        int position = 0;
        // Option 0 is the placeholder; option i holds harvest tool i - 1
        for (int i = 0; i <= harvestTools.size(); i++) {
            if (i == 0) {
                ChoiceOption choiceOption = new ChoiceOption();
                choiceOption.setName("-- Select one --");
                choiceOption.setId("0");
                options.add(choiceOption);
            } else {
                HarvestTool harvestTool = harvestTools.get(i - 1);
                ChoiceOption choiceOption = new ChoiceOption();
                choiceOption.setName(harvestTool.getName());
                choiceOption.setId(String.valueOf(harvestTool.getServer_id()));
                options.add(choiceOption);

                // Example: tools A (server id 5) and B (server id 9) with serverId 9 give the
                // options placeholder, A, B and position 2.
                if (harvestTool.getServer_id() == serverId) {
                    position = i;
                }
            }
        }

        harvestToolField.setOptions(options);
        harvestToolField.setLabelText("Harvest tool");
        harvestToolField.setJsonKey("harvest_tool_id");
        harvestToolField.renderUIWidgets(cxt);

        Spinner spinner = (Spinner) harvestToolField.getFieldWidget();
        // The selection is applied after renderUIWidgets, because the spinner only exists once the
        // field is rendered.
        spinner.setSelection(position);

        return harvestToolField;
    }

    public static EditField getGenericLengthField(String length, Context cxt) {
        EditField lengthField = new DoubleField();
        lengthField.setText(length);
        lengthField.setJsonKey("length");
        lengthField.setLabelText("Trophy length");
        lengthField.renderUIWidgets(cxt);
        return lengthField;
    }

    public static EditField getGenericSexField(String sex_id, Context cxt) {
        ChoiceField sexField = new ChoiceField();
        ArrayList<ChoiceOption> options = new ArrayList<>();
        ChoiceOption option1 = new ChoiceOption();
        option1.setId("1");
        option1.setName("Male");

        ChoiceOption option2 = new ChoiceOption();
        option2.setId("2");
        option2.setName("Female");
        options.add(option1);
        options.add(option2);
        sexField.setOptions(options);
        sexField.setLabelText("Chose sex");
        sexField.setJsonKey("sex_id");
        sexField.renderUIWidgets(cxt);

        Spinner spinner = (Spinner) sexField.getFieldWidget();
        // Only "2" selects Female at index 1. "1", a null id (which String.valueOf turns into
        // "null") or any other value leaves the spinner on its default selection, Male.
        if (String.valueOf(sex_id).equals("2")) {
            spinner.setSelection(1);
        }
        return sexField;
    }

    /**
     * Eight fixed choices in steps of one eighth: each id holds the decimal value and each name
     * the fraction, so "3/8" has the id "0.375". A new list is built on every call.
     */
    public static List<ChoiceOption> getDecimalOptions() {
        List<ChoiceOption> options = new ArrayList<>();

        ChoiceOption option = new ChoiceOption();
        option.setId("0");
        option.setName("0");
        options.add(option);

        ChoiceOption option1 = new ChoiceOption();
        option1.setId("0.125");
        option1.setName("1/8");
        options.add(option1);

        ChoiceOption option2 = new ChoiceOption();
        option2.setId("0.25");
        option2.setName("1/4");
        options.add(option2);

        ChoiceOption option3 = new ChoiceOption();
        option3.setId("0.375");
        option3.setName("3/8");
        options.add(option3);

        ChoiceOption option4 = new ChoiceOption();
        option4.setId("0.5");
        option4.setName("1/2");
        options.add(option4);

        ChoiceOption option5 = new ChoiceOption();
        option5.setId("0.625");
        option5.setName("5/8");
        options.add(option5);

        ChoiceOption option6 = new ChoiceOption();
        option6.setId("0.75");
        option6.setName("3/4");
        options.add(option6);

        ChoiceOption option7 = new ChoiceOption();
        option7.setId("0.875");
        option7.setName("7/8");
        options.add(option7);
        return options;
    }

    /**
     * Whole-number field sent as "quantity"; the caller supplies the label text.
     */
    public static EditField getQuantityField(String message, String quantity, Context cxt) {
        EditField quantityField = new IntegerField();
        quantityField.setText(quantity);
        quantityField.setJsonKey("quantity");
        quantityField.setLabelText(message);
        quantityField.renderUIWidgets(cxt);
        return quantityField;
    }

    /**
     * Same OtherField as getGenericOtherTrophyField, but sent under "other_type" with a different
     * label.
     */
    public static EditField getGenericOtherField(String other_type, Context cxt) {
        EditField otherTypeField = new OtherField();
        otherTypeField.setText(other_type);
        otherTypeField.setJsonKey("other_type");
        otherTypeField.setLabelText("Other type");
        otherTypeField.renderUIWidgets(cxt);
        return otherTypeField;
    }

    /**
     * Sent under "trophy_type"; the value is the same other_type string passed by the caller.
     */
    public static EditField getGenericOtherTrophyField(String other_type, Context cxt) {
        EditField trophyTypeField = new OtherField();
        trophyTypeField.setText(other_type);
        trophyTypeField.setJsonKey("trophy_type");
        trophyTypeField.setLabelText("Trophy type");
        trophyTypeField.renderUIWidgets(cxt);
        return trophyTypeField;
    }

    public static int getTotalPointsForHorns() {
        return 31;
    }

    /**
     * Weight field that only accepts a number greater than zero.
     */
    private static class WeightField extends DoubleField {
        @Override
        public boolean isValid() {
            try {
                // Copies the widget's current text into value before parsing, so validation checks
                // what the user typed rather than the seeded text.
                setText(widgetField.getText().toString());
                // Example: "12.5" is valid, while "0" and "-3" are not; "abc" makes parseDouble
                // throw, which the catch below marks invalid.
                this.valid = Double.parseDouble(value) > 0;
            } catch (NumberFormatException ex) {
                this.valid = false;
            }
            return valid;
        }
    }
}
