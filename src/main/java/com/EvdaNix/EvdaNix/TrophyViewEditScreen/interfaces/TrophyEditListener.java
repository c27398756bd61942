/*
 * Callback that receives a TrophyScore through updateTrophy.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;

public interface TrophyEditListener {
    public void updateTrophy(final TrophyScore trophyScore);
}
