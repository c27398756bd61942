/*
 * Searches items matching a query string, paging with limit and skip rather than the offset and
 * count used by the other list calls.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.core.models.SearchItem;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SearchInfoRequest {

    @GET("/api/searchable_items")
    public void getItems(@Query("query") String query, @Query("limit") int limit, @Query("skip") int skip, Callback<List<SearchItem>> callback);
}
