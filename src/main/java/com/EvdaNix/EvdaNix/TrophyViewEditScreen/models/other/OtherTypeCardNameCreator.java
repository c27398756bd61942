/*
 * Names an other-type trophy card by setting finalName to the trophy type in the score's data
 * block, so prepareName needs that block to be present.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.other;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyCardNameCreator;

public class OtherTypeCardNameCreator extends TrophyCardNameCreator {

    public OtherTypeCardNameCreator(TrophyScore trophy) {
        super(trophy);
    }

    @Override
    public void prepareName() {
        finalName = trophy.getData().getTrophy_type();
    }
}
