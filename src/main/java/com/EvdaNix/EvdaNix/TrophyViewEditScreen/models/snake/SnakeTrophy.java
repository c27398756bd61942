/*
 * Turns a snake trophy score into display measurements that hold only its length, taken from the
 * data block, which must therefore be present.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.snake;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.utils.Utils;

public class SnakeTrophy extends BaseTrophy {

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {
        measurements.put("Length", Utils.safeStringStripping(trophyScore.getData().getLength()));
    }
}
