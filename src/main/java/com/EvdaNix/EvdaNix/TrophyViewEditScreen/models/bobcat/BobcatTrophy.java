/*
 * Produces a bobcat trophy's Weight and Sex display measurements. A TrophySexParser is prepared
 * for the TrophyScore before the base parsing runs, so the sex name is ready when the specific
 * data is filled.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.bobcat;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophySexParser;
import com.EvdaNix.EvdaNix.utils.Utils;

public class BobcatTrophy extends BaseTrophy {

    private TrophySexParser trophySexParser;

    @Override
    public void parseData(TrophyScore trophyScore) {
        // The parser must exist before parseSpecificData reads it, so it is set up ahead of
        // super.parseData.
        trophySexParser = TrophySexParser.getTrophySexParser(trophyScore);
        trophySexParser.prepareSex();
        super.parseData(trophyScore);
    }

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {
        measurements.put("Weight", Utils.safeStringStripping(trophyScore.getWeight()));
        // Here the parser's sex name is also passed through safeStringStripping, like the weight.
        measurements.put("Sex", Utils.safeStringStripping(trophySexParser.getFinalSexName()));
    }
}
