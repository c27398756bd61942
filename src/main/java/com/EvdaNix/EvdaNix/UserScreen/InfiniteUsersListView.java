/*
 * Supplies an InfiniteListView with pages of one user's followers or followings, chosen by a flag
 * given at construction. fetchMoreItems asks the server for pages of 10, and getItemsAdapter wraps
 * the rows in a ListOfUsersAdapter. A tap on a row opens UserPageActivity for the user whose id is
 * stored in the row's tag.
 */
package com.EvdaNix.EvdaNix.UserScreen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewProvider;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewReceiver;
import com.EvdaNix.EvdaNix.interfaces.UserInfoReceiver;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;

import java.util.List;

import retrofit.Callback;

public class InfiniteUsersListView implements InfiniteListViewReceiver<UserResponseObject> {
    private InfiniteListViewProvider<UserResponseObject> infiniteListProvider;
    private UserInfoReceiver userInfoReceiver;
    private UserResponseObject user;
    private boolean followers;
    private UserInfoRequest userInfoRequest;

    public InfiniteUsersListView(InfiniteListViewProvider<UserResponseObject> infiniteListProvider, UserInfoReceiver userInfoReceiver, UserResponseObject user, boolean followers) {
        this.infiniteListProvider = infiniteListProvider;
        this.userInfoReceiver = userInfoReceiver;
        this.user = user;
        this.followers = followers;
    }

    @Override
    public void setEmptyListMessage() {
        // The provider must be a ListView whose empty view is a TextView; FragmentDialogAllUsers
        // sets that empty view.
        TextView textView = (TextView) ((ListView) infiniteListProvider).getEmptyView();
        textView.setText(followers ? "No followers yet" : "No followings yet");
    }

    @Override
    public int getBatchSize() {
        // Also sent as the page size in both requests below.
        return 10;
    }

    public void fetchMoreItems(int currentPage, Callback<List<UserResponseObject>> itemsCallback) {

        if (userInfoRequest == null) {
            // Created on the first fetch and reused for the pages that follow.
            userInfoRequest = EvdaNixRestAdapter.getInstance(infiniteListProvider.getContext()).getAdapter().create(UserInfoRequest.class);
        }
        if (followers) {
            // currentPage is passed through unchanged; the provider decides which page comes next.
            userInfoRequest.getUserFollowers(user.getId(), currentPage, getBatchSize(), itemsCallback);
        } else {
            userInfoRequest.getUserFollowings(user.getId(), currentPage, getBatchSize(), itemsCallback);
        }
    }

    @Override
    public void processItems(List<UserResponseObject> items) {

    }

    @Override
    public AdapterView.OnItemClickListener getChildOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent trophyRoomIntent = new Intent(infiniteListProvider.getContext(), UserPageActivity.class);
                // The row's hunter_id view must carry a Long tag, which the cast unboxes; the id
                // goes out under the key "user_json".
                trophyRoomIntent.putExtra("user_json", (long) view.findViewById(R.id.hunter_id).getTag());
                infiniteListProvider.getContext().startActivity(trophyRoomIntent);
            }
        };
    }

    @Override
    public View.OnClickListener getChildOnClickListener() {
        // This receiver offers no plain click listener, so calling this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public ArrayAdapter<UserResponseObject> getItemsAdapter(List<UserResponseObject> itemsList) {
        // Builds a new adapter over the list it is given, using the provider's context.
        return new ListOfUsersAdapter(infiniteListProvider.getContext(), itemsList);
    }
}
