/*
 * Turns an other-type trophy score into labelled display measurements. Quantity and weight are
 * always added, passed through Utils.safeStringStripping. Mass, points and main beam length for
 * each side, plus inside spread, are added only when the score carries a data block.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.other;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.utils.Utils;

public class OtherTrophy extends BaseTrophy {

    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {

        measurements.put("Quantity", Utils.safeStringStripping(trophyScore.getQuantity()));

        measurements.put("Weight", Utils.safeStringStripping(trophyScore.getWeight()));
        // Without a data block the seven horn measurements are left out of the map entirely rather
        // than added as blanks.
        if (trophyScore.getData() != null) {
            measurements.put("Mass Left", Utils.safeStringStripping(trophyScore.getData().getMass_left()));
            measurements.put("Mass Right", Utils.safeStringStripping(trophyScore.getData().getMass_right()));
            measurements.put("Points Left", Utils.safeStringStripping(trophyScore.getData().getPoints_left()));
            measurements.put("Points Right", Utils.safeStringStripping(trophyScore.getData().getPoints_right()));
            measurements.put("Inside spread", Utils.safeStringStripping(trophyScore.getData().getInside_spread()));
            measurements.put("Length main beam left", Utils.safeStringStripping(trophyScore.getData().getLength_main_beam_left()));
            measurements.put("Length main beam right", Utils.safeStringStripping(trophyScore.getData().getLength_main_beam_right()));
        }
    }
}
