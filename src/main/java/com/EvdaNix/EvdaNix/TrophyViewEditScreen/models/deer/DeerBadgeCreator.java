/*
 * Builds the badge list for a deer trophy from two flags on the TrophyScore held by the
 * BadgeCreator base. Each flag that is set appends one Badge, so a trophy ends with zero, one or
 * two badges.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.deer;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Badge;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BadgeCreator;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;

public class DeerBadgeCreator extends BadgeCreator {
    public DeerBadgeCreator(TrophyScore trophyScore) {
        super(trophyScore);
    }

    @Override
    public void parseData() {
        if(trophyScore.isFirst_kill()){
            Badge badge = new Badge();
            badge.setDrawableId(R.drawable.first_harvest);
            badges.add(badge);
        }
        // first_buck is compared by its String.valueOf text, so only a value printing exactly as
        // "1" earns the badge; a missing data block skips it.
        if(trophyScore.getData() != null && String.valueOf(trophyScore.getData().getFirst_buck()).equals("1")){
            Badge badge = new Badge();
            badge.setDrawableId(R.drawable.first_buck);
            badges.add(badge);
        }

    }
}
