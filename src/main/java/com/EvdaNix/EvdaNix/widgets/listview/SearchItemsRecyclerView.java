/*
 * Supplies an InfiniteRecycleView with search results. It requests pages for the current query
 * from SearchInfoRequest and appends each page to a list shared with SearchRecyclerAdapter. It
 * shows the empty view while that list stays empty. fetchMoreItems reads the query on every call,
 * so the query set last applies to the next page.
 */
package com.EvdaNix.EvdaNix.widgets.listview;

import android.view.View;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.activities.adapters.SearchRecyclerAdapter;
import com.EvdaNix.EvdaNix.core.models.SearchItem;
import com.EvdaNix.EvdaNix.interfaces.InfiniteRecycleViewReceiver;
import com.EvdaNix.EvdaNix.retrofit.interfaces.SearchInfoRequest;

import java.util.List;

import retrofit.Callback;

public class SearchItemsRecyclerView implements InfiniteRecycleViewReceiver<SearchItem> {

    private SearchInfoRequest searchInfoRequest;
    private SearchRecyclerAdapter searchRecyclerAdapter;
    private List<SearchItem> searchItems;
    private TextView emptyView;
    private String query;

    public SearchItemsRecyclerView(TextView emptyView, SearchInfoRequest searchRequest,
                                   SearchRecyclerAdapter searchRecyclerAdapter, List<SearchItem> searchItems) {
        this.searchInfoRequest = searchRequest;
        this.searchRecyclerAdapter = searchRecyclerAdapter;
        this.searchItems = searchItems;
        this.emptyView = emptyView;
    }

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public void fetchMoreItems(int nextOffset, Callback<List<SearchItem>> itemsCallback) {
        searchInfoRequest.getItems(this.getQuery(), getBatchSize(), nextOffset, itemsCallback);
    }

    @Override
    public void processItems(List<SearchItem> items) {
        this.searchItems.addAll(items);

        if(searchItems != null && searchItems.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }

        // The range starts where the new page begins. With 10 old and 10 new items the list holds
        // 20, so rows 10 to 19 are announced as inserted.
        this.searchRecyclerAdapter.notifyItemRangeInserted(searchItems.size() - items.size(), items.size());
    }

    @Override
    public void reset() {
        // Clears the list shared with the adapter and redraws it with no rows.
        this.searchItems.clear();
        this.searchRecyclerAdapter.notifyDataSetChanged();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
