/*
 * Fetches adverts from the server once the view exists, then repeatedly picks one at random, loads
 * its image with Picasso and makes the advert layout visible. A tap on the image opens the
 * advert's URL in a browser, and the close icon hides the layout until the next round. The
 * Retrofit callback, the CountDownTimer and the lifecycle methods share retrievedAdverts,
 * currentAdvert and the timer. onCreate must build the timer and resolve the id before
 * onCreateView sends the request, because the callback may start the timer.
 */
package com.EvdaNix.EvdaNix.UserScreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Browser;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.AdvertsRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one randomly chosen advert from the user's or the group's list and swaps it for another
 * every 30 seconds while the timer runs.
 */
public class FragmentAds extends Fragment {

    private AdvertsRequest advertsRequest;
    private ImageView advertImageView;
    private RelativeLayout advertRelativeLayout;
    /**
     * Assigned only by the success callback, and even then it may be null or empty; every reader
     * checks it first.
     */
    private List<Advert> retrievedAdverts;
    /**
     * The advert shown last; openClickedAd reads its URL.
     */
    private Advert currentAdvert;
    private CountDownTimer countDownTimer;

    private String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserId();
        setTimer();
    }

    private void setTimer() {
        // Runs 30000 ms in total with a tick every 1000 ms. Only onFinish acts, so each round
        // lasts 30 s.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // not needed ATM
            }

            public void onFinish() {
                setUpCurrentAdvert();
                // Restarting from inside onFinish makes the timer loop round after round until
                // onPause cancels it.
                start();
            }
        };
    }

    private void setUserId() {
        // Arguments must be set, as getFragment does. A missing key gives the sentinel "-1", which
        // falls back to the signed-in user's id; for example getFragment("42") keeps "42".
        String userId = getArguments().getString("user_id_key", "-1");
        if (!userId.equals("-1")) {
            this.userId = userId;
        } else {
            this.userId = String.valueOf(User.getId(getContext()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ads, container, false);
        initLayout(view);
        getUserAdverts();
        return view;
    }

    private void initLayout(View view) {
        advertRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_ad_view_layout);
        advertImageView = (ImageView) view.findViewById(R.id.advert_image);
        // Built here because getUserAdverts, called right after initLayout in onCreateView, needs
        // it.
        advertsRequest = EvdaNixRestAdapter.getInstance(getContext()).getAdapter().create(AdvertsRequest.class);

        final ImageView closeAdvertImageView = (ImageView) view.findViewById(R.id.close_image_view);

        advertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClickedAd();
            }
        });

        closeAdvertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAdvertLayout();
            }
        });
    }

    private void openClickedAd() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The browser can group intents that carry the same application id, here this app's
        // package name.
        myIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
        myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the advert picked by the latest round.
        myIntent.setData(Uri.parse(currentAdvert.getUrl()));
        getContext().startActivity(myIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the adverts have arrived, the rounds that onPause stopped start again.
        if (retrievedAdverts != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling drops the round in progress, so onResume starts again from a full 30 s.
        countDownTimer.cancel();
    }

    private void getUserAdverts() {
        Callback<List<Advert>> callback = new Callback<List<Advert>>() {
            @Override
            public void success(List<Advert> adverts, Response response) {
                // The list may be null or empty. The timer still starts, and each 30 s round shows
                // nothing until a non-empty list is held. An answer that lands after onPause only
                // keeps the list, and onResume starts the rounds.
                retrievedAdverts = adverts;
                // Starting only while resumed pairs with onPause's cancel, so the timer never runs
                // for a paused fragment.
                if (isResumed()) {
                    startTheTimer();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.centeredToast(getContext(), Utils.fromResponseBodyToString(error));
            }
        };
        // A group page asks for the group's adverts, any other page for the user's.
        if (getArguments().getBoolean("group_ads", false)) {
            // getGroupFragment stores the group id as a string, so it is parsed back to a long
            // here.
            advertsRequest.getGroupAdverts(Long.parseLong(userId), callback);
        } else {
            advertsRequest.getUserAdverts(userId, callback);
        }
    }

    private void startTheTimer() {
        // Shows one advert at once instead of leaving the space empty for the first 30 s.
        setUpCurrentAdvert();
        countDownTimer.start();
    }

    private void setUpCurrentAdvert() {
        Random random = new Random();

        if (retrievedAdverts != null && retrievedAdverts.size() > 0) {
            // nextInt(size) returns an index in [0, size), so with 3 adverts it picks 0, 1 or 2;
            // the same advert can come up twice in a row.
            currentAdvert = retrievedAdverts.get(random.nextInt(retrievedAdverts.size()));

            Picasso.with(getContext())
                    .load(currentAdvert.getImage())
                    .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                    .error(Utils.getEmptyDrawable())
                    .into(advertImageView);

            // A layout hidden with the close icon becomes visible again at the next round.
            showAdvertLayout();
        }
    }

    private void showAdvertLayout() {
        advertRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void hideAdvertLayout() {
        advertRelativeLayout.setVisibility(View.GONE);
    }

    public static FragmentAds getFragment(String userId) {
        FragmentAds fragmentAds = new FragmentAds();

        Bundle bundle = new Bundle();
        // No "group_ads" flag is set, so getUserAdverts reads false and asks for the user's
        // adverts.
        bundle.putString("user_id_key", userId);

        fragmentAds.setArguments(bundle);

        return fragmentAds;
    }

    /**
     * The adverts of a group's page, by the group's id.
     */
    public static FragmentAds getGroupFragment(long groupId) {
        FragmentAds fragmentAds = getFragment(String.valueOf(groupId));
        // Written into the bundle that getFragment has just attached.
        fragmentAds.getArguments().putBoolean("group_ads", true);
        return fragmentAds;
    }
}
