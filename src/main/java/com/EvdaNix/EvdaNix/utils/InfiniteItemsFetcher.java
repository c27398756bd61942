package com.EvdaNix.EvdaNix.utils;

import com.EvdaNix.EvdaNix.interfaces.ItemsReceiver;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads a list in pages. The offset of each request is the number of items received so far, and an
 * empty page marks the end.
 */
public class InfiniteItemsFetcher<T> {
    private ItemsReceiver<T> itemsReceiver;
    public boolean fetching;
    public boolean done;
    private int batchSize;
    public int fetchedItemsSize;
    private Callback<List<T>> itemsCallback;

    public InfiniteItemsFetcher(ItemsReceiver<T> itemsReceiver) {
        this.itemsReceiver = itemsReceiver;
        batchSize = 10;
        this.itemsCallback = newItemsCallback();
    }

    /**
     * reset() swaps in a new callback, so a page asked for before the reset is dropped when it
     * lands instead of joining the new list.
     */
    private Callback<List<T>> newItemsCallback() {
        return new Callback<List<T>>() {
            @Override
            public void success(List<T> items, Response response) {
                if (this != itemsCallback) {
                    return;
                }
                // Counters are updated before the receiver callbacks, so the receiver already sees
                // the new offset and done flag.
                processItems(items);
                itemsReceiver.onFetchingSuccess(response);
                itemsReceiver.displayNewItems(items);
                // Cleared only after the callbacks, so a fetchNextItems call made from inside
                // displayNewItems is ignored.
                fetching = false;
            }

            @Override
            public void failure(RetrofitError error) {
                if (this != itemsCallback) {
                    return;
                }
                fetching = false;
                itemsReceiver.onFetchingError(error);
            }
        };
    }

    public void processItems(List<T> items) {
        // Only an empty page ends the list. A short but non-empty page does not.
        if (items.size() == 0) {
            done = true;
        }
        // Example: pages of 10 and 10 make the next offset 20.
        fetchedItemsSize += items.size();
    }

    private int calculateNextOffset() {
        return fetchedItemsSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return  batchSize;
    }

    public void fetchNextItems() {
        // At most one request is in flight. This does not check done, so callers test
        // allItemsFetched first.
        if (!fetching) {
            fetching = true;
            itemsReceiver.makeRequest(calculateNextOffset());
        }
    }

    public Callback<List<T>> getItemsCallback() {
        return itemsCallback;
    }

    public boolean allItemsFetched() {
        return done;
    }

    public boolean isFetching() {
        return fetching;
    }

    public int getNextOffset() {
        return calculateNextOffset();
    }

    public boolean isDone() {
        return done;
    }

    public void reset() {
        this.fetchedItemsSize = 0;
        this.done = false;
        this.fetching = false;
        this.itemsCallback = newItemsCallback();
    }
}
