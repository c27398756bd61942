/*
 * Full-screen dialog that lists one user's followers or followings in an InfiniteListView.
 * newInstance packs the id and the followers flag into the arguments, and onCreate turns the id
 * into a bare UserResponseObject. onCreateView then hands the list an InfiniteUsersListView that
 * fetches the pages. The parent fragment must implement UserInfoReceiver, because it is cast to
 * that type.
 */
package com.EvdaNix.EvdaNix.UserScreen;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewProvider;
import com.EvdaNix.EvdaNix.interfaces.InfiniteListViewReceiver;
import com.EvdaNix.EvdaNix.interfaces.UserInfoReceiver;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.widgets.listview.InfiniteListView;

public class FragmentDialogAllUsers extends DialogFragment {
    private UserResponseObject user;
    private FragmentActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A light, full-screen theme with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        initContextAndUser();
    }

    private void initContextAndUser() {
        context = getActivity();
        user = new UserResponseObject();
        // Only the id is set on this object; getInt yields 0 if the key is missing.
        user.setId(getArguments().getInt("user_id_key"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_of_users, container, true);

        final InfiniteListView<UserResponseObject> listView = (InfiniteListView<UserResponseObject>) view.findViewById(R.id.list);

        boolean showFollowers =  getArguments().getBoolean("load_followers");

        // The list view is passed both as the receiver's provider and as the list being
        // initialised, so the receiver can reach its context and empty view.
        listView.init(getInfiniteListViewReciever(listView, showFollowers), context);
        // Must be set because InfiniteUsersListView reads this empty view as a TextView to show
        // its message.
        listView.setEmptyView(view.findViewById(R.id.empty));

        return view;
    }

    private InfiniteListViewReceiver<UserResponseObject> getInfiniteListViewReciever(InfiniteListViewProvider<UserResponseObject> infiniteListViewProvider, boolean loadFollowers) {
        // FragmentUserPage shows this dialog through getChildFragmentManager, which makes that
        // page the parent used here.
        return new InfiniteUsersListView(infiniteListViewProvider, ((UserInfoReceiver)(getParentFragment())), user, loadFollowers);
    }

    // applies the custom window animation to the dialog
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Changes the window's animation attributes before the dialog is shown.
        d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return d;
    }

    public static FragmentDialogAllUsers newInstance(int id, boolean loadFollowers) {
        FragmentDialogAllUsers listOfUsersDialogFragment = new FragmentDialogAllUsers();
        Bundle args = new Bundle();
        args.putInt("user_id_key", id);
        // true lists followers and false lists followings.
        args.putBoolean("load_followers", loadFollowers);
        listOfUsersDialogFragment.setArguments(args);
        return listOfUsersDialogFragment;
    }
}
