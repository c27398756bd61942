/*
 * Builds the title shown on a trophy card: prepareName copies the trophy's title, and getFinalName
 * returns null until prepareName has run.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;

public class TrophyCardNameCreator {
    protected final TrophyScore trophy;
    protected String finalName;

    public TrophyCardNameCreator(TrophyScore trophy) {
        this.trophy = trophy;
    }

    public void prepareName() {
        this.finalName = trophy.getTitle();
    }

    public String getFinalName() {
        return this.finalName;
    }

    public static TrophyCardNameCreator getTrophyCardNameCreator(TrophyScore trophy) {
        return new TrophyCardNameCreator(trophy);
    }
}
