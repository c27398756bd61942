package com.EvdaNix.EvdaNix;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class CommentsJobsTest extends AppTest {

    private int photo(int ownerId) {
        JsonObject in = new JsonObject();
        in.addProperty("remote_file_url", server.getBaseUrl() + "/images/p.png");
        in.addProperty("description", "Big buck");
        return (Integer) server.getStore().createMedia(server.getStore().user(ownerId), "Photo", in).get("id");
    }

    /** The feed's first card's comment button, once the feed has loaded; rebinding may swap the card. */
    private static TextView commentButton(MainActivity main) throws Exception {
        final RecyclerView feed = (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return feed.getChildCount() > 0;
            }
        });
        return (TextView) feed.getChildAt(0).findViewById(R.id.comment_button);
    }

    private static DialogFragment openComments(MainActivity main) throws Exception {
        commentButton(main).performClick();
        final DialogFragment[] dialog = new DialogFragment[1];
        final android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        await(new Callable<Boolean>() {
            public Boolean call() {
                dialog[0] = (DialogFragment) fm.findFragmentByTag("comments");
                return dialog[0] != null && dialog[0].getView() != null;
            }
        });
        return dialog[0];
    }

    private static RecyclerView list(DialogFragment dialog) {
        return (RecyclerView) dialog.getView().findViewById(R.id.list);
    }

    @Test
    public void aCommentPostedFromAFeedCardShowsFirstAndRaisesTheCount() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int photoId = photo(ann);
        server.getStore().postComment(server.getStore().user(ann), "photo", photoId, "Nice one");
        final MainActivity main = loginFromStart("ann@example.com", "secret1");
        assertEquals("(1) Comment", commentButton(main).getText().toString());

        DialogFragment dialog = openComments(main);
        final RecyclerView list = list(dialog);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        ((TextView) dialog.getView().findViewById(R.id.new_comment_text)).setText("Great shot");
        dialog.getView().findViewById(R.id.post_new_comment_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals("Great shot", ((TextView) list.getChildAt(0).findViewById(R.id.hunter_comment_text)).getText().toString());
        assertEquals("Ann Archer", ((TextView) list.getChildAt(0).findViewById(R.id.hunter_name)).getText().toString());
        List<Object> stored = server.getStore().comments(server.getStore().user(ann), "photo", photoId, 0, 10);
        assertEquals("Great shot", ((Map<?, ?>) stored.get(0)).get("text"));
        assertEquals("(2) Comment", commentButton(main).getText().toString());
    }
}
