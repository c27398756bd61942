/*
 * Fills the inherited measurements collection with labelled elk measurements from a TrophyScore.
 * Each value passes through Utils.safeStringStripping, and the labels and sources are the same as
 * those DeerTrophy uses.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.elk;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.utils.Utils;

public class ElkTrophy extends BaseTrophy {
    @Override
    protected void parseSpecificData(TrophyScore trophyScore) {

        // Without a data block nothing is added, Weight included, even though Weight comes from
        // the TrophyScore rather than from the data block.
        if(trophyScore.getData() != null){
            measurements.put("Mass Left", Utils.safeStringStripping(trophyScore.getData().getMass_left()));
            measurements.put("Mass Right", Utils.safeStringStripping(trophyScore.getData().getMass_right()));
            measurements.put("Points Left", Utils.safeStringStripping(trophyScore.getData().getPoints_left()));
            measurements.put("Points Right", Utils.safeStringStripping(trophyScore.getData().getPoints_right()));
            measurements.put("Inside spread", Utils.safeStringStripping(trophyScore.getData().getInside_spread()));
            measurements.put("Length main beam left", Utils.safeStringStripping(trophyScore.getData().getLength_main_beam_left()));
            measurements.put("Length main beam right", Utils.safeStringStripping(trophyScore.getData().getLength_main_beam_right()));
            measurements.put("Weight", Utils.safeStringStripping(trophyScore.getWeight()));
        }
    }
}
