/*
 * Robolectric tests that open media detail screens the way a user reaches them, from a feed card
 * or a notification. They check what each screen shows against the records in the test server's
 * store. openFromFeed and open click a view, wait for the started intent and build the target
 * activity from it. Likes are confirmed on the server after the click. The photo log editor has no
 * real browser here. So saveInWebEditor makes the page requests with plain HTTP and calls the
 * WebView's client callbacks by hand.
 */
package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.activities.CreateEditPhotoLogWebViewActivity;
import com.EvdaNix.EvdaNix.activities.FullScreenVideoPlayerActivity;
import com.EvdaNix.EvdaNix.activities.PhotoDetailsActivity;
import com.EvdaNix.EvdaNix.activities.PhotoLogDetailsActivity;
import com.EvdaNix.EvdaNix.activities.StoryDetailsActivity;
import com.EvdaNix.EvdaNix.activities.VideoDetailsActivity;
import com.EvdaNix.EvdaNix.core.models.users.User;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 1-5: photo, video, story and photo log details, and the photo log web editor. */
public class MediaDetailsJobsTest extends AppTest {

    /**
     * Looks up the store's record of the given kind and id as seen by the given user, for example
     * its liked_by_you flag.
     */
    private static Map<String, Object> onServer(int userId, String kind, int id) {
        return server.getStore().get(server.getStore().user(userId), kind, id);
    }

    /** The newest item in the user's feed, as the server gives it. */
    private static Map<?, ?> newest(int userId) {
        // Asks the store for one feed activity of the user and returns the resource it points at,
        // under the resourcable key.
        List<Object> feed = server.getStore().activities(server.getStore().user(userId), "feed", 0, 0, 1, null);
        return (Map<?, ?>) ((Map<?, ?>) feed.get(0)).get("resourcable");
    }

    /** Clicks the view of the feed card at the index and builds the screen the app starts. */
    private static <T extends Activity> T openFromFeed(MainActivity main, int index, int view, Class<T> screen) throws Exception {
        // Waits until the adapter has more than index items, scrolls so a holder is bound at that
        // position, then clicks the given child view.
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.rv);
        await(() -> feed.getAdapter().getItemCount() > index);
        feed.scrollToPosition(index);
        await(() -> feed.findViewHolderForAdapterPosition(index) != null);
        feed.findViewHolderForAdapterPosition(index).itemView.findViewById(view).performClick();
        return open(main, screen);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // Polls until the next started intent targets the wanted screen, then takes that intent
        // and runs the screen through Robolectric's setup lifecycle.
        await(() -> started(from) != null && started(from).getComponent().getClassName().equals(screen.getName()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the image view shows the server's picture: its images are 1 pixel wide, the placeholders wider. */
    private static void awaitServedPicture(Activity screen, int id) throws Exception {
        ImageView picture = (ImageView) screen.findViewById(id);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // Picasso hands its results over after a delay.
            return picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 1;
        });
    }

    /** Likes the item on its screen; the like reaches the server. */
    private static void like(Activity details, int userId, String kind, int id) throws Exception {
        details.findViewById(R.id.like_button).performClick();
        // Polls the server record until liked_by_you is true; null or false keeps waiting.
        await(() -> Boolean.TRUE.equals(onServer(userId, kind, id).get("liked_by_you")));
    }

    /** An HTTP request as a browser or the app sends it, without following redirects; headers go as name, value. */
    private static HttpURLConnection send(String method, String url, String body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a caller can read a 302 and its Location header.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
        // A body turns on output and is written as UTF-8; with null the request carries no body.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status code sends the request and waits for the answer before the connection
        // is returned.
        c.getResponseCode();
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // Reads the whole response body as UTF-8 and closes the stream.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void photoFromTheFeedShowsItsDetailsAndTakesALike() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int photo = media(ann, "Photo", "Big buck at dawn");
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        PhotoDetailsActivity details = openFromFeed(main, 0, R.id.hunter_trophy_image, PhotoDetailsActivity.class);
        assertEquals("Big buck at dawn", text(details, R.id.photo_description_txt));
        assertEquals("Ann Archer", text(details, R.id.actor_txt));
        // The date line is on followed by the server's created_at as day number and full month
        // name.
        assertEquals("on " + new DateTime((String) onServer(ann, "Photo", photo).get("created_at")).toString("d MMMM"),
                text(details, R.id.date_and_location_txt));
        awaitServedPicture(details, R.id.zoom_image_view);
        like(details, ann, "Photo", photo);
        // After one like the button reads Unlike with the count, keeping its leading space.
        assertEquals(" Unlike (1)", text(details, R.id.like_button));
    }

