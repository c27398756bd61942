/*
 * Hosts a WebView that creates a new photo log or edits an existing one through the server's web
 * pages. onCreate reads the photo id, log id and edit flag from the intent, then opens a session
 * start page carrying the stored email and API token. The inner chrome client reports each page
 * that reaches full progress to finishedLoadingUrl. The first completed session start page sets
 * sessionStarted and loads the new or edit form, and a second one closes the activity. The inner
 * web view client passes every navigation to didStartLoadingUrl, which shows a toast and closes
 * the activity once the server redirects to a photo log page.
 */
package com.EvdaNix.EvdaNix.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Photo;
import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.core.models.users.User;

public class CreateEditPhotoLogWebViewActivity extends AppCompatActivity {
    /**
     * Intent extra key callers set to true to open the edit form for an existing log instead of
     * the new-log form.
     */
    public static String EDITING_EXISTING_LOG_KEY = "editing_existing_log";
    private WebView webView;
    private String photoId;
    private String photoLogId;
    private boolean editingExistingLog;
    private ProgressBar progressBar;
    /**
     * False until the first session start page has finished loading; it tells that first load
     * apart from a later return to the same page.
     */
    private boolean sessionStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_edit_photo_log_web_view);
        initFields();
        loadInitialUrl();
    }

    private void loadInitialUrl() {
        String token = getToken();
        String endpoint = getEndpointUrl();
        String email = getEmail();
        // Keeping "@" unencoded leaves the address readable, while other reserved characters are
        // escaped, so "a+b@x" is sent as "a%2Bb@x".
        String initialURL = endpoint + "/sessions/start?email=" + Uri.encode(email, "@") + "&api_token=" + Uri.encode(token);
        WebChromeClient webChromeClient = new WebChromeClient();
        webChromeClient.setCreateEditPhotoLogWebViewActivity(this);
        WebClient webViewClient = new WebClient();
        webViewClient.setCreateEditPhotoLogWebViewActivity(this);
        // The server pages are loaded with JavaScript on, and both clients hold this activity so
        // their callbacks can reach it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(initialURL);
    }

    @NonNull
    private String getEmail() {
        return User.getEmail(this);
    }

    private void initFields() {
        photoId = getIntent().getStringExtra(Photo.PHOTO_ID_KEY);
        photoLogId = getIntent().getStringExtra("photo_log_id");
        editingExistingLog = getIntent().getBooleanExtra(EDITING_EXISTING_LOG_KEY, false);
        webView = (WebView) findViewById(R.id.create_edit_photolog_webview);
        progressBar = (ProgressBar) findViewById(R.id.create_edit_photolog_progressbar);
    }

    private String getEndpointUrl() {
        return Evdanix.getEndpoint(this);
    }

    private String getToken() {
        return User.getAuth_token(this);
    }

    public void finishedLoadingUrl(String url) {
        progressBar.setVisibility(View.GONE);
        // Completed loads of any other page only hide the progress bar.
        if (url.contains("sessions/start")) {
            if (sessionStarted) {
                finish();
            } else {
                sessionStarted = true;
                showNextUrl();
            }
        }
    }

    public void didStartLoadingUrl(String url) {
        if (redirectedToPhotoLogPage(url)) {
            progressBar.setVisibility(View.GONE);
            String message = "Photo log created";
            if (editingExistingLog) {
                message = "Photo log edited";
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private boolean redirectedToPhotoLogPage(String url) {
        String endpointUrl = getString(R.string.api_url);
        // Everything from the last dot of the API url onward is kept, so a value ending in ".abc"
        // matches any url containing ".abc/photo_logs".
        String stringToMatch = endpointUrl.substring(endpointUrl.lastIndexOf(".")) + "/photo_logs";
        return url.contains(stringToMatch);
    }

    private void showNextUrl() {
        progressBar.setVisibility(View.VISIBLE);
        // Without the edit flag the new-log form is loaded; with it, the form for photoLogId,
        // which must then have been passed in the intent.
        String urlToLoad = getEndpointUrl() + "/photos/" + photoId + "/photo_logs/new?mobile=true";
        if (editingExistingLog) {
            urlToLoad = getEndpointUrl() + "/photos/" + photoId + "/photo_logs/" + photoLogId + "/edit?mobile=true";
        }
        webView.loadUrl(urlToLoad);
    }

    private class WebChromeClient extends android.webkit.WebChromeClient {
        private CreateEditPhotoLogWebViewActivity createEditPhotoLogWebViewActivity;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only completed loads are reported, so the activity sees each page once it has fully
            // loaded rather than at partial progress.
            if (newProgress == 100) {
                createEditPhotoLogWebViewActivity.finishedLoadingUrl(view.getUrl());
            }
        }

        public void setCreateEditPhotoLogWebViewActivity(CreateEditPhotoLogWebViewActivity createEditPhotoLogWebViewActivity) {
            this.createEditPhotoLogWebViewActivity = createEditPhotoLogWebViewActivity;
        }
    }

    private class WebClient extends WebViewClient {
        private CreateEditPhotoLogWebViewActivity createEditPhotoLogWebViewActivity;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            createEditPhotoLogWebViewActivity.didStartLoadingUrl(url);
            // Returning false lets the WebView load the url itself; the activity only inspects the
            // address.
            return false;
        }

        public void setCreateEditPhotoLogWebViewActivity(CreateEditPhotoLogWebViewActivity createEditPhotoLogWebViewActivity) {
            this.createEditPhotoLogWebViewActivity = createEditPhotoLogWebViewActivity;
        }
    }
}
