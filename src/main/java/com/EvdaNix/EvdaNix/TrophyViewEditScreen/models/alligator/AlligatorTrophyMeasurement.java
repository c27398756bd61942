/*
 * Fills an alligator trophy's display measurements with its length and weight, each cleaned by
 * Utils.safeStringStripping.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.alligator;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.utils.Utils;

public class AlligatorTrophyMeasurement extends BaseTrophy {

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {
        // When the data object is missing, neither entry is added, not even weight, which is not
        // read from the data object.
        if(trophyScore.getData() != null){
            measurements.put("Length", Utils.safeStringStripping(trophyScore.getData().getLength()));
            measurements.put("Weight", Utils.safeStringStripping(trophyScore.getWeight()));
        }
    }
}
