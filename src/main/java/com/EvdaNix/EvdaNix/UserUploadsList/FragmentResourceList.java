/*
 * Shows an endless, pull-to-refresh list of resources from one of three sources: the own feed with
 * stories, one user's resources, or a group's resources. The source is chosen by boolean
 * arguments. onCreate reads the arguments and picks a ResourceGetter. onCreateView then builds the
 * adapter and the ResourceListRecycleView around one shared resourceList. Broadcast receivers and
 * activity results edit that list in place and ask the adapter to redraw. The like, comment,
 * follow and image receivers live from onCreate to onDestroy, and the connectivity receiver only
 * between onResume and onPause.
 */
package com.EvdaNix.EvdaNix.UserUploadsList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.GroupsScreen.GroupResourcesGetter;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.ResourceViewHolder;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.UserUploadsList.resource.IndexWithStoriesGetter;
import com.EvdaNix.EvdaNix.UserUploadsList.resource.ResourceGetter;
import com.EvdaNix.EvdaNix.UserUploadsList.resource.UserResourcesGetter;
import com.EvdaNix.EvdaNix.retrofit.interfaces.GroupRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.RecentTrophiesRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.listeners.SwipeRefreshWidget;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteRecycleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FragmentResourceList extends Fragment {

    public static final String LOAD_MY_RESOURCES_KEY = "load_my_resources";
    public static final String LOAD_USER_RESOURCES_KEY = "load_user_resources";
    public static final String LOAD_GROUP_RESOURCES_KEY = "load_group_resources";
    /**
     * More than one flag may be true. With none set, no getter is created.
     */
    private boolean loadMyResources, loadUserResources, loadGroupResources;
    /**
     * Holds the owner id for either mode, user or group, since both store it under
     * "resource_owner_id".
     */
    private String userId;

    /**
     * The same list instance is given to the adapter and to ResourceListRecycleView. Edits made
     * here therefore appear after a notifyDataSetChanged.
     */
    private List<Resource> resourceList;
    private ResourceGetter resourceGetter;

    private ResourceListRecyclerAdapter resourceListRecyclerAdapter;
    private InfiniteRecycleView<Resource,ResourceViewHolder>infiniteRecyclerView;
    private SwipeRefreshWidget swipeRefreshLayout;
    private Gson gson;
    private ResourceListRecycleView resourceListRecycleView;

    private IntentFilter likeFilter = new IntentFilter("like_event_key");
    private IntentFilter commentFilter = new IntentFilter(Comment.event_action_key);
    private IntentFilter profileImageChangedFilter = new IntentFilter("image_changed");
    private IntentFilter followFilter = new IntentFilter("follow_event");
    private IntentFilter networkStateChangedFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShouldLoadMyUploads();
        setResourceGetter();
        // Registered once for the fragment's life, to pair with onDestroy, so the feed also hears
        // the events of the screens opened from it.
        getActivity().registerReceiver(likeEvent, likeFilter);
        getActivity().registerReceiver(commentEvent, commentFilter);
        getActivity().registerReceiver(profileImageChangedEvent, profileImageChangedFilter);
        getActivity().registerReceiver(followEvent, followFilter);
    }

    private void setShouldLoadMyUploads(){
        if(getArguments()!=null){
            loadMyResources = getArguments().getBoolean(LOAD_MY_RESOURCES_KEY,false);
            loadUserResources = getArguments().getBoolean(LOAD_USER_RESOURCES_KEY,false);
            loadGroupResources = getArguments().getBoolean(LOAD_GROUP_RESOURCES_KEY,false);
            userId = getArguments().getString("resource_owner_id");
        }
    }

    private void setResourceGetter(){
        // The checks run in order, so the last true flag wins: user overrides own, and group
        // overrides both. If no flag is set, resourceGetter stays null and is passed on as null.
        if(loadMyResources)
            resourceGetter = new IndexWithStoriesGetter(getRecentResourcesRequest());
        if(loadUserResources){
            resourceGetter = new UserResourcesGetter(userId, getRecentResourcesRequest());
        }
        if(loadGroupResources){
            resourceGetter = new GroupResourcesGetter(userId, getGroupResourceRequest());
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infinite_recycler_view,container,false);
        initFieldMembers(view);
        initHunterUploadsListView();
        return view;
    }

    private void initFieldMembers(View view){
        gson  = new Gson();

        // The inflated root is itself the SwipeRefreshWidget, so the layout's root must be that
        // type for the cast to succeed.
        swipeRefreshLayout = (SwipeRefreshWidget)view;
        infiniteRecyclerView =(InfiniteRecycleView)view.findViewById(R.id.rv);
        swipeRefreshLayout.setInfiniteList(infiniteRecyclerView);
    }

    private void initHunterUploadsListView(){
        // A fresh list is made each time the view is created, so items loaded before a view
        // recreation are dropped.
        resourceList = new ArrayList<>();
        resourceListRecyclerAdapter = new ResourceListRecyclerAdapter(resourceList,getUserInfoRequest(), getActivity().getSupportFragmentManager(), this);
        resourceListRecycleView = new ResourceListRecycleView(resourceList, resourceListRecyclerAdapter, resourceGetter);
        infiniteRecyclerView.init(resourceListRecycleView,resourceListRecyclerAdapter, swipeRefreshLayout);
    }

    private RecentTrophiesRequest getRecentResourcesRequest(){
        return EvdaNixRestAdapter.getInstance(getActivity()).getAdapter().create(RecentTrophiesRequest.class);
    }

    private GroupRequest getGroupResourceRequest() {
        return EvdaNixRestAdapter.getInstance(getActivity()).getAdapter().create(GroupRequest.class);
    }

    private UserInfoRequest getUserInfoRequest(){
        return EvdaNixRestAdapter.getInstance(getActivity()).getAdapter().create(UserInfoRequest.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Utils.unregisterReceiverIfPossible(getActivity(), likeEvent);
        Utils.unregisterReceiverIfPossible(getActivity(), commentEvent);
        Utils.unregisterReceiverIfPossible(getActivity(), profileImageChangedEvent);
        Utils.unregisterReceiverIfPossible(getActivity(), followEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so connectivity changes are heard only while the fragment is
        // resumed.
        getActivity().registerReceiver(networkStateChangedEvent, networkStateChangedFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.unregisterReceiverIfPossible(getActivity(), networkStateChangedEvent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView; the null check skips the stop until
        // the views exist. Becoming hidden clears the spinner and resets the list.
        if(!isVisibleToUser && swipeRefreshLayout!=null)
            stopLoadingResources();
    }

    private BroadcastReceiver likeEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1 and false. Every resource model gets the same update
            // with the liked server id (an item of an unknown type has no model), then the whole
            // list is redrawn.
            long serverId  = intent.getLongExtra("server_id", -1);
            int votes = intent.getIntExtra("likes", -1);
            boolean isLike = intent.getBooleanExtra("is_liked_key", false);

            for(Resource resource : resourceList){
                if (resource.getResourceModel() != null) {
                    resource.getResourceModel().updateLikedByYou(isLike, votes, serverId);
                }
            }
            resourceListRecyclerAdapter.notifyDataSetChanged();
        }

    };


    private BroadcastReceiver networkStateChangedEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a loss of connection acts here. Regaining a connection does nothing in this
            // receiver.
            boolean noConnection = intent.getBooleanExtra("noConnectivity", Boolean.FALSE);
            if(noConnection){
                stopLoadingResources();
            }
        }
    };

    /**
     * Shared by the visibility and connectivity paths. It clears the refresh indicator first, then
     * resets the endless list.
     */
    private void stopLoadingResources(){
        swipeRefreshLayout.setRefreshing(false);
        infiniteRecyclerView.reset();
    }

    private BroadcastReceiver commentEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra(Comment.event_position_key, -1);
            // A missing position reads as -1 and is ignored. Otherwise the last comment arrives as
            // JSON and is parsed with this fragment's Gson.
            if(position!=-1){
                String lastCommentJson  = intent.getStringExtra("last_comment");
                Comment lastComment = gson.fromJson(lastCommentJson, Comment.class);
                resourceListRecycleView.updateLastComment(position, lastComment);
            }
        }

    };

    private BroadcastReceiver followEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String userFollowedId = intent.getStringExtra("user_id");
            boolean userCanFollow = intent.getBooleanExtra("can_follow", false);
            boolean userCanUnFollow = intent.getBooleanExtra("can_unfollow", false);

            // String.valueOf turns a missing user_id into the text "null". The list is reset only
            // when the followed id equals this list's owner id, and the follow state is updated in
            // every case.
            if(String.valueOf(userFollowedId).equals(userId)){
                infiniteRecyclerView.reset();
            }
            resourceListRecycleView.updateFollow(userFollowedId,userCanFollow, userCanUnFollow);
        }

    };

    private BroadcastReceiver profileImageChangedEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any profile image change reloads the whole list rather than patching single rows.
            infiniteRecyclerView.reset();
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 with RESULT_OK is the only result handled. It carries the id of a trophy
        // to drop from the list.
        if(requestCode==20 && resultCode == getActivity().RESULT_OK){
            removeTrophyAction(data);
        }
    }

    private void removeTrophyAction(Intent data) {
        long trophyIdToRemove  = data.getLongExtra("trophy_id", -1);
        // -1 is the default when the extra is absent, and it removes nothing.
        if(trophyIdToRemove != -1){
            removeTrophyById(trophyIdToRemove);
        }
    }

    /**
     * Matches on the trophy's server id, skipping null items and non-trophy resources. The match
     * is removed by index from the shared list, and the adapter is then told to redraw.
     */
    private void removeTrophyById(long trophyIdToRemove) {
        if(resourceList==null || resourceList.size()<=0){
            return;
        }
        for(Resource item : resourceList){
            if(item != null && item.getTrophy() != null && item.getTrophy().getServerId() == (trophyIdToRemove) ){
                resourceList.remove(resourceList.indexOf(item));

                if(resourceListRecyclerAdapter!=null){
                    resourceListRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Only true flags are written, since absent keys read back as false. The owner id is stored
     * only for user or group mode, and String.valueOf stores a null id as the text "null".
     */
    public static FragmentResourceList getFragment(boolean loadMyResources, boolean loadUserResources,
                                                   boolean loadGroupResources, String resourceOwnerId) {
        FragmentResourceList fragmentMyUploads = new FragmentResourceList();
        Bundle bundle = new Bundle();
        if (loadMyResources)
            bundle.putBoolean(FragmentResourceList.LOAD_MY_RESOURCES_KEY, true);
        if (loadUserResources) {
            bundle.putBoolean(FragmentResourceList.LOAD_USER_RESOURCES_KEY, true);
            bundle.putString("resource_owner_id",String.valueOf(resourceOwnerId));
        }
        if(loadGroupResources){
            bundle.putBoolean(FragmentResourceList.LOAD_GROUP_RESOURCES_KEY, true);
            bundle.putString("resource_owner_id",String.valueOf(resourceOwnerId));
        }

        fragmentMyUploads.setArguments(bundle);
        return fragmentMyUploads;
    }
}
