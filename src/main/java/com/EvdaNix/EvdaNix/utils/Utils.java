package com.EvdaNix.EvdaNix.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.models.Device;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatterBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class Utils {
    /**
     * Maps each message to when it was last shown. Entries are never removed.
     */
    private static final Map<Object, Long> toastQueue = new HashMap<Object, Long>();
    private static final int DURATION = 2000;
    public static SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private static SimpleDateFormat notificationsDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
    private static PrettyTime prettyTime = new PrettyTime();

    private static boolean isRecent(Object obj) {
        boolean ret = false;
        Long last = toastQueue.get(obj);
        if (last != null) {
            final long now = System.currentTimeMillis();
            // The same message is suppressed for 2000 ms after it was shown. If it was shown at
            // 1000, it is hidden at 3000 and shown again at 3001.
            if (last + DURATION >= now) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean internetOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static synchronized void displayToast(Context context, String msg) {
        if (context != null) {
            if (!isRecent(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // The time is recorded only when the toast is actually shown, so suppressed calls
                // do not extend the window.
                toastQueue.put(msg, System.currentTimeMillis());
            }
        }
    }

    /**
     * Shares its throttle with displayToast, so one message shown by either method blocks both for
     * the window.
     */
    public static void centeredToast(Context context, String msg) {
        if (context != null) {
            if (!isRecent(msg)) {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                toastQueue.put(msg, System.currentTimeMillis());
            }
        }
    }

    /**
     * The checks run in this order: null error, network failure, no response, 409 body, then known
     * status codes. A 409 whose body cannot be read or parsed falls through to the generic message
     * at the end.
     */
    public static String fromResponseBodyToString(RetrofitError response) {
        if (response == null) {
            return "Internal server error";
        }

        if (response.isNetworkError()) {
            return "No internet connection!";
        }

        if (response.getResponse() == null) {
            return "Internal server error, bad response";
        }

        if (response.getResponse().getStatus() == 409) {
            TypedInput body = response.getResponse().getBody();
            StringBuilder out = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));

                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }

                String bodyString = out.toString();

                try {
                    JSONObject responseJson = new JSONObject(bodyString);
                    // "errors" may be an array or a single value. Each array entry is followed by
                    // " \n", so ["a","b"] gives "a \nb \n".
                    if (responseJson.get("errors") instanceof JSONArray) {
                        JSONArray errorJSONObject = responseJson.getJSONArray("errors");
                        String errorsString = "";
                        for (int i = 0; i < errorJSONObject.length(); i++) {
                            errorsString += errorJSONObject.get(i);
                            errorsString += " ";
                            errorsString += "\n";
                        }
                        return errorsString;
                    } else {
                        return responseJson.getString("errors");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (response.getResponse().getStatus() == 502) {
            return "Server not responding";
        } else if (response.getResponse().getStatus() == 401) {
            return "Wrong user credentials";
        } else if (response.getResponse().getStatus() == 404) {
            return "Resource not found";
        } else if (response.getResponse().getStatus() == 405) {
            return "You can not perform this action";
        }
        return "Change you have requested can not be made.";
    }

    public static void displayNetworkErrorToast(Context context) {
        String message = "No internet connection!";
        Utils.centeredToast(context, message);
    }

    public static Drawable getEmptyDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public static String getAppVersion(Context context) {
        // This is the fallback when package lookup fails. Otherwise the result is "v" plus the
        // manifest versionName.
        String version = "v2.0.1";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = "v" + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static boolean canGetUserLocation(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isAvailable;

        // KitKat and later read LOCATION_MODE. A missing setting leaves 0, which equals
        // LOCATION_MODE_OFF and so reports unavailable. Older versions need a non-empty list of
        // allowed providers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Mint.logException(e);
            }

            isAvailable = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isAvailable = !TextUtils.isEmpty(locationProviders);
        }

        return isAvailable;
    }

    /**
     * Prints only the largest non-zero field. Example: 1 month 3 days gives "1 month ago". Fields
     * are not normalised, so 10 days with no weeks field gives "10 days ago". A zero period gives
     * "".
     */
    public static String formatPeriods(Period period) {
        String formatted;

        PeriodFormatterBuilder formatter = new PeriodFormatterBuilder();

        if (period.getYears() > 0) {
            formatted = formatter.appendYears().appendSuffix(" year", " years").printZeroNever().appendLiteral(" ago").toFormatter().print(period);
        } else if (period.getMonths() > 0) {
            formatted = formatter.appendMonths().appendSuffix(" month", " months").printZeroNever().appendLiteral(" ago").toFormatter().print(period);
        } else if (period.getWeeks() > 0) {
            formatted = formatter.appendWeeks().appendSuffix(" week", " weeks").printZeroNever().appendLiteral(" ago").toFormatter().print(period);
        } else if (period.getDays() > 0) {
            formatted = formatter.appendDays().appendSuffix(" day", " days").printZeroNever().appendLiteral(" ago").toFormatter().print(period);
        } else if (period.getHours() > 0) {
            formatted = formatter.appendHours().appendSuffix(" hour", " hours").printZeroNever().appendLiteral(" ago").toFormatter().print(period);
        } else if (period.getMinutes() > 0) {
            formatted = formatter.appendMinutes().appendSuffix(" minute", " minutes").printZeroNever().appendLiteral(" ago").toFormatter().print(period);
        } else if (period.getSeconds() > 0) {
            formatted = formatter.appendSeconds().appendSuffix(" second", " seconds").printZeroNever().appendLiteral(" ago").toFormatter().print(period);
        } else {
            formatted = "";
        }

        return formatted;
    }

    public static String parseNotificationsTime(String unparsedTime) {
        try {
            // Expects a numeric zone offset, such as "+0000". A string that fails to parse is
            // returned unchanged.
            Date date = notificationsDateFormat.parse(unparsedTime);
            return prettyTime.format(date);
        } catch (ParseException e) {
            return unparsedTime;
        }
    }

    public static EditText getEditText(String hint, String defaulvalue, Context context) {
        EditText editText = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Margins are in pixels.
        params.setMargins(40, 10, 0, 0);

        editText.setLayoutParams(params);
        editText.setHint(hint);
        editText.setText(defaulvalue);
        return editText;
    }

    public static TextView getTextView(String text, int sizeOffset, Context context) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.setMargins(20, 10, 0, 0);

        textView.setLayoutParams(params);
        textView.setText(text);
        // The int is applied in scaled pixels (sp).
        textView.setTextSize(sizeOffset);
        textView.setTypeface(null, Typeface.BOLD);
        return textView;
    }

    public static TextView getTextViewNormal(String text, int sizeOffset, Context context) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.setMargins(40, 10, 0, 0);

        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextSize(sizeOffset);
        return textView;
    }

    public static Spinner getSpinnerField(ArrayAdapter<ChoiceOption> choices, Context context) {
        Spinner spinner = new Spinner(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(40, 0, 0, 0);
        spinner.setLayoutParams(params);
        spinner.setAdapter(choices);

        return spinner;
    }

    public static ArrayAdapter<ChoiceOption> getSpinnerAdapter(List<ChoiceOption> ChoiceOptions, Context context) {
        return new ArrayAdapter<ChoiceOption>(
                context,
                android.R.layout.simple_list_item_1,
                ChoiceOptions
        );
    }


    public static CheckBox getToggleButton(final String onText, final String offText, boolean defaultIsOn, Context context) {
        CheckBox toggleButton = new CheckBox(context);
        toggleButton.setChecked(defaultIsOn);
        // The caption follows the state: onText while checked, offText otherwise.
        toggleButton.setText(defaultIsOn ? onText : offText);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                button.setText(isChecked ? onText : offText);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(40,10,0,0);
        toggleButton.setLayoutParams(layoutParams);
        return toggleButton;
    }

    public static int getLabelTextViewSize() {
        // Returns 17.
        return 16 + 1;
    }

    public static String getNameForUrl(String specie) {
        // The match is exact and case-sensitive. "Fish" gives "fish", and other names get an "s"
        // added, so "Bird" gives "birds".
        if (specie.equals("Fish")) {
            return specie.toLowerCase();
        } else {
            return specie.toLowerCase() + "s";
        }
    }

    public static void unregisterReceiverIfPossible(Activity activity, BroadcastReceiver broadcastReceiver) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That case is logged and ignored.
            activity.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException ex) {
            Mint.logException(ex);
        }
    }

    public static boolean isBadTokenError(RetrofitError error) {
        // Only an HTTP error with status 511 counts. Network and conversion errors never do.
        if (error != null && error.getResponse() != null && error.getKind() != null && error.getKind() == RetrofitError.Kind.HTTP && error.getResponse().getStatus() == 511) {
            return true;
        }

        return false;
    }

    /**
     * Only builds the intent, and the caller starts it. NEW_TASK lets a non-activity context start
     * it.
     */
    public static Intent getIntentForMainActivityAndClearBackStack(Context context) {
        Intent gotoMain = new Intent(context, MainActivity.class);
        gotoMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gotoMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return gotoMain;
    }

    public static void doLogout(Context context){
        // Stored credentials and the device id are cleared before the login screen opens.
        User.deleteToken(context);
        Device.deleteGCMID(context);
        User.setImageUrl(context,"");
        User.saveImageDirty(context, true);
        // LoginManager needs the Facebook SDK initialised first, or getInstance fails.
        if (!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(context);
        }
        LoginManager.getInstance().logOut();
        Intent goToLogin = new Intent(context, LoginActivity.class);
        // CLEAR_TASK empties the back stack, so Back cannot return to signed-in screens. NEW_TASK
        // is required alongside it.
        goToLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(goToLogin);
    }

    public static String safeStringStripping(String item) {
        String safeItem;

        if (item == null) {
            safeItem = "-";
        }
        else {
            // Only the exact string "0" becomes "-". Values such as "0.0" pass through unchanged.
            if (item.equals("0")) {
                safeItem = "-";
            }
            else {
                safeItem = item;
            }
        }

        return safeItem;
    }
}
