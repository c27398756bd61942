/*
 * Fetches batches by offset for an infinite recycler view, processes the results, and can be
 * reset.
 */
package com.EvdaNix.EvdaNix.interfaces;

import java.util.List;

import retrofit.Callback;

public interface InfiniteRecycleViewReceiver<T> {
	void fetchMoreItems(int offset, Callback<List<T>> callback);
	void processItems(List<T> items);
	void reset();
	int getBatchSize();
}
