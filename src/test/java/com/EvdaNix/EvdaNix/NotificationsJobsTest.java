/*
 * Robolectric tests for the notifications list and for push messages. They create notifications
 * through the test server's store, log in, and check each card's text and the screen it starts.
 * The second test feeds a push broadcast through the app and follows the posted system
 * notification back to the notifications tab. notificationsTab and card select the tab, find its
 * list and wait until a position is bound before clicking it.
 */
package com.EvdaNix.EvdaNix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.NotificationsScreen.FragmentNotifications;
import com.EvdaNix.EvdaNix.NotificationsScreen.NotificationActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.TrophyDetailsActivity;
import com.EvdaNix.EvdaNix.services.GcmBroadcastReceiver;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsJobsTest extends AppTest {

    private static final int PARTNER = 3; // seeded; owns the private group 13

    /**
     * Tab 4 holds the notifications fragment; the last FragmentNotifications found is used, and
     * the wait ends once its list has an adapter.
     */
    private static RecyclerView notificationsTab(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        final FragmentNotifications[] tab = new FragmentNotifications[1];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNotifications) tab[0] = (FragmentNotifications) f;
        }
        final RecyclerView list = (RecyclerView) tab[0].getView().findViewById(R.id.recycler_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /** The card at a position, scrolled into view. */
    private static View card(final RecyclerView list, final int position) throws Exception {
        // Scrolling makes the list bind a holder for the position, which is polled for before its
        // view is returned.
        list.scrollToPosition(position);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tappingANotificationOpensWhatItIsAbout() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        // The partner owns a photo, a video and a trophy; Ann then follows, asks to join group 13,
        // votes on the photo, comments on the video and votes on the trophy, one notification
        // each.
        int photo = media(PARTNER, "Photo", null), video = media(PARTNER, "Video", null), trophy = uploadTrophy(token("shop@pineridge.example", "partner3"), "Deer", "", "", "Ten pointer at dawn");
        server.getStore().follow(server.getStore().user(ann), PARTNER, true);
        server.getStore().requestMembership(server.getStore().user(ann), 13);
        server.getStore().vote(server.getStore().user(ann), "photo", photo, true);
        server.getStore().postComment(server.getStore().user(ann), "video", video, "Great clip");
        server.getStore().vote(server.getStore().user(ann), "trophy", trophy, true);
        // Logs in as the partner, who receives those five notifications.
        final MainActivity main = loginFromStart("shop@pineridge.example", "partner3");
        while (shadowOf(main).getNextStartedActivity() != null) ; // the login's start of MainActivity

        final RecyclerView list = notificationsTab(main);
        assertEquals(5, list.getAdapter().getItemCount());
        // The last action, the trophy vote, is on top.
        assertEquals("Ann Archer liked your trophy", ((TextView) card(list, 0).findViewById(R.id.notification_text)).getText().toString());
        // Newest first: what each card opens, and the id it hands on.
        Object[] opens = {"TrophyViewEditScreen.TrophyDetailsActivity", "trophy_id", (long) trophy,
                "activities.VideoDetailsActivity", "video", null,
                "activities.PhotoDetailsActivity", "photo", null,
                "GroupsScreen.SingleGroup.GroupDetailsActivity", "group_json", 13L,
                "UserScreen.UserPageActivity", "user_json", (long) ann};
        // Keeps each started intent under its extra key for the checks after the loop.
        HashMap<String, Intent> opened = new HashMap<>();
        // Each click must start one screen; the triple at 3 times i gives its class, the extra
        // key, and the expected id, or null where the extra is JSON.
        for (int i = 0; i < 5; i++) {
            card(list, i).performClick();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return started(main) != null;
                }
            });
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("com.EvdaNix.EvdaNix." + opens[3 * i], intent.getComponent().getClassName());
            if (opens[3 * i + 2] != null) assertEquals(opens[3 * i + 2], intent.getExtras().get((String) opens[3 * i + 1]));
            opened.put((String) opens[3 * i + 1], intent);
        }
        // Video and photo are handed on as JSON strings, whose id fields must match the stored
        // ids.
        assertEquals(video, JsonParser.parseString(opened.get("video").getStringExtra("video")).getAsJsonObject().get("id").getAsInt());
        assertEquals(photo, JsonParser.parseString(opened.get("photo").getStringExtra("photo")).getAsJsonObject().get("id").getAsInt());
        // The trophy screen fetches the trophy by the id it was handed.
        final TrophyDetailsActivity details = Robolectric.buildActivity(TrophyDetailsActivity.class, opened.get("trophy_id")).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.trophy_details_trophy_description)).getText().toString().equals("Ten pointer at dawn");
            }
        });
    }

    @Test
    public void aPushPostsTheNotificationWhichOpensTheNotificationsTab() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int bob = registerUser("bob@example.com", "secret2", "Bob", "Baker");
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        while (shadowOf(main).getNextStartedActivity() != null) ; // the login's start of MainActivity
        // Bob follows Ann on the server before the push, so the reopened list has the matching
        // card.
        server.getStore().follow(server.getStore().user(bob), ann, true);

        // A broadcast shaped like a GCM message for this app's package, with the text in the
        // message extra.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.EvdaNix.EvdaNix");
        main.sendBroadcast(push.putExtra("message", "Bob Baker started following you"));
        // Idling the main looper lets the receiver run; the last broadcast sent is then the app's
        // new notification event.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(GcmBroadcastReceiver.NEW_NOTIFICATION_EVENT, sent.get(sent.size() - 1).getAction());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts its notification under id 666 with the message as content text.
        Notification posted = shadowOf(manager).getNotification(666);
        assertEquals("Bob Baker started following you", shadowOf(posted).getContentText());

        // Firing the content intent starts NotificationActivity, which finishes at once, cancels
        // notification 666 and starts MainActivity.
        posted.contentIntent.send();
        Intent tapped = shadowOf(main).getNextStartedActivity();
        NotificationActivity relay = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        assertTrue(relay.isFinishing());
        assertNull(shadowOf(manager).getNotification(666));
        // MainActivity built from that intent opens on page 4, the notifications, and its first
        // card is Bob's follow.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, shadowOf(relay).getNextStartedActivity()).setup().get();
        assertEquals(4, ((ViewPager) reopened.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView list = notificationsTab(reopened);
        assertEquals("Bob Baker started following you", ((TextView) card(list, 0).findViewById(R.id.notification_text)).getText().toString());
    }
}
