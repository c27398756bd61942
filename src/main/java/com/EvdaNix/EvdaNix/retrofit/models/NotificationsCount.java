package com.EvdaNix.EvdaNix.retrofit.models;

/**
 * Number of the user's notifications, as returned by the count request.
 */
public class NotificationsCount {

    private int count;

    public int getCount() {
        return count;
    }
}
