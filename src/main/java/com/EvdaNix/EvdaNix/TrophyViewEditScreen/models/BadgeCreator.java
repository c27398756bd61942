/*
 * Builds the list of badge images for one TrophyScore. getBadgeCreator picks a class by the
 * score's type string. parseBadges fills the shared badges list through parseData, and getBadges
 * hands that list out. The base parseData adds only a first-kill badge.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.deer.DeerBadgeCreator;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fish.FishBadgeCreator;

import java.util.ArrayList;
import java.util.List;

public class BadgeCreator {
    /**
     * The list is never cleared, so each parseBadges call appends again.
     */
    protected List<Badge> badges;
    protected TrophyScore trophyScore;

    public BadgeCreator(TrophyScore trophyScore){
        this.trophyScore = trophyScore;
        badges = new ArrayList<Badge>();
    }


    public void parseBadges(){
        parseData();

    }


    public void parseData(){
        if(trophyScore.isFirst_kill()){
            Badge firstKillBadge = new Badge();
            firstKillBadge.setDrawableId(R.drawable.first_kill);
            badges.add(firstKillBadge);
        }
    }

    public List<Badge> getBadges(){
        return this.badges;
    }

    public static BadgeCreator getBadgeCreator(TrophyScore trophyScore){
        // String.valueOf turns a null type into "null", which falls through to the plain
        // BadgeCreator.
        if(String.valueOf(trophyScore.getType()).equals("Deer")){
            return new DeerBadgeCreator(trophyScore);
        } else if(String.valueOf(trophyScore.getType()).equals("Fish")){
            return new FishBadgeCreator(trophyScore);
        } else {
            return new BadgeCreator(trophyScore);
        }
    }
}
