/*
 * Exercises publishing a photo or video, and uploading a profile photo or partner logo, end to
 * end. Screens are built with Robolectric and media come from galleryFile. Results are checked in
 * the stub server's store and by downloading the stored bytes back over HTTP. The pick helpers
 * stand in for the system gallery: they answer a pending storage-permission request first, then
 * return the chosen Uri as the activity result. Profile uploads go through userPage, uploadDialog
 * and uploadProfilePhoto in that order, with a pause and resume that makes the page show its
 * dialog. The last test shows both a cancelled upload and one without network.
 */
package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.UserScreen.FragmentUserPage;
import com.EvdaNix.EvdaNix.activities.PublishPhotoVideoActivity;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.utils.ImageWindow;
import com.devbrackets.android.exomedia.EMVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 6: publishing a photo or a video, and job 7: a new profile photo or partner logo. */
public class PublishJobsTest extends AppTest {

    /**
     * Uris from galleryFile carry the real file path in their path query parameter. The video test
     * also expects the preview to play from that same path.
     */
    private static byte[] bytes(Uri media) throws Exception {
        return Files.readAllBytes(new File(media.getQueryParameter("path")).toPath());
    }

    /** After the screen asked for the gallery: the user allows reading files if asked, then picks the file. */
    private static Intent pick(Activity screen, Uri uri) {
        // Only the first pick in a test sees the permission missing. After the grant through the
        // shadow application, later picks go straight to the pending gallery request.
        if (screen.checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // The storage read is expected to be the first permission in the request.
            assertEquals(READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
            // The result callback is called by hand with a granted result, so the screen goes on
            // to open the gallery.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The gallery request must already be pending here. receiveResult answers it with
        // RESULT_OK and the picked Uri as data, as a real gallery would.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        return picker;
    }

    private static void pick(PublishPhotoVideoActivity publish, Uri uri) {
        // The screen's gallery-button handler is called directly, with a null view.
        publish.selectPicture(null);
        assertEquals(Intent.ACTION_PICK, pick((Activity) publish, uri).getAction());
    }

    /**
     * try-with-resources closes the stream even if the read fails. readAllBytes buffers the whole
     * body.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The user's newest upload on the server, as the feed gives it. */
    private static Map<?, ?> newestUpload(int userId) {
        // The store's feed listing for the user; the first entry's resourcable map holds the
        // uploaded media's fields, such as description, medium_url or file.
        List<Object> feed = server.getStore().activities(server.getStore().user(userId), "feed", 0, 0, 1, null);
        return (Map<?, ?>) ((Map<?, ?>) feed.get(0)).get("resourcable");
    }

    private static PublishPhotoVideoActivity publishFromMainScreen() throws Exception {
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        // The upload button on the main screen only records the started intent. The publish screen
        // is then built from that intent.
        main.findViewById(R.id.upload_photo_video_button).performClick();
        return Robolectric.buildActivity(PublishPhotoVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void photoPickedFromTheMainScreenIsUploadedAndPosted() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        PublishPhotoVideoActivity publish = publishFromMainScreen();
        Button post = (Button) publish.findViewById(R.id.post_photo);
        // Post stays disabled until usable media has been picked.
        assertFalse(post.isEnabled());

        Uri photo = galleryFile("buck.jpg", "image/jpeg");
        pick(publish, photo);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.image_preview).getVisibility());
        assertTrue(post.isEnabled());
        type(publish, R.id.upload_photo_video, "Opening morning");
        post.performClick();
        // The upload is asynchronous, so the test polls until the screen finishes itself. The
        // checks on the server that follow depend on it having finished.
        await(publish::isFinishing);

        Map<?, ?> posted = newestUpload(ann);
        assertEquals("Opening morning", posted.get("description"));
        String url = (String) posted.get("medium_url");
        // The URL is passed as the assertion message, so a failure shows what was stored.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/uploads/") && url.endsWith("/buck.jpg"));
        // The scaled picture written over the picked file is what the storage holds.
        assertArrayEquals(bytes(photo), download(url));
    }

    @Test
    public void sharedVideoPlaysInThePreviewAndIsPosted() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        loginFromStart("ann@example.com", "secret1");
        Uri video = galleryFile("river.mp4", "video/mp4");
        // resolveActivity checks that the manifest routes a video share to the publish screen
        // before the test builds that screen directly.
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video);
        assertEquals(PublishPhotoVideoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo.name);
        PublishPhotoVideoActivity publish = Robolectric.buildActivity(PublishPhotoVideoActivity.class, share).setup().get();

        EMVideoView preview = (EMVideoView) publish.findViewById(R.id.preview_video);
        ShadowVideoView player = shadowOf(preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(video.getQueryParameter("path"), player.getVideoPath());
        // Robolectric's video view does not prepare on its own, so the prepared callback is fired
        // by hand. The screen is expected to start playback in it.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        type(publish, R.id.upload_photo_video, "Trout run");
        publish.findViewById(R.id.post_photo).performClick();
        await(publish::isFinishing);
        Map<?, ?> posted = newestUpload(ann);
        assertEquals("Trout run", posted.get("description"));
        // A video's download URL is stored under file, where a photo's is under medium_url.
        assertArrayEquals(bytes(video), download((String) posted.get("file")));
    }

    @Test
    public void postStaysDisabledWithoutUsableMedia() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        PublishPhotoVideoActivity publish = publishFromMainScreen();
        Button post = (Button) publish.findViewById(R.id.post_photo);

