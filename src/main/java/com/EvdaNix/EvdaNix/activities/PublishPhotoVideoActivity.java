/*
 * Lets the user choose an image or video, either shared into the activity through a send intent or
 * picked from the device gallery, previews it, and publishes it as a post. Both entry points
 * resolve the chosen content into a local file path in decodedUri and set isFileAVideo through the
 * two handle methods, which also enable the post button; the upload reads both fields, so media
 * must be chosen before posting. Publishing runs as a chain of callbacks: fetch a pre-signed URL
 * from the backend, upload the file to the storage host it names, then create a photo or video
 * record pointing at the uploaded file. A progress dialog covers the chain, and the activity
 * finishes once the record is created.
 */
package com.EvdaNix.EvdaNix.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.core.models.PhotoRequest;
import com.EvdaNix.EvdaNix.core.models.PreSignedUrl;
import com.EvdaNix.EvdaNix.core.models.VideoRequest;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PhotoRetrofitRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PreSignedUrlRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UploadFileToAWSRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.VideoRetrofitRequest;
import com.EvdaNix.EvdaNix.retrofit.models.PhotoBody;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.retrofit.models.VideoBody;
import com.EvdaNix.EvdaNix.services.AmazonS3ServiceGenerator;
import com.EvdaNix.EvdaNix.utils.ImageWindow;
import com.EvdaNix.EvdaNix.utils.LoadLocalImage;
import com.EvdaNix.EvdaNix.utils.PictureUtils;
import com.EvdaNix.EvdaNix.utils.ProfileImageLoader;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.devbrackets.android.exomedia.EMVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class PublishPhotoVideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches it to
     * resume picking once access is granted.
     */
    private static final int REQUEST_PERMISSION = 105;
    /**
     * Wildcard type for the pick intent; EXTRA_MIME_TYPES then limits the choice to images and
     * videos.
     */
    private static final String MEDIA_TYPE = "*/*";
    /**
     * Used as the request code for the gallery pick, and compared against requestCode in
     * onActivityResult.
     */
    private static final int PICTURE_SELECTED_POSITION = 1;
    private static final String IMAGE_NOT_AVAILABLE_MESSAGE = "Selected media is not accessible";
    /**
     * Created fresh at the start of each upload, then dismissed on every failure path and when the
     * final publish call succeeds.
     */
    private ProgressDialog loading;
    private PreSignedUrlRequest preSignedUrlRequest;
    private PhotoRetrofitRequest photoRetrofitRequest;
    private VideoRetrofitRequest videoRetrofitRequest;
    private TextView userName;
    private CircleImageView profileImage;
    private TextView uploadDescription;
    /**
     * Local file path resolved from the chosen content URI by PictureUtils.decodeUri; read by the
     * preview, by fileSetup and by the null check in uploadToAmazon.
     */
    private String decodedUri;
    private ImageWindow imageWindow;
    private ImageView imagePreview;
    private EMVideoView previewVideo;
    private Button postPhotoButton;
    /**
     * Stays null until a handle method runs, then true for a video and false for an image; it
     * selects the upload type, the content types and the final publish request.
     */
    private Boolean isFileAVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_photo_video);
        setUpActionBar();
        // setupUI must run before checkForSharedImagesFromGallery, because the handle methods it
        // may call use the preview views and the post button.
        setupUI();
        checkForSharedImagesFromGallery();
    }

    private void setUpActionBar()
    {
        getSupportActionBar().setTitle("Publish photo/video");
    }

    private void setupUI()
    {
        imageWindow = (ImageWindow) findViewById(R.id.image_preview);
        previewVideo = (EMVideoView) findViewById(R.id.preview_video);
        // The activity receives the prepared callback, so onPrepared can start preview playback.
        previewVideo.setOnPreparedListener(this);
        imagePreview = imageWindow.getImageView();
        postPhotoButton = (Button) findViewById(R.id.post_photo);
        // The image preview stays hidden until an image is chosen.
        imageWindow.setVisibility(View.INVISIBLE);
        // Closing the preview hides the window and disables posting, so the post button is only
        // active while a preview is shown; decodedUri and isFileAVideo keep their last values.
        imageWindow.setOnCloseListener(new ImageWindow.OnCloseListener() {
            @Override
            public void onCloseClick(View v) {
                v.setVisibility(View.GONE);
                postPhotoButton.setEnabled(false);
            }
        });
        profileImage = (CircleImageView) findViewById(R.id.ci_profile_image);
        // Shows the signed-in user's avatar and name next to the post being written.
        ProfileImageLoader.loadPathInto(getBaseContext(),User.getImageUrl(
                getBaseContext()),profileImage);
        userName = (TextView) findViewById(R.id.user_name);
        userName.setText(User.getName(getBaseContext()));
        uploadDescription = (EditText) findViewById(R.id.upload_photo_video);
    }

    private void checkForSharedImagesFromGallery()
    {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only ACTION_SEND intents that carry a MIME type are handled, so a normal launch opens
        // with nothing selected.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri contentURI = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            decodedUri = PictureUtils.decodeUri(this, contentURI);
            if (!PictureUtils.fileCanBeRead(decodedUri)) {
                // An unreadable file only shows a toast and leaves the post button disabled.
                Utils.centeredToast(getApplicationContext(), IMAGE_NOT_AVAILABLE_MESSAGE);
            } else if (type.startsWith("image/")) {
                handleImageContentURI();
            } else if (type.startsWith("video/")) {
                handleVideoContentURI();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handle media picked from the gallery, if its file can be read
        if (requestCode == PICTURE_SELECTED_POSITION && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            decodedUri = PictureUtils.decodeUri(this, selectedImage);
            if ((PictureUtils.fileCanBeRead(decodedUri))) {
                // An empty resolved path is ignored without a message.
                if (!decodedUri.isEmpty())
                {
                    // The MIME type comes from the content resolver; a null type or any non-video
                    // type falls back to the image handler.
                    String mimeType = getContentResolver().getType(selectedImage);
                    if(mimeType != null && mimeType.startsWith("video/"))
                    {
                        handleVideoContentURI();
                    }
                    else
                    {
                        handleImageContentURI();
                    }
                }
            }
            else
            {
                Utils.centeredToast(getApplicationContext(), IMAGE_NOT_AVAILABLE_MESSAGE);
            }
        }
    }


    /**
     * Switches the preview to image mode: hides the video view, loads the file at decodedUri into
     * the image window, enables posting and records that the media is not a video.
     */
    private void handleImageContentURI()
    {
        previewVideo.setVisibility(View.GONE);
        imageWindow.setVisibility(View.VISIBLE);
        LoadLocalImage.loadPathInto(getBaseContext(), decodedUri,imagePreview);
        postPhotoButton.setEnabled(true);
        isFileAVideo = false;
    }

    /**
     * Switches the preview to video mode; once the player has prepared the path, onPrepared starts
     * playback.
     */
    private void handleVideoContentURI()
    {
        previewVideo.setVisibility(View.VISIBLE);
        imageWindow.setVisibility(View.GONE);
        previewVideo.setVideoPath(decodedUri);
        postPhotoButton.setEnabled(true);
        isFileAVideo = true;
    }

    /**
     * Click handler for the select button; it takes a View, so it can be wired from the layout.
     */
    public void selectPicture(View view) {
        // From API 23 on, read access to storage must be granted at runtime; below that the picker
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {


                // The result arrives asynchronously in onRequestPermissionsResult, which opens the
                // picker only if access was granted.
                ActivityCompat
                        .requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_PERMISSION);
            } else {
                pickImageFromDisk();
            }
        } else {
            pickImageFromDisk();
        }
    }

    private void pickImageFromDisk() {
        // The result returns to onActivityResult under PICTURE_SELECTED_POSITION.
        Intent pickIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType(MEDIA_TYPE);
        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(pickIntent, PICTURE_SELECTED_POSITION);
    }

    /**
     * Returns the file to upload: for a video, the file at decodedUri as it is; for an image, a
     * scaled-down bitmap written out by PictureUtils.persistImage, whose file name is then sent
     * when requesting the pre-signed URL.
     */
    private File fileSetup()
    {
        Bitmap bitmapUserImage;
        File generatedFile;
        if (isFileAVideo)
        {
            generatedFile = new File(decodedUri.toString());
        }
        else
        {
            bitmapUserImage = PictureUtils.getScaledDownBitmap(decodedUri);
            generatedFile = PictureUtils.persistImage(decodedUri, bitmapUserImage, getBaseContext());
        }
        return generatedFile;
    }

    /**
     * Click handler for the post button; it is enabled only after a handle method has run.
     */
    public void uploadPost(View view)
    {
        uploadToAmazon();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage permission request code is handled; other codes fall through silently.
        switch (requestCode) {
            // if it's the case of image selection
            case REQUEST_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Continues the flow that selectPicture started before the permission prompt.
                    pickImageFromDisk();
                } else {
                    Utils.displayToast(this, "No permission to read files, can not select media!");
                }

                return;
            }
        }
    }

    /**
     * Runs the publish chain: pre-signed URL request, file upload to the storage host, then
     * setupFileRequest creates the backend record. Each step starts from the previous step's
     * success callback.
     */
    private void uploadToAmazon()
    {
        // Disabled so the post cannot be sent twice while the upload runs; the storage upload
        // callbacks enable it again.
        postPhotoButton.setEnabled(false);
        final String videoType = "video";
        final String imageType = null;
        final String videoContentType = "video/mp4";
        final String imageContentType = null;

        // For a video the request carries "video" and "video/mp4"; for an image both values are
        // null.
        String fileType = isFileAVideo? videoType : imageType;
        String fileContentType = isFileAVideo? videoContentType: imageContentType;
        //Create Retrofit adapter
        preSignedUrlRequest = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter().create(PreSignedUrlRequest.class);
        //Get the signed url
        if (decodedUri != null) {
            // The dialog is shown before fileSetup, so image scaling and writing happen behind the
            // spinner.
            initializeProgressDialog();

            // It modifies the files to a lower quality and return the file path so we can send it to the api.
            final File generatedFile = fileSetup();
            //request to get the signed pre url of the media
            preSignedUrlRequest.getPreSignedUrl(generatedFile.getName(),fileType, fileContentType,new Callback<PreSignedUrl>() {
                @Override
                public void success(PreSignedUrl preSignedUrl, Response response) {
                    // The upload MIME type is fixed: "video/mp4" for every video and "image/jpeg"
                    // for every image.
                    TypedFile typedFile;
                    if(isFileAVideo)
                    {
                        typedFile = new TypedFile(videoContentType, generatedFile);
                    }
                    else
                    {
                        typedFile = new TypedFile("image/jpeg", generatedFile);
                    }
                    // The storage service is built for the base URL returned with the pre-signed
                    // data, and the file is sent to its path; the response URL is kept to build
                    // the record's file URL.
                    prepareAmazonService(preSignedUrl).uploadResource(preSignedUrl.getPath(), typedFile, new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            // The dialog stays up here because the publish request dismisses it
                            // when it finishes.
                            setupFileRequest (response);
                            postPhotoButton.setEnabled(true);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // When anything fails hide the loading
                            postPhotoButton.setEnabled(true);
                            loading.dismiss();
                            // Network failures show a generic message; any other failure shows the
                            // response body as text.
                            if (error.getKind() == RetrofitError.Kind.NETWORK) {
                                Utils.displayNetworkErrorToast(getBaseContext());
                            } else {
                                Utils.centeredToast(getBaseContext(),
                                        Utils.fromResponseBodyToString(error));
                            }
                        }
                    });
                }

                @Override
                public void failure(RetrofitError error) {
                    // When anything fails hide the loading
                    loading.dismiss();
                    errorHandlingInRequests(error);
                }
            });
        } else {
            photoRetrofitRequest = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter()
                    .create(PhotoRetrofitRequest.class);
        }
    }

    /**
     * Sends the uploaded file's URL to the matching backend endpoint, as a video or as a photo.
     */
    private void setupFileRequest(Response response)
    {
        if(isFileAVideo)
        {
            sendVideoRequest(response);
        }
        else
        {
            sendAPhotoRequest(response);
        }
    }

    /**
     * Builds a VideoRequest from the uploaded URL, the description text, the consumer type "User"
     * and the current user's id, wraps it in a VideoBody and publishes it.
     */
    private void sendVideoRequest(Response response)
    {
        videoRetrofitRequest = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter()
                .create(VideoRetrofitRequest.class);
        // format the url so we can request to the server to create a new file
        String uploadedUrl = response.getUrl().substring(0,
                response.getUrl().indexOf("?"));
        final VideoRequest videoRequest = new VideoRequest();
        videoRequest.setFile(uploadedUrl);
        videoRequest.setDescription(uploadDescription.getText().toString());
        videoRequest.setConsumerType("User");
        videoRequest.setConsumerId(UserResponseObject.getCurrentUser(this).getId());

        VideoBody videoBody = new VideoBody();
        videoBody.setVideoRequest(videoRequest);

        videoRetrofitRequest.publishVideoObject(videoBody, new Callback<VideoRequest>() {
            @Override
            public void success(VideoRequest videoRequest, Response response) {
                loading.dismiss();
                // Returns to the previous screen once the post exists on the backend.
                PublishPhotoVideoActivity.this.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                loading.dismiss();
                errorHandlingInRequests(error);
            }
        });
    }

    /**
     * Photo counterpart of sendVideoRequest; the trimmed URL goes into setRemoteFileUrl instead of
     * setFile.
     */
    private void sendAPhotoRequest(Response response)
    {
        photoRetrofitRequest = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter()
                .create(PhotoRetrofitRequest.class);
        // format the url so we can request to the server to create a new file
        String uploadedUrl = response.getUrl().substring(0,
                response.getUrl().indexOf("?"));
        final PhotoRequest photoRequest = new PhotoRequest();
        photoRequest.setRemoteFileUrl(uploadedUrl);
        photoRequest.setDescription(uploadDescription.getText().toString());
        photoRequest.setConsumerType("User");
        photoRequest.setConsumerId(UserResponseObject.getCurrentUser(this).getId());

        PhotoBody photoBody = new PhotoBody();
        photoBody.setPhotoRequest(photoRequest);

        photoRetrofitRequest.publishPhotoObject(photoBody, new Callback<PhotoRequest>() {
            @Override
            public void success(PhotoRequest photoRequest, Response response) {
                loading.dismiss();
                PublishPhotoVideoActivity.this.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                loading.dismiss();
                errorHandlingInRequests(error);
            }
        });
    }

    /**
     * A service is created for each upload because the base URL comes from that upload's
     * pre-signed response.
     */
    private UploadFileToAWSRequest prepareAmazonService(PreSignedUrl preSignedUrl) {
        return AmazonS3ServiceGenerator
                .createService(UploadFileToAWSRequest.class, preSignedUrl.getBaseUrl());
    }

    /**
     * Network failures get a generic toast; backend failures show the response body converted to
     * text.
     */
    private void errorHandlingInRequests(RetrofitError error) {
        // Check if it is a network error or an error by the back end
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            Utils.displayNetworkErrorToast(getBaseContext());
        } else {
            Utils.centeredToast(getBaseContext(),
                    Utils.fromResponseBodyToString(error));
        }
    }

    private void initializeProgressDialog() {
        loading = new ProgressDialog(this);
        // Back presses and outside touches cannot close the dialog, so only the upload callbacks
        // dismiss it.
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.setMessage("Uploading post...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasItselected = false;
        int id = item.getItemId();

        // respect to the action bar's Up/Home button
        if (id == android.R.id.home) {
            onBackPressed();
            wasItselected = true;
        }
        return wasItselected;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the video preview automatically as soon as it is ready.
        previewVideo.start();
    }
}
