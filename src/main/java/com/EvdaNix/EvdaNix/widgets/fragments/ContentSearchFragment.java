/*
 * Shows a search box over a result list and reloads the list as the user types. Views are looked
 * up in a set order: first the swipe container and list view, then the empty-state text, so that
 * initRecyclerView can wire them to one shared result list and a search service built from
 * SearchInfoRequest. Each edit of three or more characters stores the text as the query and resets
 * the list. The clear mark's glyph follows whether the trimmed text is empty.
 */
package com.EvdaNix.EvdaNix.widgets.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.activities.adapters.SearchRecyclerAdapter;
import com.EvdaNix.EvdaNix.core.models.SearchItem;
import com.EvdaNix.EvdaNix.retrofit.interfaces.SearchInfoRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.widgets.listeners.SwipeRefreshWidget;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteRecycleView;
import com.EvdaNix.EvdaNix.widgets.listview.SearchItemsRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ContentSearchFragment extends Fragment implements View.OnClickListener {

    private EditText searchField;
    private TextView xMark;
    private TextView emptyViewText;
    /**
     * One list instance, handed to both the adapter and SearchItemsRecyclerView in
     * initRecyclerView.
     */
    private List<SearchItem> searchItems;
    private SearchRecyclerAdapter searchRecyclerAdapter;
    private SearchItemsRecyclerView searchItemsRecyclerView;
    private InfiniteRecycleView<SearchItem, SearchRecyclerAdapter.SearchItemsViewHolder> infiniteRecycleView;
    private SwipeRefreshWidget swipeRefreshLayout;

    /**
     * Last text that reached the length threshold; it stays unchanged while the box holds fewer
     * than three characters.
     */
    private String query;

    public ContentSearchFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_content_search,container,false);

        // Must run before initRecyclerView, which uses the swipe widget and list view found here.
        initFieldMembers(view);

        searchField = (EditText) view.findViewById(R.id.search_field);
        xMark = (TextView) view.findViewById(R.id.search_x);
        xMark.setOnClickListener(this);

        // Found before initRecyclerView, which passes it to SearchItemsRecyclerView.
        emptyViewText = (TextView) view.findViewById(R.id.empty_search);

        initRecyclerView();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts untrimmed characters, so "ab " starts a search while "ab" does not.
                // Clearing the box or deleting below three characters leaves the last results
                // shown.
                if (editable.length() > 2) {
                    query = editable.toString();
                    refreshRecyclerView();
                }

                // Trimmed, so a box holding only spaces still shows the plain x mark glyph.
                String searchText = editable.toString().trim();
                if (searchText.isEmpty()) xMark.setText(R.string.fontello_x_mark);
                else xMark.setText(R.string.fontello_x_mark_masked);
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

        // Setting null empties the box, which runs afterTextChanged with length 0: the glyph
        // resets and no search is sent.
        if (v.getId() == R.id.search_x) searchField.setText(null);
    }


    private void initRecyclerView() {

        searchItems = new ArrayList<>();
        searchRecyclerAdapter = new SearchRecyclerAdapter(searchItems);

        searchItemsRecyclerView = new SearchItemsRecyclerView(emptyViewText,getSearchItemInfoRequest(),searchRecyclerAdapter,searchItems);
        infiniteRecycleView.init(searchItemsRecyclerView,searchRecyclerAdapter,swipeRefreshLayout);
    }

    private void refreshRecyclerView() {

        searchItemsRecyclerView.setQuery(query);
        infiniteRecycleView.reset();

    }

    private void initFieldMembers(View view) {

        swipeRefreshLayout = (SwipeRefreshWidget)view.findViewById(R.id.swipeRefreshLayout);
        // Disabled here, though the widget is still linked to the list view below.
        swipeRefreshLayout.setEnabled(false);

        infiniteRecycleView = (InfiniteRecycleView)view.findViewById(R.id.search_result_recycler_view);
        swipeRefreshLayout.setInfiniteList(infiniteRecycleView);
    }


    private SearchInfoRequest getSearchItemInfoRequest() {
        // Builds an implementation of the SearchInfoRequest interface from the adapter returned
        // for this activity.
        return EvdaNixRestAdapter.getInstance(getActivity()).getAdapter().create(SearchInfoRequest.class);
    }


}
