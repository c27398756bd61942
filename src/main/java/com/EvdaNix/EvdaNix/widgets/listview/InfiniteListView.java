/*
 * Shows a growing list of T in a ListView and asks for the next batch when the last row scrolls
 * into view. init builds an InfiniteItemsFetcher that is given this view as its ItemsReceiver, and
 * links it to a receiver. That receiver supplies the adapter, batch size, click listener and the
 * actual request. makeRequest forwards the fetcher's offset and callback to the receiver. Each new
 * batch goes through displayNewItems into itemsList, the same list the adapter was built on. Most
 * methods rely on fields that only init sets.
 */
package com.EvdaNix.EvdaNix.widgets.listview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewProvider;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewReceiver;
import com.EvdaNix.EvdaNix.interfaces.ItemsReceiver;
import com.EvdaNix.EvdaNix.utils.InfiniteItemsFetcher;
import com.EvdaNix.EvdaNix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InfiniteListView<T> extends ListView
		implements ItemsReceiver<T>, InfiniteListViewProvider<T> {

	private ArrayAdapter<T> itemsAdapter;

	private List<T> itemsList;

	private InfiniteListViewReceiver<T> receiver;
	private InfiniteItemsFetcher<T> infiniteItemsFetcher;
	private FragmentActivity fragmentHostActivity;

	public InfiniteListView(Context context) {
		super(context);
	}

	public InfiniteListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public InfiniteListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public void init(InfiniteListViewReceiver<T> receiver, FragmentActivity fragActivity){
		this.receiver = receiver;
		this.fragmentHostActivity = fragActivity;

		// The adapter is built on this same list, so rows appear by appending to itemsList and
		// then calling notifyDataSetChanged.
		itemsList = new ArrayList<>();
		infiniteItemsFetcher = new InfiniteItemsFetcher<T>(this);
		infiniteItemsFetcher.setBatchSize(getBatchSize());

		itemsAdapter = getItemsAdapter(itemsList);
		OnScrollListener onScrollListener = new OnScrollListener()
		{

			public void onScrollStateChanged(AbsListView view, int scrollState){}


			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){

				// This fires when the last row is visible. For example, first visible 15 plus 5
				// visible equals 20 total, so the next batch is requested, unless the fetcher
				// reports it is done.
				if (firstVisibleItem + visibleItemCount == totalItemCount &&
						!infiniteItemsFetcher.isDone()) {
					infiniteItemsFetcher.fetchNextItems();
				}

			}
		};

		this.setAdapter(itemsAdapter);
		this.setOnScrollListener(onScrollListener);
		// Starts the first batch without waiting for a scroll.
		infiniteItemsFetcher.fetchNextItems();
		this.setOnItemClickListener(getChildOnItemClickListener());
	}

	private OnItemClickListener getChildOnItemClickListener() {
		return receiver.getChildOnItemClickListener();
	}

	private ArrayAdapter<T> getItemsAdapter(List<T> itemsList) {
		return receiver.getItemsAdapter(itemsList);
	}

	private int getBatchSize(){
		return receiver.getBatchSize();
	}

	public void refreshList(List<T> items){
		for (T item: items ) {
			itemsList.add(item);
		}
		itemsAdapter.notifyDataSetChanged();
	}

	@Override
	public void displayNewItems(List<T> items) {

		// The empty message is shown only when nothing has been loaded, this batch is empty and
		// the fetcher is done. Every other case, even an empty batch before the fetcher is done,
		// goes to the receiver and is then appended.
		if(itemsList.size() == 0 && items.size() == 0 && infiniteItemsFetcher.isDone()){
			setEmptyListMessage();
		}else{
			receiver.processItems(items);
			refreshList(items);
		}

	}

	private void setEmptyListMessage(){
		receiver.setEmptyListMessage();
	}

	@Override
	public void makeRequest(int nextOffset){
		fetchMoreItems(nextOffset, infiniteItemsFetcher.getItemsCallback());
	}

	@Override
	public void onFetchingError(RetrofitError error){
		Utils.displayToast(getContext(),
				Utils.fromResponseBodyToString(error));
	}

	@Override
	public void onFetchingSuccess(Response response){
	}

	private void fetchMoreItems(int nextOffset, Callback<List<T>> itemsCallback){
		receiver.fetchMoreItems(nextOffset, itemsCallback);
	}

	@Override
	public T getItemByPosition(int position){
		return itemsList.get(position);
	}

	@Override
	public FragmentActivity getBaseActivity(){
		return fragmentHostActivity;
	}

	@Override
	public View getRow(){
		return null;
	}

	public void reset(){
		if(itemsList != null){

			// The shared list is emptied before the fetcher is reset and the first batch is
			// requested again.
			itemsList.clear();

			infiniteItemsFetcher.reset();
			itemsAdapter.clear();
			itemsAdapter.notifyDataSetChanged();
			infiniteItemsFetcher.fetchNextItems();
		}
	}

	public void forceFetchItems(){
		infiniteItemsFetcher.fetchNextItems();
	}

	public List<T> getItemsList() {
		return itemsList;
	}

	public void notifyDataChanged(){
		itemsAdapter.notifyDataSetChanged();
	}
}
