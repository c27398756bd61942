/*
 * Exercises the comment dialog, opened from a feed card and from each kind of details screen,
 * against the server's store. Helpers scroll the feed to a card and wait for it to be bound.
 * openComments clicks a comment button and waits for the fragment tagged "comments" to have a
 * view. post types a text and clicks the post button. Each test seeds users, media and comments
 * straight into the store before logging in, then checks both the drawn rows and the stored
 * comments.
 */
package com.EvdaNix.EvdaNix;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentsJobsTest extends AppTest {

    /** The feed's card at a position, once loaded; rebinding may swap the card, so look it up anew. */
    private static View card(MainActivity main, final int position) throws Exception {
        // The first fragment in the main screen's support manager is taken as the one holding the
        // feed's RecyclerView with id rv.
        final RecyclerView feed = (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        // A row that is not laid out has no view holder, so the list is scrolled to it first and
        // then polled until it is bound.
        feed.scrollToPosition(position);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return feed.findViewHolderForAdapterPosition(position) != null;
            }
        });
        // Only the itemView is returned, so callers that need the card again call card anew
        // instead of keeping a holder that rebinding may replace.
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView commentButton(MainActivity main) throws Exception {
        return (TextView) card(main, 0).findViewById(R.id.comment_button);
    }

    /** Taps the comment button and returns the dialog it shows. */
    private static DialogFragment openComments(FragmentActivity activity, View button) throws Exception {
        button.performClick();
        // A one-element array lets the anonymous Callable hand the fragment it finds back to this
        // method, because captured locals must be final.
        final DialogFragment[] dialog = new DialogFragment[1];
        final android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        await(new Callable<Boolean>() {
            public Boolean call() {
                dialog[0] = (DialogFragment) fm.findFragmentByTag("comments");
                // The fragment can be added before its view exists; list and post both call
                // getView(), so the wait also requires a view.
                return dialog[0] != null && dialog[0].getView() != null;
            }
        });
        return dialog[0];
    }

    private static RecyclerView list(DialogFragment dialog) {
        return (RecyclerView) dialog.getView().findViewById(R.id.list);
    }

    private static void post(DialogFragment dialog, String text) {
        ((TextView) dialog.getView().findViewById(R.id.new_comment_text)).setText(text);
        // The click runs its listener at once, but the server's answer comes later, so callers
        // wait for its effect.
        dialog.getView().findViewById(R.id.post_new_comment_button).performClick();
    }

    @Test
    public void aCommentPostedFromAFeedCardShowsFirstAndRaisesTheCount() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int photoId = media(ann, "Photo", "Big buck");
        server.getStore().postComment(server.getStore().user(ann), "photo", photoId, "Nice one");
        final MainActivity main = loginFromStart("ann@example.com", "secret1");
        // One comment seeded in the store gives "(1) Comment" on card 0, the photo, which is the
        // newest item.
        assertEquals("(1) Comment", commentButton(main).getText().toString());

        DialogFragment dialog = openComments(main, commentButton(main));
        final RecyclerView list = list(dialog);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        // A text of spaces only must be refused: a toast appears and the store still holds the one
        // seeded comment.
        post(dialog, "  ");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The expected text is exact, including the space and newline at its end.
        assertEquals("Text can't be blank \n", ShadowToast.getTextOfLatestToast());
        // The store's comments are read with offset 0 and count 10.
        assertEquals(1, server.getStore().comments(server.getStore().user(ann), "photo", photoId, 0, 10).size());
        post(dialog, "Great shot");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The accepted comment adds a second row to the dialog's list.
                return list.getChildCount() == 2;
            }
        });
        // The new comment is drawn at child 0, so the newest comment shows first, under the
        // poster's full name.
        assertEquals("Great shot", ((TextView) list.getChildAt(0).findViewById(R.id.hunter_comment_text)).getText().toString());
        assertEquals("Ann Archer", ((TextView) list.getChildAt(0).findViewById(R.id.hunter_name)).getText().toString());
        List<Object> stored = server.getStore().comments(server.getStore().user(ann), "photo", photoId, 0, 10);
        assertEquals("Great shot", ((Map<?, ?>) stored.get(0)).get("text"));
        // The feed card's count rises to 2 without the feed being reloaded.
        assertEquals("(2) Comment", commentButton(main).getText().toString());
    }

    @Test
    public void eachDetailsScreenOpenedFromTheFeedPostsACommentAndRaisesItsCount() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int photoId = media(ann, "Photo", "Big buck");
        Map<String, String> form = new HashMap<>();
        form.put("title", "Opening morning");
        server.getStore().savePhotoLog(server.getStore().user(ann), photoId, null, form);
        // The trophy goes through the multipart HTTP upload with a token from a login on the
        // store, unlike the photo and log, which are written to the store directly.
        int trophyId = uploadTrophy(token("ann@example.com", "secret1"), "Deer", "", "", "Ten pointer");
        final MainActivity main = loginFromStart("ann@example.com", "secret1");
        // Newest first: the trophy, the photo log, the photo, then the seeded stories.
        for (int i = 0; i < 4; i++) {
            while (shadowOf(main).getNextStartedActivity() != null) ; // the login's start of MainActivity
            // Tapping card i's image starts that item's details screen.
            card(main, i).findViewById(R.id.hunter_trophy_image).performClick();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return started(main) != null;
                }
            });
            // getNextStartedActivity consumes the intent, so the next pass waits only for the
            // screen its own tap starts.
            Intent opened = shadowOf(main).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<FragmentActivity> screen = (Class<FragmentActivity>) Class.forName(opened.getComponent().getClassName());
            FragmentActivity details = Robolectric.buildActivity(screen, opened).setup().get();
            final TextView count = (TextView) details.findViewById(R.id.comment_button);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    // Every item starts with no comments, so each details screen first shows
                    // "(0)".
                    return count.getText().toString().contains("(0)");
                }
            });
            // Each comment counts: two raise the count by two.
            DialogFragment dialog = openComments(details, count);
            // Two posts in a row must show "(1)" and then "(2)", so each post counts exactly once.
            for (final String raised : new String[]{"(1)", "(2)"}) {
                post(dialog, "Well done");
                await(new Callable<Boolean>() {
                    public Boolean call() {
                        return count.getText().toString().contains(raised);
                    }
                });
            }
        }
        // The details screens have no feed row: the feed's cards keep their counts.
        assertEquals("(0) Comment", commentButton(main).getText().toString());
        // Pairs of comment type and id, read two at a time; the photo log's id is taken to be
        // photoId + 1.
        Object[] commented = {"trophy", trophyId, "photoLog", photoId + 1, "photo", photoId, "story", 32};
        for (int i = 0; i < commented.length; i += 2) {
            List<Object> stored = server.getStore().comments(server.getStore().user(ann), (String) commented[i], (Integer) commented[i + 1], 0, 10);
            // Each item's first stored comment, the newest, must be the one posted from its
            // details screen.
            assertEquals("Well done", ((Map<?, ?>) stored.get(0)).get("text"));
        }
    }

    @Test
    public void aLikedCommentKeepsItsLikeWhenTheDialogRebindsIt() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int bob = registerUser("bob@example.com", "secret2", "Bob", "Baker");
        int photoId = media(ann, "Photo", "Big buck");
        // Bob writes the comment, so Ann likes someone else's comment.
        server.getStore().postComment(server.getStore().user(bob), "photo", photoId, "Nice one");
        final MainActivity main = loginFromStart("ann@example.com", "secret1");
        final RecyclerView list = list(openComments(main, commentButton(main)));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        // Tapping the toggle sends the like; its label changes only once the answer comes back.
        list.getChildAt(0).findViewById(R.id.hunter_comment_like_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The label has a leading space and shows the new total of votes.
                return ((TextView) list.getChildAt(0).findViewById(R.id.hunter_comment_like_button)).getText().toString().equals(" Unlike (1)");
            }
        });
        Map<?, ?> stored = (Map<?, ?>) server.getStore().comments(server.getStore().user(bob), "photo", photoId, 0, 10).get(0);
        // The store records one vote on Bob's comment.
        assertEquals(1, stored.get("cached_votes_total"));
        // Rebinding the row, as scrolling it back would, shows the like kept in the dialog's list.
        list.getAdapter().notifyItemChanged(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The wait lasts until the pending layout from the rebind has run.
                return !list.isLayoutRequested();
            }
        });
        // The holder is looked up again because the rebind may have put the row in a different
        // view.
        ToggleButton like = (ToggleButton) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hunter_comment_like_button);
        // Both the checked state and the label come from the like kept in the dialog's data, not
        // from the old view.
        assertTrue(like.isChecked());
        assertEquals(" Unlike (1)", like.getText().toString());
    }
}
