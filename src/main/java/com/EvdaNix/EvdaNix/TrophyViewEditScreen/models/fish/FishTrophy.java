/*
 * Fills the inherited measurements map with fish entries for length, fish count and weight, each
 * passed through Utils.safeStringStripping.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fish;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.utils.Utils;

public class FishTrophy extends BaseTrophy {

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {
        // Length comes from the nested data, so its key is left out when data is null; the other
        // two keys are always written.
        if (trophyScore.getData() != null) {
            measurements.put("Length", Utils.safeStringStripping(trophyScore.getData().getLength()));
        }

        measurements.put("Number of fish in harvest",
                Utils.safeStringStripping(trophyScore.getQuantity()));

        measurements.put("Weight", Utils.safeStringStripping(trophyScore.getWeight()));
    }
}
