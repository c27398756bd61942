/*
 * Maps the trophy's sex id to a deer label in the inherited finalSexName: "1" gives Buck, "2"
 * gives Doe, and any other id leaves the field unchanged.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.deer;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophySexParser;

public class DeerSexParser extends TrophySexParser{


    public DeerSexParser(TrophyScore trophyScore) {
        super(trophyScore);
    }

    @Override
    public void parseData() {

        if(trophyScore.getSex_id().equals("1"))
            finalSexName = "Buck";
        if(trophyScore.getSex_id().equals("2"))
            finalSexName = "Doe";
    }
}
