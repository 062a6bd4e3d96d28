/*
 * Application subclass that acts as a process-wide hub. In onCreate it stores the instance for
 * getInstance, opens the "socialNet" shared preferences, loads four typefaces from assets and
 * registers itself for activity lifecycle callbacks. It also starts a main-thread loop that posts
 * an online status to "chat/status" every 5 seconds while a "login" preference is non-empty.
 * onActivityResumed records the resumed activity for getCurrentActivity. The other methods are
 * helpers shared by screens, and any code using getInstance, mPref or editor needs onCreate to
 * have run first.
 */
package com.rentalia.socialnet.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.web.WebReq;
import com.twitter.sdk.android.core.Twitter;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Android creates this once per process when it is named as the application class, and both
 * onCreate and the registered callbacks depend on that.
 */
public class GlobalClass extends Application implements Application.ActivityLifecycleCallbacks {
    public static final String BASE_URL_WEB = "http://webportal.example/demo/";
    public String BASE_URL = "https://api-host.example/";
    public String API_URL = "sd/rest/";

    public String oauth_consumer_key = "YOUR_OAUTH_CONSUMER_KEY";
    public String oauth_consumer_secret = "YOUR_OAUTH_CONSUMER_SECRET";

    //common for all screens through out the project
    static Activity currentActivity;
    //key use for shared preferences
    public static String PREF_NAME = "socialNet";
    public static String USER_PROFILE = "user/profile";
    /**
     * These three fields hold the snackbar view and its layout params from the latest
     * showSnakbarInfinate call, and each call overwrites them.
     */
    public CoordinatorLayout.LayoutParams mParmsCordinator;
    public FrameLayout.LayoutParams mParmsFrame;
    public boolean mFlagPost;
    public View mView;
    /**
     * These typefaces are loaded once in onCreate and reused from these fields; each is null until
     * onCreate runs.
     */
    public Typeface cac_champagneFont;
    public Typeface allura_regularFont;
    public Typeface pacificoFont;
    public Typeface FFF_TusjFont;

    public static final String ALBUMS = "albums?";
    public static final String POLLS_VOTE = "polls/vote/";
    public static final String POLL_PROFILE = "polls/view/";
    public static final String USER_MUSIC_PLAY_LIST_SONGS = "music/playlist/view?";
    public static String ACTIVITY_URL = "activity?";
    public static String ALBUM_PHOTOS = "albums/view/";


    // static instance variable
    private static GlobalClass singleton;
    /**
     * Both are opened in onCreate on the "socialNet" file in private mode (0). The single editor
     * is reused by every setPreferencesValues call.
     */
    SharedPreferences.Editor editor;
    SharedPreferences mPref;

    /**
     * Theme and version strings, which the constructor sets to "" so their getters return ""
     * rather than null until a setter changes them.
     */
    public String app_header_bg;
    public String app_header_color;
    public String app_drawer_heading_bg;
    public String app_drawer_heading_color;
    public String app_drawer_bg;
    public String app_drawer_color;
    public String app_drawer_icon;
    public String app_tabs_bg;
    public String app_tabs_active;
    public String app_tabs_color;
    public String app_light_bg;
    public String app_dark_bg;
    public String app_unread_color;
    public String app_links_color;
    public String old_version;
    public String se_version;
    /**
     * Static, so the status loop has one shared handler. It is created in onCreate on the main
     * thread, so its posts run on the main looper.
     */
    public static Handler whisperHandler;
    /**
     * Holds the status runnable once it has run for the first time; this is the object re-posted
     * on every cycle.
     */
    private Runnable runnable;
    int delay = 5000; // 1000 milliseconds == 1 second
    private static final String TAG = "wisper";

    /**
     * Runs before any context is attached, so it only sets plain fields.
     */
    public GlobalClass() {
        app_header_bg = "";
        app_header_color = "";
        app_drawer_heading_bg = "";
        app_drawer_heading_color = "";
        app_drawer_bg = "";
        app_drawer_color = "";
        app_drawer_icon = "";
        app_tabs_bg = "";
        app_tabs_active = "";
        app_tabs_color = "";
        app_light_bg = "";
        app_dark_bg = "";
        app_unread_color = "";
        app_links_color = "";
        old_version = "";
        se_version = "";
    }


