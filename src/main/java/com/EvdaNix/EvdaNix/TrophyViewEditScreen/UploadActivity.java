/*
 * Builds one trophy record from a chosen image and queues it for upload. onCreate creates a new
 * Trophy, stores a scaled copy of the image, and sets up two spinners: species from static data,
 * and subtypes that are rebuilt whenever the species changes. A measurement field is shown or
 * hidden for each species. Each resume asks once for a fine location that fills the trophy's
 * coordinates. attemptUpload and addToQueue check the form, insert the trophy, start
 * UploadService, remember the choices and open the user page.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Trophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyStatus;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.TrophySubTypeBase;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.TrophyType;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;
import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.core.models.Database;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.services.UploadService;
import com.EvdaNix.EvdaNix.utils.PictureUtils;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.splunk.mint.Mint;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements LocationListener so that the single location request in getCordinates reports back to
 * onLocationChanged on this activity.
 */
public class UploadActivity extends FragmentActivity implements LocationListener {

    /**
     * Request code checked in onActivityResult; an OK result with this code starts another
     * location attempt.
     */
    public static int GPS_INTENT_CODE = 100;
    /**
     * Data store key that holds the name of the last species queued; saveLastSpecieAndType writes
     * it and setLastUsedSpecie reads it.
     */
    public static String LAST_TROPHY_SPICIE_DATASTORE_KEY = "last_specie";
    /**
     * The record being built: onCreate sets its image path, onLocationChanged its coordinates and
     * getAndSetTrophyData the rest. After the database insert it is replaced by the instance the
     * insert returns.
     */
    private Trophy trophyToUpload;
    private List<TrophyType> trophySpecies;
    private Spinner trophySpeciesSpinner;
    private Spinner trophyTypeSpinner;
    private ArrayAdapter<TrophyType> trophySpeciesAdapter;
    private ArrayAdapter<TrophySubTypeBase> trophyTypeAdapter;
    private StaticData staticData;
    private EditText measurementWidget;
    private EditText pictureStoryWidget;
    private LocationManager locationManager;
    private FragmentManager fragmentManager;
    private FragmentDialogGPS fragmentGpsDialog;
    private FragmentDialogUpload confirmationDialog;
    /**
     * Set to true in initLocationManager and cleared only by userDosNotWantLocation. While false,
     * no GPS dialog and no upload confirmation are shown.
     */
    private boolean userWantsLocation;

