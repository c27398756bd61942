/*
 * Lets list code change likes, the last comment and follow flags on any entry type without knowing
 * its class.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.models;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;

public interface ResourceModel {
    void updateLikedByYou( boolean liked, int totalLikes, long serverId );
    void updateLastComment( Comment comment );
    void updateFollowed( String id, boolean userCanFollow, boolean userCanUnFollow );
}
