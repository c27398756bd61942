/*
 * Builds the display measurements of a turkey trophy. parseData first sets up a sex parser from
 * the score and then hands off to the base parsing. parseSpecificData fills the inherited
 * measurements map with labelled values: the four beard and spur entries come from the score's
 * data object, Sex comes from the parser, and Weight comes from the score itself.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.turkey;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophySexParser;
import com.EvdaNix.EvdaNix.utils.Utils;

public class TurkeyTrophy extends BaseTrophy {

    /**
     * Built anew on each parseData call. parseSpecificData reads it without a null check, so it
     * must be set before that method runs.
     */
    private TrophySexParser trophySexParser;

    @Override
    public void parseData(TrophyScore trophyScore){
        // Set before super.parseData so the parser is ready if parseSpecificData is reached from
        // the base parsing.
        trophySexParser = TrophySexParser.getTrophySexParser(trophyScore);
        trophySexParser.prepareSex();
        super.parseData(trophyScore);

    }

    @Override
    protected void parseSpecificData(TrophyScore trophyScore){
        // When getData() is null, only Sex and Weight are added, since those two do not come from
        // getData().
        if (trophyScore.getData() != null) {

            measurements.put(
                    "Longest Beard Length",
                    Utils.safeStringStripping(trophyScore.getData().getLongest_beard_length())
            );

            measurements.put(
                    "Number of Beards",
                    Utils.safeStringStripping(trophyScore.getData().getNumber_of_beards())
            );

            measurements.put(
                    "Spur Length Left",
                    Utils.safeStringStripping(trophyScore.getData().getSpur_length_left())
            );

            measurements.put(
                    "Spur Length Right",
                    Utils.safeStringStripping(trophyScore.getData().getSpur_length_right())
            );
        }

        // The value is whatever name the parser settled on after prepareSex.
        measurements.put(
                "Sex",
                trophySexParser.getFinalSexName()
        );

        measurements.put(
                "Weight",
                Utils.safeStringStripping(trophyScore.getWeight())
        );
    }
}
