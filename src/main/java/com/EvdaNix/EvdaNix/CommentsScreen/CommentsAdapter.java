/*
 * Binds a list of comments to RecyclerView rows, one row per comment. The list is held by
 * reference, and CommentsRecyclerViewReceiver adds to and clears that same list and then notifies
 * this adapter, so the item count and binding always read it live. Each row gets a LikeButton
 * wired to the comment's id and row position, a poster name that opens that user's page, the
 * comment text, its age and the poster's photo.
 */
package com.EvdaNix.EvdaNix.CommentsScreen;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentsViewHolder>
{
    private TrophyAction trophyAction;
    private List<Comment> commentsList;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created; the click handler and the Picasso call in onBindViewHolder depend on it.
     */
    private Context context;

    /**
     * Caches the row's child views so binding doesn't look them up again each time a row is
     * reused.
     */
    public static class CommentsViewHolder extends RecyclerView.ViewHolder
    {
        TextView userName ;
        TextView commentTime ;
        TextView commentText;
        ImageView userProfileImage;
        LikeButton likeButton;

        public CommentsViewHolder(View itemView)
        {
            super(itemView);
            commentText = (TextView) itemView.findViewById(R.id.hunter_comment_text);
            commentTime = (TextView) itemView.findViewById(R.id.hunter_comment_time);
            userName = (TextView) itemView.findViewById(R.id.hunter_name);
            userProfileImage = (ImageView) itemView.findViewById(R.id.hunter_profile_image);
            likeButton = (LikeButton) itemView.findViewById(R.id.hunter_comment_like_button);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy; any change made to it elsewhere must be
     * followed by a notify call on this adapter.
     */
    public CommentsAdapter(List<Comment> comments, TrophyAction trophyAction)
    {
        this.commentsList = comments;
        this.trophyAction = trophyAction;
    }

    @Override
    public CommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_list_row_view, parent, false);
        return new CommentsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentsViewHolder holder, final int position) {
        final Comment currentComment= commentsList.get(position);

        // The position lets the LikeButton's broadcast name which row changed; "Comment" is the
        // resource type sent with the like and unlike requests.
        holder.likeButton.init(currentComment.getId(),
                               position,"Comment",
                               currentComment.isLikedByYou(),
                               currentComment.getNumberOfLikes(),
                               trophyAction);

        // A new listener replaces the one from the row's earlier comment on every bind, so a
        // reused row opens the right user.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent trophyRoomIntent = new Intent(context,UserPageActivity.class);
                // The poster's user id goes in as a long under this extra key for UserPageActivity
                // to read.
                trophyRoomIntent.putExtra("user_json", (long) currentComment.getUserId());
                context.startActivity(trophyRoomIntent);
            }
        });
        holder.commentText.setText(currentComment.getText());
        holder.userName.setText(currentComment.getPoster());
        // The created-at string is parsed into a Joda DateTime and the period from it to now is
        // passed to Utils.formatPeriods; a comment created 3 hours 5 minutes ago gives a period of
        // 3 hours and 5 minutes.
        DateTime dateCreatedWithoutZone = DateTime.parse(currentComment.getCreatedAt());
        DateTime dateCreatedWithZone = dateCreatedWithoutZone.toDateTime(dateCreatedWithoutZone.getZone());
        Period period = new Period(dateCreatedWithZone, DateTime.now());
        holder.commentTime.setText(Utils.formatPeriods(period));

        // The placeholder shows while Picasso loads the photo; loading into the holder's view lets
        // a reused row replace the earlier request.
        Picasso.with(context).load(currentComment.getPosterPhotoUrl()).placeholder(android.R.drawable.progress_indeterminate_horizontal).into(holder.userProfileImage);
    }

    @Override
    public int getItemCount()
    {
        return commentsList.size();
    }
}
