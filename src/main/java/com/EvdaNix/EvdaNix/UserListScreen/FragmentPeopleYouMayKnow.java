/*
 * Shows suggested users in an infinitely scrolling list. onCreateView inflates the layout and
 * collects its views and the user request service. It then wires up a shared user list, an adapter
 * that draws it, and a receiver that loads pages through a fetcher. All three go into the infinite
 * recycler view, together with the root swipe-refresh widget.
 */
package com.EvdaNix.EvdaNix.UserListScreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.widgets.listeners.SwipeRefreshWidget;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment which loads users you may know
 */
public class FragmentPeopleYouMayKnow extends Fragment {

    private InfiniteRecycleView<UserResponseObject, UsersListRecyclerAdapter.PeopleYouMayKnowViewHolder> infiniteRecycleView;
    private SwipeRefreshWidget swipeRefreshLayout;
    private UserInfoRequest usersInfoRequest;
    private UsersListRecyclerView usersListRecyclerView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infinite_recycler_view, container, false);
        // Must run before initRecyclerView, which reads usersInfoRequest and infiniteRecycleView,
        // both set here.
        initFieldMembers(view);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView(){
        List<UserResponseObject> usersList = new ArrayList<>();
        UsersListRecyclerAdapter usersListRecyclerAdapter = new UsersListRecyclerAdapter(usersList, getUserInfoRequest());

        // The adapter and the receiver get the same list instance, so pages the receiver appends
        // show up in the adapter.
        usersListRecyclerView = new UsersListRecyclerView(
            usersList,
            getUsersFetcher(),
            usersListRecyclerAdapter);

        infiniteRecycleView.init(
            usersListRecyclerView,
            usersListRecyclerAdapter,
            swipeRefreshLayout);
    }

    private UserInfoRequest getUserInfoRequest(){
        return usersInfoRequest;
    }

    /**
     * Public hook for the fetcher; this list loads people-you-may-know pages with the stored
     * request service.
     */
    public UsersListFetcher getUsersFetcher(){
        return new PeopleYouMayKnowFetcher(getUserInfoRequest());
    }
    
    private void initFieldMembers(View view){
        // The inflated root is cast to the swipe-refresh widget, and the recycler view is linked
        // to it before init runs.
        swipeRefreshLayout = (SwipeRefreshWidget) view;
        infiniteRecycleView = (InfiniteRecycleView) view.findViewById(R.id.rv);
        swipeRefreshLayout.setInfiniteList(infiniteRecycleView);
        usersInfoRequest = EvdaNixRestAdapter.getInstance(getActivity()).getAdapter()
                .create(UserInfoRequest.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
