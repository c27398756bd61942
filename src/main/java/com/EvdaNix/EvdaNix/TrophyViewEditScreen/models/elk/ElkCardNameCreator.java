/*
 * Picks an elk card title from the left and right point counts, formatted as left x right. It
 * falls back to the trophy's own name when a count cannot be parsed as a number.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.elk;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyCardNameCreator;

public class ElkCardNameCreator extends TrophyCardNameCreator {
    @Override
    public void prepareName() {
        try {
            double leftPoints = Double.parseDouble(trophy.getData().getPoints_left());
            double rightPoints = Double.parseDouble(trophy.getData().getPoints_right());

            // Each side is truncated separately, so 6.0 and 5.0 give "6x5 Elk"; zero on both sides
            // replaces that title with "Cow Elk".
            int leftPointsInt = (int) leftPoints;
            int rightPointsInt = (int) rightPoints;

            finalName = leftPointsInt + "x" + rightPointsInt + " Elk";

            if(leftPoints==0 && rightPoints==0){
                finalName = "Cow Elk";
            }
        }catch (NumberFormatException e){
            // error happened because points cannot be read, so just use straight up name
            finalName = trophy.getName();
        }
    }

    public ElkCardNameCreator(TrophyScore trophyScore) {
        super(trophyScore);
    }
}
