/*
 * Drives the main screen's tab behavior and server calls once the presenter has built the tabs and
 * pager. onScreenCreated prepares the notification-count callback, links tabs and pager in both
 * directions and, when the launching intent carries the push flag, jumps to the notifications tab.
 * The shouldSwitchToAlertTab field is shared between that jump and the count callback, so the
 * alert icon is held back for a screen opened from a notification. The controller also handles
 * drawer actions: the help dialog, logout, and starting the groups and partners screens.
 */
package com.EvdaNix.EvdaNix.MainScreen;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.EvdaNix.EvdaNix.GroupsScreen.GroupList.GroupsActivity;
import com.EvdaNix.EvdaNix.PartnersScreen.PartnersActivity;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.LoginRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.NotificationsCount;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.fragments.dialogs.FragmentDialogHelp;
import com.splunk.mint.Mint;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainScreenController {

    /**
     * These positions follow the order in which the presenter adds tabs and pages: 0 home, 1 my
     * page, 2 friends, 3 search, 4 notifications.
     */
    private static final int SEARCH_TAB_POSITION = 3;
    private static final int NOTIFICATIONS_TAB_POSITION = 4;
    private static final String NOTIFICATION_INTENT = "pushNotificationsIntent";
    private static final int MY_PAGE_TAB_POSITION = 1;
    private UserInfoRequest userInfoRequest;
    private Context context;
    private View rootView;
    /**
     * Set from the launch intent and cleared by the first successful count response.
     */
    private boolean shouldSwitchToAlertTab;
    private Callback<NotificationsCount> userNotificationCountResponse;
    private FragmentManager fragmentManager;
    private int currentPosition;

    public MainScreenController(View rootView, UserInfoRequest userInfoRequest, Context context, FragmentManager fragmentManager) {
        this.rootView = rootView;
        this.userInfoRequest = userInfoRequest;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void setTabLayoutListener() {

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // The tab is fetched once here, so it must already exist when this runs; the presenter
        // adds it first.
        final TabLayout.Tab homeNotificationsTab = tabLayout.getTabAt(NOTIFICATIONS_TAB_POSITION);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LinearLayout updateStatusLayout = (LinearLayout) rootView.findViewById(R.id.update_status);
                if (tab.getPosition() == currentPosition) {
                    currentPosition = tab.getPosition();
                }
                // Opening the notifications tab swaps the alert icon back to the plain one.
                if (tab.getPosition() == NOTIFICATIONS_TAB_POSITION) {
                    homeNotificationsTab.setIcon(R.drawable.home_notification);
                }
                // The status layout is hidden on the search and my-page tabs and shown on the
                // other three.
                if (tab.getPosition() == SEARCH_TAB_POSITION || tab.getPosition() == MY_PAGE_TAB_POSITION) {
                    updateStatusLayout.setVisibility(View.GONE);
                } else {
                    updateStatusLayout.setVisibility(View.VISIBLE);

                }
                // The cast requires the pager's parent to be a RelativeLayout. My page gets no
                // margins, and every other tab gets 30 left, 30 top and 25 right, in pixels.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();

                if (tab.getPosition() == MY_PAGE_TAB_POSITION) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(30, 30, 25, 0);
                }

                // Tab clicks move the pager here, and the page listener below moves the tabs on
                // swipes, so both stay in step.
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    public void gotoNotificationsTabIfNewNotifications(Intent intent) {
        // A missing extra reads as false, so a normal launch neither jumps to the notifications
        // tab nor holds back the alert icon.
        shouldSwitchToAlertTab = intent.getBooleanExtra(NOTIFICATION_INTENT, false);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        if (shouldSwitchToAlertTab) {
            ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            viewPager.setCurrentItem(NOTIFICATIONS_TAB_POSITION);
            TabLayout.Tab homeNotificationsTab = tabLayout.getTabAt(NOTIFICATIONS_TAB_POSITION);
            // Selecting the tab fires the listener from setTabLayoutListener, which also resets
            // the notifications icon.
            homeNotificationsTab.select();
        }
    }

    public void setUpNotificationsQueryCallback() {
        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        final TabLayout.Tab homeNotificationsTab = tabLayout.getTabAt(NOTIFICATIONS_TAB_POSITION);
        userNotificationCountResponse = new Callback<NotificationsCount>() {
            @Override
            public void success(NotificationsCount notificationsCount, Response response) {
                // The alert icon appears only for a positive count when the screen was not opened
                // from a notification; later counts show it again.
                if (notificationsCount.getCount() > 0 && !shouldSwitchToAlertTab) {
                    homeNotificationsTab.setIcon(R.drawable.home_notification_alert);
                }
                // A failed response leaves the flag set, so the icon stays held back until the
                // first successful count.
                shouldSwitchToAlertTab = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure shows the server's error body as a toast and logs to Mint; the icon
                // keeps its current state.
                Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
                Mint.logException(error);
            }
        };

    }

    public void openHelp() {
        FragmentDialogHelp helpFragment = new FragmentDialogHelp();
        helpFragment.show(fragmentManager, "help_fragment");
    }

    public void doLogOut() {
        LoginRequest loginRequest = EvdaNixRestAdapter.getInstance(context).getAdapter().create(LoginRequest.class);
        // Server logout uses the stored auth token. Local logout follows on success, or when the
        // server rejects the token as bad; any other error only shows a toast and leaves the user
        // signed in.
        loginRequest.logout(User.getAuth_token(context), new Callback<String>() {
            @Override
            public void success(String emptyResponse, Response response) {
                Utils.doLogout(context);
            }

            @Override
            public void failure(RetrofitError error) {
                if (Utils.isBadTokenError(error)) {
                    Utils.doLogout(context);
                } else {
                    Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
                }
            }
        });
    }

    public void showUserGroups() {
        Intent groupsIntent = new Intent(context, GroupsActivity.class);
        context.startActivity(groupsIntent);
    }

    public void showPartners() {
        Intent partnersIntent = new Intent(context, PartnersActivity.class);
        context.startActivity(partnersIntent);
    }
    /**
     * Opens from the left edge of the drawer layout found in the root view.
     */
    public void openDrawer(){
        ((DrawerLayout) rootView.findViewById(R.id.activity_main_drawer_layout)).openDrawer(Gravity.LEFT);
    }

    /**
     * Uses the callback built in setUpNotificationsQueryCallback, so it must not run before
     * onScreenCreated. MainActivity calls it from onResume and from the broadcast receiver.
     */
    public void getNotificationsCount() {
        userInfoRequest.getNotificationsCount(userNotificationCountResponse);

    }

    public void onScreenResume() {
        getNotificationsCount();
    }

    /**
     * The callback comes first so later count requests have it. The listener is attached before
     * the jump so that selecting the notifications tab goes through it.
     */
    public void onScreenCreated(Intent intent) {
        setUpNotificationsQueryCallback();
        setTabLayoutListener();
        gotoNotificationsTabIfNewNotifications(intent);
    }
}
