/*
 * Drives the main screen's feed, the user page and the people-you-may-know tab against the
 * server's store. It checks the cards drawn, the screens their taps start, likes, follows and
 * comment counts. Data is seeded straight into the store, where the helpers lock on the server,
 * and then Ann logs in through the login screen. The app's side is read from the list adapters,
 * the drawn cards, the activities an activity's shadow records as started and the Retrofit log
 * lines, which carry each request's URL. Card lookups scroll and idle the main looper first,
 * because a row off screen has no view holder.
 */
package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.TrophyDetailsActivity;
import com.EvdaNix.EvdaNix.UserListScreen.FragmentPeopleYouMayKnow;
import com.EvdaNix.EvdaNix.UserScreen.FragmentUserPage;
import com.EvdaNix.EvdaNix.UserUploadsList.FragmentResourceList;
import com.EvdaNix.EvdaNix.activities.CreateEditPhotoLogWebViewActivity;
import com.EvdaNix.EvdaNix.activities.FullScreenVideoPlayerActivity;
import com.EvdaNix.EvdaNix.activities.PhotoDetailsActivity;
import com.EvdaNix.EvdaNix.activities.PhotoLogDetailsActivity;
import com.EvdaNix.EvdaNix.activities.StoryDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedJobsTest extends AppTest {

    // ---- content on the stand-in server, as other users' apps would have made it ----

    static void follow(String token, int userId) {
        synchronized (server) {
            // The lock on the server object is the same one token and media take, so store changes
            // from here don't interleave with other code holding it.
            server.getStore().follow(server.getStore().userForToken(token), userId, true);
        }
    }

    static int likers(String token, String type, int id) {
        synchronized (server) {
            // Voters are read with offset 0 and count 100, so the result never exceeds 100.
            return server.getStore().voters(server.getStore().userForToken(token), type, id, 0, 100).size();
        }
    }

    // ---- the app's side ----

    /** The requests the app sent whose URL contains the text, from Retrofit's log. */
    static List<String> sent(String text) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Retrofit")) {
            if (item.msg.startsWith("---> HTTP") && item.msg.contains(text)) out.add(item.msg.substring(item.msg.indexOf("/api")));
        }
        return out;
    }

    static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            // The first fragment of the type wins; null when none matches.
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    static Fragment list(List<Fragment> fragments) {
        return find(fragments, FragmentResourceList.class);
    }

    static RecyclerView rv(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.rv);
    }

    static void awaitCount(final RecyclerView rv, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == count;
            }
        });
    }

    /** Scrolls the list to the row and returns its drawn card. */
    static View card(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Idling the main looper runs the layout that the scroll asked for, so the row's holder
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void awaitText(final RecyclerView rv, final int position, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The card is fetched again on each poll because a rebind may draw the row in
                // another view.
                return text(card(rv, position), id).equals(text);
            }
        });
    }

    static Intent awaitStarted(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the intent in place until it is seen; getNextStartedActivity then
                // consumes it, so a later wait sees only later starts.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    static String started(Activity activity, Class<?> expected) throws Exception {
        Intent intent = awaitStarted(activity);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The extras' string form includes their values, so callers check it with contains.
        return intent.getExtras().toString();
    }

    private static final String ANN = "ann@example.com";

    /**
     * Ann gets a trophy, a photo, a video and a photo log built on the photo; her user id is
     * returned.
     */
    private int annWithEachKindOfUpload() throws Exception {
        int id = registerUser(ANN, "secret1", "Ann", "Archer");
        uploadTrophy(token(ANN, "secret1"), "Deer", "", "", "");
        int photo = media(id, "Photo", "pond");
        media(id, "Video", "river");
        Map<String, String> form = new HashMap<>();
        form.put("title", "Morning log");
        form.put("description", "cold start");
        server.getStore().savePhotoLog(server.getStore().user(id), photo, null, form);
        return id;
    }

    @Test
    public void feedAndUserPageDrawEachKindOfCard() throws Exception {
        int ann = annWithEachKindOfUpload();
        MainActivity main = loginFromStart(ANN, "secret1");
        RecyclerView feed = rv(list(main.getSupportFragmentManager().getFragments()));
        // Six cards: Ann's four uploads plus the two stories the feed also lists.
        awaitCount(feed, 6);
        // Newest first: the photo log, the video, the photo, the trophy, then the two stories.
        String[] descriptions = {"cold start", "river", "pond", "Deer", "Why spearing lion fish helps the reef.",
                "Ten things to pack before the season opens."};
        // Cards are recycled as the feed scrolls: only the photo log shows a title, and only it and
        // the photo the edit icon.
        for (int i = 0; i < 6; i++) {
            View card = card(feed, i);
            assertEquals(descriptions[i], text(card, R.id.hunter_trophy_description));
            // Only card 0, the photo log, shows a title; every other card must show an empty one,
            // even when its view was reused.
            assertEquals(i == 0 ? "Morning log" : "", text(card, R.id.hunter_upload_type_weight));
            assertEquals(i == 0 || i == 2 ? View.VISIBLE : View.GONE, card.findViewById(R.id.create_edit_photolog_imageview).getVisibility());
        }
        assertEquals("Ann Archer", text(card(feed, 0), R.id.hunter_name));
        assertEquals(View.VISIBLE, card(feed, 1).findViewById(R.id.video_frame_layout).getVisibility());
        assertEquals("Opening day checklist", text(card(feed, 5), R.id.hunter_name));
        // The first feed request asks for 10 items from offset 0.
        assertEquals("/api/activities/index_with_stories?count=10&offset=0", sent("index_with_stories").get(0));

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Idling lets the tab switch add the user page and its child fragments.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = find(main.getSupportFragmentManager().getFragments(), FragmentUserPage.class);
        // The user page's upload list lives in its child fragment manager, not in the activity's.
        RecyclerView uploads = rv(list(page.getChildFragmentManager().getFragments()));
        // The user page lists only Ann's four uploads, with no stories, so the trophy is last, at
        // index 3.
        awaitCount(uploads, 4);
        assertEquals("Deer", text(card(uploads, 3), R.id.hunter_trophy_description));
        // The user's first page is requested exactly once.
        assertEquals(1, sent("/api/users/" + ann + "/activities?offset=0&count=10").size());
    }

    @Test
    public void cardsOpenTheirOwnerTheirItemAndThePhotoLogEditor() throws Exception {
        int ann = annWithEachKindOfUpload();
        MainActivity main = loginFromStart(ANN, "secret1");
        // Clearing drops whatever the main screen started while opening, so each wait below sees
        // only the start from its own tap.
        shadowOf(main).clearNextStartedActivities();
        RecyclerView feed = rv(list(main.getSupportFragmentManager().getFragments()));
        awaitCount(feed, 6);

        card(feed, 2).findViewById(R.id.hunter_name).performClick();
        // The owner's id travels as a long extra under "user_json"; -1 means the extra is missing.
        assertEquals((long) ann, awaitStarted(main).getLongExtra("user_json", -1));
        card(feed, 0).findViewById(R.id.hunter_trophy_image).performClick();
        assertTrue(started(main, PhotoLogDetailsActivity.class).contains("cold start"));
        card(feed, 0).findViewById(R.id.create_edit_photolog_imageview).performClick();
        Intent edit = awaitStarted(main);
        assertEquals(CreateEditPhotoLogWebViewActivity.class.getName(), edit.getComponent().getClassName());
        // The edit icon on the photo log card edits the existing log, while on the photo card
        // (index 2) it starts a new one.
        assertTrue(edit.getBooleanExtra("editing_existing_log", false));
        card(feed, 1).findViewById(R.id.video_play_img_btn).performClick();
        // The video's play button opens the player with the video's URL among the extras.
        assertTrue(started(main, FullScreenVideoPlayerActivity.class).contains("/images/video.png"));
        card(feed, 2).findViewById(R.id.hunter_trophy_image).performClick();
        assertTrue(started(main, PhotoDetailsActivity.class).contains("pond"));
        card(feed, 2).findViewById(R.id.create_edit_photolog_imageview).performClick();
        edit = awaitStarted(main);
        assertEquals(CreateEditPhotoLogWebViewActivity.class.getName(), edit.getComponent().getClassName());
        assertFalse(edit.getBooleanExtra("editing_existing_log", true));
        card(feed, 4).findViewById(R.id.hunter_trophy_image).performClick();
        // Card 4 is the first story; its details screen gets the story's text in its extras.
        assertTrue(started(main, StoryDetailsActivity.class).contains("Lion fish"));

        // The trophy opens for a result; deleting it there drops its card from the feed.
        card(feed, 3).findViewById(R.id.hunter_trophy_image).performClick();
        Intent details = awaitStarted(main);
        assertEquals(TrophyDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is built by hand from the intent the feed sent, since a started
        // activity is only recorded, not launched.
        final Activity trophy = Robolectric.buildActivity(TrophyDetailsActivity.class, details).setup().get();
        trophy.findViewById(R.id.delete_button).performClick();
        // The positive button of the confirmation dialog confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return trophy.isFinishing();
            }
        });
        // The details screen's result code and intent are handed back to the main screen, which
        // then drops the deleted trophy's card.
        shadowOf(main).receiveResult(details, shadowOf(trophy).getResultCode(), shadowOf(trophy).getResultIntent());
        // The feed goes from six cards to five after exactly one DELETE request, and the first
        // story moves up to index 3.
        awaitCount(feed, 5);
        assertEquals(1, sent("DELETE").size());
        assertEquals("Why spearing lion fish helps the reef.", text(card(feed, 3), R.id.hunter_trophy_description));
    }

    /** Bob with an album (a kind this app doesn't know), a trophy and two photos, followed by Ann, and Carl whom Ann doesn't follow; Ann's main screen. */
    private int carl, pond;

    private MainActivity annFollowingBob() throws Exception {
        // Carl is registered but not followed, so he is the only person suggested later.
        registerUser(ANN, "secret1", "Ann", "Archer");
        carl = registerUser("carl@example.com", "secret3", "Carl", "Cole");
        int bob = registerUser("bob@example.com", "secret2", "Bob", "Baker");
        // Bob's uploads are made oldest first: album, trophy, lake, then pond, so pond is the
        // newest and comes first in Ann's feed.
        media(bob, "Album", "trip");
        uploadTrophy(token("bob@example.com", "secret2"), "Deer", "", "", "");
        media(bob, "Photo", "lake");
        pond = media(bob, "Photo", "pond");
        // Ann follows Bob before logging in, so her feed shows Bob's items with the follow button
        // checked.
        follow(token(ANN, "secret1"), bob);
        MainActivity main = loginFromStart(ANN, "secret1");
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @Test
    public void likeUnlikeAndThePeopleWhoLiked() throws Exception {
        MainActivity main = annFollowingBob();
        RecyclerView feed = rv(list(main.getSupportFragmentManager().getFragments()));
        awaitCount(feed, 6);
        // Card 0 is the pond photo: no likes yet, and the likers list button stays hidden while
        // the count is zero.
        assertEquals(" Like (0)", text(card(feed, 0), R.id.like_button));
        assertEquals(View.GONE, card(feed, 0).findViewById(R.id.hunter_likes_list_button).getVisibility());
        card(feed, 0).findViewById(R.id.like_button).performClick();
        // The label changes only after the server answers, so it is polled.
        awaitText(feed, 0, R.id.like_button, " Unlike (1)");
        // The store records Ann as the one voter on the pond photo.
        assertEquals(1, likers(token(ANN, "secret1"), "photo", pond));

        card(feed, 0).findViewById(R.id.hunter_likes_list_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The likers dialog is found by its tag "people_who_liked".
        DialogFragment likers = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("people_who_liked");
        RecyclerView people = rv(likers);
        awaitCount(people, 1);
        assertEquals("Ann Archer", text(card(people, 0), R.id.hunter_name));
        likers.dismiss();

        // A second tap on the same button removes the like, back to zero in both the label and the
        // store.
        card(feed, 0).findViewById(R.id.like_button).performClick();
        awaitText(feed, 0, R.id.like_button, " Like (0)");
        assertEquals(0, likers(token(ANN, "secret1"), "photo", pond));
    }

    @Test
    public void followAndUnfollowFromCardsAndPeopleYouMayKnow() throws Exception {
        MainActivity main = annFollowingBob();
        String ann = token(ANN, "secret1");
        RecyclerView feed = rv(list(main.getSupportFragmentManager().getFragments()));
        awaitCount(feed, 6);
        // Card 0 is one of Bob's, whom Ann follows, so its follow toggle starts checked.
        assertTrue(((CompoundButton) card(feed, 0).findViewById(R.id.hunter_follow_button)).isChecked());
        card(feed, 0).findViewById(R.id.hunter_follow_button).performClick();
        // Unfollowing from card 0 changes every one of Bob's cards, so cards 1 and 2 also show
        // "Follow" and are unchecked.
        awaitText(feed, 1, R.id.hunter_follow_button, "Follow");
        assertFalse(((CompoundButton) card(feed, 1).findViewById(R.id.hunter_follow_button)).isChecked());
        assertFalse(((CompoundButton) card(feed, 2).findViewById(R.id.hunter_follow_button)).isChecked());
        // Exactly one unfollow request is sent; "/unfollow" does not contain "/follow", so the
        // follow count below stays separate.
        assertEquals(1, sent("/unfollow").size());
        card(feed, 1).findViewById(R.id.hunter_follow_button).performClick();
        awaitText(feed, 0, R.id.hunter_follow_button, "Unfollow");
        assertEquals(1, sent("/follow").size());

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecyclerView people = rv(find(main.getSupportFragmentManager().getFragments(), FragmentPeopleYouMayKnow.class));
        // Carl is the one suggestion, since Ann already follows Bob.
        awaitCount(people, 1);
        assertEquals("Carl Cole", text(card(people, 0), R.id.hunter_name));
        card(people, 0).findViewById(R.id.hunter_follow_button).performClick();
        awaitText(people, 0, R.id.hunter_follow_button, "Unfollow");
        // The store confirms that Ann now follows Carl.
        assertEquals(true, server.getStore().userJson(server.getStore().user(carl), server.getStore().userForToken(ann)).get("can_unfollow"));
    }

    @Test
    public void aCommentIsCountedOnceAfterReturningToTheScreen() throws Exception {
        MainActivity main = annFollowingBob();
        // The user leaves the app and comes back.
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // The main screen goes through pause, stop, restart, start and resume, as when the user
        // leaves the app and returns.
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        RecyclerView feed = rv(list(main.getSupportFragmentManager().getFragments()));
        awaitCount(feed, 6);
        // Before posting, card 0 shows no comments.
        assertEquals("(0) Comment", text(card(feed, 0), R.id.comment_button));
        card(feed, 0).findViewById(R.id.comment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment comments = main.getSupportFragmentManager().findFragmentByTag("comments");
        ((EditText) comments.getView().findViewById(R.id.new_comment_text)).setText("Nice one");
        comments.getView().findViewById(R.id.post_new_comment_button).performClick();
        // One post must show "(1) Comment"; this checks that after coming back to the screen the
        // comment is counted once, not twice.
        awaitText(feed, 0, R.id.comment_button, "(1) Comment");
        // Idling again and reading the label once more confirms that no later message raises the
        // count further.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(1) Comment", text(card(feed, 0), R.id.comment_button));
    }
}
