/*
 * Turns a hog trophy score into labelled display measurements. parseData first builds and prepares
 * a TrophySexParser from the score, then hands the score to the base parse. parseSpecificData
 * fills the measurements map with quantity, weight and sex, and adds both tusk lengths only when
 * the score has a data block.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.hog;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophySexParser;
import com.EvdaNix.EvdaNix.utils.Utils;

public class HogTrophy extends BaseTrophy {
    /**
     * Set on each parseData call and read by parseSpecificData for the final sex name, so it is
     * null until parseData has run.
     */
    private TrophySexParser trophySexParser;

    @Override
    public void parseData(TrophyScore trophyScore) {
        //sex parser is used to prepare data from server to correct value for view
        trophySexParser = TrophySexParser.getTrophySexParser(trophyScore);
        trophySexParser.prepareSex();

        super.parseData(trophyScore);
    }

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {
        // parse specific data

        //quantity
        measurements.put("Quantity", trophyScore.getQuantity());

        // tusk length
        if (trophyScore.getData() != null) {
            measurements.put("Tusk Length Left", Utils.safeStringStripping(trophyScore.getData().getTusk_length_left()));
            measurements.put("Tusk Length Right", Utils.safeStringStripping(trophyScore.getData().getTusk_length_right()));
        }

        //weight
        measurements.put("Weight", Utils.safeStringStripping(trophyScore.getWeight()));

        //sex
        measurements.put("Sex", trophySexParser.getFinalSexName());
    }
}
