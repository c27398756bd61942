/*
 * Shows an endless list in a RecyclerView with a vertical LinearLayoutManager and requests another
 * batch when the last items scroll into view. init must be called first. It stores the receiver
 * and PullRefreshListener, creates a fetcher bound to this view, sets the batch size from the
 * receiver and loads the first batch. Items are never stored here: displayNewItems hands them to
 * the receiver, which owns the data behind the adapter. Each request and its outcome toggle the
 * PullRefreshListener, so the swipe spinner follows network activity.
 */
package com.EvdaNix.EvdaNix.widgets.listview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.EvdaNix.EvdaNix.interfaces.InfiniteRecycleViewProvider;
import com.EvdaNix.EvdaNix.interfaces.InfiniteRecycleViewReceiver;
import com.EvdaNix.EvdaNix.interfaces.ItemsReceiver;
import com.EvdaNix.EvdaNix.interfaces.PullRefreshListener;
import com.EvdaNix.EvdaNix.utils.InfiniteItemsFetcher;
import com.EvdaNix.EvdaNix.utils.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InfiniteRecycleView<T, V extends RecyclerView.ViewHolder>
		extends RecyclerView
		implements ItemsReceiver<T>, InfiniteRecycleViewProvider {

	private RecyclerView.Adapter<V> itemsAdapter;

	private InfiniteItemsFetcher<T> infiniteItemsFetcher;

	private InfiniteRecycleViewReceiver<T> receiver;

	private PullRefreshListener pullRefreshListener;

    public void setInfiniteItemsFetcher(InfiniteItemsFetcher<T> infiniteItemsFetcher) {
        this.infiniteItemsFetcher = infiniteItemsFetcher;
    }

    public InfiniteRecycleView(Context context) {
		super(context);
	}

	public InfiniteRecycleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public InfiniteRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void displayNewItems(List<T> items) {
		this.receiver.processItems(items);
	}

	@Override
	public void makeRequest(int nextOffset){
		// Shows the spinner before the request goes out; both success and error hide it again.
		pullRefreshListener.loadingInProgress();
		fetchMoreItems(nextOffset, infiniteItemsFetcher.getItemsCallback());
	}

	@Override
	public void onFetchingError(RetrofitError error){
		pullRefreshListener.loadingFinished();
		// Conversion errors produce no toast. Every other kind of error shows the response body as
		// text.
		if(error.getKind() != RetrofitError.Kind.CONVERSION){
			Utils.displayToast(getContext(),
					Utils.fromResponseBodyToString(error));
		}
	}

	@Override
	public void onFetchingSuccess(Response response){
		pullRefreshListener.loadingFinished();
	}

	private void fetchMoreItems(int nextOffset, Callback<List<T>> itemsCallback){
		this.receiver.fetchMoreItems(nextOffset, itemsCallback);
	}

	public void reset(){
		if(this.receiver != null)
		{
			this.receiver.reset();
			// The receiver's data is cleared before the fetcher is reset and refetches, so the
			// next batch is appended to an empty list.
			this.infiniteItemsFetcher.reset();
			this.infiniteItemsFetcher.fetchNextItems();
		}
	}

	public void init(final InfiniteRecycleViewReceiver<T> receiver,
			Adapter<V> adapter, PullRefreshListener pullRefreshListener){

		this.receiver = receiver;
		this.pullRefreshListener = pullRefreshListener;
		this.infiniteItemsFetcher = new InfiniteItemsFetcher<T>(this);

		this.itemsAdapter = adapter;
		this.infiniteItemsFetcher.setBatchSize(receiver.getBatchSize());
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

		this.setLayoutManager(layoutManager);
		OnScrollListener onScrollListener = new OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy){
				super.onScrolled(recyclerView, dx, dy);

				// Loads more once the visible rows reach the end. For example, first visible 8
				// plus 3 on screen is 11, which is not less than 11 items, so a fetch starts.
				if (!infiniteItemsFetcher.isDone() &&
						layoutManager.findFirstVisibleItemPosition()
						+ layoutManager.getChildCount()
						>= layoutManager.getItemCount()) {
					infiniteItemsFetcher.fetchNextItems();
				}
			}
		};

		this.setAdapter(this.itemsAdapter);
		this.addOnScrollListener(onScrollListener);
		infiniteItemsFetcher.fetchNextItems();
	}
}
