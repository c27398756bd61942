/*
 * Covers the trophy details screen and its edit dialog against the stub server: viewing
 * measurements, ranks, badges and weather, liking, zooming the image, deleting, and editing each
 * species. Server state is set and read over plain HTTP with an auth token through http, edit and
 * trophy. Edits therefore go in the same multipart shape the dialog sends, and a test can compare
 * the screen with what the server stored. Screens are built either as a feed card opens them,
 * through openCard, or from an id alone. Edit-dialog widgets are found by their labels through
 * field. Tests idle after clicks that commit fragments or post work, and await where the app waits
 * on the network.
 */
package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.TrophyDetailsActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.DateField;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.widgets.fragments.TouchImageView;
import com.EvdaNix.EvdaNix.widgets.fragments.dialogs.FragmentDialogZoomImage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trophy details (view, like, comment, zoom, delete) and its edit dialog, per species. */
public class TrophyDetailsJobsTest extends AppTest {

    // ---- the server, through the calls the app makes ------------------------------------------

    /** Logs the owner in from the app's start; returns the app's auth token. */
    private static String ownerLogsIn() throws Exception {
        // Logging in through the app stores the token in the app's own storage. The token is then
        // read back for the test's direct server calls.
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        loginFromStart("ann@example.com", "secret1");
        return User.getAuth_token(RuntimeEnvironment.getApplication());
    }

    /**
     * The second user's token comes straight from the server, so the app's session stays with
     * whoever logs in through it.
     */
    private static String otherUser() {
        registerUser("bob@example.com", "secret2", "Bob", "Baker");
        return token("bob@example.com", "secret2");
    }

