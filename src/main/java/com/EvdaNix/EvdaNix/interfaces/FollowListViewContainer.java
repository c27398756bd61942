/*
 * Lets a caller reach the infinite list view of user response objects that this container holds.
 */
package com.EvdaNix.EvdaNix.interfaces;

import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteListView;

public interface FollowListViewContainer {
    public InfiniteListView<UserResponseObject> getListView();
}
