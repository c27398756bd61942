/*
 * A full-screen dialog fragment showing an endlessly loading list of groups for one user, either
 * the user's own groups or suggested ones. newInstance packs the user id and that choice into
 * arguments, onCreate reads them back, and onCreateView hands them to an InfiniteUserGroupListView
 * receiver that drives the InfiniteListView. onAttach stores the activity before onCreateView uses
 * it to initialise the list. resetLists lets the hosting activity restart the list.
 */
package com.EvdaNix.EvdaNix.GroupsScreen.GroupList;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EvdaNix.EvdaNix.GroupsScreen.Group;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewProvider;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewReceiver;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteListView;

public class FragmentDialogUserGroups extends DialogFragment {

    private String currentUserId;
    private FragmentActivity context;
    private boolean loadOtherGroup;
    public static final String OTHER_GROUPS = "other_groups";
    private InfiniteListView<Group> groupsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        // Arguments are read here, before onCreateView, because the receiver built there captures
        // currentUserId and loadOtherGroup by value.
        initializeUserGroupActions();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    private void initializeUserGroupActions() {
        if (getArguments() != null) {
            // Without arguments both fields keep their defaults (null id, own groups); with
            // arguments but no id key, the id falls back to "-1".
            currentUserId = getArguments().getString("user_id_key", "-1");
            loadOtherGroup = getArguments().getBoolean(OTHER_GROUPS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_of_groups, container, false);
        groupsListView = (InfiniteListView<Group>) rootView.findViewById(R.id.list_of_groups);

        // Initialize InfiniteListView with our Group Reciever
        groupsListView.init(getInfiniteListViewReciever(groupsListView), context);

        groupsListView.setEmptyView(rootView.findViewById(R.id.empty));
        return rootView;
    }

    private InfiniteListViewReceiver<Group> getInfiniteListViewReciever(InfiniteListViewProvider<Group> infiniteListProvider) {
        // loadOtherGroup becomes the receiver's flag that picks the suggested-groups request
        // instead of the user's own groups.
        return new InfiniteUserGroupListView(infiniteListProvider, currentUserId, loadOtherGroup);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    public static FragmentDialogUserGroups newInstance(String groupsForUserId, boolean loadSuggestedGroups ) {
        FragmentDialogUserGroups listOfUserGroupsDialogFragment = new FragmentDialogUserGroups();
        Bundle args = new Bundle();
        args.putString("user_id_key", groupsForUserId);
        args.putBoolean(OTHER_GROUPS, loadSuggestedGroups);
        listOfUserGroupsDialogFragment.setArguments(args);
        return listOfUserGroupsDialogFragment;
    }

    public void resetLists() {
        // groupsListView is only assigned in onCreateView, so until that has run there is no list
        // to reset and the call is skipped.
        if (groupsListView != null) {
            groupsListView.reset();
        }
    }
}
