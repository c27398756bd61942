/*
 * Full-screen dialog that edits a trophy, which it receives as Gson JSON under the "trophy"
 * argument. newInstance writes that argument and onCreate reads it back into trophyScore.
 * onCreateView builds a date row, then a label and a widget for each editor field, and wires the
 * update button to validate and upload through TrophyEditUploader. Tapping the date opens a date
 * picker, which answers in onActivityResult with DATE_SELECTED_ACTION. That answer opens a time
 * picker, which answers with TIME_SELECTED_ACTION. Each answer rewrites both the displayed text
 * and trophyScore's harvested_at, and later pickers start from that stored value.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditUploader;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.DateField;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.google.gson.Gson;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FragmentDialogEditTrophy extends DialogFragment {
    private TrophyScore trophyScore;

    /**
     * Request codes given to setTargetFragment so onActivityResult can tell which picker is
     * answering.
     */
    public static final int  DATE_SELECTED_ACTION = 1, TIME_SELECTED_ACTION = 2;
    private DateField dateField;
    /**
     * Locale medium date-time format, used only for the text shown; harvested_at itself is stored
     * with DateTime.toString, which gives ISO 8601.
     */
    DateTimeFormatter prettifiedDateTimeFormatter = DateTimeFormat.mediumDateTime();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trophy_edit, container, true);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.trophy_edit_root_layout);

        Button updateTrophy = (Button) view.findViewById(R.id.update_trophy_button);

        TrophyEditor trophyEditor = TrophyEditor.getTrophyEditor(trophyScore, getActivity());
        final TrophyEditUploader trophyEditUploader =
                new TrophyEditUploader(getActivity(), trophyEditor);

        try {
            // An IOException here is only logged; the dialog is still built with whatever fields
            // the editor has.
            trophyEditor.prepareFields();
        } catch (IOException e) {
            Mint.logException(e);
        }

        updateTrophy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is prepared before validation. The date is added as its own part under
                // its JSON key because it is not one of the editor's fields. There is no date part
                // when the trophy had no harvested_at.
                trophyEditUploader.prepareEditForm();
                if(trophyEditUploader.allFieldsValid()){
                    if(dateField != null) {
                        trophyEditUploader.addPart(dateField.getJsonKey(), dateField.getText());
                    }
                    trophyEditUploader.sendDataToServer();
                }
            }
        });

        // Added before the loop, so the date row appears above the editor's fields.
        addDateField(rootLayout);
        List<EditField> fields = trophyEditor.getTrophyFields();
        for (EditField editField : fields) {
            rootLayout.addView(editField.getLabelTextView());
            rootLayout.addView(editField.getFieldWidget());
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            /*Selected dates that are not in the past are capped at the current time*/
            DateTime todayDate = new DateTime();
            /*User just updated the date for the Trophy, so, we would like user to have ability to update time for that trophy...*/
            if(requestCode == DATE_SELECTED_ACTION) {
                DateTime userSelectedDate = getDateFromData(data);
                // For example, picking today while the stored time is 23:00 and the clock reads
                // 14:00 gives a time after now, so the result becomes now.
                if(!userSelectedDate.isBefore(todayDate)){
                    userSelectedDate = todayDate;
                }
                updateDateOfTrophy(userSelectedDate);
            }


            // A separate if rather than else-if; the two codes differ, so at most one branch runs
            // per result.
            if(requestCode == TIME_SELECTED_ACTION){
                DateTime userSelectedDateTime = getTimeFromData(data);
                if(!userSelectedDateTime.isBefore(todayDate)){
                    userSelectedDateTime = todayDate;
                }
                updateTimeOfTrophy(userSelectedDateTime);
            }
        } catch(ParseException ex) {
            // ParseException is the checked exception the update methods declare; it only shows a
            // toast, and the trophy date is not changed.
            Utils.centeredToast(getActivity(), "Invalid trophy date");
        }
    }

    /**
     * Keeps the stored date's year, month, day and zone and replaces only the hour and minute with
     * the picker's values.
     */
    private DateTime getTimeFromData(Intent data) {
        int hour = data.getIntExtra("hour", -1);
        int minute = data.getIntExtra("minute", -1);

        DateTime date = DateTime.parse(trophyScore.getHarvested_at());
        return new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), hour, minute, date.getZone());
    }

    private DateTime getDateFromData(Intent data) {
        int year = data.getIntExtra("year", -1);
        int month = data.getIntExtra("month", -1);
        int day = data.getIntExtra("day", -1);

        DateTime harvestedDate = DateTime.parse(trophyScore.getHarvested_at());

        // The picker's month starts at 0, hence +1. The date is built in the stored time's own
        // zone, so the stored hour and minute stay on the picked day.
        DateTime changedDate = new DateTime(year, month+1, day, harvestedDate.getHourOfDay(), harvestedDate.getMinuteOfHour(), harvestedDate.getZone());
        return changedDate.toDateTime(harvestedDate.getZone());
    }

    /**
     * Shows the new value, redraws the field and stores it as ISO text, so the next picker opens
     * at this value.
     */
    private void updateTimeOfTrophy(DateTime userSelectedDate) throws ParseException {
        dateField.setText(userSelectedDate.toString(prettifiedDateTimeFormatter));
        dateField.renderUIWidgets(getActivity());
        trophyScore.setHarvested_at(userSelectedDate.toString());
    }

    /**
     * Stores the picked date like updateTimeOfTrophy, then opens a time picker preset to that
     * date's hour and minute.
     */
    private void updateDateOfTrophy(DateTime userSelectedDate) throws ParseException {
        dateField.setText(userSelectedDate.toString(prettifiedDateTimeFormatter));
        dateField.renderUIWidgets(getActivity());
        trophyScore.setHarvested_at(userSelectedDate.toString());
        /*Ask user at what time the trophy was hunted*/
        Bundle dataForDialog = new Bundle();
        dataForDialog.putInt("hour", userSelectedDate.getHourOfDay());
        dataForDialog.putInt("minute", userSelectedDate.getMinuteOfHour());

        DateField.TimePickerFragment timePickerFragment = new DateField.TimePickerFragment();
        timePickerFragment.setArguments(dataForDialog);

        timePickerFragment.show(getActivity().getSupportFragmentManager(), "time_picker");
        // Its result comes back to this fragment's onActivityResult with TIME_SELECTED_ACTION.
        timePickerFragment.setTargetFragment(this, TIME_SELECTED_ACTION);
    }

    private void addDateField(LinearLayout rootLayout) {
        // Without harvested_at no date row is built and dateField stays null, which the update
        // button checks before adding the date part.
        if(trophyScore.getHarvested_at() != null){
            dateField = new DateField();
            DateTime harvestedAtDateTime = DateTime.parse(trophyScore.getHarvested_at());
            dateField.setText(harvestedAtDateTime.toString(prettifiedDateTimeFormatter));
            dateField.setJsonKey("harvested_at");
            dateField.setLabelText("Trophy Date");
            dateField.renderUIWidgets(getActivity());

            dateField.getFieldWidget().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle dataForDialog = new Bundle();

                    // Parsed again on each tap, not taken from the outer variable, so the picker
                    // opens at the latest stored choice.
                    DateTime harvestedAtDateTime = DateTime.parse(trophyScore.getHarvested_at());

                    dataForDialog.putInt("year", harvestedAtDateTime.getYear());
                    dataForDialog.putInt("month", harvestedAtDateTime.getMonthOfYear() - 1 /*we need to minus one since disired month starts from 1, and
                                                                                                                    month from CalendarPicker starts from 0*/);
                    dataForDialog.putInt("day", harvestedAtDateTime.getDayOfMonth());

                    FragmentActivity fragmentActivity = getActivity();
                    DateField.DatePickerFragment datePickerFragment = new DateField.DatePickerFragment();

                    datePickerFragment.setArguments(dataForDialog);
                    datePickerFragment.show(fragmentActivity.getSupportFragmentManager(), "datepicker");

                    //Tells date picker to call me.onActivityResult when its done running...
                    datePickerFragment.setTargetFragment(FragmentDialogEditTrophy.this, DATE_SELECTED_ACTION);
                }
            });

            rootLayout.addView(dateField.getLabelTextView());
            rootLayout.addView(dateField.getFieldWidget());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light full-screen theme with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        Gson gson = new Gson();
        // Relies on the "trophy" string that newInstance puts in the arguments.
        String trophyJson = getArguments().getString("trophy");
        trophyScore = gson.fromJson(trophyJson, TrophyScore.class);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the dialog window's enter and exit animation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    public static FragmentDialogEditTrophy newInstance(TrophyScore trophyScore) {
        Gson gson = new Gson();
        // The trophy travels as a JSON string in the arguments Bundle, which the fragment keeps
        // when it is recreated.
        String json = gson.toJson(trophyScore);

        Bundle args = new Bundle();
        args.putString("trophy", json);
        FragmentDialogEditTrophy fragmentDialogEditTrophy = new FragmentDialogEditTrophy();
        fragmentDialogEditTrophy.setArguments(args);
        return fragmentDialogEditTrophy;
    }
}
