/*
 * Shows a user's profile page, or the signed-in user's when no id is given. UserInfoGetter fetches
 * the basic info and reports back through the UserInfoReceiver callbacks, and updateUserByObject
 * draws it and sets up the follow button. The page also hosts the user's uploads list and opens
 * follower and following dialogs. It lets the signed-in user view or replace their profile photo.
 * Replacing runs through a popup, a storage permission check on M and later, the gallery chooser
 * and onActivityResult, which stores the path and a flag; onResume then shows the upload dialog.
 */
package com.EvdaNix.EvdaNix.UserScreen;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.UserUploadsList.FragmentResourceList;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.interfaces.UserInfoReceiver;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.PictureUtils;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.fragments.FragmentFollowButton;
import com.EvdaNix.EvdaNix.widgets.fragments.dialogs.FragmentDialogZoomImage;
import com.EvdaNix.EvdaNix.widgets.fragments.dialogs.FragmentUploadImage;

import java.util.List;

import retrofit.RetrofitError;

public class FragmentUserPage extends Fragment implements UserInfoReceiver {
    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    private static final int PICTURE_SELECTED_POSITION = 11;
    private static final String IMAGE_TYPE = "image/*";
    private static final String SELECT_PICTURE = "Select Picture";
    private static final int REQUEST_PERMISSION = 105;
    private static final String IMAGE_NOT_AVAILABLE_MESSAGE = "Selected image is not accessible";
    private int userId;
    private ImageView hunterProfilePic;
    /**
     * Set together with shouldStartNewUserImageUpload in onActivityResult and read by onResume,
     * which clears the flag.
     */
    private String newImageUri;
    private boolean shouldStartNewUserImageUpload;
    private UserInfoGetter userInfoGetter;
    /**
     * Starts as a bare object holding only the id, and is replaced whenever updateUserByObject
     * delivers a full one.
     */
    private UserResponseObject user;
    private UserInfoRequest userInfoRequest;

    private FragmentResourceList fragmentMyUploads;

