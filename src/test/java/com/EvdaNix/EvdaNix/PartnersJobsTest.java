/*
 * Drives the partners list, a partner's own page and the main feed through Robolectric against the
 * stub server, and checks that a follow or unfollow made on one screen reaches the server and
 * shows on the others. The single test marks user 1 as followed in the store, logs in, and then
 * moves from the feed to the partners list, to the partner's page and back. Replies arrive
 * asynchronously, so each step polls with await or with one of the two awaitChecked helpers. Each
 * helper returns the button it watched so the test can make further assertions on it. The last
 * step runs inside withoutServer to observe a follow that fails.
 */
package com.EvdaNix.EvdaNix;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.PartnersScreen.PartnersActivity;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.Store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartnersJobsTest extends AppTest {

    /** Unfollowed on the partner's page, followed again from the refreshed list; the feed follows both. */
    @Test
    public void partnersAreFollowedFromTheListAndUnfollowedOnTheirPageAndTheFeedFollows() throws Exception {
        final Store store = server.getStore();
        final int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        // The follow is written straight into the store, so the feed card and the partner card
        // both start in the followed state without any UI step.
        store.follow(store.user(ann), 1, true);
        // Gives user 1 an item, so the feed has a row 0 whose follow button the test watches
        // throughout.
        media(1, "Photo", null);
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The feed is the view of the pager's first fragment. This same RecyclerView is polled
        // later to see changes made from other screens, without reopening it.
        RecyclerView feed = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv);
        awaitChecked(feed, 0, R.id.hunter_follow_button, true);

        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.partners_menu, 0);
        // The drawer item only records a started intent, and Robolectric does not launch it, so
        // the partners screen is built and set up by hand from that intent.
        PartnersActivity partners = Robolectric.buildActivity(PartnersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) partners.findViewById(R.id.partner_list_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A count of 3 in the adapter does not mean rows are laid out yet, and
                // getChildAt(0) below needs at least one child.
                return list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0;
            }
        });
        View card = list.getChildAt(0);
        assertEquals("Big Buck Outfitters", ((TextView) card.findViewById(R.id.partner_name)).getText().toString());
        assertEquals("706-555-0101", ((TextView) card.findViewById(R.id.partner_phone_number)).getText().toString());
        CompoundButton follow = (CompoundButton) card.findViewById(R.id.partner_follow_button);
        // On the partner card, a checked button means followable. This is the opposite of the feed
        // and page buttons, where checked means followed. A partner that is already followed shows
        // an unchecked, disabled button labelled Following.
        assertFalse(follow.isEnabled());
        assertEquals("Following", follow.getText().toString());

        card.performClick();
        Intent page = shadowOf(partners).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        // The partner's id arrives as a long extra under the key user_json. The default of -1
        // makes a missing extra fail the check.
        assertEquals(1L, page.getLongExtra("user_json", -1));
        UserPageActivity partner = Robolectric.buildActivity(UserPageActivity.class, page).setup().get();
        // The page's follow button is waited on until it is visible and checked (followed), then
        // clicked to unfollow. The feed row built earlier must then uncheck on its own.
        awaitChecked(partner.findViewById(R.id.fragment_user_page_root_layout).getRootView(), R.id.trophy_room_user_follow_button, true).performClick();
        awaitChecked(feed, 0, R.id.hunter_follow_button, false);
        assertFalse(following(ann, 1));

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(partners.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull-to-refresh would call it. After the refresh, row 0 must come
        // back checked, enabled and labelled Follow.
        follow = awaitChecked(list, 0, R.id.partner_follow_button, true);
        assertTrue(follow.isEnabled());
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        awaitChecked(feed, 0, R.id.hunter_follow_button, true);
        assertTrue(following(ann, 1));
        // The button is disabled right after the click, so a second tap cannot send a duplicate
        // follow.
        assertFalse(follow.isEnabled());
        // Drawn again, as when scrolled away and back, the card keeps the server's follow state.
        list.getAdapter().notifyItemChanged(0);
        // notifyItemChanged only schedules a rebind. Waiting until no layout is requested makes
        // getChildAt(0) return the rebound view rather than the old one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !list.isLayoutRequested();
            }
        });
        assertFalse(((CompoundButton) list.getChildAt(0).findViewById(R.id.partner_follow_button)).isChecked());
        assertEquals("Following", ((TextView) list.getChildAt(0).findViewById(R.id.partner_follow_button)).getText().toString());

        // A follow that fails (no server) leaves the card as it was: followable.
        follow = withoutServer(() -> {
            // Row 1 is the second partner, which is not followed. When the follow fails, the
            // button must return to checked, enabled and Follow.
            list.getChildAt(1).findViewById(R.id.partner_follow_button).performClick();
            return awaitChecked(list, 1, R.id.partner_follow_button, true);
        });
        assertTrue(follow.isEnabled());
        assertEquals("Follow", follow.getText().toString());
    }

    /**
     * row is an index among laid-out child views, not an adapter position, so this only works for
     * rows on screen. The poll also waits until that many children exist. The button is looked up
     * again on return because the row view may have been rebound while waiting.
     */
    private static CompoundButton awaitChecked(final RecyclerView list, final int row, final int id, final boolean checked) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > row && ((CompoundButton) list.getChildAt(row).findViewById(id)).isChecked() == checked;
            }
        });
        return (CompoundButton) list.getChildAt(row).findViewById(id);
    }

    /**
     * The button is found once, before waiting. If the view were replaced later, the poll would
     * keep checking the old object and time out.
     */
    private static CompoundButton awaitChecked(final View root, final int id, final boolean checked) throws Exception {
        final CompoundButton button = (CompoundButton) root.findViewById(id);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return button.getVisibility() == View.VISIBLE && button.isChecked() == checked;
            }
        });
        return button;
    }
}
