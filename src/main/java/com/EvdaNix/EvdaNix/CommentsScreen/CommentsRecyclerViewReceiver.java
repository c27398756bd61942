/*
 * Supplies comment pages to an infinite list. fetchMoreItems asks the server for one batch at an
 * offset, processItems appends a returned batch to the shared list and tells the adapter where the
 * new rows are, and reset empties both. The list and adapter are the same objects the fragment and
 * CommentsAdapter hold, so all of them see one set of comments.
 */
package com.EvdaNix.EvdaNix.CommentsScreen;

import com.EvdaNix.EvdaNix.interfaces.InfiniteRecycleViewReceiver;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;

import java.util.List;

import retrofit.Callback;

public class CommentsRecyclerViewReceiver implements InfiniteRecycleViewReceiver<Comment>
{
    private CommentsAdapter commentsAdapter;
    private TrophyAction trophyAction;
    private String commentableType;
    private long commentableId;
    private List<Comment> commentsList;


    public CommentsRecyclerViewReceiver(CommentsAdapter commentsAdapter,
                                        List<Comment> comments,
                                        TrophyAction trophyAction,
                                        String commentableType,
                                        long commentableId)
    {
        this.commentsAdapter = commentsAdapter;
        this.trophyAction = trophyAction;
        this.commentableType = commentableType;
        this.commentableId = commentableId;
        this.commentsList = comments;
    }

    @Override
    public int getBatchSize()
    {
        // Fixed page size, sent as the limit of every comments request.
        return 10;
    }

    @Override
    public void fetchMoreItems(int nextOffset, Callback<List<Comment>> itemsCallback)
    {
        trophyAction.getComments(commentableType , commentableId ,nextOffset , getBatchSize() , itemsCallback);
    }

    @Override
    public void processItems(List<Comment> items)
    {
        commentsList.addAll(items);
        // New rows start where the list ended before addAll: with 10 rows and a batch of 10, the
        // size becomes 20, so 10 items are reported inserted at 10; an empty batch reports zero
        // items.
        commentsAdapter.notifyItemRangeInserted(
                commentsList.size() - items.size(),
                items.size());
    }

    @Override
    public void reset()
    {
        commentsList.clear();
        // Without this the adapter would still show rows that are no longer in the list.
        commentsAdapter.notifyDataSetChanged();
    }
}