    @Test
    public void videoFromANotificationShowsItsDetailsPlaysFullScreenAndTakesALike() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int bob = registerUser("bob@example.com", "secret2", "Bob", "Bowman");
        int video = media(ann, "Video", "Gobbler strut");
        // Bob's vote before login makes the count 1 when the screen opens, so Ann's like takes the
        // total to 2.
        server.getStore().vote(server.getStore().user(bob), "video", video, true);
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
        RecyclerView notices = (RecyclerView) main.findViewById(R.id.recycler_view);
        await(() -> notices.getChildCount() > 0);
        notices.getChildAt(0).findViewById(R.id.cv).performClick();
        VideoDetailsActivity details = open(main, VideoDetailsActivity.class);
        assertEquals("Gobbler strut", text(details, R.id.video_description_txt));
        assertEquals("Ann Archer", text(details, R.id.actor_txt));
        assertEquals(" Like (1)", text(details, R.id.like_button));
        awaitServedPicture(details, R.id.video_image);
        like(details, ann, "Video", video);
        assertEquals(2, onServer(ann, "Video", video).get("cached_votes_total"));

        details.findViewById(R.id.video_play_img_btn).performClick();
        FullScreenVideoPlayerActivity player = open(details, FullScreenVideoPlayerActivity.class);
        // The player's VideoView is the first child of the first child under the content view.
        VideoView view = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // It plays the server's file URI and has been started.
        assertEquals(onServer(ann, "Video", video).get("file"), shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void storyFromTheFeedShowsItsTitleBodyAndAgeAndTakesALike() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        // The test creates no story; the feed's newest item is one, and its id is read from the
        // server's feed afterwards.
        StoryDetailsActivity details = openFromFeed(main, 0, R.id.hunter_trophy_image, StoryDetailsActivity.class);
        int story = (Integer) newest(ann).get("id");
        Map<String, Object> onServer = onServer(ann, "Story", story);
        assertEquals(onServer.get("title"), text(details, R.id.story_title));
        // The server's body goes through Html.fromHtml so it compares with the plain text the
        // screen shows.
        assertEquals(Html.fromHtml((String) onServer.get("body")).toString(), text(details, R.id.story_content));
        // The age is relative text ending in ago; the assertion message shows the actual text.
        assertTrue(text(details, R.id.date_and_location_txt), text(details, R.id.date_and_location_txt).endsWith("ago"));
        like(details, ann, "Story", story);
    }

    @Test
    public void photoLogFromTheFeedShowsItsPanelsAndTakesALike() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int trophy = uploadTrophy(token("ann@example.com", "secret1"), "Bear", "", "300", "");
        int photo = media(ann, "Photo", "Ridge");
        Map<String, String> form = new HashMap<>();
        form.put("description", "Ridge hunt");
        form.put("story", "We climbed at five.");
        form.put("date", "2017-11-04");
        // The form links the uploaded trophy through logable_id; the rank panel later shows its
        // country and rank.
        form.put("logable_id", String.valueOf(trophy));
        // The log is saved straight in the store, and its id is then read from the newest feed
        // item.
        server.getStore().savePhotoLog(server.getStore().user(ann), photo, null, form);
        int log = (Integer) newest(ann).get("id");

        MainActivity main = loginFromStart("ann@example.com", "secret1");
        PhotoLogDetailsActivity details = openFromFeed(main, 0, R.id.hunter_trophy_image, PhotoLogDetailsActivity.class);
        assertEquals("Ridge hunt", text(details, R.id.photo_description_txt));
        assertEquals("Ann Archer", text(details, R.id.actor_txt));
        // The shown date is the form's date as day and month.
        assertEquals("on 4 November", text(details, R.id.date_and_location_txt));
        // The info button hides the information layout.
        details.findViewById(R.id.info_image_view).performClick();
        assertEquals(View.GONE, details.findViewById(R.id.information_layout).getVisibility());

