/*
 * Connects the infinite list to a fetcher. It asks for pages of a fixed size and appends each page
 * to the list it shares with the adapter. On reset it clears that list, and it tells the adapter
 * about each change.
 */
package com.EvdaNix.EvdaNix.UserListScreen;

import com.EvdaNix.EvdaNix.interfaces.InfiniteRecycleViewReceiver;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.Callback;

public class UsersListRecyclerView
    implements InfiniteRecycleViewReceiver<UserResponseObject> {

    private UsersListFetcher usersListFetcher;
    private List<UserResponseObject> userList;
    private UsersListRecyclerAdapter usersListRecyclerAdapter;

    public UsersListRecyclerView(List<UserResponseObject> userList, UsersListFetcher usersListFetcher,
                                 UsersListRecyclerAdapter usersListRecyclerAdapter){
        this.usersListFetcher = usersListFetcher;
        this.usersListRecyclerAdapter = usersListRecyclerAdapter;
        this.userList = userList;
    }

    @Override
    public int getBatchSize(){
        // Every fetch requests a limit of 10.
        return 10;
    }

    @Override
    public void fetchMoreItems(int nextOffset,
                               Callback<List<UserResponseObject>> itemsCallback) {
        usersListFetcher.fetchList(nextOffset, getBatchSize(), itemsCallback);
    }

    @Override
    public void processItems(List<UserResponseObject> items) {
        userList.addAll(items);
        // The inserted range starts at the old size. With 10 users and a page of 10, the size
        // becomes 20 and the range covers positions 10 to 19.
        usersListRecyclerAdapter.notifyItemRangeInserted(userList.size() -
                items.size(), items.size());
    }

    @Override
    public void reset() {
        userList.clear();
        usersListRecyclerAdapter.notifyDataSetChanged();
    }
}
