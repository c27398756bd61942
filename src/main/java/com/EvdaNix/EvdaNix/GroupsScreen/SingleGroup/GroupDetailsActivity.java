/*
 * Shows one group's details screen: it reads the group id from the launching intent, requests the
 * group from the server and fills the header views when the shared callback succeeds. The same
 * callback also handles the join request, so a successful join re-renders the header from the
 * group the server returns. A resource list fragment and an ads fragment are placed into their
 * containers, both keyed by the same group id.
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
import com.EvdaNix.EvdaNix.UserScreen.FragmentAds;
import com.EvdaNix.EvdaNix.UserUploadsList.FragmentResourceList;
import com.EvdaNix.EvdaNix.retrofit.interfaces.GroupRequest;
import com.EvdaNix.EvdaNix.utils.ProfileImageLoader;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.splunk.mint.Mint;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupDetailsActivity extends AppCompatActivity {
    /**
     * Group id taken from the intent extra "group_json"; it is -1 when the extra is missing, and
     * that value is still sent to the server and to both fragments.
     */
    private long currentGroupId;
    private GroupRequest groupRequest;

    /**
     * Shared by getGroup and joinGroup: either successful response goes through updateUserUI, and
     * any failure shows the error body as a toast and reports it to Mint.
     */
    private retrofit.Callback<Group> callBackGroup = new retrofit.Callback<Group>() {
        @Override
        public void success(Group group, Response response) {
            updateUserUI(group);
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.centeredToast(GroupDetailsActivity.this, Utils.fromResponseBodyToString(error));
            Mint.logException(error);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_trophy_room);
        // Must run before the two fragment setups below, which read currentGroupId; calling them
        // first would hand them the field's default of 0.
        getActivityArguments();
        setUpJoinButton();
        setUpResourcesList();
        setUpAdsContainer();
    }

    private void setUpJoinButton() {
        final Button joinButton = (Button) findViewById(R.id.btn_join_group);
        // The button is hidden and the confirmation shown right away, before the server answers;
        // when joinGroup succeeds, updateUserUI runs again and makes the button visible anew
        // unless the returned status is "accepted".
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupRequest = EvdaNixRestAdapter.getInstance(GroupDetailsActivity.this)
                        .getAdapter().create(GroupRequest.class);

                groupRequest.joinGroup(currentGroupId, callBackGroup);
                joinButton.setVisibility(View.GONE);
                TextView joinMessage = (TextView) findViewById(R.id.join_message);
                joinMessage.setText("You joined this group.");
                joinMessage.setVisibility(View.VISIBLE);
            }
        });

    }

    private void getActivityArguments() {
        currentGroupId = getIntent().getLongExtra("group_json", -1);
        groupRequest = EvdaNixRestAdapter.getInstance(this).getAdapter().create(GroupRequest.class);
        groupRequest.getGroup(currentGroupId, callBackGroup);

    }

    private void setUpResourcesList() {
        FragmentResourceList fragmentResourceList = FragmentResourceList.getFragment(false, false, true, String.valueOf(currentGroupId));
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // was saved, at the cost of losing it if that saved state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_group_resource_list_container, fragmentResourceList).commitAllowingStateLoss();

    }

    private void setUpAdsContainer() {
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_group_ads_container,
                FragmentAds.getGroupFragment(currentGroupId)).commitAllowingStateLoss();
    }

    private void updateUserUI(Group group) {
        final TextView groupName = (TextView) findViewById(R.id.group_title);
        TextView groupDescription = (TextView) findViewById(R.id.group_description);
        ImageView groupImage = (ImageView) findViewById(R.id.group_image);
        Button joinButton = (Button) findViewById(R.id.btn_join_group);
        TextView groupMemberCount = (TextView) findViewById(R.id.txt_view_number_of_members_in_a_private_group);
        TextView groupTrophyUploadCount = (TextView) findViewById(R.id.txt_view_number_of_uploads_in_a_private_group);


        // This only ever makes the button visible: for "accepted" the button keeps whatever
        // visibility it already has. The status must be non-null, since equals is called on it.
        if (!group.getMembershipStatus().equals("accepted")) {
            joinButton.setVisibility(View.VISIBLE);
        }

        groupName.setText(group.getName());
        groupDescription.setText(group.getDescription());
        // Both counts are turned into text with toString, so the server must send them non-null.
        groupMemberCount.setText(group.getMembers_count().toString());
        groupTrophyUploadCount.setText(group.getTrophies_count().toString());
        groupName.setText(group.getName());
        ProfileImageLoader.loadPathInto(this, group.getPromo_photo_url(), groupImage);
    }
}
