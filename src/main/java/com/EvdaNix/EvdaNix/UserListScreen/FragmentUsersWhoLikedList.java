/*
 * Full-screen dialog listing the users who liked an object, paged in as the list scrolls.
 * newInstance stores the object's id and type as arguments. onCreateView reads them through
 * getPassedArguments and then builds the list, whose pages come from the fetcher that
 * getUsersFetcher returns. FragmentFollowersList reuses this flow by overriding those two hooks to
 * read other arguments and return a followers or followings fetcher.
 */
package com.EvdaNix.EvdaNix.UserListScreen;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.widgets.listeners.SwipeRefreshWidget;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog view which supports recyclerview with infinite drawing
 */
public class FragmentUsersWhoLikedList extends DialogFragment {

    private static final String LIKEABLE_TYPE = "likeable_type";
    private static final String LIKEABLE_ID = "likeable_id";

    private String type;
    private String serverId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place when the dialog is created: a light,
        // full-screen theme without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Assigns the animation style used when the dialog window enters and exits.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_infinite_recycler_view, container, false);
        // Arguments must be read before initRecyclerView, because getUsersFetcher, called from
        // there, uses them. Subclasses that override both hooks depend on the same order.
        getPassedArguments();
        initRecyclerView(view);
        return view;
    }

    public void getPassedArguments(){
        serverId = getArguments().getString(LIKEABLE_ID);
        type = getArguments().getString(LIKEABLE_TYPE);
    }

    private void initRecyclerView(View view){
        // The inflated root of this layout is the swipe-refresh widget.
        SwipeRefreshWidget swipeRefreshLayout = (SwipeRefreshWidget) view;

        List<UserResponseObject> usersList = new ArrayList<>();
        UsersListRecyclerAdapter usersListRecyclerAdapter = new UsersListRecyclerAdapter(usersList, getUserInfoRequest());

        // The adapter and the receiver share usersList, so the items the receiver appends are the
        // ones the adapter binds.
        UsersListRecyclerView usersListRecyclerView = new UsersListRecyclerView(
                usersList,
                getUsersFetcher(),
                usersListRecyclerAdapter);

        InfiniteRecycleView<UserResponseObject, UsersListRecyclerAdapter.PeopleYouMayKnowViewHolder> infiniteRecycleView =
                (InfiniteRecycleView) view.findViewById(R.id.rv);
        infiniteRecycleView.init(
                usersListRecyclerView,
                usersListRecyclerAdapter,
                swipeRefreshLayout);
    }

    /**
     * Creates a new Retrofit service from the shared rest adapter on every call. The list adapter
     * hands it to each follow button.
     */
    private UserInfoRequest getUserInfoRequest(){
        return EvdaNixRestAdapter.getInstance(getActivity()).getAdapter()
                .create(UserInfoRequest.class);
    }

    private TrophyAction getTrophyAction(){
        return EvdaNixRestAdapter.getInstance(getActivity()).getAdapter()
                .create(TrophyAction.class);
    }

    public UsersListFetcher getUsersFetcher(){
        return new PeopleWhoLikedFetcher(getTrophyAction(), type, serverId);
    }

    /**
     * @param serverId will load from server users who like object
     * @param type type of likeable object
     */
    public static FragmentUsersWhoLikedList newInstance(String serverId, String type) {
        // Values travel through the arguments Bundle, which Android keeps when it recreates the
        // fragment, rather than through fields.
        FragmentUsersWhoLikedList fragmentDialogCommentsView = new FragmentUsersWhoLikedList();
        Bundle args = new Bundle();
        args.putString(LIKEABLE_ID, serverId);
        args.putString(LIKEABLE_TYPE, type);
        fragmentDialogCommentsView.setArguments(args);

        return fragmentDialogCommentsView;
    }
}
