/*
 * A toggle button that likes or unlikes one resource on the server and shows its vote count in the
 * labels. init binds it to an id, row position, type and request interface, and must run before
 * any tap, because the listener reads those fields. A tap sends like or unlike, then the callback
 * applies the server's state and count and broadcasts them so holders of cached data can update,
 * or restores the earlier state on failure.
 */
package com.EvdaNix.EvdaNix.CommentsScreen;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.models.CommentsInfo;
import com.EvdaNix.EvdaNix.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikeButton extends ToggleButton
{
    public LikeButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    private long likeableId;
    private int position;
    private String type;
    private TrophyAction trophyAction;
    /**
     * The last count given to init or confirmed by the server; a failed request restores the
     * labels from it.
     */
    private long numberOfVotes;
    /**
     * Intent action and extra keys that receivers of the like broadcast must use.
     */
    public static final String LIKE_EVENT_ID = "like_event_key";
    public static final String LIKEABLE_ID = "server_id";
    public static final String IS_LIKED_KEY = "is_liked_key";
    public static final String TOTAL_LIKES_KEY = "likes";
    public static final String LIKEABLE_POSITION = "position";



    public void init(long id, int pos ,String typeOfResource, boolean checked, long numberOfVotes ,TrophyAction likeRequest)
    {
        this.likeableId = id;
        this.position = pos;
        this.type = typeOfResource;
        this.trophyAction = likeRequest;
        this.numberOfVotes = numberOfVotes;
        // Detach the listener so setting the initial state doesn't send a like request
        setOnCheckedChangeListener(null);
        setTextOn(" Unlike" + " " + "("+numberOfVotes+")");
        setTextOff(" Like"+" "+ "("+numberOfVotes+")");
        setChecked(checked);
        setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private Callback<CommentsInfo> likeCallBack = new Callback<CommentsInfo>()
    {
        @Override
        public void success(CommentsInfo commentsInfo, Response response)
        {
            // The listener is detached while the server's state is applied, since otherwise
            // setChecked would send another request.
            setOnCheckedChangeListener(null);
            numberOfVotes = commentsInfo.getNumber_of_votes();
            setTextOn(" Unlike"+" "+ "("+commentsInfo.getNumber_of_votes()+")");
            setTextOff(" Like"+" "+ "("+commentsInfo.getNumber_of_votes()+")");
            setChecked(commentsInfo.isLiked_by_you());
            setOnCheckedChangeListener(onCheckedChangeListener);
            // The broadcast uses the position given to init, so receivers can check it against the
            // id before updating their cached comment.
            Intent intent = getLikeEventIntent(likeableId , commentsInfo , position);
            getContext().sendBroadcast(intent);
        }

        @Override
        public void failure(RetrofitError error)
        {
            // On failure the button goes back to its state and count from before the tap.
            Utils.displayToast(getContext(), Utils.fromResponseBodyToString(error));
            init(likeableId, position, type, !isChecked(), numberOfVotes, trophyAction);
        }
    };

    private Intent getLikeEventIntent(long id ,  CommentsInfo commentsInfo , int position)
    {
        Intent intent = new Intent(LIKE_EVENT_ID);
        intent.putExtra(LIKEABLE_ID,id);
        intent.putExtra(IS_LIKED_KEY , commentsInfo.isLiked_by_you());
        intent.putExtra(TOTAL_LIKES_KEY, commentsInfo.getNumber_of_votes());
        intent.putExtra(LIKEABLE_POSITION , position);
        return  intent;
    }

    private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean newState)
        {
            // Placeholder labels until a callback sets real ones.
            setTextOn("...");
            setTextOff("...");
            // newState is the state after the tap: true means the button was unchecked and now
            // sends like, false means it sends unlike.
            boolean buttonWasChecked = !newState;
            if (buttonWasChecked)
                trophyAction.unlike(type, likeableId, likeCallBack);
            else
                trophyAction.like(type, likeableId, likeCallBack);
        }
    };
}