    /** The answer's JSON, or null for a non-2xx status. */
    private static JsonElement http(String token, String method, String path, MultipartTypedOutput body) throws IOException {
        // Every request carries the token in the auth-token header.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("auth-token", token);
        // Only requests with a body write output, and setDoOutput must come before
        // getOutputStream.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.mimeType());
            body.writeTo(c.getOutputStream());
        }
        // getResponseCode sends the request. A status of 300 or more returns null without reading
        // the error body, and trophy relies on that to report a missing trophy.
        if (c.getResponseCode() >= 300) return null;
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
    }

    /** Edits a trophy with the edit dialog's parts (PUT /api/<type>/<id>, "<type>[key]"). */
    private static void edit(String token, String type, int id, String... kv) throws IOException {
        // kv holds key and value pairs. For example, edit(token, "deer", 5, "story", "x") sends a
        // part named deer[story] with value x to PUT /api/deer/5. An odd count makes kv[i + 1]
        // throw.
        MultipartTypedOutput parts = new MultipartTypedOutput();
        for (int i = 0; i < kv.length; i += 2) {
            parts.addPart(type + "[" + kv[i] + "]", new TypedString(kv[i + 1]));
        }
        // A null answer means a status of 300 or more, so the edit fails the test.
        assertNotNull(http(token, "PUT", "/api/" + type + "/" + id, parts));
    }

    private static JsonObject trophy(String token, int id) throws IOException {
        JsonElement t = http(token, "GET", "/api/trophies/" + id, null);
        // Returns null when the server answers with an error status, as it does for a deleted or
        // unknown trophy.
        return t == null ? null : t.getAsJsonObject();
    }

    // ---- the screens --------------------------------------------------------------------------

    private static TrophyDetailsActivity openFromFeed(String token, int id) throws IOException {
        return openCard(trophy(token, id));
    }

    /** Opens the details as a feed card does: the card's trophy as JSON under "trophy_data". */
    private static TrophyDetailsActivity openCard(JsonObject json) {
        // A round trip through TrophyScore makes the intent carry only what that model keeps, as a
        // real card's intent would. The id extra is taken from the model's server id.
        TrophyScore card = new Gson().fromJson(json, TrophyScore.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrophyDetailsActivity.class)
                .putExtra("trophy_data", new Gson().toJson(card)).putExtra("trophy_id", (long) card.getServerId());
        return Robolectric.buildActivity(TrophyDetailsActivity.class, intent).setup().get();
    }

    private static Map<String, String> measurements(Activity a) {
        // LinkedHashMap keeps the rows in screen order, mapping each label to its value text.
        Map<String, String> rows = new LinkedHashMap<>();
        LinearLayout layout = (LinearLayout) a.findViewById(R.id.trophy_details_measurement_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.measurement_key)).getText().toString(),
                    ((TextView) row.findViewById(R.id.measurement_value)).getText().toString());
        }
        return rows;
    }

    private static int drawable(ImageView view) {
        // Compares drawables by the resource id the shadow records at creation.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View openEditor(TrophyDetailsActivity a) {
        a.findViewById(R.id.edit_button).performClick();
        idle();
        // Idling runs the commit of the dialog fragment tagged edit_trophy before it is looked up.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("edit_trophy")).getView();
    }

    /** The widget right after the label in the edit dialog. */
    private static View field(View editor, String label) {
        LinearLayout root = (LinearLayout) editor.findViewById(R.id.trophy_edit_root_layout);
        // Assumes labels sit at even indexes, each followed by its widget. A missing label throws
        // AssertionError, so field(editor, label) on its own also asserts that the label is
        // present.
        for (int i = 0; i < root.getChildCount(); i += 2) {
            if (((TextView) root.getChildAt(i)).getText().toString().equals(label)) return root.getChildAt(i + 1);
        }
        throw new AssertionError("no field " + label);
    }

    private static String chosen(View editor, String label) {
        return ((Spinner) field(editor, label)).getSelectedItem().toString();
    }

    private static void choose(View editor, String label, String option) {
        Spinner spinner = (Spinner) field(editor, label);
        // If several items match, the last one stays selected. If none match, the assertion below
        // fails.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(option)) spinner.setSelection(i);
        }
        assertEquals(option, spinner.getSelectedItem().toString());
    }

    private static void type(View editor, String label, String text) {
        ((EditText) field(editor, label)).setText(text);
    }

    private static void update(View editor) {
        editor.findViewById(R.id.update_trophy_button).performClick();
    }

    // ---- J1 view ------------------------------------------------------------------------------

    @Test
    public void feedCardShowsMeasurementsRankBadgesWeatherAndStory() throws Exception {
        String token = ownerLogsIn();
        int id = uploadTrophy(token, "Deer", "1", "150", "");
        // County 13121, a morning date, the first-kill and first-buck flags, points and a story
        // are set. The assertions below expect the card to show these.
        edit(token, "deer", id, "county_id", "13121", "harvested_at", "2015-11-14T07:30:00Z", "first_kill", "1",
                "first_buck", "1", "points_left", "5", "deer_type", "buck", "story", "Opening morning");
        TrophyDetailsActivity a = openFromFeed(token, id);

        assertEquals("5", measurements(a).get("Points Left"));
        assertEquals("150", measurements(a).get("Score"));
        // The rank labels end in three spaces, as the screen formats them.
        assertEquals("Fulton   ", text(a, R.id.trophy_details_rank_first_rank_text));
        assertEquals("Georgia   ", text(a, R.id.trophy_details_rank_second_rank_text));
        assertEquals(R.drawable.first_rank, drawable((ImageView) a.findViewById(R.id.trophy_details_rank_third_rank_image)));
        LinearLayout badges = (LinearLayout) a.findViewById(R.id.trophy_details_badges_layout);
        // The last two badges come from the first_kill and first_buck flags set above.
        assertEquals(R.drawable.first_harvest, drawable((ImageView) badges.getChildAt(badges.getChildCount() - 2)));
        assertEquals(R.drawable.first_buck, drawable((ImageView) badges.getChildAt(badges.getChildCount() - 1)));
        assertEquals(View.GONE, a.findViewById(R.id.trophy_details_badges_empty).getVisibility());
        assertEquals("41 F", text(a, R.id.weather_temp));
        assertEquals("NW", text(a, R.id.weather_wind_direction));
        assertEquals(R.drawable.weather_clear, drawable((ImageView) a.findViewById(R.id.main_weather_icon)));
        assertEquals("County: Fulton, State: Georgia", text(a, R.id.location_name));
        assertEquals("Opening morning", text(a, R.id.trophy_details_trophy_description));
        assertEquals("(0) Like", text(a, R.id.like_button));
        assertEquals(View.VISIBLE, a.findViewById(R.id.delete_button).getVisibility());

        View weather = a.findViewById(R.id.trophy_details_weather_layout);
        // Tapping the weather heading toggles the weather section. Only a change is asserted, not
        // its direction.
        int before = weather.getVisibility();
        a.findViewById(R.id.trophy_details_weather_text).performClick();
        assertTrue(before != weather.getVisibility());
    }

    @Test
    public void notificationOpensAnotherUsersTrophyByIdAndAMissingOneShowsNotFound() throws Exception {
        // The fish belongs to the second user. The owner then logs into the app, so the trophy
        // belongs to someone else.
        int fish = uploadTrophy(otherUser(), "Fish", "16", "3.5", "");
        ownerLogsIn();
        // The intent carries only trophy_id, with no trophy_data, so the screen must load the
        // trophy itself; hence the wait.
        final TrophyDetailsActivity a = Robolectric.buildActivity(TrophyDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrophyDetailsActivity.class).putExtra("trophy_id", (long) fish)).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return measurements(a).containsKey("Weight");
            }
        });
        assertEquals("3.5 lbs", measurements(a).get("Weight"));
        // For a trophy the viewer does not own, the edit and delete controls are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.edit_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.delete_button).getVisibility());

        // No trophy has id 99999, so the screen must answer with the not-found toast.
        Robolectric.buildActivity(TrophyDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrophyDetailsActivity.class).putExtra("trophy_id", 99999L)).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trophy_not_found), ShadowToast.getTextOfLatestToast());
    }

    // ---- J2 like, unlike, comment -------------------------------------------------------------

    @Test
    public void likeAndUnlikeReachTheServer() throws Exception {
        final String token = ownerLogsIn();
        final int id = uploadTrophy(token, "Bear", "", "300", "");
        final TrophyDetailsActivity a = openFromFeed(token, id);

        a.findViewById(R.id.like_button).performClick();
        // The label changes at once, before the server confirms. The poll then waits for the
        // server's own state.
        assertEquals("(1) Unlike", text(a, R.id.like_button));
        await(new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return trophy(token, id).get("liked_by_you").getAsBoolean();
            }
        });
        a.findViewById(R.id.like_button).performClick();
        assertEquals("(0) Like", text(a, R.id.like_button));
        await(new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return trophy(token, id).get("cached_votes_total").getAsInt() == 0;
            }
        });
    }

    // ---- J3 zoom ------------------------------------------------------------------------------

    private static MotionEvent touch(int action, float... xy) {
        // xy holds x and y pairs, one per finger, with pointer ids 0 to n-1. For example,
        // touch(ACTION_MOVE, 80, 200, 320, 200) moves two fingers. The longer obtain overload is
        // needed to pass several pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Returns the view's image matrix as its 9 values, indexed by the Matrix constants.
     */
    private static float[] matrix(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void imageOpensZoomedViewThatPinchesAndDrags() throws Exception {
        String token = ownerLogsIn();
        int id = uploadTrophy(token, "Hog", "", "180", "");
        TrophyDetailsActivity a = openFromFeed(token, id);
        a.findViewById(R.id.hunter_trophy_image).performClick();
        idle();
        FragmentDialogZoomImage zoom = (FragmentDialogZoomImage) a.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(trophy(token, id).get("medium_url").getAsString(), zoom.getArguments().getString("image_url"));

        TouchImageView image = (TouchImageView) zoom.getView();
        // Cancelling Picasso's request stops a late load from replacing the test bitmap set next.
        Picasso.with(a).cancelRequest(image);
        image.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        image.layout(0, 0, 400, 400);
        // A 200 by 100 bitmap in a 400 by 400 view fits by width: 400 / 200 gives a scale of 2.
        assertEquals(2f, matrix(image)[Matrix.MSCALE_X], 0.01f);

        image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // The second finger goes down at pointer index 1, encoded in the action's index bits.
        image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
        // The fingers spread from 200 px apart to 600 px apart in steps of 40, a threefold pinch,
        // so the fit scale of 2 should end above 4.
        for (int spread = 20; spread <= 200; spread += 20) {
            image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 - spread, 200, 300 + spread, 200));
        }
        image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -100, 200, 500, 200));
        image.onTouchEvent(touch(MotionEvent.ACTION_UP, -100, 200));
        // The x translation is recorded so the drag below can be measured against it.
        float zoomed = matrix(image)[Matrix.MSCALE_X], x = matrix(image)[Matrix.MTRANS_X];
        assertTrue("zoomed in: " + zoomed, zoomed > 4f);

        image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 200));
        // While zoomed in, a one-finger drag of 50 px to the left must move the image by exactly
        // 50 px.
        assertEquals(x - 50, matrix(image)[Matrix.MTRANS_X], 0.01f);
    }

    // ---- J4 delete ----------------------------------------------------------------------------

    @Test
    public void ownerDeletesTheTrophyAndTheScreenClosesWithItsResult() throws Exception {
        final String token = ownerLogsIn();
        int id = uploadTrophy(token, "Coyote", "", "30", "");
        final TrophyDetailsActivity a = openFromFeed(token, id);
        a.findViewById(R.id.delete_button).performClick();
        // Confirming the dialog's positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("You have successfully deleted this trophy.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result carries the deleted id, so the screen that opened the details can drop that
        // card.
        assertEquals(id, shadowOf(a).getResultIntent().getLongExtra("trophy_id", -1));
        assertNull(trophy(token, id));
        // The stories listing must no longer include any Trophy entry.
        assertFalse(http(token, "GET", "/api/activities/index_with_stories", null).toString().contains("\"Trophy\""));
    }

    // ---- J5 edit ------------------------------------------------------------------------------

    @Test
    public void ownerEditsTheTrophyWithThePickersAndTheScreenRedraws() throws Exception {
        final String token = ownerLogsIn();
        final int id = uploadTrophy(token, "Deer", "1", "150", "");
        // The trophy gets a date first, so the date field opens on a known value.
        edit(token, "deer", id, "harvested_at", "2015-11-14T07:30:00Z");
        final TrophyDetailsActivity a = openFromFeed(token, id);
        View editor = openEditor(a);

        field(editor, "Trophy Date").performClick();
        idle();
        ((DateField.DatePickerFragment) a.getSupportFragmentManager().findFragmentByTag("datepicker")).onDateSet(null, 2015, 10, 20);
        // The date picker's month is zero-based, so 10 means November. Setting the date opens the
        // time picker, which idling commits.
        idle();
        ((DateField.TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("time_picker")).onTimeSet(null, 12, 0);
        // The narrow no-break space that some locale data places before AM or PM is replaced, so
        // the text compares with a plain space.
        assertEquals("Nov 20, 2015, 12:00:00 PM", ((TextView) field(editor, "Trophy Date")).getText().toString().replace('\u202f', ' '));

        choose(editor, "Points left", "6");
        choose(editor, "Deer type", "Buck");
        type(editor, "Trophy story", "Second morning");
        update(editor);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.trophy_details_trophy_description).equals("Second morning");
            }
        });
        assertEquals("6", measurements(a).get("Points Left"));
        JsonObject stored = trophy(token, id);
        assertEquals("buck", stored.getAsJsonObject("data").get("deer_type").getAsString());
        assertTrue(stored.get("harvested_at").getAsString().startsWith("2015-11-20"));

        // A card whose time is kept in its own zone keeps the picked day and hour.
        stored.addProperty("harvested_at", "2015-11-14T01:30:00.000-05:00");
        // The card is built from the stored JSON with only harvested_at rewritten, so it opens
        // without another server call.
        TrophyDetailsActivity zoned = openCard(stored);
        View zonedEditor = openEditor(zoned);
        field(zonedEditor, "Trophy Date").performClick();
        idle();
        ((DateField.DatePickerFragment) zoned.getSupportFragmentManager().findFragmentByTag("datepicker")).onDateSet(null, 2015, 10, 20);
        idle();
        DateField.TimePickerFragment time = (DateField.TimePickerFragment) zoned.getSupportFragmentManager().findFragmentByTag("time_picker");
        // The time picker opens at hour 1, the card's own hour in its -05:00 offset, not converted
        // to the device's zone.
        assertEquals(1, time.getArguments().getInt("hour"));
        time.onTimeSet(null, 23, 0);
        assertEquals("Nov 20, 2015, 11:00:00 PM", ((TextView) field(zonedEditor, "Trophy Date")).getText().toString().replace('\u202f', ' '));
    }

    @Test
    public void eachSpeciesOpensItsOwnEditorWithItsHarvestTool() throws Exception {
        String token = ownerLogsIn();
        // Each row gives the species, the upload's second argument, the score, a harvest tool id,
        // the tool name expected for that id, and a label found only in that species' editor. For
        // example, Deer with id 5 must show Crossbow and a First Buck? field.
        String[][] species = {{"Alligator", "", "9", "14", "Hook and Line", "Trophy length"},
                {"Bear", "", "300", "3", "Muzzleloader", "Chose sex"}, {"Beaver", "", "40", "12", "Trap", "Chose sex"},
                {"Bobcat", "", "25", "12", "Trap", "Chose sex"}, {"Coyote", "", "30", "7", "Handgun", "Quantity of coyote harvested on this trip"},
                {"Deer", "1", "150", "5", "Crossbow", "First Buck?"}, {"Elk", "1", "300", "6", "Recurve Bow", "Inside Spread"},
                {"Fish", "3", "4", "9", "Fly Rod", "Number of fish in harvest"}, {"Fowl", "1", "3", "4", "Compound Bow", "Fowl type"},
                {"Hog", "", "180", "15", "Dog", "Tusk Length left"}, {"Other", "", "Moose", "16", "Other", "Greatest Inside Spread"},
                {"Snake", "", "60", "17", "Hands", "Type"}, {"Turkey", "", "20", "3", "Muzzleloader", "Longest Beard Length"}};
        for (String[] s : species) {
            int id = uploadTrophy(token, s[0], s[1], s[2], "");
            edit(token, s[0].toLowerCase(), id, "harvest_tool_id", s[3]);
            View editor = openEditor(openFromFeed(token, id));
            assertEquals(s[0], s[4], chosen(editor, "Harvest tool"));
            // Only the presence of the species-specific field is asserted; field throws when it is
            // missing.
            field(editor, s[5]);
        }
        // A fish uploaded with 16 as its second argument, and no harvest-tool edit, is expected to
        // show Spear.
        View lionFish = openEditor(openFromFeed(token, uploadTrophy(token, "Fish", "16", "2", "")));
        assertEquals("Spear", chosen(lionFish, "Harvest tool"));
    }

    // ---- the editors' rules -------------------------------------------------------------------

    @Test
    public void invalidFieldsShowTheirErrorAndNothingIsSent() throws Exception {
        String token = ownerLogsIn();
        // Each row gives the species, the score, then label and value pairs to type. The first
        // label is the field that must show the error; for example, a coyote quantity of 2.5 is
        // refused.
        String[][] cases = {{"Bear", "300", "Trophy weight", "0"}, {"Coyote", "30", "Quantity of coyote harvested on this trip", "2.5"},
                {"Snake", "60", "Trophy length", "0"}, {"Other", "Moose", "Trophy type", "", "Quantity", "1", "Trophy weight", "900"}};
        for (String[] c : cases) {
            int id = uploadTrophy(token, c[0], "", c[1], "");
            View editor = openEditor(openFromFeed(token, id));
            for (int i = 2; i < c.length; i += 2) {
                type(editor, c[i], c[i + 1]);
            }
            type(editor, "Trophy story", "changed");
            // Toasts are reset so that a toast raised by the update would be seen.
            ShadowToast.reset();
            update(editor);
            idle();
            assertNotNull(c[0], ((EditText) field(editor, c[2])).getError());
            assertNull(c[0], ShadowToast.getLatestToast());
            // The story is still empty on the server, which shows the changed story was not sent.
            assertEquals(c[0], "", trophy(token, id).get("story").getAsString());
        }
    }

    @Test
    public void theTrophysStateAndCountyArePreselectedAndKept() throws Exception {
        final String token = ownerLogsIn();
        int georgia = uploadTrophy(token, "Deer", "1", "150", "");
        edit(token, "deer", georgia, "county_id", "13121");
        View editor = openEditor(openFromFeed(token, georgia));
        assertEquals("Georgia", chosen(editor, "Trophy state"));
        assertEquals("Fulton", chosen(editor, "Trophy county"));

        final int wyoming = uploadTrophy(token, "Deer", "1", "120", "");
        edit(token, "deer", wyoming, "county_id", "56039");
        editor = openEditor(openFromFeed(token, wyoming));
        // The extra idle lets the county list for the preselected state load before the selection
        // is read.
        idle();
        assertEquals("Wyoming", chosen(editor, "Trophy state"));
        assertEquals("Teton", chosen(editor, "Trophy county"));
        type(editor, "Trophy story", "kept");
        update(editor);
        await(new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return trophy(token, wyoming).get("story").getAsString().equals("kept");
            }
        });
        // Saving from the dialog must keep the preselected county.
        assertEquals("Teton", trophy(token, wyoming).getAsJsonObject("county").get("name").getAsString());
    }

    @Test
    public void cardsWithoutACountysStateOrADataBlockOpenAndEdit() throws Exception {
        String token = ownerLogsIn();
        int id = uploadTrophy(token, "Deer", "1", "150", "");
        edit(token, "deer", id, "county_id", "13121");
        JsonObject card = trophy(token, id);
        // Without its state, the county card still shows the county as the first rank and USA as
        // the third. The editor's state spinner stays on its placeholder.
        card.getAsJsonObject("county").remove("state");
        TrophyDetailsActivity a = openCard(card);
        assertEquals("Fulton   ", text(a, R.id.trophy_details_rank_first_rank_text));
        assertEquals("USA   ", text(a, R.id.trophy_details_rank_third_rank_text));
        assertEquals("-- Select one --", chosen(openEditor(a), "Trophy state"));

        String[][] species = {{"Deer", "1", "150"}, {"Elk", "1", "300"}, {"Hog", "", "180"}, {"Other", "", "Moose"}};
        for (String[] s : species) {
            card = trophy(token, uploadTrophy(token, s[0], s[1], s[2], ""));
            // With no data block, each editor must open and show 0 for its points or tusk field.
            // Hog has a tusk text field where the others have a points spinner.
            card.remove("data");
            View editor = openEditor(openCard(card));
            assertEquals(s[0], "0", s[0].equals("Hog") ? ((EditText) field(editor, "Tusk Length left")).getText().toString() : chosen(editor, "Points left"));
        }
    }

    @Test
    public void fishEditSendsEveryPartUnderItsNameAndReadsReleasedBack() throws Exception {
        final String token = ownerLogsIn();
        final int id = uploadTrophy(token, "Fish", "3", "4", "");
        TrophyDetailsActivity a = openFromFeed(token, id);
        View editor = openEditor(a);
        choose(editor, "Trophy state", "Alabama");
        // Choosing a state posts the loading of its counties, so idling fills the county spinner
        // before Mobile is chosen.
        idle();
        choose(editor, "Trophy county", "Mobile");
        ((CheckBox) field(editor, "Private trophy?")).setChecked(true);
        choose(editor, "Harvest tool", "Fly Rod");
        type(editor, "Number of fish in harvest", "2");
        type(editor, "Trophy weight", "4.5");
        type(editor, "Trophy length", "20");
        choose(editor, "Fish type", "Rainbow Trout");
        ((CheckBox) field(editor, "First Catch?")).setChecked(true);
        ((CheckBox) field(editor, "Catch and Release?")).setChecked(true);
        ((CheckBox) field(editor, "First catch of this type")).setChecked(true);
        type(editor, "Trophy story", "Caught on a dry fly");
        update(editor);
        await(new Callable<Boolean>() {
            public Boolean call() throws IOException {
                return trophy(token, id).get("story").getAsString().equals("Caught on a dry fly");
            }
        });
        JsonObject t = trophy(token, id), data = t.getAsJsonObject("data");
        assertEquals("Mobile", t.getAsJsonObject("county").get("name").getAsString());
        assertTrue(t.get("private").getAsBoolean() && t.get("first_kill").getAsBoolean());
        // Spinner choices are sent as ids: Fly Rod as 9, which matches the Fish row in the species
        // table, and Rainbow Trout as 12.
        assertEquals(9, t.get("harvest_tool_id").getAsInt());
        assertEquals(12, t.get("sub_type_id").getAsInt());
        assertEquals("2", t.get("quantity").getAsString());
        assertEquals("4.5", t.get("weight").getAsString());
        assertEquals("20", data.get("length").getAsString());
        // Checkbox fields are stored as "1" inside the data block.
        assertEquals("1", data.get("released").getAsString());
        assertEquals("1", data.get("first_of_this_species").getAsString());

        // A fresh screen must read released back into the Catch and Release checkbox and keep the
        // chosen tool.
        View again = openEditor(openFromFeed(token, id));
        assertTrue(((CheckBox) field(again, "Catch and Release?")).isChecked());
        assertEquals("Fly Rod", chosen(again, "Harvest tool"));
    }
}
