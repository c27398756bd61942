/*
 * Contract for paging lists of resources: a call requests count items from offset and delivers the
 * list asynchronously to the callback.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.resource;

import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;

import java.util.List;

import retrofit.Callback;

public interface ResourceGetter {
    void getResources(int count, int offset,Callback<List<Resource>> resourcesCallback);
}
