/*
 * A toggle button that follows or unfollows a partner and announces the result as a broadcast.
 * init sets visibility and checked state from the Partner's flags, then attaches a listener that
 * sends the request. The shared callback writes the server's flags back into that same Partner and
 * broadcasts them; on failure, it re-runs init.
 */
package com.EvdaNix.EvdaNix.PartnersScreen;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.retrofit.interfaces.PartnerInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentFollowPartnerButton extends ToggleButton {

    /**
     * Broadcast action; the keys below name its extras.
     */
    public static final String FOLLOW_EVENT_ID = "follow_event";
    public static final String USER_ID_KEY = "user_id";
    public static final String CAN_FOLLOW_KEY = "can_follow";
    public static final String CAN_UN_FOLLOW_KEY = "can_unfollow";

    public FragmentFollowPartnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentFollowPartnerButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    @Override
    public void setChecked(boolean flag) {
        super.setChecked(flag);
    }

    public void init(final PartnerInfoRequest partnerInfoRequest, final Partner partner){
        // The listener is detached first so that the setChecked calls below do not fire a listener
        // from an earlier bind and send a follow or unfollow request.
        setOnCheckedChangeListener(null);
        final Callback<UserResponseObject> callback = new Callback<UserResponseObject>() {
            @Override
            public void success(UserResponseObject evdaNixUser, Response response) {
                partner.setCanFollow(evdaNixUser.isCan_follow());
                partner.setCanUnFollow(evdaNixUser.isCan_unfollow());
                Intent intent = getFollowEventIntent(evdaNixUser);
                getContext().sendBroadcast(intent);
            }

            // On an error no broadcast is sent. The toggle goes back to the partner's state, and is
            // enabled as the list binds it.
            @Override
            public void failure(RetrofitError error) {
                init(partnerInfoRequest, partner);
                setEnabled(partner.isCanFollow());
            }
        };
        // Visible while either follow action is available; INVISIBLE still keeps the toggle's
        // space in the layout.
        if (partner.canBeFollowed()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
        // Checked means the partner can still be followed, so the checked state mirrors canFollow.
        if(partner.isCanFollow()){
            setChecked(true);
        } else{
            setChecked(false);
        }
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecking the toggle (the can-follow state) sends a follow, and checking it
                // sends an unfollow; both use the same callback.
                if(!isChecked){
                    partnerInfoRequest.followPartner(partner.getId(), callback);
                } else {
                    partnerInfoRequest.unFollowPartner(partner.getId(), callback);
                }
            }
        });
    }

    private Intent getFollowEventIntent(UserResponseObject evdaNixUser) {
        // The action string is FOLLOW_EVENT_ID, which receivers filter on.
        Intent intent = new Intent(FOLLOW_EVENT_ID);
        // The same extras as FragmentFollowButton's follow event: the id as a string and both
        // flags from the response.
        intent.putExtra(USER_ID_KEY, String.valueOf(evdaNixUser.getId()));
        intent.putExtra(CAN_FOLLOW_KEY, evdaNixUser.isCan_follow());
        intent.putExtra(CAN_UN_FOLLOW_KEY, evdaNixUser.isCan_unfollow());
        return intent;
    }
}
