/*
 * Picks the card title for a deer trophy from the left and right point counts, stored as text in
 * the trophy's data block, and writes it to the inherited finalName.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.deer;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyCardNameCreator;

public class DeerCardNameCreator extends TrophyCardNameCreator {
    public DeerCardNameCreator(TrophyScore trophyScore) {
        super(trophyScore);
    }

    @Override
    public void prepareName() {
        double leftPoints = Double.parseDouble(trophy.getData().getPoints_left());
        double rightPoints = Double.parseDouble(trophy.getData().getPoints_right());

        // Sides are summed before truncating, so 4.5 and 4.5 give 9 while 4 and 3 give "7 point
        // Deer"; a total of 2 is named Spike and 0 is named Doe.
        int points = (int) (leftPoints + rightPoints);



        if(points==2){
            finalName="Spike";
        }else if(points==0){
            finalName="Doe";
        }else{
            finalName = points + " point Deer";
        }


    }
}
