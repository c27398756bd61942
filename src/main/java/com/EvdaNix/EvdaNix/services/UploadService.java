/*
 * Uploads queued trophies one at a time while the device is online, and records each result in the
 * local database. onHandleIntent restores an UploadQueue and starts uploadNextTrophy. That method
 * fetches the next trophy into the shared lastTriedTrophy field, posts its fields through the
 * Retrofit interface built in onCreate, saves the returned score with status Uploaded, and then
 * calls itself for the next trophy. A failed request ends the chain, and a non-network failure
 * marks that trophy ServerError.
 */
package com.EvdaNix.EvdaNix.services;

import android.app.IntentService;
import android.content.Intent;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Trophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyStatus;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.UploadQueue;
import com.EvdaNix.EvdaNix.core.models.Database;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UploadTrophyRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.NoSuchElementException;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class UploadService extends IntentService {

    private UploadTrophyRequest uploadTrophyRequest;
    private UploadQueue uploadQueue;

    public UploadService() {
        super("Upload service");
    }

    private void sendSuccessBroadcast() {
        try {
            // Blocks the worker thread for four seconds before each broadcast. If the thread is
            // interrupted, the exception is logged and that broadcast is skipped.
            Thread.sleep(4000);
            Intent intent = new Intent(ACTION_TROPHY_UPLOADED);
            sendBroadcast(intent);
        } catch (InterruptedException e) {
            Mint.logException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EvdaNixRestAdapter evdaNixRestAdapter = EvdaNixRestAdapter.getInstance(getApplicationContext());
        uploadTrophyRequest = evdaNixRestAdapter.getAdapter().create(UploadTrophyRequest.class);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            // When offline, the queue is not loaded and nothing is uploaded or broadcast.
            if (internetIsOn()) {
                uploadQueue = new UploadQueue();
                uploadQueue.restoreState(getApplicationContext());
                uploadNextTrophy();
            }
        } catch (SQLException exp) {
            Mint.logException(exp);
        }
    }

    /**
     * Each recursion level overwrites this field before uploading, so the database helpers always
     * act on the trophy fetched most recently.
     */
    private Trophy lastTriedTrophy;

    private void uploadNextTrophy() {

        try {

            // The chain ends when the queue is empty. A NoSuchElementException or
            // NullPointerException anywhere in this block also stops it and is only logged.
            lastTriedTrophy = uploadQueue.getNextTrophyToUpload();
            if (lastTriedTrophy == null) return;

            TrophyScore trophyScore = uploadTrophyRequest.uploadGenericTrophy(
                    lastTriedTrophy.getSpecieAsTypedString(),
                    lastTriedTrophy.getTypeAsTypedString(),
                    lastTriedTrophy.getLatitudeAsTypedString(),
                    lastTriedTrophy.geLontitudeAsTypedString(),
                    lastTriedTrophy.getImageAsTypedFile(),
                    lastTriedTrophy.getStoryAsTypedString(),
                    lastTriedTrophy.getMeasurementAsTypedString());

            lastTriedTrophy.setScore(trophyScore);
            insertTrophyToDatabaseAsSuccess();
            // Each trophy adds one stack frame.
            uploadNextTrophy(); //recursively call self for next trophy

            // Runs only after every deeper call has returned. With three successful uploads, the
            // three broadcasts all come at the end, each after its own four-second sleep, about 12
            // seconds in all. A failure caught in a deeper call does not stop these outer
            // broadcasts.
            sendSuccessBroadcast();

        } catch (NoSuchElementException | NullPointerException exp) {
            Mint.initAndStartSession(UploadService.this, this.getResources().getString(R.string.log_key));
            Mint.logException(exp);

        } catch (RetrofitError error) {
            Mint.initAndStartSession(UploadService.this, this.getResources().getString(R.string.log_key));
            Mint.logException(error);

            // When this runs, lastTriedTrophy holds the trophy whose upload just failed, so that
            // is the trophy marked.
            parseError(error);
        }
    }


    private void parseError(final RetrofitError error) {

        // NETWORK errors, which are I/O failures, leave the trophy status unchanged. HTTP,
        // conversion and unexpected errors mark it ServerError.
        if (error.getKind() != RetrofitError.Kind.NETWORK) {
            insertTrophyToDatabaseAsFailure();
            System.out.println("error = " + error);

            if (error.getResponse() != null) {
                TypedInput body = error.getResponse().getBody();
                try {
                    // Reads the whole error body line by line and prints it. Nothing else is done
                    // with the text.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
                    StringBuilder out = new StringBuilder();
                    String newLine = System.getProperty("line.separator");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                        out.append(newLine);
                    }
                    String json = out.toString();
                    System.out.println("json = " + json);

                } catch (IOException exp) {
                    Mint.initAndStartSession(UploadService.this, this.getResources().getString(R.string.log_key));
                    Mint.logException(exp);
                }
            }
        }
    }

    private void insertTrophyToDatabaseAsFailure() {
        try {
            lastTriedTrophy.setStatus(TrophyStatus.ServerError);
            Database database = Database.getMyDatabase(getApplicationContext());
            database.updateTrophy(lastTriedTrophy);
        } catch (SQLException exp) {
            Mint.logException(exp);
        }
    }

    private void insertTrophyToDatabaseAsSuccess() {
        try {
            System.out.println("UploadService.insertTrophyToDatabaseAsSuccess");
            lastTriedTrophy.setStatus(TrophyStatus.Uploaded);
            Database database = Database.getMyDatabase(getApplicationContext());
            database.updateTrophy(lastTriedTrophy);
        } catch (SQLException exp) {
            Mint.initAndStartSession(UploadService.this, this.getResources().getString(R.string.log_key));
            Mint.logException(exp);
        }
    }

    private boolean internetIsOn() {
        return Utils.internetOn(getApplicationContext());
    }

    /**
     * The action of the broadcast sent once for each trophy uploaded successfully.
     */
    public static final String ACTION_TROPHY_UPLOADED = "com.EvdaNix.EvdaNix.v2.TROPHY_UPLOADED";

}
