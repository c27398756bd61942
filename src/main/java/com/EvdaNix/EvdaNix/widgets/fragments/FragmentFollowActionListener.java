/*
 * Keeps a follow list in step with the follow and unfollow results that FragmentFollowButton
 * broadcasts. The host passes its list container through bind. The receiver is registered in
 * onResume and handed to Utils.unregisterReceiverIfPossible in onPause. Each event marks matching
 * users as followable or not, then redraws the list.
 */
package com.EvdaNix.EvdaNix.widgets.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.EvdaNix.EvdaNix.interfaces.FollowListViewContainer;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class FragmentFollowActionListener extends Fragment {

    /**
     * Set by bind and read on every received event, so bind must be called before a follow event
     * arrives.
     */
    private WeakReference<FollowListViewContainer> followListener;

    private BroadcastReceiver followEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The follow button sends the user id as a string
            int userId = -1;
            String userIdExtra = intent.getStringExtra(FragmentFollowButton.USER_ID_KEY);
            if (userIdExtra != null) {
                try {
                    userId = Integer.parseInt(userIdExtra);
                } catch (NumberFormatException e) {
                    userId = -1;
                }
            } else {
                // If the id was put as an int, the string lookup returns null and the id is read
                // here; a missing id gives -1.
                userId = intent.getIntExtra(FragmentFollowButton.USER_ID_KEY,-1);
            }
            // Only the can-follow flag is read; the can-unfollow flag is set below as its inverse.
            boolean follow = intent.getBooleanExtra(FragmentFollowButton.CAN_FOLLOW_KEY,false);

            updateTrophyListForUser(userId,follow);

        }
    };



    private void updateTrophyListForUser(int userId, boolean follow) {

        List<UserResponseObject> items = followListener.get().getListView().getItemsList();

        // Every user whose id matches is updated, duplicates included. An id of -1 matches only a
        // user whose id is -1.
        for (UserResponseObject user : items) {

            if (user.getId() == userId) {

                user.setCan_follow(follow);
                user.setCan_unfollow(!follow);

            }
        }

        // Called once after the loop, even when no user matched.
        followListener.get().getListView().notifyDataChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void bind(WeakReference<FollowListViewContainer> followListener) {
        this.followListener = followListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        unSubscribeFollowEvent();
    }

    private void unSubscribeFollowEvent() {
        Utils.unregisterReceiverIfPossible(getActivity(),followEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeToFollowEvent();
    }

    private void subscribeToFollowEvent() {

        IntentFilter followFilter = new IntentFilter(FragmentFollowButton.FOLLOW_EVENT_ID);
        getActivity().registerReceiver(followEvent,followFilter);
    }
}
