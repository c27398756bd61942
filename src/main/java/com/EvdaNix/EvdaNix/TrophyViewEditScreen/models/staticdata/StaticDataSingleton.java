/*
 * Keeps one process-wide StaticData that is loaded lazily: only the first restore call reads data,
 * and getStaticData returns null until restore has run.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata;

import android.content.Context;

public class StaticDataSingleton {
    private static StaticDataSingleton ourInstance = new StaticDataSingleton();
    private StaticData staticData;

    public static StaticDataSingleton getInstance() {
        return ourInstance;
    }

    private StaticDataSingleton() {
    }

    public StaticDataSingleton restore(Context context) {
        if (staticData == null) {
            staticData = new StaticData();
            staticData.restoreState(context);
        }
        return this;
    }

    public StaticData getStaticData() {
        return staticData;
    }
}
