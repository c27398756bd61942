/*
 * Holds one date value of a trophy form as text, shown in a TextView that cannot be typed into,
 * and supplies two dialog fragments that pick a date or a time. The field keeps the key, value and
 * label. renderUIWidgets builds the label and value views, which getLabelTextView and
 * getFieldWidget then return. The pickers start from their fragment arguments and hand the choice
 * to their target fragment. They never write to a DateField.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.utils.Utils;

/**
 * Read-only date text; the owner attaches a click listener to the widget and opens the pickers
 * below. The pickers report back to their target fragment's onActivityResult, with the int extras
 * "year", "month" (0-based), "day", or "hour", "minute".
 */
public class DateField implements EditField {

    private String key;
    private String value;
    private String labelText;

    private TextView labelField;
    private TextView widgetField;

    @Override
    public void setText(String s) {
        // Only stores the text; a widget already on screen keeps its old text until
        // renderUIWidgets runs again.
        this.value = s;
    }

    @Override
    public void setLabelText(String s) {
        this.labelText = s;
    }

    @Override
    public boolean isValid() {
        // No check is made, so any value passes, null included.
        return true;
    }

    @Override
    public String getText() {
        return this.value;
    }

    @Override
    public String getJsonKey() {
        return this.key;
    }

    @Override
    public void setJsonKey(String s) {
        this.key = s;
    }

    /**
     * The widgets are created once; later calls only show the current value in the same widget.
     */
    @Override
    public void renderUIWidgets(Context c) {
        if (this.labelField == null) {
            // The label is built once from labelText; a later setLabelText does not change a label
            // already built.
            this.labelField = Utils.getTextView(this.labelText, Utils.getLabelTextViewSize(), c);
        }
        if (this.widgetField == null) {
            this.widgetField = Utils.getTextViewNormal(this.value, Utils.getLabelTextViewSize(), c);
        } else {
            this.widgetField.setText(this.value);
        }
    }

    @Override
    public TextView getLabelTextView() {
        // Null until renderUIWidgets has run, as is the value widget.
        return this.labelField;
    }

    @Override
    public View getFieldWidget() {
        return this.widgetField;
    }

    @Override
    public void setErrorMessage() { //no error message
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The arguments must carry "year", "month" (0-based, as DatePickerDialog takes it) and
            // "day"; a missing key reads as 0, and with no arguments set at all getArguments gives
            // null and this throws.
            Bundle args = getArguments();
            return new DatePickerDialog(getActivity(), this,
                    args.getInt("year"), args.getInt("month"), args.getInt("day"));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Intent data = new Intent();
            data.putExtra("year", year);
            data.putExtra("month", month);
            data.putExtra("day", day);
            // getTargetFragment is null unless setTargetFragment was called before the dialog was
            // shown, and this line then throws; the request code lets the target tell this result
            // apart from its others.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // The clock shows 12 or 24 hours by the device setting; the arguments carry "hour" (0
            // to 23) and "minute".
            return new TimePickerDialog(getActivity(), this,
                    args.getInt("hour"), args.getInt("minute"), DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            Intent data = new Intent();
            data.putExtra("hour", hour);
            data.putExtra("minute", minute);
            // Needs the same target fragment set as the date picker, or this throws.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }
}
