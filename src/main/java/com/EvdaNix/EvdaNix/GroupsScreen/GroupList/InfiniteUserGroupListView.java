/*
 * Supplies an InfiniteListView with what it needs to page through groups: a batch size, a fetch
 * method, the row adapter and a row click handler. fetchMoreItems builds a Retrofit GroupRequest
 * on first use from the provider's context, then calls either the user's-groups or the
 * suggested-groups endpoint, chosen by the constructor flag. Each call passes the list's offset
 * and the batch size, and results go straight to the given callback. Row clicks read the tags that
 * ListOfUserGroupsAdapter set on each row to pick which screen to open.
 */
package com.EvdaNix.EvdaNix.GroupsScreen.GroupList;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.GroupsScreen.Group;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.GroupDetailsActivity;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.PrivateGroupActivity;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewProvider;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewReceiver;
import com.EvdaNix.EvdaNix.retrofit.interfaces.GroupRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;

import java.util.List;

import retrofit.Callback;

public class InfiniteUserGroupListView  implements InfiniteListViewReceiver<Group> {

    private InfiniteListViewProvider<Group> infiniteListProvider;
    private GroupRequest groupRequest;
    private String currentUserId;
    private boolean isOtherGroupsRequest;

    public InfiniteUserGroupListView(InfiniteListViewProvider<Group> infiniteListProvider, String userId, boolean isOtherGroupsRequest) {
        this.infiniteListProvider = infiniteListProvider;
        currentUserId = userId;
        this.isOtherGroupsRequest = isOtherGroupsRequest;
    }

    @Override
    public void setEmptyListMessage() {
        // Assumes the provider is the ListView itself and that its empty view is a TextView; the
        // same text is shown on both the own-groups and suggested pages.
        TextView listEmpty = (TextView) ((ListView)infiniteListProvider).getEmptyView();
        listEmpty.setText("You are not a member of any groups yet.");
    }

    @Override
    public int getBatchSize() {
        // Every fetch asks the server for 3 groups starting at the offset the list supplies.
        return 3;
    }

    @Override
    public void fetchMoreItems(int nextOffset, Callback<List<Group>> itemsCallback) {
        if(groupRequest == null) {
            // Created once on the first fetch and reused by all later fetches.
            groupRequest = EvdaNixRestAdapter.getInstance(infiniteListProvider.getContext()).getAdapter().create(GroupRequest.class);
        }
        if(!isOtherGroupsRequest) {
            groupRequest.getAllUserGroups(currentUserId, nextOffset, getBatchSize(), itemsCallback);
        } else {
            groupRequest.getSuggestedGroups(currentUserId, nextOffset, getBatchSize(), itemsCallback);
        }
    }

    @Override
    public void processItems(List<Group> items) {
        // Do nothing.
    }

    @Override
    public AdapterView.OnItemClickListener getChildOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Own-groups rows always open the details screen. Suggested rows open it only when
                // the row's public tag is true; otherwise the private-group screen opens.
                if((boolean) view.findViewById(R.id.is_public).getTag() || !isOtherGroupsRequest) {
                    Intent groupTrophyRoomIntent = new Intent(infiniteListProvider.getContext(), GroupDetailsActivity.class );
                    // The adapter tagged this view with the group's long id, which is unboxed here
                    // and passed under GROUP_JSON_KEY.
                    groupTrophyRoomIntent.putExtra(Group.GROUP_JSON_KEY, (long) view.findViewById(R.id.group_id).getTag());
                    infiniteListProvider.getContext().startActivity(groupTrophyRoomIntent);
                } else {
                    Intent privateGroupIntent = new Intent(infiniteListProvider.getContext(), PrivateGroupActivity.class );
                    privateGroupIntent.putExtra(Group.GROUP_JSON_KEY, (long) view.findViewById(R.id.group_id).getTag());
                    infiniteListProvider.getContext().startActivity(privateGroupIntent);
                }
            }
        };
    }

    @Override
    public View.OnClickListener getChildOnClickListener() {
        // Returning null means no extra click listener is supplied for child views.
        return null;
    }

    @Override
    public ArrayAdapter<Group> getItemsAdapter(List<Group> itemsList) {
        return new ListOfUserGroupsAdapter(infiniteListProvider.getContext(), itemsList);
    }
}
