/*
 * Static helpers that, through the given Context, read the API base URL from string resources and
 * open the app's private SharedPreferences file.
 */
package com.EvdaNix.EvdaNix.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.EvdaNix.EvdaNix.R;

public class Evdanix
{
    public static String getEndpoint(Context context)
    {
        return context.getResources().getString(R.string.api_url);
    }

    public static SharedPreferences getDataStore(Context context)
    {
        return context.getSharedPreferences("com.maestral." + "throphystack", Context.MODE_PRIVATE);
    }
}
