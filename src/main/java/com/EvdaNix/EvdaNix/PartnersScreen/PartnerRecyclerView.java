/*
 * Feeds an infinite-scrolling list with partners. fetchMoreItems asks the server for the next
 * batch starting at an offset. processItems appends the items that arrive to the list it was given
 * and reports the new rows to the adapter. reset empties that list.
 */
package com.EvdaNix.EvdaNix.PartnersScreen;

import com.EvdaNix.EvdaNix.interfaces.InfiniteRecycleViewReceiver;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PartnerInfoRequest;

import java.util.List;

import retrofit.Callback;

public class PartnerRecyclerView implements InfiniteRecycleViewReceiver<Partner> {
    private PartnerInfoRequest partnerInfoRequest;
    private List<Partner> partnerList;
    private PartnerRecyclerAdapter partnerRecyclerAdapter;

    public PartnerRecyclerView(List<Partner> partnerList, PartnerInfoRequest partnerInfoRequest, PartnerRecyclerAdapter partnerRecyclerAdapter) {
        this.partnerInfoRequest = partnerInfoRequest;
        this.partnerList = partnerList;
        this.partnerRecyclerAdapter = partnerRecyclerAdapter;
    }

    @Override
    public int getBatchSize() {
        // Used as the page size in each server request in fetchMoreItems.
        return 5;
    }

    /**
     * sends REST command to get a Partners from server
     * @param nextOffset
     * @param itemsCallback
     */
    @Override
    public void fetchMoreItems(int nextOffset, Callback<List<Partner>> itemsCallback) {
        partnerInfoRequest.getPartners(nextOffset, getBatchSize(), itemsCallback);
    }

    /**
     * Adds the items to the list and notifies the adapter
     *
     * @param items
     */
    @Override
    public void processItems(List<Partner> items) {
        partnerList.addAll(items);
        // The new rows start where the old list ended: with 10 items and a batch of 5, the list
        // grows to 15 and the range inserted is (15 - 5, 5) = (10, 5).
        partnerRecyclerAdapter.notifyItemRangeInserted(partnerList.size() - items.size(), items.size());
    }

    /**
     * Resets the list
     */
    @Override
    public void reset() {
        partnerList.clear();
        // Every row is removed, so the whole data set is reported as changed rather than a single
        // range.
        partnerRecyclerAdapter.notifyDataSetChanged();
    }
}
