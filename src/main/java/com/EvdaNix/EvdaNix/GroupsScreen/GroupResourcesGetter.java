/*
 * Adapts a group's activity feed to the ResourceGetter interface, so code that pages through
 * uploads can page through a group's activities instead.
 */
package com.EvdaNix.EvdaNix.GroupsScreen;

import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.UserUploadsList.resource.ResourceGetter;
import com.EvdaNix.EvdaNix.retrofit.interfaces.GroupRequest;

import java.util.List;

import retrofit.Callback;

public class GroupResourcesGetter implements ResourceGetter {

    private String groupId;
    private GroupRequest groupRequest;

    public GroupResourcesGetter(String groupId, GroupRequest groupRequest) {
        this.groupId = groupId;
        this.groupRequest = groupRequest;
    }

    public void getResources(int count, int offset, Callback<List<Resource>> resourcesCallback) {
        // The stored id string is parsed to a long on each call, and the arguments are reordered:
        // the interface gives count then offset, while the request takes offset then count.
        groupRequest.getGroupActivities(Long.parseLong(groupId), offset, count, resourcesCallback);
    }

}
