/*
 * Adds one fowl entry, "Quantity", to the inherited measurements map, taken from the score's
 * quantity through Utils.safeStringStripping.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fowl;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.utils.Utils;

public class FowlTrophy extends BaseTrophy {

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {
        measurements.put("Quantity", Utils.safeStringStripping(trophyScore.getQuantity()));
    }
}
