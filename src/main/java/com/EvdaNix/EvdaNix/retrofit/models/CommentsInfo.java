/*
 * Carries a vote count and a liked-by-you flag as a plain data holder, with one getter and one
 * setter for each field.
 */
package com.EvdaNix.EvdaNix.retrofit.models;

public class CommentsInfo {

    private int number_of_votes;
    private boolean liked_by_you;

    public int getNumber_of_votes() {
        return number_of_votes;
    }

    public void setNumber_of_votes(int number_of_votes) {
        this.number_of_votes = number_of_votes;
    }

    public boolean isLiked_by_you() {
        return liked_by_you;
    }

    public void setLiked_by_you(boolean liked_by_you) {
        this.liked_by_you = liked_by_you;
    }
}
