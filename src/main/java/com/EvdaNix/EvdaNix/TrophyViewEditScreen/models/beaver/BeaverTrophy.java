/*
 * Produces a beaver trophy's display measurements, Weight and Sex. The sex name comes from a
 * TrophySexParser built and prepared for the same TrophyScore before the base parsing runs.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.beaver;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophySexParser;
import com.EvdaNix.EvdaNix.utils.Utils;

public class BeaverTrophy extends BaseTrophy {

    private TrophySexParser trophySexParser;

    @Override
    public void parseData(TrophyScore trophyScore) {
        // parseSpecificData reads this field, so the parser is created and prepared before the
        // base parseData is called.
        trophySexParser = TrophySexParser.getTrophySexParser(trophyScore);
        trophySexParser.prepareSex();
        super.parseData(trophyScore);
    }

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {
        measurements.put("Weight", Utils.safeStringStripping(trophyScore.getWeight()));
        // Unlike the weight, the sex name is stored as the parser returns it, without stripping.
        measurements.put("Sex", trophySexParser.getFinalSexName());
    }
}
