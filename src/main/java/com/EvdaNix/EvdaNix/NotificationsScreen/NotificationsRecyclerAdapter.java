/*
 * Binds a list of server notifications to cards showing text, a formatted time and a profile
 * image, and turns a tap on a card into navigation to the resource the notification refers to. The
 * adapter itself is the click listener for every card: it finds the notification from the position
 * stored as the card's tag and switches on its resource type. Trophy and user notifications open
 * their screen at once with the resource id. Photo, photo log, video and group notifications first
 * fetch the resource and open a screen only in the success callback. The Context kept from
 * onCreateViewHolder serves image loading, requests and activity starts.
 */
package com.EvdaNix.EvdaNix.NotificationsScreen;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.GroupsScreen.Group;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.GroupDetailsActivity;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.PrivateGroupActivity;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.TrophyDetailsActivity;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Photo;
import com.EvdaNix.EvdaNix.UserUploadsList.models.PhotoLog;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Video;
import com.EvdaNix.EvdaNix.activities.PhotoDetailsActivity;
import com.EvdaNix.EvdaNix.activities.PhotoLogDetailsActivity;
import com.EvdaNix.EvdaNix.activities.VideoDetailsActivity;
import com.EvdaNix.EvdaNix.retrofit.interfaces.GroupRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PhotoLogRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PhotoRetrofitRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.VideoRetrofitRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.google.gson.Gson;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationsRecyclerAdapter extends RecyclerView.Adapter<NotificationsRecyclerAdapter.NotificationsViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied; binding and clicks both index into this list, so it must not
     * shrink while cards are shown.
     */
    private List<UserNotification> userNotifications;
    /**
     * Set in onCreateViewHolder from the parent's context; RecyclerView creates a holder before
     * binding it, so this is set before onBindViewHolder or onClick run.
     */
    private Context context;

    public NotificationsRecyclerAdapter(List<UserNotification> userNotifications) {
        this.userNotifications = userNotifications;
    }

    public static class NotificationsViewHolder extends RecyclerView.ViewHolder {

        TextView notificationText, notificationTime;
        ImageView profileImage;
        CardView cardView;

        public NotificationsViewHolder(View itemView) {

            super(itemView);

            notificationText = (TextView) itemView.findViewById(R.id.notification_text);
            notificationTime = (TextView) itemView.findViewById(R.id.notification_time);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            cardView = (CardView) itemView.findViewById(R.id.cv);
        }
    }

    @Override
    public NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_notification_card, parent, false);
        return new NotificationsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotificationsViewHolder holder, int position) {

        holder.notificationText.setText(userNotifications.get(position).getText());
        holder.notificationTime.setText(Utils.parseNotificationsTime(userNotifications.get(position).getTime()));
        // The tag carries the bound position to onClick, because the single shared listener has no
        // other way to tell cards apart; rebinding a recycled card overwrites it.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(null);
        holder.cardView.setOnClickListener(this);

        // Picasso shows the platform's indeterminate progress drawable while loading and the
        // avatar drawable if loading fails.
        Picasso.with(context).load(userNotifications.get(position).getProfile_image())
                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                .error(R.drawable.avatar)
                .into(holder.profileImage);
    }

    @Override
    public int getItemCount() {
        return userNotifications.size();
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag set in onBindViewHolder.
        int position = (int) v.getTag();
        // A resource type other than the six listed matches no case, and the tap does nothing.
        switch (userNotifications.get(position).getResource_type()) {
            case "trophy":
                Intent trophyDetails = new Intent(context, TrophyDetailsActivity.class);
                trophyDetails.putExtra("trophy_id", userNotifications.get(position).getResource_id());
                context.startActivity(trophyDetails);
                break;
            case "group":
                handleGroupsNotification(position);
                break;
            case "user":
                Intent trophyRoom = new Intent(context, UserPageActivity.class);
                // The resource id goes under the user_json key, the same key
                // PartnerRecyclerAdapter uses for a partner id.
                trophyRoom.putExtra("user_json", userNotifications.get(position).getResource_id());
                context.startActivity(trophyRoom);
                break;
            case "photo":
                getPhotoAndOpenPhotoDetailsActivity(userNotifications.get(position).getResource_id());
                break;
            case "photolog":
                getPhotoLogAndOpenPhotoDetailsActivity(userNotifications.get(position).getResource_id());
                break;
            case "video":
                getVideoAndOpenVideoDetailsActivity(userNotifications.get(position).getResource_id());
                break;
        }
    }

    /**
     * Fetches the photo by id, then serializes the returned object back to JSON with a new Gson,
     * so the whole photo travels as one string extra under photo. On failure, a centered toast
     * shows the response body and no screen opens.
     */
    private void getPhotoAndOpenPhotoDetailsActivity(long photoId) {
        PhotoRetrofitRequest photoRequest = EvdaNixRestAdapter.getInstance(context).getAdapter().create(PhotoRetrofitRequest.class);

        photoRequest.getPhoto(photoId, new Callback<Photo>() {
            @Override
            public void success(Photo retrievedPhoto, Response response) {
                Intent photoDetailsIntent = new Intent(context, PhotoDetailsActivity.class);
                Gson gson = new Gson();
                String data = gson.toJson(retrievedPhoto);
                photoDetailsIntent.putExtra("photo", data);
                context.startActivity(photoDetailsIntent);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
            }
        });
    }

    /**
     * Same flow as the photo case, for a photo log: the fetched object goes to
     * PhotoLogDetailsActivity as JSON under photoLog.
     */
    private void getPhotoLogAndOpenPhotoDetailsActivity(long photoLogId) {
        PhotoLogRequest photoLogRequest = EvdaNixRestAdapter.getInstance(context).getAdapter().create(PhotoLogRequest.class);

        photoLogRequest.getPhotoLog(photoLogId, new Callback<PhotoLog>() {
            @Override
            public void success(PhotoLog retrievedPhotoLog, Response response) {
                Intent photoLogDetailsIntent = new Intent(context, PhotoLogDetailsActivity.class);
                Gson gson = new Gson();
                String data = gson.toJson(retrievedPhotoLog);
                photoLogDetailsIntent.putExtra("photoLog", data);
                context.startActivity(photoLogDetailsIntent);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
            }
        });
    }

    /**
     * Same flow again for a video, passed to VideoDetailsActivity as JSON under video.
     */
    private void getVideoAndOpenVideoDetailsActivity(long videoId) {
        VideoRetrofitRequest videoRequest = EvdaNixRestAdapter.getInstance(context).getAdapter().create(VideoRetrofitRequest.class);

        videoRequest.getVideo(videoId, new Callback<Video>() {
            @Override
            public void success(Video retrievedVideo, Response response) {
                Intent videoDetailsIntent = new Intent(context, VideoDetailsActivity.class);
                Gson gson = new Gson();
                String data = gson.toJson(retrievedVideo);
                videoDetailsIntent.putExtra("video", data);
                context.startActivity(videoDetailsIntent);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
            }
        });
    }

    /**
     * Fetches the group only to decide which screen to open. Both activities receive the
     * notification's resource id under group_json, not the fetched group. Failures are toasted and
     * also logged to Mint.
     */
    private void handleGroupsNotification(final int position) {
        GroupRequest groupRequest = EvdaNixRestAdapter.getInstance(context).getAdapter().create(GroupRequest.class);

        // position is final so the callback can use it; the list is read again at that index when
        // the response arrives.
        groupRequest.getGroup(userNotifications.get(position).getResource_id(), new Callback<Group>() {
            @Override
            public void success(Group group, Response response) {
                // The || short-circuits, so membership status is read only for non-public groups.
                // A public group, or one whose status is accepted, opens the details screen; a
                // non-public group with another status opens the private group screen.
                if (group.getIsPublic() || group.getMembershipStatus().equals("accepted")) {
                    Intent groupTrophyRoomIntent = new Intent(context, GroupDetailsActivity.class);
                    groupTrophyRoomIntent.putExtra("group_json", userNotifications.get(position).getResource_id());
                    context.startActivity(groupTrophyRoomIntent);
                } else {
                    Intent privateGroupActivityIntent = new Intent(context, PrivateGroupActivity.class);
                    privateGroupActivityIntent.putExtra("group_json", userNotifications.get(position).getResource_id());
                    context.startActivity(privateGroupActivityIntent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
                Mint.logException(error);
            }
        });
    }
}
