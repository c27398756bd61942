/*
 * Turns a trophy's sex id into a display name. The factory returns a Deer or Elk parser for those
 * types and the base parser otherwise; prepareSex fills finalSexName, and getFinalSexName reads it
 * afterwards.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.deer.DeerSexParser;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.elk.ElkSexParser;

public class TrophySexParser {
    protected final TrophyScore trophyScore;
    /**
     * Defaults to the literal string "null", which is also what remains when the id is missing or
     * unrecognised.
     */
    protected String finalSexName = "null";

    public TrophySexParser(TrophyScore scoreTrophy) {
        this.trophyScore = scoreTrophy;
    }

    public void prepareSex() {
        if (hasSexData()) {
            parseData();
        }
    }

    /**
     * Maps "1" to Male and "2" to Female; any other id leaves the name unchanged. It is protected,
     * so subclasses can replace the mapping.
     */
    protected void parseData() {
        if (trophyScore.getSex_id() != null) {
            if (trophyScore.getSex_id().equals("1")) {
                finalSexName = "Male";
            }

            if (trophyScore.getSex_id().equals("2")) {
                finalSexName = "Female";
            }
        }
    }

    private boolean hasSexData() {
        // String.valueOf turns a null id into "null", so both a null id and the literal text
        // "null" count as no data.
        return !String.valueOf(trophyScore.getSex_id()).equals("null");
    }

    public static TrophySexParser getTrophySexParser(TrophyScore trophy) {
        // The type is matched exactly; any other type, including null, gets the base parser.
        if (trophy.getType() != null) {
            if (String.valueOf(trophy.getType()).equals("Deer")) {
                return new DeerSexParser(trophy);
            } else if (String.valueOf(trophy.getType()).equals("Elk")) {
                return new ElkSexParser(trophy);
            }
        }
        return new TrophySexParser(trophy);
    }

    public String getFinalSexName() {
        return finalSexName;
    }
}
