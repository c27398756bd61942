package com.EvdaNix.EvdaNix.UserUploadsList.helpers;

import android.content.Context;
import android.content.Intent;

import com.EvdaNix.EvdaNix.CommentsScreen.LikeButton;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.models.CommentsInfo;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends like and unlike for the details screens and reports each server result as a broadcast on
 * LikeButton.LIKE_EVENT_ID, the action the feed listens for, with the same extras LikeButton sends.
 */
public class LikeManager {

    private Context context;
    private TrophyAction trophyAction;

    public LikeManager(Context context) {
        this.context = context;
        trophyAction = EvdaNixRestAdapter.getInstance(context).getAdapter().create(TrophyAction.class);
    }

    Intent getLikeIntent( boolean isLike) {
        // Like and unlike share one action and differ only in the like_event_type extra.
        Intent likeIntent = new Intent(LikeButton.LIKE_EVENT_ID);
        if (isLike) {
            likeIntent.putExtra(TrophyScore.like_event_type, true);
        } else {
            likeIntent.putExtra(TrophyScore.like_event_type, false);
        }

        return likeIntent;
    }

    public void sendLikeRequest( int serverId, int position, String type ) {
        Intent likeIntent = getLikeIntent(true);

        populateIntentData( likeIntent, serverId, position, type  );

        send(likeIntent, serverId, type);
    }

    public void sendUnlikeRequest( int serverId, int position, String type ) {

        Intent likeIntent = getLikeIntent(false);

        populateIntentData( likeIntent, serverId, position, type );

        send(likeIntent, serverId, type);
    }

    /**
     * Variant without a row position, so the position extra is left out of the intent entirely.
     */
    public void sendLikeRequest( int serverId, String type ) {
        Intent likeIntent = getLikeIntent(true);

        populateIntentData( likeIntent, serverId, type  );

        send(likeIntent, serverId, type);
    }

    public void sendUnlikeRequest( int serverId, String type ) {

        Intent likeIntent = getLikeIntent(false);

        populateIntentData( likeIntent, serverId, type );

        send(likeIntent, serverId, type);
    }


    public void populateIntentData( Intent likeIntent, int serverId, int position, String type ) {
        likeIntent.putExtra(TrophyScore.like_event_position_key, position);
        likeIntent.putExtra(TrophyScore.like_event_server_id_key, (long) serverId);
        // Receivers read this key by its literal name, so the two must match.
        likeIntent.putExtra("resource_type", type);
    }

    public void populateIntentData( Intent likeIntent, int serverId, String type ) {
        likeIntent.putExtra(TrophyScore.like_event_server_id_key, (long) serverId);
        likeIntent.putExtra("resource_type", type);
    }

    /**
     * Sends the request; on success the intent gets the server's like state and vote total and is
     * broadcast. A failure shows the server's message.
     */
    private void send(final Intent likeIntent, int serverId, String type) {
        Callback<CommentsInfo> callback = new Callback<CommentsInfo>() {
            @Override
            public void success(CommentsInfo commentsInfo, Response response) {
                likeIntent.putExtra(LikeButton.IS_LIKED_KEY, commentsInfo.isLiked_by_you());
                likeIntent.putExtra(LikeButton.TOTAL_LIKES_KEY, commentsInfo.getNumber_of_votes());
                context.sendBroadcast(likeIntent);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
            }
        };
        if (likeIntent.getBooleanExtra(TrophyScore.like_event_type, false)) {
            trophyAction.like(type, serverId, callback);
        } else {
            trophyAction.unlike(type, serverId, callback);
        }
    }
}
