/*
 * Turns a fish trophy score into display badges. parseBadges checks three flags and, for each one
 * that is set, appends a Badge holding a drawable id to the inherited badges list.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fish;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Badge;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BadgeCreator;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;

public class FishBadgeCreator extends BadgeCreator {

    public FishBadgeCreator(TrophyScore trophyScore) {
        super(trophyScore);
    }

    @Override
    public void parseBadges() {

        // Species and release flags sit in the nested data object, so both are skipped when it is
        // null. A flag counts only when its text form is exactly "1".
        if (trophyScore.getData() != null) {
            if (String.valueOf(trophyScore.getData().getFirst_of_this_species()).equals("1")) {
                Badge badge = new Badge();
                badge.setDrawableId(R.drawable.first_of_this_species);
                badges.add(badge);
            }

            if (String.valueOf(trophyScore.getData().getReleased()).equals("1")) {
                Badge badge = new Badge();
                badge.setDrawableId(R.drawable.catch_and_release);
                badges.add(badge);
            }
        }

        // First catch is read from the score itself, so it is checked even without data.
        if (trophyScore.isFirst_kill()) {
            Badge badge = new Badge();
            badge.setDrawableId(R.drawable.first_catch);

            badges.add(badge);
        }
    }
}
