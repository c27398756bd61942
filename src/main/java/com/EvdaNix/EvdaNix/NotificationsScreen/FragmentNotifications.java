/*
 * Shows the notifications fetched from the server in a vertical list. When its view is created, it
 * first clears the status bar notification whose id GcmBroadcastReceiver holds, then requests the
 * list through a Retrofit interface. The request is asynchronous, so the RecyclerView has a layout
 * manager but no adapter until the success callback builds a NotificationsRecyclerAdapter from the
 * returned list. A failure only shows a centered toast and leaves the list empty.
 */
package com.EvdaNix.EvdaNix.NotificationsScreen;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.services.GcmBroadcastReceiver;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentNotifications extends Fragment {

    private RecyclerView notificationsRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_recycler_view, container, false);
        // Cancelling here means that opening this screen dismisses the pending system
        // notification; cancelling an id with nothing posted has no effect.
        removeNotification(getNotificationIdToCancel());
        initRecyclerView(view);
        return view;
    }

    // Id of the status bar notification cleared when this screen opens
    private int getNotificationIdToCancel() {
        return GcmBroadcastReceiver.NOTIFICATION_ID_VALUE;
    }

    private void removeNotification(int notifyId) {
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    private void initRecyclerView(View view) {
        notificationsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notificationsRecyclerView.setLayoutManager(layoutManager);
        // Retrofit delivers these callbacks on the main thread after onCreateView has returned, so
        // the adapter can be set on the view directly.
        getUserInfoRequest().getNotifications(new Callback<List<UserNotification>>() {
            @Override
            public void success(List<UserNotification> retrievedUserNotifications, Response response) {
                NotificationsRecyclerAdapter notificationsRecyclerAdapter = new NotificationsRecyclerAdapter(retrievedUserNotifications);
                notificationsRecyclerView.setAdapter(notificationsRecyclerAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                // The toast text is the error's response body, turned into a string by Utils.
                Utils.centeredToast(getContext(), Utils.fromResponseBodyToString(error));
            }
        });
    }

    private UserInfoRequest getUserInfoRequest() {
        // Each call creates a new service proxy from the adapter that
        // EvdaNixRestAdapter.getInstance returns.
        return EvdaNixRestAdapter.getInstance(getActivity()).getAdapter().create(UserInfoRequest.class);
    }
}
