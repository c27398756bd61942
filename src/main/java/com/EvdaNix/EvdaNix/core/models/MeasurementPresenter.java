/*
 * Fills a LinearLayout with one inflated row per measurement, showing the key and value in two
 * TextViews. The chained calls must come in order: with supplies the Context that withRowLayout
 * needs to get the LayoutInflater, displayMeasurements supplies the map, and onLayout then builds
 * and appends the rows.
 */
package com.EvdaNix.EvdaNix.core.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;

import java.util.Map;

public class MeasurementPresenter
{
    private Context context;
    private int layoutId;
    private LayoutInflater inflater;
    private Map<String, String> measurements;

    public MeasurementPresenter with(Context context)
    {
        this.context = context;
        return this;
    }

    public MeasurementPresenter displayMeasurements(Map<String, String> measurements)
    {
        this.measurements = measurements;
        return this;
    }

    public MeasurementPresenter withRowLayout(int layoutId)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;

        return this;
    }

    public void onLayout(LinearLayout linearLayout)
    {
        LinearLayout rowLayout;

        // Rows are added in the map's iteration order.
        for(Map.Entry<String, String> entry : measurements.entrySet())
        {
            rowLayout = (LinearLayout) inflater.inflate(layoutId, null);
            TextView measurementKey = (TextView) rowLayout.findViewById(R.id.measurement_key);
            TextView measurementValue = (TextView) rowLayout.findViewById(R.id.measurement_value);

            measurementKey.setText(entry.getKey());

            // String.valueOf turns a null into "null", so both a null value and the literal text
            // "null" show as "-"; for example, an entry Length mapped to null gives the row Length
            // / -.
            if(!String.valueOf(entry.getValue()).equals("null"))
                measurementValue.setText(entry.getValue());
            else
                measurementValue.setText("-");

            linearLayout.addView(rowLayout);
        }
    }
}
