/*
 * Produces a coyote trophy's display measurements: Quantity, Sex and Weight. The sex name comes
 * from a TrophySexParser that parseData builds and prepares for the same TrophyScore before
 * delegating to the base parsing.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.coyote;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophySexParser;
import com.EvdaNix.EvdaNix.utils.Utils;

public class CoyoteTrophy extends BaseTrophy {

    private TrophySexParser trophySexParser;

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {
        measurements.put("Quantity", Utils.safeStringStripping(trophyScore.getQuantity()));
        // This reads the parser set up in parseData below. The sex name is stored without
        // stripping, unlike quantity and weight.
        measurements.put("Sex", trophySexParser.getFinalSexName());
        measurements.put("Weight", Utils.safeStringStripping(trophyScore.getWeight()));
    }

    @Override
    public void parseData(TrophyScore trophyScore) {
        // Although declared after parseSpecificData, this runs first and sets the parser that
        // parseSpecificData depends on.
        trophySexParser = TrophySexParser.getTrophySexParser(trophyScore);
        trophySexParser.prepareSex();
        super.parseData(trophyScore);
    }
}