        // Rank, weather and story panels are opened and closed in turn; closing the story panel
        // brings the action buttons back.
        details.findViewById(R.id.rank_image_view).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.photo_log_details_rank_layout).getVisibility());
        // Country name and rank are two views, joined with a space for one comparison.
        assertEquals("United States 1", text(details, R.id.country_text) + " " + text(details, R.id.country_rank_text));
        details.findViewById(R.id.close_image_rank_view).performClick();
        details.findViewById(R.id.umbrella_image_view).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.photo_log_details_weather_layout).getVisibility());
        details.findViewById(R.id.close_image_view).performClick();
        details.findViewById(R.id.pen_image_view).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.story_layout).getVisibility());
        assertEquals("We climbed at five.", text(details, R.id.story_text_view));
        details.findViewById(R.id.close_image_view_story).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.action_buttons_layout).getVisibility());
        like(details, ann, "PhotoLog", log);
    }

    /**
     * Stands in for the WebView: fetches the pages the editor loads, as a browser would, reports
     * each as loaded, saves the form with the title and hands the redirect back. Answers the toast.
     */
    private static String saveInWebEditor(CreateEditPhotoLogWebViewActivity editor, String title) throws Exception {
        WebView web = (WebView) editor.findViewById(R.id.create_edit_photolog_webview);
        ShadowWebView browser = shadowOf(web);
        // The editor first loads a session start page carrying the user's email and API token.
        assertEquals(server.getBaseUrl() + "/sessions/start?email=ann@example.com&api_token=" + User.getAuth_token(editor),
                browser.getLastLoadedUrl());
        HttpURLConnection session = send("GET", browser.getLastLoadedUrl(), null);
        assertEquals(200, session.getResponseCode());
        // Keeps only the name=value pair before the first semicolon of the session cookie.
        String cookie = session.getHeaderField("Set-Cookie").split(";")[0];
        // Full progress is the page-loaded signal; the last loaded URL is then fetched again with
        // the session cookie to get the form.
        browser.getWebChromeClient().onProgressChanged(web, 100);
        // The form's action attribute is the path to post to, appended to the server base URL.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(body(send("GET", browser.getLastLoadedUrl(), null, "Cookie", cookie)));
        assertTrue(action.find());
        HttpURLConnection saved = send("POST", server.getBaseUrl() + action.group(1), "title=" + title,
                "Cookie", cookie, "Content-Type", "application/x-www-form-urlencoded");
        // A saved form answers 302; its Location goes to the WebViewClient as the next navigation,
        // which must finish the editor.
        assertEquals(302, saved.getResponseCode());
        browser.getWebViewClient().shouldOverrideUrlLoading(web, saved.getHeaderField("Location"));
        assertTrue(editor.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void photoLogIsCreatedAndEditedInTheWebEditor() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        int photo = media(ann, "Photo", "Ridge");
        // A log saved with an empty form sits above its photo in the feed before login.
        server.getStore().savePhotoLog(server.getStore().user(ann), photo, null, new HashMap<String, String>());
        int log = (Integer) newest(ann).get("id");
        MainActivity main = loginFromStart("ann@example.com", "secret1");

        // Card 0 is the log, card 1 its photo.
        assertEquals("Photo log created", saveInWebEditor(
                openFromFeed(main, 1, R.id.create_edit_photolog_imageview, CreateEditPhotoLogWebViewActivity.class), "Dawn"));
        // Creating from the photo makes a new newest item titled Dawn, whose primary_photo_id is
        // the photo id as a string.
        Map<?, ?> created = newest(ann);
        assertEquals("Dawn", created.get("title"));
        assertEquals(String.valueOf(photo), created.get("primary_photo_id"));

        // Editing from card 0 changes the log saved before login, checked by its id.
        assertEquals("Photo log edited", saveInWebEditor(
                openFromFeed(main, 0, R.id.create_edit_photolog_imageview, CreateEditPhotoLogWebViewActivity.class), "Dusk"));
        assertEquals("Dusk", onServer(ann, "PhotoLog", log).get("title"));
    }
}