    public final static String REMOVE_PADDING_BUNDLE_KEY = "remove_padding";
    private boolean fullScreenMode;
    private IntentFilter updateUserFilter = new IntentFilter("update_user_Event");
    /**
     * Refetches the basic info on each "update_user_Event" broadcast; it is registered in onResume
     * and unregistered in onPause.
     */
    private BroadcastReceiver updateUserEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            userInfoGetter.getBasicUserInfo();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the id must exist before the default user is built. The getter takes the
        // user and the request object when it is constructed, so they must come first.
        setUserId(savedInstanceState);
        setDefaultUserObject();
        initUserInfoRequest();
        setShouldRemovePadding();
        setUserInfoGetter();
    }

    private void setUserInfoGetter() {
        this.userInfoGetter = new UserInfoGetter(user, this, userInfoRequest, getContext());
    }

    private void setDefaultUserObject() {
        user = new UserResponseObject();
        user.setId(userId);
    }

    private void setShouldRemovePadding() {
        fullScreenMode = getArguments().getBoolean(REMOVE_PADDING_BUNDLE_KEY, false);
    }

    void initUserInfoRequest() {
        userInfoRequest = EvdaNixRestAdapter.getInstance(getContext()).getAdapter().create(UserInfoRequest.class);
    }

    private void setUserId(@Nullable Bundle savedInstanceState) {
        int userId = getArguments().getInt("user_id_key", -1);
        // -1 is the sentinel for "no id given", which falls back to the signed-in user; for
        // example getFragment(7, false) shows user 7.
        if (userId != -1) {
            this.userId = userId;
        } else {
            this.userId = User.getId(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_page, container, false);
        // The fetch starts before the view is returned, so updateUserByObject checks getView for
        // null.
        userInfoGetter.getBasicUserInfo();
        setUpHunterProfilePicture(view);
        setUpFollowersFollowingsClickListeners(view);
        return view;
    }

    private void setUpFollowersFollowingsClickListeners(View view) {
        TextView followers = (TextView) view.findViewById(R.id.trophy_room_user_followers_button);
        followers.setOnClickListener(null);
        followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // user.getId() is read at click time, so the dialog uses the latest user object.
                FragmentDialogAllUsers popUpFragment = FragmentDialogAllUsers.newInstance(user.getId(), true);
                popUpFragment.show(getChildFragmentManager(), "list_of_users");
            }
        });

        TextView followings = (TextView) view.findViewById(R.id.trophy_room_user_following_button);
        followings.setOnClickListener(null);
        followings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentDialogAllUsers popUpFragment = FragmentDialogAllUsers.newInstance(user.getId(), false);
                popUpFragment.show(getChildFragmentManager(), "list_of_users");
            }
        });
    }

    private void setUpHunterProfilePicture(View view) {
        hunterProfilePic = (ImageView) view.findViewById(R.id.trophy_room_user_profile_image);
        hunterProfilePic.setOnClickListener(null);
        hunterProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner of the page gets the view-or-change popup, and anyone else can only
                // zoom the photo.
                if (User.getId(getActivity()) == userId) {
                    showViewOrEditProfileImage(view);
                } else {
                    viewProfileImage();
                }
            }
        });
    }

    private void viewProfileImage() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // View it
        DialogFragment newFragment = FragmentDialogZoomImage.newInstance(user.getProfile_photo_url());
        newFragment.show(ft, "dialog");
    }

    private void showViewOrEditProfileImage(View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.upload_photo, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.view_profile_photo) {
                    viewProfileImage();
                } else {
                    // Any item other than view_profile_photo starts the upload flow.
                    requestReadFilesPermission();
                }
                return true;
            }
        });
        popup.show();
    }

    private void requestReadFilesPermission() {
        // Runtime permission checks exist only from M on; earlier versions go straight to the
        // gallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request goes through this fragment, so the result comes back to its
                // onRequestPermissionsResult with code REQUEST_PERMISSION (105).
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            } else {
                pickImageFromGallery();
            }
        } else {
            pickImageFromGallery();
        }
    }

    private void pickImageFromGallery() {
        Intent imagePickerIntent = new Intent();
        imagePickerIntent.setType(IMAGE_TYPE);
        imagePickerIntent.setAction(Intent.ACTION_PICK);
        // The chooser's result arrives in onActivityResult under PICTURE_SELECTED_POSITION (11).
        startActivityForResult(Intent.createChooser(imagePickerIntent, SELECT_PICTURE), PICTURE_SELECTED_POSITION);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty result array counts as refused, the same as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                pickImageFromGallery();
            } else {
                Utils.displayToast(getActivity(), "No permission to read files, can not select media!");
            }
        }
    }

    @Override
    public void onStart() {
        // Runs on every start, but getUploadsFragment returns a cached instance, so the same
        // uploads fragment is put back.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_my_page_uploads_holder, getUploadsFragment()).commit();

        // getView is null if no view has been created; in full-screen mode the root layout's
        // margins are set to zero.
        if (fullScreenMode && getView() != null) {
            View uploadFragmentLinearLayout = getView().findViewById(R.id.fragment_user_page_root_layout);
            LinearLayout.LayoutParams currentLayoutParams = (LinearLayout.LayoutParams) uploadFragmentLinearLayout.getLayoutParams();
            currentLayoutParams.setMargins(0, 0, 0, 0);
        }
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityResult has stored a readable path. Clearing the flag stops the
        // dialog from showing again on the next resume.
        if (shouldStartNewUserImageUpload) {
            DialogFragment newFragment = FragmentUploadImage.newInstance(newImageUri);
            newFragment.show(getChildFragmentManager(), "dialog");
            shouldStartNewUserImageUpload = false;
        }

        // Refetches the user when the stored image is marked dirty, so a changed profile photo
        // shows up.
        if (User.isImageDirty(getContext())) {
            userInfoGetter.getBasicUserInfo();
        }

        // Registered on the activity and paired with the unregister in onPause, so the receiver
        // only runs while the page is resumed.
        getActivity().registerReceiver(updateUserEvent, updateUserFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.unregisterReceiverIfPossible(getActivity(), updateUserEvent);
    }

    @NonNull
    private FragmentResourceList getUploadsFragment() {
        if (fragmentMyUploads == null) {
            // Created once on first use with this user's id as a string; later calls return the
            // same instance.
            fragmentMyUploads = FragmentResourceList.getFragment(false, true, false, String.valueOf(userId));
        }
        return fragmentMyUploads;
    }


    @Override
    public void updateUserByObject(UserResponseObject user) {
        // Kept even without a view, so later clicks and the zoom dialog see the new data.
        this.user = user;
        if (getView() != null) {
            UserInfoPresenter.presentOnView(getActivity(), user, getView());
            FragmentFollowButton followUser = (FragmentFollowButton) getView().findViewById(R.id.trophy_room_user_follow_button);
            // The follow button is set up again with each new user object.
            followUser.init(userInfoRequest, user);
        }
    }

    /**
     * Left empty: this page only reacts to updateUserByObject and userImageChanged.
     */
    @Override
    public void updateUserById(int userId) {
    }

    @Override
    public void updateUserFollowers(List<UserResponseObject> followers) {
    }

    @Override
    public void updateUserFollowings(List<UserResponseObject> followings) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICTURE_SELECTED_POSITION && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final Uri selectedImage = data.getData();

                // The picked content URI is turned into a path string before the checks below.
                String decodedUri = PictureUtils.decodeUri(getContext(), selectedImage);

                // Both an unreadable file and an empty path end in the same toast, and no upload
                // is queued.
                if (PictureUtils.fileCanBeRead(decodedUri)) {
                    if (!decodedUri.isEmpty()) {
                        this.newImageUri = decodedUri;
                        this.shouldStartNewUserImageUpload = true;
                    } else {
                        Utils.centeredToast(getContext(), IMAGE_NOT_AVAILABLE_MESSAGE);
                    }
                } else {
                    Utils.centeredToast(getContext(), IMAGE_NOT_AVAILABLE_MESSAGE);
                }
            }
        }
    }

    @Override
    public void onRequestError(RetrofitError error) {

    }

    @Override
    public void userImageChanged() {
        userInfoGetter.getBasicUserInfo();
        // After refetching, the "image_changed" broadcast tells other receivers that the profile
        // image changed.
        getContext().sendBroadcast(new Intent("image_changed"));
    }

    public static FragmentUserPage getFragment(int userId, boolean removePadding) {
        FragmentUserPage fragmentMyPage = new FragmentUserPage();

        Bundle bundle = new Bundle();

        bundle.putInt("user_id_key", userId);
        // Read in onCreate; true zeroes the root layout's margins in onStart.
        bundle.putBoolean(REMOVE_PADDING_BUNDLE_KEY, removePadding);

        fragmentMyPage.setArguments(bundle);

        return fragmentMyPage;
    }

}
