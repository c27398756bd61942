/*
 * Full-screen dialog that shows a locally stored image and, when its button is tapped, makes that
 * image the current user's profile picture. The tap chains four steps, each started from the
 * previous step's success callback: scale and persist the image to a file, ask the backend for a
 * pre-signed URL named after that file, upload the file as JPEG to the host given by that URL,
 * then send the uploaded address to the user or partner endpoint. Every failure and the final
 * success dismiss the shared spinner. The last step also notifies the host and closes this dialog.
 */
package com.EvdaNix.EvdaNix.widgets.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.core.models.PreSignedUrl;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.interfaces.UserInfoReceiver;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PartnerInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PreSignedUrlRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UploadFileToAWSRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.services.AmazonS3ServiceGenerator;
import com.EvdaNix.EvdaNix.utils.PictureUtils;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class FragmentUploadImage extends DialogFragment{

    /**
     * Created afresh on each button tap. Every callback dismisses whichever spinner this field
     * holds at that moment.
     */
    private ProgressDialog loading;
    private PreSignedUrlRequest preSignedUrlRequest;

    /**
     * The path is kept in the arguments under "image_url", which both displayImage and imageSetUp
     * read back.
     */
    public static FragmentUploadImage newInstance(String url) {

        Bundle bundle = new Bundle();
        bundle.putString("image_url",url);

        FragmentUploadImage uploadImage = new FragmentUploadImage();
        uploadImage.setArguments(bundle);

        return uploadImage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_image,container,false);

        Button uploadImageButton = (Button) view.findViewById(R.id.upload_image_s3);
        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner is shown before any request and is cancelable. It is dismissed when the
                // image is stored or a request fails.
                initializeProgressDialog();

                preSignedUrlRequest = EvdaNixRestAdapter.getInstance(getActivity()).
                        getAdapter().create(PreSignedUrlRequest.class);

                // Scales the image at the argument path and returns the File from
                // PictureUtils.persistImage; its name is sent in the next request.
                final File generatedFile = imageSetUp();

                // Both null arguments are passed as they stand. The callback continues the chain
                // only on success.
                preSignedUrlRequest.getPreSignedUrl(generatedFile.getName(), null,
                        null, new Callback<PreSignedUrl>() {
                    @Override
                    public void success(final PreSignedUrl preSignedUrl, Response response) {
                        TypedFile imageFile = new TypedFile("image/jpeg",generatedFile);

                        // A separate service is built against the pre-signed result's base URL,
                        // and the file is uploaded to its path.
                        prepareAmazonService(preSignedUrl).uploadResource(preSignedUrl.getPath(),
                                imageFile, new Callback<String>() {
                            @Override
                            public void success(String amazonResponse, Response response) {
                                uploadImageFlow(response);
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                loading.dismiss();
                                // Handled the same way as errorHandlingInRequests: network
                                // failures get the generic toast, and other failures show the
                                // response body.
                                if (error.getKind() == RetrofitError.Kind.NETWORK)
                                    Utils.displayNetworkErrorToast(getActivity());

                                else {
                                    Utils.centeredToast(getActivity(), Utils.fromResponseBodyToString(error));
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        errorHandlingInRequests(error);
                    }
                });
            }
        });

        displayImage(view);

        return view;
    }

    private void displayImage(View view) {

        ImageView userImageView = (ImageView) view.findViewById(R.id.user_image);

        String url = getArguments().getString("image_url");

        // Passing the resources lets the drawable take the screen density into account.
        Drawable verticalImage = new BitmapDrawable(getResources(), PictureUtils.getScaledDownBitmap(url));
        userImageView.setImageDrawable(verticalImage);

    }

    private UploadFileToAWSRequest prepareAmazonService(PreSignedUrl preSignedUrl) {

        return AmazonS3ServiceGenerator.createService
                (UploadFileToAWSRequest.class, preSignedUrl.getBaseUrl());
    }

    private void uploadImageFlow(Response response) {

        // A dialog closed before the upload ended leaves the profile as it was.
        if (!isAdded()) return;

        // Cuts the query string off the upload request URL, so ".../img.jpg?sig=1" becomes
        // ".../img.jpg". The URL must contain "?", since otherwise indexOf returns -1 and
        // substring throws.
        String uploadedUrl = response.getUrl().substring(0, response.getUrl().indexOf("?"));
        UserResponseObject user = UserResponseObject.getCurrentUser(getActivity());

        // Partners are updated through PartnerInfoRequest and all other users through
        // UserInfoRequest. Both paths end in imageUpdatedActions or errorHandlingInRequests.
        if (!user.is_partner()) regularUserImageUpload(user, uploadedUrl);

        else partnerUploadImage(user, uploadedUrl);
    }


    private void regularUserImageUpload(UserResponseObject user, String uploadedUrl) {

        UserInfoRequest userInfoRequest = EvdaNixRestAdapter.getInstance(getActivity()).
                getAdapter().create(UserInfoRequest.class);

        // Sends only the new address, as a plain-text body, for the current user's id.
        userInfoRequest.updateUser(user.getId(), new TypedString(uploadedUrl),
                new Callback<UserResponseObject>() {
            @Override
            public void success(UserResponseObject user, Response response) {

                imageUpdatedActions(loading);
            }

            @Override
            public void failure(RetrofitError error) {

                errorHandlingInRequests(error);
            }
        });
    }


    private void partnerUploadImage(UserResponseObject user, String uploadedUrl) {

        PartnerInfoRequest partnerInfoRequest = EvdaNixRestAdapter.getInstance(getActivity()).
                getAdapter().create(PartnerInfoRequest.class);

        partnerInfoRequest.updateUser(user.getId(),new TypedString(uploadedUrl),
                new Callback<UserResponseObject>() {
            @Override
            public void success(UserResponseObject user, Response response) {

                imageUpdatedActions(loading);
            }

            @Override
            public void failure(RetrofitError error) {

                errorHandlingInRequests(error);
            }
        });
    }

    private File imageSetUp() {

        // The scaled bitmap and the same path go to persistImage, which returns the file to
        // upload.
        Bitmap bitmapUserImage = PictureUtils.getScaledDownBitmap(getArguments().getString("image_url"));

        return PictureUtils.persistImage(getArguments().getString("image_url"),
                bitmapUserImage, getActivity());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        /* Apply the custom dialog animation */
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    private void initializeProgressDialog() {

        loading = new ProgressDialog(getActivity());
        loading.setCancelable(true);
        loading.setMessage("Uploading image...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // getDialog is null when the fragment is embedded rather than shown as a dialog, so the
        // window is resized only in dialog mode.
        if (dialog != null){

            // MATCH_PARENT on both axes, together with the frameless theme set in onCreate,
            // stretches the window over the whole screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void errorHandlingInRequests(RetrofitError error) {

        // The spinner closes before either toast. The dialog itself stays open, so the button can
        // be tapped again.
        loading.dismiss();

        if (error.getKind() == RetrofitError.Kind.NETWORK) Utils.displayNetworkErrorToast(getActivity());

        else Utils.centeredToast(getActivity(), Utils.fromResponseBodyToString(error));
    }

    /**
     * Both callers pass the loading field, so the parameter is that same spinner.
     */
    private void imageUpdatedActions(ProgressDialog loading) {

        // The dialog was closed while the profile was updated: nothing is left to notify or close.
        if (!isAdded()) return;

        // The host activity is tried first. The parent fragment is tried only if the activity is
        // not a UserInfoReceiver, and if neither one is, the change is only logged.
        try {
            ((UserInfoReceiver) getActivity()).userImageChanged();
        } catch (ClassCastException e) {

            System.out.println("Host activity is changing user image without being user info receiver");
            Fragment fragment = getParentFragment();

            if (fragment != null) {
                try {
                    ((UserInfoReceiver) fragment).userImageChanged();
                } catch (ClassCastException e2) {
                    System.out.println("Host fragment is changing user image without being user info receiver");
                }
            }
        }

        // The dirty flag is saved after the receivers are notified; the spinner is then dismissed
        // and the dialog closed.
        User.saveImageDirty(getActivity(), true);
        loading.dismiss();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the platform Theme removes the dialog frame; onStart then sizes the
        // window to the full screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }

}
