/*
 * Shows a swipe-to-refresh list of partners that loads more as it scrolls. onCreate inflates the
 * layout and looks up the refresh widget and the list view. It then builds one partner list that
 * both the adapter and PartnerRecyclerView use, and passes both objects and the refresh widget to
 * the list view's init.
 */
package com.EvdaNix.EvdaNix.PartnersScreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PartnerInfoRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.widgets.listeners.SwipeRefreshWidget;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteRecycleView;

import java.util.ArrayList;
import java.util.List;

public class PartnersActivity extends AppCompatActivity {
    private InfiniteRecycleView<Partner, PartnerRecyclerAdapter.PartnerViewHolder> infiniteRecycleView;
    private PartnerRecyclerView partnerRecyclerView;
    private SwipeRefreshWidget swipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners);
        // Must run before initRecyclerView, which reads infiniteRecycleView and swipeRefreshLayout
        // and would find them null otherwise.
        initFieldMembers(findViewById(R.id.activity_partners_root_layout));
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The same list goes to the adapter and to the receiver, so items the receiver appends are
        // the items the adapter shows.
        List<Partner> partners = new ArrayList<>();
        PartnerRecyclerAdapter partnerRecyclerAdapter = new PartnerRecyclerAdapter(partners, getPartnerInfoRequest());
        partnerRecyclerView = new PartnerRecyclerView(partners, getPartnerInfoRequest(), partnerRecyclerAdapter);
        infiniteRecycleView.init(partnerRecyclerView, partnerRecyclerAdapter, swipeRefreshLayout);
    }

    private PartnerInfoRequest getPartnerInfoRequest() {
        // Builds a PartnerInfoRequest from the app-wide rest adapter; it is called once for the
        // adapter and once for the receiver.
        return EvdaNixRestAdapter.getInstance(this).getAdapter().create(PartnerInfoRequest.class);
    }

    private void initFieldMembers(View view) {
        swipeRefreshLayout = (SwipeRefreshWidget) view.findViewById(R.id.swipeRefreshLayout);
        infiniteRecycleView = (InfiniteRecycleView) view.findViewById(R.id.partner_list_view);
        // Links the refresh widget to the list view before the list is initialised.
        swipeRefreshLayout.setInfiniteList(infiniteRecycleView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button acts like Back; any other item returns false, so it is left
        // to other handlers.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }
}
