/*
 * Handles a paged fetch: it requests from an offset, reports Retrofit success or error, and
 * displays the new items.
 */
package com.EvdaNix.EvdaNix.interfaces;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface ItemsReceiver<T> {
	void onFetchingSuccess(Response response);
	void onFetchingError(RetrofitError error);
	void displayNewItems(List<T> items);
	void makeRequest(int currentOffset);
}
