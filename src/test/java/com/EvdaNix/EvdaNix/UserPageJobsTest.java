/*
 * Robolectric tests drive the user page screens against the server that AppTest holds. Users,
 * follow links and uploads are seeded straight into server.getStore(), and some user fields are
 * set by reflection. The app is then logged in, and screens are reached from MainActivity or built
 * from an Intent carrying the user id as the long extra "user_json". Loads that finish later are
 * waited for by polling a Callable through await. Dialogs and popups are reached by idling the
 * main looper and then looking fragments up by tag.
 */
package com.EvdaNix.EvdaNix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.UserScreen.FragmentDialogAllUsers;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;
import com.EvdaNix.EvdaNix.widgets.fragments.dialogs.FragmentDialogZoomImage;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserPageJobsTest extends AppTest {

    @Test
    public void anotherUsersPageFromAFeedCardShowsTheUserAndFollowsAndZooms() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int bob = registerUser("bob@example.com", "secret2", "Bob", "Baker");
        // The fields are written by reflection, so Bob's page has interests text and a cover URL
        // to show.
        ReflectionHelpers.setField(server.getStore().user(bob), "interests", "Turkey and bass");
        ReflectionHelpers.setField(server.getStore().user(bob), "cover", server.getBaseUrl() + "/images/cover.png");
        // Ann follows Bob, and Bob follows the user with id 1, so Bob's followers and following
        // counts below are both expected to be 1.
        server.getStore().follow(server.getStore().user(ann), bob, true);
        server.getStore().follow(server.getStore().user(bob), 1, true);
        media(bob, "Photo", "Opening morning");
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        RecyclerView feed = (RecyclerView) page(main, 0).getView().findViewById(R.id.rv);
        awaitRows(feed, 1);
        feed.getChildAt(0).findViewById(R.id.hunter_profile_image).performClick();
        // getNextStartedActivity only returns the recorded Intent without launching anything, so
        // the test builds UserPageActivity from it further down.
        Intent open = shadowOf(main).getNextStartedActivity();
        // -1 is returned when the extra is absent, so a missing id fails this comparison.
        assertEquals((long) bob, open.getLongExtra("user_json", -1));

        // Robolectric's setup() takes the activity through create, start and resume, so the user
        // details fragment begins loading here.
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, open).setup().get();
        View root = page.findViewById(R.id.fragment_user_page_root_layout);
        awaitText(root, R.id.trophy_room_user_name, "Bob Baker");
        assertEquals("Turkey and bass", text(root, R.id.trophy_room_user_interests));
        assertEquals("0", text(root, R.id.trophy_room_user_uploads_count));
        assertEquals("1", text(root, R.id.trophy_room_user_followers_count));
        assertEquals("1", text(root, R.id.trophy_room_user_following_count));
        awaitPicture((ImageView) root.findViewById(R.id.trophy_room_user_info_cover_background));
        awaitPicture((ImageView) root.findViewById(R.id.trophy_room_user_profile_image));
        RecyclerView uploads = (RecyclerView) root.findViewById(R.id.rv);
        awaitRows(uploads, 1);
        assertEquals("Opening morning", text(uploads.getChildAt(0), R.id.hunter_trophy_description));

        CompoundButton follow = (CompoundButton) root.findViewById(R.id.trophy_room_user_follow_button);
        // The button starts checked because Ann's follow of Bob was seeded before login.
        assertTrue(follow.isChecked());
        // Each click flips the follow state. The label is awaited rather than read at once, and
        // following(ann, bob) then confirms the stored state, first false and then true again.
        follow.performClick();
        awaitText(root, R.id.trophy_room_user_follow_button, "Follow");
        assertFalse(following(ann, bob));
        follow.performClick();
        awaitText(root, R.id.trophy_room_user_follow_button, "Unfollow");
        assertTrue(following(ann, bob));

        root.findViewById(R.id.trophy_room_user_profile_image).performClick();
        // The zoom dialog lives in the child fragment manager of the user details fragment, not
        // the activity's, so dialog is given that fragment.
        Fragment zoom = dialog(userPage(page));
        assertTrue(zoom instanceof FragmentDialogZoomImage);
        assertEquals(server.getBaseUrl() + "/images/avatar.png", zoom.getArguments().getString("image_url"));
    }

    @Test
    public void onesOwnPageOnTheMainTabViewsThePhotoOrPicksANewOneAfterThePermission() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        // The photo URL is removed by reflection before login, so the page loads a user without
        // one.
        ReflectionHelpers.setField(server.getStore().user(ann), "logo", null);
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        Fragment own = page(main, 1);
        View root = own.getView();
        awaitText(root, R.id.trophy_room_user_name, "Ann Archer");
        // INVISIBLE rather than GONE: the follow button keeps its space on one's own page.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.trophy_room_user_follow_button).getVisibility());

        root.findViewById(R.id.trophy_room_user_profile_image).performClick();
        chooseFromPopup(0);
        assertTrue(dialog(own) instanceof FragmentDialogZoomImage);
        // A user without a photo has no URL to zoom.
        assertNull(dialog(own).getArguments().getString("image_url"));

        root.findViewById(R.id.trophy_room_user_profile_image).performClick();
        chooseFromPopup(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // No permission dialog answers the request, so the test grants the permission on the
        // shadow application and then calls onRequestPermissionsResult itself with the recorded
        // request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(main).getNextStartedActivity();
        // The picker is wrapped in a chooser, and the wrapped ACTION_PICK Intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void followersAndFollowingsArePagedListsWhoseRowsOpenThatUser() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int first = 0;
        for (int i = 1; i <= 12; i++) {
            int fan = registerUser("fan" + i + "@example.com", "secret1", "Fan", "No" + i);
            // The ternary keeps only the first id it sees. For example, if fan1 gets id 2, first
            // stays 2 through all twelve rounds, which assumes no user has id 0.
            first = first == 0 ? fan : first;
            server.getStore().follow(server.getStore().user(fan), ann, true);
        }
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        Fragment own = page(main, 1);
        awaitText(own.getView(), R.id.trophy_room_user_followers_count, "12");
        own.getView().findViewById(R.id.trophy_room_user_followers_button).performClick();
        final ListView fans = usersList(own);
        // awaitCount needs an exact count, so this waits for the first batch of 10 and the next
        // call waits for all 12.
        awaitCount(fans, 10);
        fans.setSelection(9);
        awaitCount(fans, 12);
        // Scrolling back to the top and idling lays out row 0 again, so getChildAt(0) is Fan No1's
        // row.
        fans.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fan No1", text(fans.getChildAt(0), R.id.hunter_name));
        fans.performItemClick(fans.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals((long) first, open.getLongExtra("user_json", -1));

        ((FragmentDialogAllUsers) own.getChildFragmentManager().findFragmentByTag("list_of_users")).dismiss();
        own.getView().findViewById(R.id.trophy_room_user_following_button).performClick();
        ListView followings = usersList(own);
        awaitText((View) followings.getParent(), R.id.empty, "No followings yet");
        assertEquals(View.VISIBLE, ((View) followings.getParent()).findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void anAdvertShowsChangesEveryThirtySecondsOpensItsPageAndCloses() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("user_json", (long) ann);
        loginFromStart("ann@example.com", "secret1");
        ActivityController<UserPageActivity> screen = Robolectric.buildActivity(UserPageActivity.class, open).setup();
        UserPageActivity page = screen.get();
        final View advert = page.findViewById(R.id.fragment_ad_view_layout);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return advert.getVisibility() == View.VISIBLE;
            }
        });
        page.findViewById(R.id.advert_image).performClick();
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Which of the two adverts is showing is not fixed, so either URL is accepted.
        assertTrue(Arrays.asList("https://bigbuck.example/season", "https://gulfcoast.example/charters").contains(browse.getDataString()));
        // The browser comes over the page and goes; the adverts go on changing.
        screen.pause().resume();

        page.findViewById(R.id.close_image_view).performClick();
        assertEquals(View.GONE, advert.getVisibility());
        // idleFor advances the main looper's clock and runs each task that falls due, which is
        // past the thirty-second change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, advert.getVisibility());
    }

    @Test
    public void advertsThatArriveWhileThePageIsAwayShowWhenItComesBack() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("user_json", (long) ann);
        loginFromStart("ann@example.com", "secret1");
        ActivityController<UserPageActivity> screen;
        // The server answers only once the page has gone away.
        synchronized (server) {
            // setup() and pause() both run while the server's monitor is held, so the page is
            // already paused when the lock is released.
            screen = Robolectric.buildActivity(UserPageActivity.class, open).setup().pause();
        }
        final Fragment ads = screen.get().getSupportFragmentManager().findFragmentById(R.id.user_page_activity_ads_fragmet_holder);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // retrievedAdverts is read by reflection; once it is non-null, the answer has
                // reached the ads fragment.
                return ReflectionHelpers.getField(ads, "retrievedAdverts") != null;
            }
        });
        View advert = screen.get().findViewById(R.id.fragment_ad_view_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, advert.getVisibility());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, advert.getVisibility());
    }

    /**
     * The tests read the returned fragment's view, so this relies on the app's getItem returning
     * the fragment already attached rather than a new one.
     */
    private static Fragment page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static Fragment userPage(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.user_page_activity_user_details_fragment_holder);
    }

    private static Fragment dialog(Fragment owner) {
        // DialogFragment.show commits its transaction asynchronously, so the looper is idled
        // before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return owner.getChildFragmentManager().findFragmentByTag("dialog");
    }

    private static ListView usersList(Fragment own) {
        shadowOf(Looper.getMainLooper()).idle();
        // The list dialog's own view holds the ListView with id list. The looper is idled first
        // for the same reason as in dialog.
        return (ListView) own.getChildFragmentManager().findFragmentByTag("list_of_users").getView().findViewById(R.id.list);
    }

    /** Picks an item of the popup menu on screen, as a tap would. */
    private static void chooseFromPopup(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a ViewGroup whose first child is
        // that ListView.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // A fresh row view is built from the adapter, and the position is passed as the item id
        // too. The looper is then idled so the chosen action runs.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitText(final View root, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, id).equals(text);
            }
        });
    }

    private static void awaitRows(final RecyclerView list, final int rows) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A child must also be laid out, so the callers can safely read getChildAt(0).
                return list.getAdapter().getItemCount() >= rows && list.getChildCount() > 0;
            }
        });
    }

    private static void awaitCount(final ListView list, final int rows) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    private static void awaitPicture(final ImageView image) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Drawable picture = image.getDrawable();
                // Only Picasso's own drawable counts, matched by simple class name, so a drawable
                // of another class does not end the wait.
                return picture != null && picture.getClass().getSimpleName().equals("PicassoDrawable");
            }
        });
    }
}
