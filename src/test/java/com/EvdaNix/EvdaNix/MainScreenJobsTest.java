/*
 * Robolectric tests that drive MainActivity against the test server. Each test registers users,
 * logs in through loginFromStart, then uses tabs, drawer items and buttons. It checks the views,
 * the services the activity starts and the screens it opens. Requests the app sent are read with
 * sent(...), which gives the request paths containing a given text. Views fill in asynchronously,
 * so checks wait through await or awaitCount. Started screens are read one at a time, so each
 * check on a started screen pairs with the click just before it.
 */
package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.GroupsScreen.GroupList.GroupsActivity;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.GroupDetailsActivity;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.PrivateGroupActivity;
import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.PartnersScreen.PartnersActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Trophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyStatus;
import com.EvdaNix.EvdaNix.activities.PublishPhotoVideoActivity;
import com.EvdaNix.EvdaNix.core.models.Database;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.services.GcmBroadcastReceiver;
import com.EvdaNix.EvdaNix.services.SyncService;
import com.EvdaNix.EvdaNix.services.UploadService;
import com.EvdaNix.EvdaNix.utils.InfiniteItemsFetcher;
import com.EvdaNix.EvdaNix.widgets.fragments.ContentSearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static com.EvdaNix.EvdaNix.FeedJobsTest.awaitCount;
import static com.EvdaNix.EvdaNix.FeedJobsTest.awaitStarted;
import static com.EvdaNix.EvdaNix.FeedJobsTest.card;
import static com.EvdaNix.EvdaNix.FeedJobsTest.find;
import static com.EvdaNix.EvdaNix.FeedJobsTest.follow;
import static com.EvdaNix.EvdaNix.FeedJobsTest.list;
import static com.EvdaNix.EvdaNix.FeedJobsTest.rv;
import static com.EvdaNix.EvdaNix.FeedJobsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenJobsTest extends AppTest {

    /**
     * Email of the user that every test in this class registers and logs in as.
     */
    private static final String ANN = "ann@example.com";

    /**
     * Waits for the next activity started from the given one and returns its class name; the calls
     * below pair one click with one started screen.
     */
    private static String startedClass(Activity activity) throws Exception {
        return awaitStarted(activity).getComponent().getClassName();
    }

    /**
     * Resource id the tab's icon drawable was created from, read from Robolectric's shadow, so
     * icons can be compared with R.drawable ids.
     */
    private static int icon(TabLayout.Tab tab) {
        return shadowOf(tab.getIcon()).getCreatedFromResId();
    }

    @Test
    public void tabsDrawerPublishButtonsAndServicesOnResume() throws Exception {
        registerUser(ANN, "secret1", "Ann", "Archer");
        // A Pending trophy is put in the local database before login, ahead of the service checks
        // below.
        Trophy pending = new Trophy();
        pending.setStatus(TrophyStatus.Pending);
        Database.getMyDatabase(RuntimeEnvironment.getApplication()).insertNewTrophy(pending);
        final MainActivity main = loginFromStart(ANN, "secret1");
        // Drops the activity start made during login, so later checks see only what the clicks
        // start.
        shadowOf(main).clearNextStartedActivities();
        // Two service starts are expected in this order, SyncService then UploadService; each
        // getNextStartedService call takes the next one queued.
        assertEquals(SyncService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(UploadService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation);
        final TextView name = (TextView) drawer.getHeaderView(0).findViewById(R.id.txt_user_name_nav);
        // The drawer header name fills in after the profile arrives, so it is polled rather than
        // read once.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().toString().equals("Ann Archer");
            }
        });
        // The avatar is loaded from the user's photo URL, which is also stored.
        assertEquals(server.getBaseUrl() + "/images/avatar.png", User.getImageUrl(main));
        // Any drawable other than the small placeholder counts as the loaded avatar.
        assertNotEquals(R.drawable.profile_placeholder_small,
                shadowOf(((ImageView) drawer.getHeaderView(0).findViewById(R.id.ci_profile_image_nav)).getDrawable()).getCreatedFromResId());

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Five tabs. Selecting tab 3 moves the pager, and moving the pager to page 2 selects tab
        // 2, so tabs and pager follow each other both ways. The update_status control is hidden on
        // page 3 and shown on page 2.
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.update_status).getVisibility());
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_status).getVisibility());

        // Each drawer item or button below must start the screen asserted right after it; both
        // publish controls lead to PublishPhotoVideoActivity.
        drawer.getMenu().performIdentifierAction(R.id.group_menu, 0);
        assertEquals(GroupsActivity.class.getName(), startedClass(main));
        drawer.getMenu().performIdentifierAction(R.id.partners_menu, 0);
        assertEquals(PartnersActivity.class.getName(), startedClass(main));
        main.findViewById(R.id.upload_photo_video_button).performClick();
        assertEquals(PublishPhotoVideoActivity.class.getName(), startedClass(main));
        main.findViewById(R.id.image_camera_publish).performClick();
        assertEquals(PublishPhotoVideoActivity.class.getName(), startedClass(main));
    }

    @Test
    public void notificationBadgeShowsAndRefreshesOnANewNotification() throws Exception {
        int ann = registerUser(ANN, "secret1", "Ann", "Archer");
        registerUser("bob@example.com", "secret2", "Bob", "Baker");
        MainActivity main = loginFromStart(ANN, "secret1");
        // Tab 4 shows the notification badge as its icon.
        final TabLayout.Tab notifications = ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4);
        // One count request must have gone out first; idling the main looper then applies its
        // answer to the tab icon.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent("/api/notifications/count").size() == 1;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing unread the plain icon shows.
        assertEquals(R.drawable.home_notification, icon(notifications));

        // Bob follows Ann on the server, and the broadcast makes the open activity ask for the
        // count again, which turns the icon to the alert.
        follow(token("bob@example.com", "secret2"), ann);
        main.sendBroadcast(new Intent(GcmBroadcastReceiver.NEW_NOTIFICATION_EVENT));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return icon(notifications) == R.drawable.home_notification_alert;
            }
        });
        // Selecting the tab sets the alert back to the plain icon.
        notifications.select();
        assertEquals(R.drawable.home_notification, icon(notifications));
    }

    @Test
    public void searchFindsUsersGroupsAndPartnersAndOpensThem() throws Exception {
        int ann = registerUser(ANN, "secret1", "Ann", "Archer");
        int bob = registerUser("bob@example.com", "secret2", "Bob", "Gulfson");
        // Ann has one uploaded photo and a membership request for group 11; both matter when that
        // group is opened further down.
        media(ann, "Photo", "pond");
        server.getStore().requestMembership(server.getStore().user(ann), 11);
        final MainActivity main = loginFromStart(ANN, "secret1");
        // Drops the login's activity start, then tab 3 opens the search page and the looper is
        // idled so its fragment is attached.
        shadowOf(main).clearNextStartedActivities();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The search fragment is looked up by class among the activity's fragments, and its views
        // are read from its root view.
        final Fragment search = find(main.getSupportFragmentManager().getFragments(), ContentSearchFragment.class);
        RecyclerView results = (RecyclerView) search.getView().findViewById(R.id.search_result_recycler_view);
        EditText field = (EditText) search.getView().findViewById(R.id.search_field);
        // Before typing, waits for the single unfiltered listing request and for the spinner to
        // stop, so query requests counted later are not mixed with it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent("searchable_items").size() == 1 && !((SwipeRefreshLayout) search.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing();
            }
        });

        // A query typed before the last one's answer: only the new one's results show.
        field.setText("record");
        field.setText("gulf");
        // Three results for gulf; the first request for it asks for limit 10, skip 0.
        awaitCount(results, 3);
        assertEquals("/api/searchable_items?query=gulf&limit=10&skip=0", sent("query=gulf").get(0));
        // Expected card order with the type label each shows: partner, then user, then group.
        String[] found = {"Gulf Coast Charters", "Bob Gulfson", "Gulf Anglers"};
        String[] types = {"Partner", "User", "Group"};
        for (int i = 0; i < 3; i++) {
            assertEquals(found[i], text(card(results, i), R.id.result_text));
            assertEquals(types[i], text(card(results, i), R.id.result_type));
        }
        // A partner card opens with user id 2 as a long in user_json, a user card with Bob's id,
        // and a group card opens GroupDetailsActivity with group id 12 in group_json.
        card(results, 0).performClick();
        assertEquals(2L, awaitStarted(main).getLongExtra("user_json", -1));
        card(results, 1).performClick();
        assertEquals((long) bob, awaitStarted(main).getLongExtra("user_json", -1));
        card(results, 2).performClick();
        Intent group = awaitStarted(main);
        assertEquals(GroupDetailsActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(12L, group.getLongExtra("group_json", -1));

        // Opening results leaves the list as it was.
        assertEquals(3, results.getAdapter().getItemCount());
        // This query yields one group, which opens PrivateGroupActivity rather than
        // GroupDetailsActivity.
        field.setText("record");
        awaitCount(results, 1);
        card(results, 0).performClick();
        assertEquals(PrivateGroupActivity.class.getName(), startedClass(main));

        // A group Ann belongs to opens with its feed of the members' uploads.
        field.setText("georgia");
        // The georgia result is group 11. GroupDetailsActivity built from the started intent shows
        // one card, Ann's pond photo, loaded by a single request for offset 0 and count 10.
        awaitCount(results, 1);
        card(results, 0).performClick();
        group = awaitStarted(main);
        assertEquals(11L, group.getLongExtra("group_json", -1));
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, group).setup().get();
        RecyclerView groupFeed = rv(list(details.getSupportFragmentManager().getFragments()));
        awaitCount(groupFeed, 1);
        assertEquals("pond", text(card(groupFeed, 0), R.id.hunter_trophy_description));
        assertEquals(1, sent("/api/groups/11/activities?offset=0&count=10").size());

        // A query with no match shows the empty_search view, polled until visible, and leaves the
        // adapter with zero items.
        field.setText("nobody here");
        final View empty = search.getView().findViewById(R.id.empty_search);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void feedAndSearchPageByTheItemsReceivedUntilAnEmptyPage() throws Exception {
        int ann = registerUser(ANN, "secret1", "Ann", "Archer");
        // Twelve photos p1 to p12 for Ann and twelve users Hunter No1 to No12 give both the feed
        // and the search more than one page.
        for (int i = 1; i <= 12; i++) {
            media(ann, "Photo", "p" + i);
            registerUser("hunter" + i + "@example.com", "secret" + i, "Hunter", "No" + i);
        }
        MainActivity main = loginFromStart(ANN, "secret1");
        final RecyclerView feed = rv(list(main.getSupportFragmentManager().getFragments()));
        // The first feed page holds 10 items, newest first: p12 at card 0 down to p3 at card 9.
        awaitCount(feed, 10);
        assertEquals("p3", text(card(feed, 9), R.id.hunter_trophy_description));
        // Reaching the end brings a second page of 4 more items, so 14 in all; card 13, a titled
        // item, is the last.
        awaitCount(feed, 14);
        assertEquals("Opening day checklist", text(card(feed, 13), R.id.hunter_name));
        // Scrolling to card 13 again reaches the end of the list and asks for the next page.
        card(feed, 13);
        // The private paging helper is read by reflection so the wait below can tell when its
        // fetch has ended.
        final InfiniteItemsFetcher<?> paging = ReflectionHelpers.getField(feed, "infiniteItemsFetcher");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent("index_with_stories").size() == 3 && !paging.isFetching();
            }
        });
        // Offsets follow the number of items received: 0, then 10 after the first 10, then 14
        // after 4 more; the third page is empty and ends paging.
        assertEquals("[/api/activities/index_with_stories?count=10&offset=0, /api/activities/index_with_stories?count=10&offset=10, "
                + "/api/activities/index_with_stories?count=10&offset=14]", sent("index_with_stories").toString());
        // Scrolling to both ends after the empty page sends no new request, so the count stays at
        // 3.
        card(feed, 0);
        card(feed, 13);
        assertEquals(3, sent("index_with_stories").size());

        // Pull to refresh starts again from offset 0.
        media(ann, "Photo", "fresh");
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection and
        // called as a pull gesture would; the feed's parent is that layout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.getParent())).onRefresh();
        // The reload starts again at offset 0, and the new fresh photo comes first as the fourth
        // feed request.
        awaitCount(feed, 10);
        assertEquals("fresh", text(card(feed, 0), R.id.hunter_trophy_description));
        assertEquals("/api/activities/index_with_stories?count=10&offset=0", sent("index_with_stories").get(3));

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment search = find(main.getSupportFragmentManager().getFragments(), ContentSearchFragment.class);
        RecyclerView results = (RecyclerView) search.getView().findViewById(R.id.search_result_recycler_view);
        // Before any query everything is listed, and it pages too.
        awaitCount(results, 10);
        // Scrolling to card 9 fetches the second unfiltered page, 8 more items for 18 in all; card
        // 10 is Hunter No8.
        card(results, 9);
        awaitCount(results, 18);
        assertEquals("Hunter No8", text(card(results, 10), R.id.result_text));
        // The filter text ends in the question mark, so only unfiltered requests match; query
        // requests have query= there instead.
        assertEquals("[/api/searchable_items?limit=10&skip=0, /api/searchable_items?limit=10&skip=10]", sent("searchable_items?limit").toString());
        ((EditText) search.getView().findViewById(R.id.search_field)).setText("hunter");
        // The hunter query pages the same way: 10 items, then 3 more for 13, with card 12 the
        // group Georgia Deer Hunters.
        awaitCount(results, 10);
        card(results, 9);
        awaitCount(results, 13);
        assertEquals("Georgia Deer Hunters", text(card(results, 12), R.id.result_text));
        // The third request, skip 13 after 10 plus 3 items received, can come after the list shows
        // 13 cards, so it is awaited on its own.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent("query=hunter").size() == 3;
            }
        });
        assertEquals("[/api/searchable_items?query=hunter&limit=10&skip=0, /api/searchable_items?query=hunter&limit=10&skip=10, "
                + "/api/searchable_items?query=hunter&limit=10&skip=13]", sent("query=hunter").toString());
    }

    @Test
    public void logOutFromTheDrawerEndsTheSession() throws Exception {
        registerUser(ANN, "secret1", "Ann", "Archer");
        MainActivity main = loginFromStart(ANN, "secret1");
        // Drops the login's activity start and keeps the token to check on the server after
        // logout.
        shadowOf(main).clearNextStartedActivities();
        String session = User.getAuth_token(main);
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.logout_menu, 0);
        // Logout starts LoginActivity with exactly NEW_TASK and CLEAR_TASK, so the earlier screens
        // leave the back stack.
        Intent login = awaitStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The server no longer maps the old token to a user, and the app's stored token is
        // cleared.
        assertNull(server.getStore().userForToken(session));
        assertEquals("", User.getAuth_token(main));
    }
}
