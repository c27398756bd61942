/*
 * Single paging hook: request up to limit users starting at offset, with the results delivered to
 * the callback.
 */
package com.EvdaNix.EvdaNix.UserListScreen;

import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.Callback;

interface UsersListFetcher {

    void fetchList(int offset, int limit, Callback<List<UserResponseObject>> callback);

}
