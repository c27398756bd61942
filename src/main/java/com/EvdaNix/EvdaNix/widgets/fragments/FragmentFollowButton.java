/*
 * Toggle button that follows or unfollows one user through UserInfoRequest: checked means followed
 * and is labelled Unfollow. init must run first to supply the service and the user. When the user
 * taps it, the button shows "..." and sends the request. On success the returned user replaces the
 * stored one, the toggle is reset from its flags, and two broadcasts go out, one carrying the new
 * flags for FragmentFollowActionListener. On failure the toggle is reset from the stored user. The
 * check listener is detached around every programmatic state change so that no request is sent.
 */
package com.EvdaNix.EvdaNix.widgets.fragments;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentFollowButton extends ToggleButton {

    private UserInfoRequest userInfoRequest;
    public static final String UPDATE_USER_EVENT = "update_user_Event";
    public static final String FOLLOW_EVENT_ID = "follow_event";
    public static final String CAN_FOLLOW_KEY= "can_follow";
    public static final  String CAN_UN_FOLLOW_KEY = "can_unfollow";
    public static final String USER_ID_KEY = "user_id";
    /**
     * Last user known from init or a successful response; a failed request restores the toggle
     * from it.
     */
    private UserResponseObject user;

    private Callback<UserResponseObject> callback = new Callback<UserResponseObject>() {
        @Override
        public void success(UserResponseObject evdaNixUser, Response response) {

            // We assign the user for comparisons
            user = evdaNixUser;

            // we  need to remove listener now to avoid triggering the state twice
            setOnCheckedChangeListener(null);
            setCheckedState(evdaNixUser);

            setOnCheckedChangeListener(listener);

            // The id is sent as a string, which FragmentFollowActionListener parses back to an
            // int.
            getContext().sendBroadcast(getFollowEventIntent(evdaNixUser));
            getContext().sendBroadcast(getUpdateUseEventIntent());
        }

        @Override
        public void failure(RetrofitError error) {

            // We have to restore the state if the request fails
            setOnCheckedChangeListener(null);
            setCheckedState(user);
            setOnCheckedChangeListener(listener);
        }
    };

    private OnCheckedChangeListener listener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {

            setTextOn("...");
            setTextOff("...");

            // newState true means the button was unchecked before the tap, so a follow is
            // requested; false requests an unfollow.
            boolean buttonWasChecked = !newState;

            if (!buttonWasChecked) {

                userInfoRequest.followUser(user.getId(),callback);
            }else {

                userInfoRequest.unFollowUser(user.getId(),callback);
            }

        }
    };


    public FragmentFollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FragmentFollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void setChecked(boolean checked) {

        super.setChecked(checked);

        }


    public void init(UserInfoRequest userInfoRequest, UserResponseObject user) {

        this.userInfoRequest = userInfoRequest;
        this.user = user;

        setOnCheckedChangeListener(null);
        hideButtonIfSameUser();
        setCheckedState(user);
        setOnCheckedChangeListener(listener);

    }

    private void hideButtonIfSameUser() {

        // INVISIBLE hides the button but keeps its space in the layout.
        if (!user.canBeFollowed()) setVisibility(INVISIBLE);

        else setVisibility(VISIBLE);
    }

    private void setCheckedState(UserResponseObject user) {

        setTextOn("Unfollow");
        setTextOff("Follow");

        // When neither flag is set, the checked state is left as it was. When both are set, the
        // second call wins and the button ends checked.
        if (user.isCan_follow()) this.setChecked(false);
        if (user.isCan_unfollow()) this.setChecked(true);
    }

    private Intent getFollowEventIntent(UserResponseObject user) {

        // Carries both flags, though FragmentFollowActionListener reads only can_follow.
        Intent intent = new Intent(FOLLOW_EVENT_ID);
        intent.putExtra(USER_ID_KEY,String.valueOf(user.getId()));
        intent.putExtra(CAN_FOLLOW_KEY,user.isCan_follow());
        intent.putExtra(CAN_UN_FOLLOW_KEY,user.isCan_unfollow());
        return intent;
    }

    private Intent getUpdateUseEventIntent() {
        return new Intent(UPDATE_USER_EVENT);
    }
}
