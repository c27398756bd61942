/*
 * Shows a private group's header and lets the user ask to join. The group id from the launching
 * intent is fetched at creation, and the response fills the title, counts, image and a status
 * message. The join request reuses the same callback, so the server's reply re-renders the screen
 * with the new membership state. The message text follows the membership status, and the join
 * button is made visible only for the "none" status.
 */
package com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.GroupsScreen.Group;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.retrofit.interfaces.GroupRequest;
import com.EvdaNix.EvdaNix.utils.ProfileImageLoader;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.splunk.mint.Mint;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrivateGroupActivity extends AppCompatActivity {
    private long currentGroupId;
    private GroupRequest groupRequest;

    /**
     * Serves both getGroup and joinGroup; a success re-renders through updateUserUI, and a failure
     * shows the error body as a toast and logs it to Mint.
     */
    private retrofit.Callback<Group> callBackGroup = new retrofit.Callback<Group>() {
        @Override
        public void success(Group group, Response response) {
            updateUserUI(group);
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.centeredToast(PrivateGroupActivity.this, Utils.fromResponseBodyToString(error));
            Mint.logException(error);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_group);
        // Reads the id and starts the fetch before the click listener is wired, so currentGroupId
        // is already set by the time a join can be sent.
        getActivityArguments();
        final Button joinButton = (Button) findViewById(R.id.btn_join_group);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupRequest = EvdaNixRestAdapter.getInstance(getBaseContext())
                        .getAdapter().create(GroupRequest.class);
                groupRequest.joinGroup(currentGroupId, callBackGroup);
                // The button hides and the waiting message appears before the server replies; the
                // reply then passes through updateUserUI, whose switch sets the message again from
                // the returned status.
                joinButton.setVisibility(View.GONE);
                TextView privateGroupMessage = (TextView) findViewById(R.id.private_group_message);
                privateGroupMessage.setText("You have requested a membership in this group. Please wait for a response.");
            }
        });

    }

    private void getActivityArguments() {
        currentGroupId = getIntent().getLongExtra("group_json", -1);
        groupRequest = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter().create(GroupRequest.class);
        groupRequest.getGroup(currentGroupId, callBackGroup);
    }

    private void updateUserUI(Group group) {
        final TextView groupName = (TextView) findViewById(R.id.private_group_title);
        TextView privateGroupMessage = (TextView) findViewById(R.id.private_group_message);
        ImageView groupImage = (ImageView) findViewById(R.id.private_group_image);
        TextView groupMemberCount = (TextView) findViewById(R.id.txt_view_number_of_members_in_a_private_group);
        TextView groupTrophyUploadCount = (TextView) findViewById(R.id.txt_view_number_of_uploads_in_a_private_group);
        Button btnJoinGroup =  (Button) findViewById(R.id.btn_join_group);

        // Switching on a String needs a non-null status. Any value other than "none" or
        // "requested", such as "accepted", leaves the message and the button as they were.
        switch (group.getMembershipStatus()) {
            case "none": btnJoinGroup.setVisibility(View.VISIBLE);
                privateGroupMessage.setText("This is a private group. You must be granted access by the owner.");
                break;
            case "requested": privateGroupMessage.setText("You have requested a membership in this group. Please wait for a response.");
                break;

        }
        groupMemberCount.setText(group.getMembers_count().toString());
        groupTrophyUploadCount.setText(group.getTrophies_count().toString());
        groupName.setText(group.getName());
        ProfileImageLoader.loadPathInto(this, group.getPromo_photo_url(), groupImage);
    }
}
