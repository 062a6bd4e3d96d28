package com.rentalia.socialnet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.rentalia.socialnet.util.GlobalClass;

import java.io.IOException;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

/**
 * Runs the app in Robolectric against the REST server stand-in: one server for the whole run,
 * reset to its seed before each test, with GlobalClass.BASE_URL pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;
    protected GlobalClass app;

    @Before
    public void pointAppAtServer() throws IOException {
        if (server == null) {
            server = new ApiServer().start();
        }
        server.store.reset();
        server.log.clear();
        app = (GlobalClass) RuntimeEnvironment.getApplication();
        app.BASE_URL = server.baseUrl();
        setWifi(true);
        // a device has an id; Robolectric's has none
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e2f6a3b9c1d4e70");
        // an installed app is signed; Robolectric's package has no signature of its own
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("0123456789abcdef")};
        // Robolectric does not start the manifest's content providers as Android does; start
        // Firebase's the way the platform would
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                    "com.rentalia.socialnet.firebaseinitprovider");
        }
    }

    /** The device's network as Android names it: a connected Wi-Fi and no mobile data, or nothing. */
    protected void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    private static NetworkInfo network(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        TimeZone.setDefault(ZONE);
    }

    /** The device's time zone for this test; the server keeps its own clock. */
    protected static void deviceZone(String id) {
        TimeZone.setDefault(TimeZone.getTimeZone(id));
    }

    /** Stores the session a sign-in as this seeded user leaves behind. */
    protected void signIn(String userId) {
        com.google.gson.JsonObject user = server.store.user(userId);
        for (String key : new String[]{"user_id", "displayname", "email", "username", "image_profile", "image"}) {
            app.setPreferencesValues(key, user.get(key).getAsString());
        }
        app.setPreferencesValues("oauth_token", user.get("oauth_token").getAsString());
        app.setPreferencesValues("oauth_secret", user.get("oauth_secret").getAsString());
        app.setPreferencesValues("login", "true");
    }

    /** Runs the main looper until the condition holds; HTTP replies arrive from worker threads. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Waits for the server to have answered this many more requests of this path. */
    protected static boolean waitForRequest(String methodAndPath) {
        return waitFor(() -> server.log.contains(methodAndPath));
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        return controller.setup().get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
