/*
 * Callbacks through which an infinite list view builds its adapter and click handlers, asks for
 * the next batch by offset and batch size, and receives fetched items or an empty-list signal.
 */
package com.EvdaNix.EvdaNix.interfaces;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

import retrofit.Callback;

public interface InfiniteListViewReceiver<T> {
	ArrayAdapter<T> getItemsAdapter(List<T> response);
	View.OnClickListener getChildOnClickListener();
	AdapterView.OnItemClickListener getChildOnItemClickListener();
	void fetchMoreItems(int offset, Callback<List<T>> callback);
	void setEmptyListMessage();
	void processItems(List<T> items);
	int getBatchSize();
}
