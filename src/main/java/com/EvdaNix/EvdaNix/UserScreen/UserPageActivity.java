/*
 * Opens a user page for an id passed in the launching intent. It places a user-details fragment
 * and an ads fragment into two holders in the layout. With no id, the activity finishes without
 * adding either fragment.
 */
package com.EvdaNix.EvdaNix.UserScreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

public class UserPageActivity extends AppCompatActivity {

    private UserResponseObject user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);
        getActivityArguments();
        // no user id was passed; the activity is already finishing
        if (user == null) {
            return;
        }

        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved. The cost is that the change may be missing if that saved state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.user_page_activity_user_details_fragment_holder
                , FragmentUserPage.getFragment(user.getId(), true))
        .commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().replace(R.id.user_page_activity_ads_fragmet_holder
                , FragmentAds.getFragment(String.valueOf(user.getId())))
        .commitAllowingStateLoss();
    }

    private void getActivityArguments(){
        // The extra named "user_json" is read as a long, with -1 meaning absent. The id is then
        // narrowed to int, so a value outside int range wraps.
        long userId = getIntent().getLongExtra("user_json",-1);
        if(userId==-1){
            finish();
        }else {
            user = new UserResponseObject();
            user.setId((int)userId);
        }
    }

}
