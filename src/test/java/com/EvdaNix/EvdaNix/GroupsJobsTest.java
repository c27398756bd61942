/*
 * Runs the groups screens end to end under Robolectric against the server that the base class
 * holds. openGroups goes from a logged-in MainActivity through its navigation menu to a set-up
 * GroupsActivity. list picks a pager page's ListView: page 0 holds the user's own groups and page
 * 1 the suggested ones. tap clicks a row and returns the Intent it started, and the await helpers
 * poll until asynchronous loading fills rows or text. After a UI action, the tests read the
 * server's store to check the membership state it recorded.
 */
package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.GroupsScreen.GroupList.GroupsActivity;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.GroupDetailsActivity;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.PrivateGroupActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GroupsJobsTest extends AppTest {

    @Test
    public void aNewUserHasNoGroupsAndSuggestedOnesOpenByTheirAccess() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        GroupsActivity groups = openGroups(loginFromStart("ann@example.com", "secret1"));
        ListView mine = list(groups, 0), suggested = list(groups, 1);
        // Rows bind only after the groups load, so reading getChildAt before three rows exist
        // would see null children.
        awaitRows(suggested, 3);
        assertEquals("Georgia Deer Hunters", text(suggested.getChildAt(0), R.id.txt_view_group_name));
        assertEquals("2", text(suggested.getChildAt(0), R.id.txt_view_number_of_members_in_a_group));
        awaitText((TextView) mine.getEmptyView(), "You are not a member of any groups yet.");
        assertEquals(View.VISIBLE, mine.getEmptyView().getVisibility());

        // Suggested row 2 is private, so a tap on it starts PrivateGroupActivity rather than the
        // details screen that row 0 opens.
        assertEquals(PrivateGroupActivity.class.getName(), tap(groups, suggested, 2).getComponent().getClassName());
        Intent open = tap(groups, suggested, 0);
        assertEquals(GroupDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The group_json extra is read as a long id here (11), and the default -1 makes a missing
        // extra fail the assertion.
        assertEquals(11L, open.getLongExtra("group_json", -1));
    }

    @Test
    public void aMemberSeesAllItsGroupsAndOpensItsPrivateGroupInFull() throws Exception {
        // A membership of stored user 3 in group 12 is set up before login, and that user then
        // lists three own groups while the suggested page shows only its empty view.
        server.getStore().requestMembership(server.getStore().user(3), 12);
        GroupsActivity groups = openGroups(loginFromStart("shop@pineridge.example", "partner3"));
        ListView mine = list(groups, 0);
        awaitRows(mine, 3);
        assertEquals("Record Book Club", text(mine.getChildAt(2), R.id.txt_view_group_name));
        awaitText((TextView) list(groups, 1).getEmptyView(), "You are not a member of any groups yet.");
        Intent open = tap(groups, mine, 2);
        assertEquals(GroupDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Private group 13, opened from the member's own list, goes to GroupDetailsActivity and
        // not to the private-group screen.
        assertEquals(13L, open.getLongExtra("group_json", -1));
    }

    @Test
    public void joiningAPublicGroupMakesTheUserAMember() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        // The feed row asserted further down ("Big eight pointer") comes from this call.
        media(1, "Photo", "Big eight pointer");
        GroupsActivity groups = openGroups(loginFromStart("ann@example.com", "secret1"));
        ListView suggested = list(groups, 1);
        awaitRows(suggested, 3);
        final GroupDetailsActivity group = Robolectric.buildActivity(GroupDetailsActivity.class, tap(groups, suggested, 0)).setup().get();
        awaitText((TextView) group.findViewById(R.id.group_title), "Georgia Deer Hunters");
        assertEquals("Whitetail season reports, tips and trophies from Georgia.", text(group.getWindow().getDecorView(), R.id.group_description));
        assertEquals("2", text(group.getWindow().getDecorView(), R.id.txt_view_number_of_members_in_a_private_group));
        final RecyclerView feed = (RecyclerView) group.findViewById(R.id.rv);
        final View advert = group.findViewById(R.id.fragment_ad_view_layout);
        // The feed and the advert both fill in later, so the test waits until there is one feed
        // row and a visible advert before asserting on either.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return feed.getChildCount() == 1 && advert.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Big eight pointer", text(feed.getChildAt(0), R.id.hunter_trophy_description));
        group.findViewById(R.id.advert_image).performClick();
        // Tapping the advert image starts an activity whose data string is the advert's link.
        assertEquals("https://bigbuck.example/season", shadowOf(group).getNextStartedActivity().getDataString());

        View join = group.findViewById(R.id.btn_join_group);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        // The button hides synchronously on click, but the member count changes only when the
        // server answers, hence the await for 3 (2 plus the new member).
        assertEquals(View.GONE, join.getVisibility());
        assertEquals("You joined this group.", text(group.getWindow().getDecorView(), R.id.join_message));
        awaitText((TextView) group.findViewById(R.id.txt_view_number_of_members_in_a_private_group), "3");
        // For public group 11 the store records the membership as accepted right away.
        assertEquals("accepted", server.getStore().group(server.getStore().user(ann), 11).get("membership_state"));
    }

    @Test
    public void joiningAPrivateGroupSendsAMembershipRequest() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        GroupsActivity groups = openGroups(loginFromStart("ann@example.com", "secret1"));
        ListView suggested = list(groups, 1);
        awaitRows(suggested, 3);
        Intent open = tap(groups, suggested, 2);
        PrivateGroupActivity group = Robolectric.buildActivity(PrivateGroupActivity.class, open).setup().get();
        TextView message = (TextView) group.findViewById(R.id.private_group_message);
        awaitText(message, "This is a private group. You must be granted access by the owner.");
        assertEquals("Record Book Club", text(group.getWindow().getDecorView(), R.id.private_group_title));
        View join = group.findViewById(R.id.btn_join_group);
        join.performClick();
        assertEquals(View.GONE, join.getVisibility());
        // The request message replaces the private-group text at once, while the store's
        // "requested" state is polled because it arrives later.
        assertEquals(REQUESTED, message.getText().toString());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.getStore().group(server.getStore().user(ann), 13).get("membership_state").equals("requested");
            }
        });

        // A fresh activity from the same Intent must rebuild the requested state from the server,
        // with the message shown and the join button hidden.
        group = Robolectric.buildActivity(PrivateGroupActivity.class, open).setup().get();
        awaitText((TextView) group.findViewById(R.id.private_group_message), REQUESTED);
        assertEquals(View.GONE, group.findViewById(R.id.btn_join_group).getVisibility());
    }

    private static final String REQUESTED = "You have requested a membership in this group. Please wait for a response.";

    /**
     * Triggers the group_menu item of the drawer menu and builds a GroupsActivity from the Intent
     * that MainActivity started.
     */
    private static GroupsActivity openGroups(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.group_menu, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GroupsActivity.class, intent).setup().get();
    }

    private static ListView list(GroupsActivity groups, int page) {
        // Relies on the fragment manager listing the pager fragments in page order, with their
        // views already created by setup.
        return (ListView) groups.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.list_of_groups);
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        // The position is passed as both position and row id, and the result is null when the
        // click started nothing.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The check is handed to the base class's await until exactly this many rows are laid out.
     */
    private static void awaitRows(final ListView list, final int rows) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == rows;
            }
        });
    }

    /**
     * The check passes once the view's whole text equals the expected string, not just contains
     * it.
     */
    private static void awaitText(final TextView view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }
}
