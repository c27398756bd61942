/*
 * Generic in-memory accumulator for paged results: it keeps a growing list of items together with
 * a batch size set from outside. Items are appended one at a time through addItem, or a whole
 * received list at once through processItems.
 */
package com.EvdaNix.EvdaNix.core.models;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InfiniteScroll<T>
{
    // Infinite scroll logic
    private int batchSize;

    private List<T> itemsArray = new ArrayList<T>();

    private Callback<List<T>> itemsCallback = new Callback<List<T>>()
    {
        @Override
        public void success(List<T> itemsArray, Response response) { }
        @Override
        public void failure(RetrofitError error) { }
    };

    /**
     * The parameter shadows the field, so this.itemsArray is the accumulated list and each element
     * is appended in order.
     */
    private void processItems(List<T> itemsArray)
    {
        for(int i = 0; i < itemsArray.size(); i++)
        {
            T item = itemsArray.get(i);
            this.itemsArray.add(item);
        }
    }

    public void shouldScroll()
    {
    }

    public void setBatchSize(int size)
    {
        batchSize = size;
    }

    public int getBatchSize()
    {
        return batchSize;
    }

    public void addItem(T item)
    {
        itemsArray.add(item);
    }

    public void fetchNextComments()
    {
    }
}
