/*
 * Hosts the main screen. onCreate builds one UserInfoRequest and hands it, with the drawer layout
 * root and the fragment manager, to a presenter and a controller that split the work. The
 * presenter builds the drawer, tabs, pages and profile header, and the controller adds tab
 * behavior and notification counts on top of them. Each resume registers a receiver for
 * new-notification broadcasts, starts the sync service, starts the upload service when queued work
 * exists, and refreshes the profile image and notification count; pause removes the receiver
 * again.
 */
package com.EvdaNix.EvdaNix.MainScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.UploadQueue;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.services.GcmBroadcastReceiver;
import com.EvdaNix.EvdaNix.services.SyncService;
import com.EvdaNix.EvdaNix.services.UploadService;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.splunk.mint.Mint;

import java.sql.SQLException;

public class MainActivity extends AppCompatActivity {

    private MainScreenController mainScreenController;
    private MainScreenPresenter mainScreenPresenter;
    /**
     * Each new-notification broadcast refetches the unread count, which the controller turns into
     * the alert icon. The receiver is registered only between onResume and onPause.
     */
    private BroadcastReceiver newNotificationEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainScreenController.getNotificationsCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        UserInfoRequest userInfoRequest = EvdaNixRestAdapter.getInstance(this).getAdapter().create(UserInfoRequest.class);
        mainScreenController = new MainScreenController(findViewById(R.id.activity_main_drawer_layout),
                                                        userInfoRequest, this, getSupportFragmentManager());

        // Both objects get the same root view and request instance, so they work on one view tree.
        mainScreenPresenter = new MainScreenPresenter(mainScreenController, findViewById(R.id.activity_main_drawer_layout),
                                                        this, userInfoRequest, getSupportFragmentManager());

        // The presenter runs first because it adds the tabs and pages that the controller then
        // looks up by position. Reversing these calls would leave the controller's tab lookups
        // returning null.
        mainScreenPresenter.onScreenCreated();
        mainScreenController.onScreenCreated(getIntent());

    }

    private void subscribeReceivers() {
        IntentFilter newNotificationFilter = new IntentFilter(GcmBroadcastReceiver.NEW_NOTIFICATION_EVENT);
        registerReceiver(newNotificationEvent, newNotificationFilter);
    }

    private void unSubscribeReceivers() {
        Utils.unregisterReceiverIfPossible(this, newNotificationEvent);
    }

    private void syncWithService() {
        Intent syncService = new Intent(getApplicationContext(), SyncService.class);
        startService(syncService);
    }

    /**
     * The upload service starts only when the restored queue holds at least one entry. A
     * SQLException while restoring is reported to Mint, and no service is started.
     */
    private void startUploadService() {
        try {
            UploadQueue uploadQueue = new UploadQueue();
            uploadQueue.restoreState(getApplicationContext());
            if (uploadQueue.getState().size() > 0) {
                Intent queueService = new Intent(getApplicationContext(), UploadService.class);
                getApplicationContext().startService(queueService);
            }
        } catch (SQLException e) {
            Mint.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribeReceivers();
        syncWithService();
        startUploadService();
        // The presenter refetches the profile only when the stored image is marked dirty. The
        // controller always refetches the notification count, using the callback it prepared in
        // onCreate.
        mainScreenPresenter.onScreenResume();
        mainScreenController.onScreenResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // This matches the registration in onResume, so each resume's registration is paired with
        // one removal.
        unSubscribeReceivers();
    }


    /**
     * Public and takes a View. It opens the drawer from the left through the controller.
     */
    public void openDrawer(View view) {
        mainScreenController.openDrawer();
    }


}
