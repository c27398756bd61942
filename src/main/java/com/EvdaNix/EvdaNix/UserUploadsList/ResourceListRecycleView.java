/*
 * Drives the paging list of feed entries. fetchMoreItems asks the ResourceGetter for a batch of
 * ten starting at the given offset and passes the callback straight through. processItems then
 * appends the entries that are not hidden and reports the inserted range to the adapter. reset
 * clears the list, while updateLastComment and updateFollow change entry models in place before
 * redrawing. The adapter counts and binds rows from its own list reference, so it must be built on
 * the same list object as this class for the notifications to match its rows.
 */
package com.EvdaNix.EvdaNix.UserUploadsList;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.UserUploadsList.models.ResourceModel;
import com.EvdaNix.EvdaNix.UserUploadsList.resource.ResourceGetter;
import com.EvdaNix.EvdaNix.interfaces.InfiniteRecycleViewReceiver;

import java.util.List;

import retrofit.Callback;

public class ResourceListRecycleView implements InfiniteRecycleViewReceiver<Resource> {

    private List<Resource> itemsList;
    private ResourceListRecyclerAdapter huntersAdapter;
    private final ResourceGetter resourceGetter;

    public ResourceListRecycleView(List<Resource> itemsList, ResourceListRecyclerAdapter huntersAdapter, ResourceGetter resourceGetter) {
        this.itemsList = itemsList;
        this.huntersAdapter = huntersAdapter;
        this.resourceGetter = resourceGetter;
    }

    @Override
    public int getBatchSize() {
        // Also the limit passed on every fetch request, so each page asks for at most ten entries.
        return 10;
    }

    @Override
    public void fetchMoreItems(int nextOffset, final Callback<List<Resource>> itemsCallback) {
        resourceGetter.getResources(getBatchSize(), nextOffset, itemsCallback);
    }


    @Override
    public void processItems(List<Resource> items) {
        int addedCount = 0;
        for (Resource item : items) {
            if( !item.getHidden() ) {
                addedCount++;
                itemsList.add(item);
            }
        }

        // The new rows sit at the end, so the range starts at the old size. With 20 rows and a
        // batch of 10 of which 3 are hidden, the size becomes 27 and rows 20 to 26 are announced.
        // If every entry is hidden, a range of zero rows is reported.
        huntersAdapter.notifyItemRangeInserted(itemsList.size() - addedCount, addedCount);
    }

    @Override
    public void reset() {
        itemsList.clear();
        // Every row is gone at once, so a whole-set change is announced rather than a removed
        // range.
        huntersAdapter.notifyDataSetChanged();
    }

    /*
        Change lastComment, commentsCount based on the clicked resource position
     */
    public void updateLastComment(int position, Comment lastComment) {

        // Guards against positions no longer in the list, for example after reset has emptied it.
        if(position >= 0 && position < itemsList.size() && itemsList.size() > 0) {
            Resource resource = itemsList.get(position);
            ResourceModel resourceModel = resource.getResourceModel();
            resourceModel.updateLastComment(lastComment);
            // Only the clicked row is redrawn, since only its model changed.
            huntersAdapter.notifyItemChanged(position);
        }

    }

    /**
     * Every item with a model is offered the update and each model decides whether userId is its
     * own; an item of a type the app doesn't know has none. The matches can be anywhere, so the
     * whole list is redrawn.
     */
    public void updateFollow( String userId, boolean userFollowed, boolean canUnFollow) {
        for (int i = 0; i < itemsList.size(); i++) {
            Resource resource = itemsList.get(i);
            ResourceModel resourceModel = resource.getResourceModel();
            if (resourceModel != null) {
                resourceModel.updateFollowed( userId, userFollowed, canUnFollow );
            }
        }
        huntersAdapter.notifyDataSetChanged();
    }
}
