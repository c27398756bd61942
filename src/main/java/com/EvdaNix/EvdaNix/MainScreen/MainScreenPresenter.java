/*
 * Builds the main screen's fixed parts and fills the profile header. onScreenCreated creates the
 * user-info callback, sets up the drawer menu, adds five tabs and five matching pager pages in the
 * same order, wires the publish buttons, and then requests the user's info. The callback in
 * userCallback is shared by that first request and by later reloads on resume, which happen only
 * when the stored image is marked dirty. Drawer items are passed to the controller, which also
 * depends on the tab order set here.
 */
package com.EvdaNix.EvdaNix.MainScreen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.VisibleForTesting;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.NotificationsScreen.FragmentNotifications;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.UserListScreen.FragmentPeopleYouMayKnow;
import com.EvdaNix.EvdaNix.UserScreen.FragmentUserPage;
import com.EvdaNix.EvdaNix.UserUploadsList.FragmentResourceList;
import com.EvdaNix.EvdaNix.activities.PublishPhotoVideoActivity;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.ProfileImageLoader;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.fragments.ContentSearchFragment;
import com.splunk.mint.Mint;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainScreenPresenter {

    private Context context;
    private MainScreenController mainScreenController;
    private View rootView;
    /**
     * Built in setUpRetrofit. Both user-info requests pass it, so that method must run before
     * either request.
     */
    private Callback<UserResponseObject> userCallback;
    private UserInfoRequest userInfoRequest;
    private FragmentManager fragmentManager;
    private DrawerLayout drawerLayout;

    public MainScreenPresenter(MainScreenController mainScreenController, View rootView, Context context, UserInfoRequest userInfoRequest, FragmentManager fragmentManager) {
        this.mainScreenController = mainScreenController;
        this.rootView = rootView;
        this.context = context;
        this.userInfoRequest = userInfoRequest;
        this.fragmentManager = fragmentManager;
    }

    public void getUserNameAndProfileImage() {
        // Requests info for the stored user id; the result is handled by userCallback.
        userInfoRequest.getUserInfo(User.getId(context), userCallback);
    }

    public void setUpNavigationDrawer() {
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.activity_main_drawer_layout);
        NavigationView navigationView = (NavigationView) rootView.findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Partners, groups and help close the drawer after passing the action to the
                // controller. Logout leaves the drawer open while its request runs.
                switch (menuItem.getItemId()) {
                    case R.id.partners_menu: {
                        mainScreenController.showPartners();
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.group_menu: {
                        mainScreenController.showUserGroups();
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.help_menu: {
                        mainScreenController.openHelp();
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.logout_menu: {
                        mainScreenController.doLogOut();
                        break;
                    }
                }
                // Returns true for every item, matched or not, which marks it handled so the view
                // shows it as selected.
                return true;
            }
        });
    }

    public void setUpTabLayout() {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // Nothing is added if the layout has no tab view.
        if (tabLayout != null) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            TabLayout.Tab homeTab = tabLayout.newTab().setIcon(R.drawable.home_home);
            TabLayout.Tab myUploadsTab = tabLayout.newTab().setIcon(R.drawable.home_user);
            TabLayout.Tab homeFriendsTab = tabLayout.newTab().setIcon(R.drawable.home_friends);
            TabLayout.Tab homeNotificationsTab = tabLayout.newTab().setIcon(R.drawable.home_notification);
            TabLayout.Tab searchTab = tabLayout.newTab().setIcon(R.drawable.home_search);
            tabLayout.addTab(homeTab);
            tabLayout.addTab(myUploadsTab);
            tabLayout.addTab(homeFriendsTab);
            // Search is added before notifications although it was created after it. This gives
            // search position 3 and notifications position 4, matching the controller's constants
            // and the page order below.
            tabLayout.addTab(searchTab);
            tabLayout.addTab(homeNotificationsTab);
        }
    }

    public void setUpViewPager() {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        addViewPagerPages(viewPager);
    }

    private void addViewPagerPages(ViewPager viewPager) {
        MainScreenTabsAdapter adapter = new MainScreenTabsAdapter(fragmentManager);
        // Pages must be added in the same order as the tabs: resource list, user page, people you
        // may know, search, notifications.
        adapter.addFrag(getResourceListFragment());
        adapter.addFrag(FragmentUserPage.getFragment(User.getId(context), false));
        adapter.addFrag(new FragmentPeopleYouMayKnow());
        adapter.addFrag(new ContentSearchFragment());
        adapter.addFrag(new FragmentNotifications());

        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive. On the home page that means
        // pages 0 to 2, and on the notifications page pages 2 to 4.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Package-private so tests can reach or override the first page's fragment.
     */
    @VisibleForTesting()
    FragmentResourceList getResourceListFragment() {
        return FragmentResourceList.getFragment(true, false, false, "");
    }

    /**
     * The button and the camera image both open the same publish screen.
     */
    public void setUpCreateStoryButtons() {
        Button uploadPhotoVideoButton = (Button) rootView.findViewById(R.id.upload_photo_video_button);
        ImageView uploadPhotoVideoImageView = (ImageView) rootView.findViewById(R.id.image_camera_publish);

        uploadPhotoVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPublishPhotoVideoActivity();
            }
        });

        uploadPhotoVideoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPublishPhotoVideoActivity();
            }
        });
    }

    private void goToPublishPhotoVideoActivity() {
        Intent publishPhotoVideoIntent = new Intent(context, PublishPhotoVideoActivity.class);
        context.startActivity(publishPhotoVideoIntent);
    }

    private void reloadImageIfDirty() {
        // Refetches only when the stored image is flagged dirty. It reuses userCallback, so the
        // header and upload images refresh the same way as at startup.
        if (User.isImageDirty(context)) {
            userInfoRequest.getUserInfo(User.getId(context), userCallback);
        }
    }

    public void onScreenCreated() {
        // Must come first: it builds userCallback, which getUserNameAndProfileImage on the last
        // line passes to the request.
        setUpRetrofit();
        setUpNavigationDrawer();
        setUpTabLayout();
        setUpViewPager();
        setUpCreateStoryButtons();
        getUserNameAndProfileImage();
    }

    private void setUpRetrofit() {
        // The profile image and the name are in the first header view of the navigation drawer,
        // while the second image is in the main layout.
        View headerView = ((NavigationView) rootView.findViewById(R.id.navigation))
                    .getHeaderView(0);
        final CircleImageView circleImageView = (CircleImageView) headerView
                    .findViewById(R.id.ci_profile_image_nav);
        final CircleImageView circleImageViewUpload = (CircleImageView) rootView
                    .findViewById(R.id.ci_profile_image_upload_main);
        final TextView userName = (TextView) headerView.findViewById(R.id.txt_user_name_nav);

        // On success the display name is always set. The stored URL and both profile images change
        // only when the user's medium photo URL is not an empty string.
        userCallback = new Callback<UserResponseObject>() {
            @Override
            public void success(UserResponseObject user, Response response) {
                // Marks the response object as the current user before its fields are shown.
                user.setCurrentUser(true);
                userName.setText(user.getDisplay_name());
                if (!"".equals(user.getUser_photo_url_medium())) {
                    User.setImageUrl(context, user.getUser_photo_url_medium());
                    ProfileImageLoader.loadPathInto(context, user.getUser_photo_url_medium(), circleImageView);
                    ProfileImageLoader.loadPathInto(context, user.getUser_photo_url_medium(), circleImageViewUpload);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
                // Starts a Mint session with the key from string resources before logging the
                // error.
                Mint.initAndStartSession(context, context.getResources().getString(R.string.log_key));
                Mint.logException(error);
            }
        };


    }

    public void onScreenResume() {
        reloadImageIfDirty();
    }
}