        // A GIF is refused with a toast, and Post stays disabled.
        pick(publish, galleryFile("map.gif", "image/gif"));
        assertEquals("Selected media is not accessible", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isEnabled());

        pick(publish, galleryFile("buck.jpg", "image/jpeg"));
        assertTrue(post.isEnabled());
        ImageWindow window = (ImageWindow) publish.findViewById(R.id.image_preview);
        // Clicking the preview window's second child clears the selection: the window hides and
        // Post is disabled again.
        window.getChildAt(1).performClick();
        assertEquals(View.GONE, window.getVisibility());
        assertFalse(post.isEnabled());
    }

    /**
     * Returns the last FragmentUserPage among the activity's fragments, or null when there is
     * none.
     */
    private static FragmentUserPage userPage(MainActivity main) {
        FragmentUserPage page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentUserPage) page = (FragmentUserPage) f;
        }
        return page;
    }

    /** From the user page on the main screen: the photo's menu, "Upload new photo", the gallery; answers the upload dialog. */
    private static DialogFragment uploadDialog(MainActivity main, FragmentUserPage page, Uri photo) {
        // Tapping the profile image opens the photo's popup menu, which the next step reads as the
        // latest popup window.
        page.getView().findViewById(R.id.trophy_room_user_profile_image).performClick();
        // The menu's second item, "Upload new photo".
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 1, 1);
        // The main activity owns the gallery request, so the Activity overload of pick is used.
        pick(main, photo);
        // Back from the gallery: the page shows the upload dialog when it resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Idling runs the fragment commit posted on resume, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) page.getChildFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * The upload dialog's button; then the page shows the uploaded 8x6 picture and the storage
     * holds the file. Answers the user's stored photo URL.
     */
    private static String uploadProfilePhoto(String email, String password, int userId) throws Exception {
        MainActivity main = loginFromStart(email, password);
        FragmentUserPage page = userPage(main);
        ImageView picture = (ImageView) page.getView().findViewById(R.id.trophy_room_user_profile_image);
        Uri photo = galleryFile("me.jpg", "image/jpeg");
        DialogFragment upload = uploadDialog(main, page, photo);
        upload.getView().findViewById(R.id.upload_image_s3).performClick();
        // Each poll advances the main looper. The loop ends once the profile image holds a bitmap
        // 8 pixels wide, the uploaded picture's width, rather than a placeholder.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // Picasso hands its results over after a delay.
            return picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8;
        });
        // A successful upload dismisses the dialog.
        assertFalse(upload.isAdded());
        String url = photoUrl(userId);
        assertArrayEquals(bytes(photo), download(url));
        return url;
    }

    private static String photoUrl(int userId) {
        // The user is passed as both arguments to userJson, so the JSON is the user's own view of
        // their profile.
        return (String) server.getStore().userJson(server.getStore().user(userId), server.getStore().user(userId))
                .get("user_photo_url_mobile");
    }

    @Test
    public void newProfilePhotoIsUploadedAndShown() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        assertTrue(uploadProfilePhoto("ann@example.com", "secret1", ann).startsWith(server.getBaseUrl() + "/uploads/"));
    }

    @Test
    public void partnerLogoIsUploadedAndShown() throws Exception {
        // A partner's picture is its logo, stored through the partner's own call.
        assertTrue(uploadProfilePhoto("outfitters@bigbuck.example", "partner1", 1).endsWith("/me.jpg"));
        // Logging in as this account records the partner flag in the app's stored user data.
        assertTrue(User.getIsPartner(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void profilePhotoUploadThatFailsOrIsClosedEndsItsSpinnerAndKeepsTheApp() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        MainActivity main = loginFromStart("ann@example.com", "secret1");
        FragmentUserPage page = userPage(main);
        // The URL is kept so the test can show later that neither attempt changed the stored
        // photo.
        String before = photoUrl(ann);

        // The user cancels the spinner and closes the dialog while the file goes up. The server
        // answers only once the dialog is gone, so no answer can overtake the closing.
        DialogFragment upload = uploadDialog(main, page, galleryFile("me.jpg", "image/jpeg"));
        // The click, the spinner's cancel, the dialog's cancel and the idle that runs their posted
        // work all happen while this thread holds the lock on server.
        synchronized (server) {
            upload.getView().findViewById(R.id.upload_image_s3).performClick();
            ShadowDialog.getLatestDialog().cancel();
            upload.getDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The store's private blobs map is read by reflection. Polling it under the same lock
        // shows the file arrived even though the upload was cancelled.
        Map<?, ?> stored = ReflectionHelpers.getField(server.getStore(), "blobs");
        await(() -> {
            synchronized (server) {
                return stored.keySet().toString().contains("/me.jpg");
            }
        });
        // The test waits a further second of wall time, so any late answer has had time to reach
        // the app before the dialog and URL are checked.
        long answered = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > answered);
        assertFalse(upload.isAdded());
        // The file was stored, but the cancelled upload must not change the user's photo URL.
        assertEquals(before, photoUrl(ann));

        // No network: the spinner goes with the message and the dialog stays for another try.
        DialogFragment retry = uploadDialog(main, page, galleryFile("me.jpg", "image/jpeg"));
        withoutServer(() -> {
            retry.getView().findViewById(R.id.upload_image_s3).performClick();
            // The poll waits for the app's offline toast, which withoutServer provokes by making
            // the server unreachable.
            await(() -> "No internet connection!".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // The spinner is dismissed along with the message, but the upload dialog stays added so
        // the user can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(retry.isAdded());
    }
}
