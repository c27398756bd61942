/*
 * Turns like and unlike actions into broadcasts sent through the given Context. Each send method
 * builds an Intent with the action TrophyScore.like_event_action_key and a like_event_type extra,
 * true for like and false for unlike. It then adds the server id and the resource type, plus the
 * list position in the three-argument overloads. The broadcast is handled by whatever receiver
 * listens for that action; nothing here waits for an answer.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.helpers;

import android.content.Context;
import android.content.Intent;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;

public class LikeManager {

    private Context context;

    public LikeManager(Context context) {
        this.context = context;
    }

    /**
     * Package-private, so only code in this package builds the bare intent; the extra carries
     * isLike as given.
     */
    Intent getLikeIntent( boolean isLike) {
        Intent likeIntent = new Intent(TrophyScore.like_event_action_key);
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

        context.sendBroadcast(likeIntent);
    }

    public void sendUnlikeRequest( int serverId, int position, String type ) {

        Intent likeIntent = getLikeIntent(false);

        populateIntentData( likeIntent, serverId, position, type );

        context.sendBroadcast(likeIntent);
    }

    /**
     * These overloads leave out the position extra entirely, so a receiver reading it falls back
     * to its own default.
     */
    public void sendLikeRequest( int serverId, String type ) {
        Intent likeIntent = getLikeIntent(true);

        populateIntentData( likeIntent, serverId, type  );

        context.sendBroadcast(likeIntent);
    }

    public void sendUnlikeRequest( int serverId, String type ) {

        Intent likeIntent = getLikeIntent(false);

        populateIntentData( likeIntent, serverId, type );

        context.sendBroadcast(likeIntent);
    }


    public void populateIntentData( Intent likeIntent, int serverId, int position, String type ) {
        likeIntent.putExtra(TrophyScore.like_event_position_key, position);
        likeIntent.putExtra(TrophyScore.like_event_server_id_key, serverId);
        // A literal key rather than a TrophyScore constant, so receivers must read this exact
        // string.
        likeIntent.putExtra("resource_type", type);
    }

    public void populateIntentData( Intent likeIntent, int serverId, String type ) {
        likeIntent.putExtra(TrophyScore.like_event_server_id_key, serverId);
        likeIntent.putExtra("resource_type", type);
    }
}
