package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

/**
 * A badge earned by a trophy, shown as its drawable.
 */
public class Badge {

    private int drawableId;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