    public static GlobalClass getInstance() {
        return singleton;
    }

    /**
     * Method to check internet access
     *
     * @param context - the context object
     * @return true if connected to internet otherwise false
     */
    public static boolean isOnline(Context context) {
        // Only networks whose type name is WIFI or MOBILE count, compared ignoring case, and a
        // connected network of any other type is ignored. For example, a disconnected WIFI entry
        // and a connected MOBILE entry give wifi=false and mobile=true, so the method returns
        // true. An empty array returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
        boolean wifi = false;
        boolean mobile = false;
        for (NetworkInfo aInfo : info) {
            if (aInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (aInfo.isConnected())
                    wifi = true;
            if (aInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (aInfo.isConnected())
                    mobile = true;
        }
        return wifi || mobile;
    }

    /**
     * @return the current activity
     */
    public static Activity getCurrentActivity() {
        // This is the last activity passed to onActivityResumed. It is not cleared on pause or
        // destroy, and it is null before the first resume.
        return currentActivity;
    }

    public static String getBaseUrlWeb() {
        return BASE_URL_WEB;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installs the secondary dex files right after the base context is attached, before
        // onCreate or any other app code can load classes from them.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance and the status runnable see this instance for everything
        // that follows.
        singleton = this;

        //twitter
        Twitter.initialize(this);

        // mPref and editor must exist before the first status tick reads mPref and before any
        // preference helper is called.
        mPref = singleton.getSharedPreferences(PREF_NAME, 0);
        editor = mPref.edit();
        // Created before startWhisper, which posts on it immediately. Because it is created on the
        // main thread, the loop runs on the main looper.
        whisperHandler = new Handler();
        startWhisper();
        registerActivityLifecycleCallbacks(this);
        cac_champagneFont = Typeface.createFromAsset(getAssets(), "fonts/cac_champagne.ttf");
        allura_regularFont = Typeface.createFromAsset(getAssets(), "fonts/allura_regular.otf");
        pacificoFont = Typeface.createFromAsset(getAssets(), "fonts/pacifico.ttf");
        FFF_TusjFont = Typeface.createFromAsset(getAssets(), "fonts/FFF_Tusj.ttf");
    }

    /**
     * Schedules the first tick after delay ms. Each tick re-posts itself with the same delay, so
     * ticks repeat every 5000 ms until the handler's callbacks are removed. Every call starts
     * another independent chain, and onCreate calls this once.
     */
    public void startWhisper() {

        whisperHandler.postDelayed(new Runnable() {
            public void run() {
                singleton.getSharedPreferences(PREF_NAME, 0);
                Log.d("status wisper", " wisper");
                // The status is sent only while the "login" preference holds a non-empty string. A
                // missing key yields "" and skips the post, but the loop keeps rescheduling in
                // either case.
                if (mPref.getString("login", "").length() > 0) {
                    sendWisper("1");
                }
                // The same runnable object is re-posted each cycle, so passing runnable to
                // whisperHandler.removeCallbacks stops the chain.
                runnable = this;
                whisperHandler.postDelayed(runnable, delay);
            }
        }, delay);
    }

    /**
     * Posts the given status with type "im" to "chat/status" through WebReq, after calling
     * WebReq.addHeaderLoggedInUser. The response handler only logs, so the reply never changes app
     * state. Exceptions thrown while building or sending are printed and swallowed, so a failure
     * here does not stop the repeating loop.
     */
    private void sendWisper(final String status) {
        try {
            WebReq.addHeaderLoggedInUser();
            Log.d("status wisper", " send logged in status to server");
            RequestParams rq = new RequestParams();
            rq.put("status", status);
            rq.put("type", "im");
            Log.d("params ", "wisper" + rq + " ");
            WebReq.post(GlobalClass.this, "chat/status", rq, new JsonHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    Log.d("wisper", " started");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("wisper", " onSuccess" + response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.d("wisper", " onFailure" + responseString);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.d("wisper", " onFinish");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a "Network Problem" snackbar at the top of the screen. It stays until dismissed, and
     * it is returned so the caller can dismiss it.
     */
    public Snackbar showSnakbarInfinate(View view) {
        Snackbar sb = Snackbar.make(view, "Network Problem", Snackbar.LENGTH_INDEFINITE);
        mView = sb.getView();
        // The layout params type is chosen from the passed view: a CoordinatorLayout gets
        // CoordinatorLayout params, and any other view is treated as giving FrameLayout params.
        // Setting gravity to TOP moves the bar from its default bottom position.
        if (view instanceof CoordinatorLayout) {
            mParmsCordinator = (CoordinatorLayout.LayoutParams) mView.getLayoutParams();
            mParmsCordinator.gravity = Gravity.TOP;
            mView.setLayoutParams(mParmsCordinator);
        } else {
            mParmsFrame = (FrameLayout.LayoutParams) mView.getLayoutParams();
            mParmsFrame.gravity = Gravity.TOP;
            mView.setLayoutParams(mParmsFrame);
        }
        sb.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        sb.show();
        return sb;
    }

    /**
     * Method to for showing snakbar
     *
     * @param view     - the view object
     * @param message  - msg to be shown
     * @param msgColor - color for msg
     * @param bg       - backgound color for msg
     */
    public void snakbar(View view, String message, int msgColor, int bg) {
        // msgColor and bg are color resource ids, resolved with ContextCompat.getColor, not raw
        // ARGB ints. Any exception before show, such as a missing text view, is printed and no
        // snackbar appears.
        try {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), bg));
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), msgColor));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Listed HTTP codes give fixed text, and an UnknownHostException or ConnectTimeoutException
     * then overrides that text. For example, 404 with an UnknownHostException returns the host
     * message, while 418 with a plain exception returns "StatusCode = 418 " plus its message. When
     * neither the code nor the exception type matches, the message of e is read, so e must be
     * non-null in that case.
     */
    public String webError(int sCode, Throwable e) {
        boolean isFound = false;
        String error = "";
        switch (sCode) {
            case 400:
                error = "Error No = 400 Bad Request ";
                isFound = true;
                break;
            case 401:
                error = "Error No = 401 Unauthorized ";
                isFound = true;
                break;
            case 403:
                error = "Error No = 403 Forbidden ";
                isFound = true;
                break;
            case 404:
                error = "Error No = 404 Page Not Found ";
                isFound = true;
                break;
            case 500:
                error = "Error No = 500 Internal Server Error ";
                isFound = true;
                break;
            case 511:
                error = "Error No = 511 Network Authentication Required ";
                isFound = true;
                break;
            case 502:
                error = "Error No = 502 Bad Gateway ";
                isFound = true;
                break;
            case 503:
                error = "Error No = 503 Service Unavailable ";
                isFound = true;
                break;
        }
        // if exception is UnknownHostException
        if (e instanceof UnknownHostException) {
            error = "Unable to resolve host Check Internet Access";
            isFound = true;
        }
        //if exception is ConnectTimeoutException
        if (e instanceof ConnectTimeoutException) {
            error = "Fail Connection Time Out";
            isFound = true;
        }
        if (!isFound) {
            return "StatusCode = " + sCode + " " + e.getMessage();
        }
        return error;
    }

    public boolean checkEditText(EditText editText, String message) {
        // The text is trimmed, so whitespace-only input counts as empty. The error snackbar is
        // anchored on the field itself, with white text on the error color.
        if (editText.getText().toString().trim().length() == 0) {
            snakbar(editText, message, R.color.white, R.color.error);
            return false;
        }
        return true;
    }

    public void hideKeyboardFrom(Context context, View view) {
        try {
            // Errors such as a null service or a null view are printed and ignored.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to retreive sharedpereference values
     *
     * @param value - the value to be fetached like user_id
     */
    public String retrievePreferencesValues(String value) {
        // Returns "" when the key is absent. A key stored with a non-String type makes getString
        // throw.
        return mPref.getString(value, "");
    }

    /**
     * To set preferencers values
     *
     * @param key   -- the key like user_id
     * @param value -- the value of key like 21
     */
    public void setPreferencesValues(String key, String value) {
        // apply updates memory at once and writes to disk asynchronously, so
        // retrievePreferencesValues sees the new value immediately.
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("status ", "wisper onActivityCreated()");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("status ", "wisper onActivityStarted()");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("status ", "wisper onActivityResumed()");
        // This is the only lifecycle callback that updates currentActivity; the others just log.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("status ", "wisper onActivityPaused()");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("status ", "wisper onActivityStopped()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d("status ", "wisper onActivitySaveInstanceState()");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            Log.d("status ", "wisper onActivityDestroyed()");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain accessors for the theme and version strings. They do no validation or persistence, so
     * values last only as long as the process.
     */
    public String getApp_header_bg() {
        return app_header_bg;
    }

    public void setApp_header_bg(String app_header_bg) {
        this.app_header_bg = app_header_bg;
    }

    public String getApp_header_color() {
        return app_header_color;
    }

    public void setApp_header_color(String app_header_color) {
        this.app_header_color = app_header_color;
    }

    public String getApp_drawer_heading_bg() {
        return app_drawer_heading_bg;
    }

    public void setApp_drawer_heading_bg(String app_drawer_heading_bg) {
        this.app_drawer_heading_bg = app_drawer_heading_bg;
    }

    public String getApp_drawer_heading_color() {
        return app_drawer_heading_color;
    }

    public void setApp_drawer_heading_color(String app_drawer_heading_color) {
        this.app_drawer_heading_color = app_drawer_heading_color;
    }

    public String getApp_drawer_bg() {
        return app_drawer_bg;
    }

    public void setApp_drawer_bg(String app_drawer_bg) {
        this.app_drawer_bg = app_drawer_bg;
    }

    public String getApp_drawer_color() {
        return app_drawer_color;
    }

    public void setApp_drawer_color(String app_drawer_color) {
        this.app_drawer_color = app_drawer_color;
    }

    public String getApp_drawer_icon() {
        return app_drawer_icon;
    }

    public void setApp_drawer_icon(String app_drawer_icon) {
        this.app_drawer_icon = app_drawer_icon;
    }

    public String getApp_tabs_bg() {
        return app_tabs_bg;
    }

    public void setApp_tabs_bg(String app_tabs_bg) {
        this.app_tabs_bg = app_tabs_bg;
    }

    public String getApp_tabs_active() {
        return app_tabs_active;
    }

    public void setApp_tabs_active(String app_tabs_active) {
        this.app_tabs_active = app_tabs_active;
    }

    public String getApp_tabs_color() {
        return app_tabs_color;
    }

    public void setApp_tabs_color(String app_tabs_color) {
        this.app_tabs_color = app_tabs_color;
    }

    public String getApp_light_bg() {
        return app_light_bg;
    }

    public void setApp_light_bg(String app_light_bg) {
        this.app_light_bg = app_light_bg;
    }

    public String getApp_dark_bg() {
        return app_dark_bg;
    }

    public void setApp_dark_bg(String app_dark_bg) {
        this.app_dark_bg = app_dark_bg;
    }

    public String getApp_unread_color() {
        return app_unread_color;
    }

    public void setApp_unread_color(String app_unread_color) {
        this.app_unread_color = app_unread_color;
    }

    public String getApp_links_color() {
        return app_links_color;
    }

    public void setApp_links_color(String app_links_color) {
        this.app_links_color = app_links_color;
    }

    public String getOld_version() {
        return old_version;
    }

    public void setOld_version(String old_version) {
        this.old_version = old_version;
    }

    public String getSe_version() {
        return se_version;
    }

    public void setSe_version(String se_version) {
        this.se_version = se_version;
    }
}