    //initialization methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_trophy_activity);
        setUpNewTrophy();
        // When no usable image exists the activity is already finishing, so the rest of setup is
        // skipped.
        if (!saveScaledDownImage()) return;
        initWidgets();
        // Needs the image path that saveScaledDownImage just stored on the trophy.
        displayThumnail();
        initStaticData();
        // The adapters must exist before populateSpinner attaches them, and the species spinner
        // must exist before setLastUsedSpecie can select in it.
        setTrophyAdapters();
        populateSpinner();
        setLastUsedSpecie();
        // The subtype adapter starts empty and is filled only by refreshTrophyTypeAdapter, which
        // runs from this selection listener.
        addListenerToSpeciesAdapter();
        displaySpecieMeasurementField();
        initFragmentManagerAndDialogs();
        // Runs last in onCreate, but onResume calls getLocation, which needs the location manager
        // created here.
        initLocationManager();
    }

    private void setUpNewTrophy() {
        trophyToUpload = new Trophy();
    }

    /**
     * Shows the holder with the progress bar and hides the done icon while a fix is pending.
     */
    private void turnOnGPSAnimation() {
        RelativeLayout gpsHolder = (RelativeLayout) findViewById(R.id.gps_loading_bar);
        gpsHolder.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.location_in_progress);
        progressBar.setVisibility(View.VISIBLE);
        ImageView locationFoundImage = (ImageView) findViewById(R.id.location_done);
        locationFoundImage.setVisibility(View.GONE);
    }

    /**
     * Keeps the holder visible and swaps the progress bar for the done icon once coordinates have
     * arrived.
     */
    private void turnOffGPSAnimation() {
        RelativeLayout gpsHolder = (RelativeLayout) findViewById(R.id.gps_loading_bar);
        gpsHolder.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.location_in_progress);
        progressBar.setVisibility(View.GONE);
        ImageView locationFoundImage = (ImageView) findViewById(R.id.location_done);
        locationFoundImage.setVisibility(View.VISIBLE);
    }

    private void initFragmentManagerAndDialogs() {
        fragmentManager = getSupportFragmentManager();
        fragmentGpsDialog = new FragmentDialogGPS();
        confirmationDialog = new FragmentDialogUpload();
    }


    /**
     * Runs on every resume and after an OK result for GPS_INTENT_CODE, so each call makes a fresh
     * single request. If Utils.canGetUserLocation refuses, the GPS dialog appears only while the
     * user still wants a location.
     */
    private void getLocation() {
        if (Utils.canGetUserLocation(getApplicationContext())) {
            getCordinates();
            turnOnGPSAnimation();
        } else if (userWantsLocation) {
            fragmentGpsDialog.show(fragmentManager, "gpsDialog");
        }
    }

    //dialog methods
    public void userDosNotWantLocation() {
        // After this call, getLocation stops offering the GPS dialog and attemptUpload queues
        // without confirmation.
        userWantsLocation = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_INTENT_CODE && resultCode == RESULT_OK) {
            getLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches a visible GPS dialog when the activity pauses. commitAllowingStateLoss lets the
        // removal go through even if the state has already been saved.
        if (fragmentGpsDialog.isAdded()) {
            fragmentManager.beginTransaction().remove(fragmentGpsDialog).commitAllowingStateLoss();
        }
        // Cancels any pending single update; onResume asks again.
        locationManager.removeUpdates(this);
    }

    private void getCordinates() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // A null looper makes the callback arrive on the calling thread's looper, and
        // onLocationChanged is called at most once for this request.
        locationManager.requestSingleUpdate(criteria, this, null);
    }

    private void initLocationManager() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        userWantsLocation = true;
    }


    /**
     * Reads the image path that was stored earlier and saves a scaled copy, which becomes the
     * trophy's image. If nothing is stored, the intent's "image_path" extra is used; without it the
     * user is told, the activity closes and false is returned. String.valueOf turns a null extra
     * into "null", so the check catches both null and empty.
     */
    private boolean saveScaledDownImage() {
        String oldPath = Evdanix.getDataStore(this).getString(getString(R.string.trophy_to_upload_image_path), "");
        if (oldPath.equals("")) {
            String backUpPath = getIntent().getStringExtra("image_path");
            if (String.valueOf(backUpPath).equals("") || String.valueOf(backUpPath).equals("null")) {
                Utils.centeredToast(this, "Selected image not accessible, select another image");
                finish();
                return false;
            }
            oldPath = backUpPath;
        }
        String newPath = PictureUtils.saveScaledDownImage(getApplicationContext(), oldPath);
        trophyToUpload.setImagePath(newPath);
        return true;
    }

    /**
     * Selects the stored species by exact name. If the name no longer exists the spinner keeps its
     * default item, and if two entries share the name the later one wins.
     */
    private void setLastUsedSpecie() {
        String lastSpecie = Evdanix.getDataStore(this).getString(LAST_TROPHY_SPICIE_DATASTORE_KEY, "");
        if (!lastSpecie.equals("")) {
            for (int i = 0; i < trophySpecies.size(); i++) {
                TrophyType trophyType = trophySpecies.get(i);
                if (trophyType.getName().equals(lastSpecie)) {
                    trophySpeciesSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Looks up the selected species by display name in the static trophy types to get its
     * measurement field. A null or empty field hides the label and the input. "Other" takes free
     * text; every other species takes a decimal number, and the label reads "Enter " plus the
     * field name.
     */
    private void displaySpecieMeasurementField() {
        String selectedType = trophySpeciesSpinner.getItemAtPosition(trophySpeciesSpinner.getSelectedItemPosition()).toString();
        TextView measurementFieldTextView = (TextView) findViewById(R.id.activity_upload_measurement_field_text);
        EditText measurementFieldInput = (EditText) findViewById(R.id.activity_upload_measurement_field_input);
        String measurementFieldName = "";
        List<TrophyType> trophyTypes = staticData.getTrophyTypes();
        for (TrophyType trophyType : trophyTypes) {
            if (trophyType.getName().equals(selectedType)) {
                measurementFieldName = trophyType.getMeasurementField();
            }
        }
        if (String.valueOf(measurementFieldName).equals("") || String.valueOf(measurementFieldName).equals("null")) {
            measurementFieldTextView.setVisibility(View.GONE);
            measurementFieldInput.setVisibility(View.GONE);
        } else {
            if (selectedType.equals("Other")) {
                measurementFieldInput.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                measurementFieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            measurementFieldTextView.setVisibility(View.VISIBLE);
            measurementFieldInput.setVisibility(View.VISIBLE);
            measurementFieldTextView.setText("Enter " + measurementFieldName);
        }
    }

    private void initWidgets() {
        measurementWidget = (EditText) findViewById(R.id.activity_upload_measurement_field_input);
        pictureStoryWidget = (EditText) findViewById(R.id.picture_story);
    }

    /**
     * restoreState must fill the static data before setTrophyAdapters reads the trophy types from
     * it.
     */
    private void initStaticData() {
        staticData = new StaticData();
        staticData.restoreState(this);
    }

    private void addListenerToSpeciesAdapter() {
        trophySpeciesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshTrophyTypeAdapter();
                displaySpecieMeasurementField();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the subtype list for the selected species. It reselects the subtype whose text
     * matches the one saved for that species, and keeps the spinner hidden while the list is
     * empty.
     */
    private void refreshTrophyTypeAdapter() {
        TrophyType lastSpecie = trophySpeciesAdapter.getItem(trophySpeciesSpinner.getSelectedItemPosition());
        String lastType = lastSpecie.getLastTypeName(this);
        List<? extends TrophySubTypeBase> subTypes = lastSpecie.getSubTypes(staticData);
        trophyTypeAdapter.clear();
        trophyTypeSpinner.setVisibility(View.GONE);
        for (int i = 0; i < subTypes.size(); i++) {
            TrophySubTypeBase subTypeBase = subTypes.get(i);
            trophyTypeAdapter.add(subTypeBase);
            if (subTypeBase.toString().equals(lastType)) {
                trophyTypeSpinner.setSelection(i);
            }
        }
        // Species without subtypes leave the spinner hidden; getAndSetTrophyData and
        // saveLastSpecieAndType then skip it.
        if (trophyTypeAdapter.getCount() > 0) {
            trophyTypeSpinner.setVisibility(View.VISIBLE);
        }
    }


    private void setTrophyAdapters() {
        trophySpecies = staticData.getTrophyTypes();
        trophySpeciesAdapter = new ArrayAdapter<TrophyType>(this, android.R.layout.simple_list_item_1, trophySpecies);
        // Starts with a mutable empty list so that refreshTrophyTypeAdapter can clear and add
        // items later.
        trophyTypeAdapter = new ArrayAdapter<TrophySubTypeBase>(this, android.R.layout.simple_list_item_1, new ArrayList<TrophySubTypeBase>());
    }

    private void populateSpinner() {
        trophySpeciesSpinner = (Spinner) findViewById(R.id.trophy_species);
        trophyTypeSpinner = (Spinner) findViewById(R.id.trophy_species_subtype);
        trophySpeciesSpinner.setAdapter(trophySpeciesAdapter);
        trophyTypeSpinner.setAdapter(trophyTypeAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMemoryFromBitmap();
    }

    private void displayThumnail() {
        ImageView imageView = (ImageView) findViewById(R.id.trophy_picture);
        Bitmap standPictureThumnail = PictureUtils.getThumbnailFromPath(trophyToUpload.getImagePath());
        imageView.setImageBitmap(standPictureThumnail);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Recycles the preview bitmap when the activity is destroyed. Clearing the drawable afterwards
     * stops the view from drawing a recycled bitmap.
     */
    private void releaseMemoryFromBitmap() {
        ImageView previewImageview = (ImageView) findViewById(R.id.trophy_picture);
        BitmapDrawable drawable = (BitmapDrawable) previewImageview.getDrawable();
        if (drawable != null) {
            drawable.getBitmap().recycle();
        }
        previewImageview.setImageDrawable(null);
    }

    /**
     * Validation runs first, and a false result leaves the user on the form with the field error
     * shown. The trophy is inserted before the service starts. If the insert throws SQLException,
     * none of the later steps run: a toast appears, Mint logs the exception and the activity stays
     * open.
     */
    public void addToQueue() {
        try {
            if (getAndSetTrophyData()) {
                saveTrophyToDatabase();
                startUploadService();
                saveLastSpecieAndType();
                goToTrophyRoomActivity();
                displayTrophyAddedMessage();
                finish();
            }
        } catch (SQLException e) {
            Utils.centeredToast(this, "Database not accessible, please restart the app");
            Mint.logException(e);
        }
    }

    private void displayTrophyAddedMessage() {
        Utils.centeredToast(getApplicationContext(), "Trophy will be uploaded shortly");
    }

    public void attemptUpload(View view) {
        // A latitude of exactly 0 counts as no location yet. While the user still wants a
        // location, the confirmation dialog is shown instead of queuing.
        if (trophyToUpload.getLatitude() == 0 && userWantsLocation) {
            confirmationDialog.show(fragmentManager, "gpsDialog");
        } else {
            addToQueue();
        }
    }

    /**
     * Stores the species name under LAST_TROPHY_SPICIE_DATASTORE_KEY, and stores the subtype
     * through the species object only when a subtype list exists.
     */
    private void saveLastSpecieAndType() {
        TrophyType trophySpecie = trophySpeciesAdapter.getItem(trophySpeciesSpinner.getSelectedItemPosition());
        Evdanix.getDataStore(this).edit().putString(LAST_TROPHY_SPICIE_DATASTORE_KEY, trophySpecie.getName()).commit();
        if (trophyTypeAdapter.getCount() > 0) {
            TrophySubTypeBase trophyType = trophyTypeAdapter.getItem(trophyTypeSpinner.getSelectedItemPosition());
            trophySpecie.saveLastType(trophyType, this);
        }
    }

    private void saveTrophyToDatabase() throws SQLException {
        // Keeps the instance the database returns, so later steps use the inserted record.
        trophyToUpload = Database.getMyDatabase(this).insertNewTrophy(trophyToUpload);
    }

    private void goToTrophyRoomActivity() {
        Intent trophyRoom = new Intent(this, UserPageActivity.class);
        // The "user_json" extra carries the current user's id as a long.
        trophyRoom.putExtra("user_json", (long) User.getId(this));
        startActivity(trophyRoom);
    }

    /**
     * Copies every form value into the trophy before validating, so a failed check leaves those
     * values set until the next attempt overwrites them. The type is the subtype's server id as
     * text, or "" when the species has no subtypes. Measurement checks run only while the field is
     * shown.
     */
    private boolean getAndSetTrophyData() {
        TrophyType specie = trophySpeciesAdapter.getItem(trophySpeciesSpinner.getSelectedItemPosition());
        if (trophyTypeAdapter.getCount() > 0) {
            TrophySubTypeBase subTypeBase = trophyTypeAdapter.getItem(trophyTypeSpinner.getSelectedItemPosition());
            trophyToUpload.setType(Integer.toString(subTypeBase.getServerId()));
        } else {
            trophyToUpload.setType("");
        }
        String measurement = String.valueOf(measurementWidget.getText());
        String pictureStory = String.valueOf(pictureStoryWidget.getText());
        Date now = Calendar.getInstance().getTime();

        trophyToUpload.setSpecie(specie.getName());
        trophyToUpload.setMeasurement(measurement);
        trophyToUpload.setStory(pictureStory);
        trophyToUpload.setStatus(TrophyStatus.Pending);
        trophyToUpload.setDate(Utils.serverDateFormat.format(now));
        if (measurementWidget.isShown()) {
            if (trophyToUpload.getSpecie().equals("Other")) {
                // For "Other" the field holds a name, and one character is enough.
                boolean hasName = measurement.length() >= 1;
                if (!hasName) {
                    measurementWidget.setError("Name too short");
                    return false;
                }
            }
            if (trophyToUpload.getSpecie().equals("Fowl")) {
                // Accepts 1 to 7 digits with no leading zero followed by more digits. "12" passes
                // and "012" fails. "0" passes the pattern but is rejected by the zero check below.
                // Seven digits keep parseInt within int range.
                boolean isInt = measurement.matches("(?!0\\d)\\d{1,7}");
                if (!isInt) {
                    measurementWidget.setError("Not a valid quantity");
                    return false;
                }
                int value = Integer.parseInt(measurement);
                if (value == 0) {
                    measurementWidget.setError("Can not be zero");
                    return false;
                }
            }
            if (!trophyToUpload.getSpecie().equals("Fowl") && !trophyToUpload.getSpecie().equals("Other")) {
                // Accepts an optional sign, then digits with at most one point and at least one
                // digit after it. "3.5", ".5" and "-2" pass, "3." fails, and "0.0" passes but then
                // parses to 0 and is rejected.
                boolean isDouble = measurement.matches("[-+]?[0-9]*\\.?[0-9]+");
                if (!isDouble) {
                    measurementWidget.setError("Not a valid number");
                    return false;
                }
                if (Float.parseFloat(measurement) == 0) {
                    measurementWidget.setError("Can not be zero");
                    return false;
                }
            }
        }
        return true;
    }

    private void startUploadService() {
        Intent queueService = new Intent(getApplicationContext(), UploadService.class);
        startService(queueService);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch because the touch itself can move it. The raw screen
        // coordinates are shifted into the parent's frame: with the view at screen x 100 and left
        // 20, a touch at raw x 90 gives x 10, which is less than 20, so it is outside.
        View focusBefore = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (focusBefore instanceof EditText) {
            View focusedView = getCurrentFocus();
            int[] scrcoords = new int[2];
            focusedView.getLocationOnScreen(scrcoords);
            float x = event.getRawX() + focusedView.getLeft() - scrcoords[0];
            float y = event.getRawY() + focusedView.getTop() - scrcoords[1];

            // hide the keyboard when a touch ends outside the focused text field
            if (event.getAction() == MotionEvent.ACTION_UP && (x < focusedView.getLeft() || x >= focusedView.getRight() || y < focusedView.getTop() || y > focusedView.getBottom()))
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        return ret;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Storing a nonzero latitude here lets attemptUpload queue directly without the
        // confirmation dialog.
        System.out.println("location = " + location.getLatitude() + " " + location.getLongitude());
        trophyToUpload.setLatitude(location.getLatitude());
        trophyToUpload.setLongitude(location.getLongitude());
        turnOffGPSAnimation();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        System.out.println("status changed = " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        System.out.println("provider enabled = " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        System.out.println("provider disabled = " + provider);
    }

    /**
     * Queues the trophy with whatever coordinates it has, without the location check in
     * attemptUpload.
     */
    public void uploadNoGPS() {
        addToQueue();
    }
}
