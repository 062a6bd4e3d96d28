/*
 * Drives SplashActivity under Robolectric and checks which screen it opens next and what app
 * settings it keeps. Each test starts a splash, waits until it is finishing, then reads the intent
 * it started. The stored preferences and the server log show whether the settings request ran and
 * whether its values were kept. The cases are a new user, a signed-in user, a pause and resume
 * while the request is pending, a recreate during the delay, and no connection.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: the splash loads the app settings, then opens landing or home. */
public class StartTest extends AppTestBase {

    /**
     * Returns the intent the splash started once it is finishing; assertTrue fails the test if
     * waitFor gives false.
     */
    private Intent startSplash() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // the settings request runs after the splash's 2 s delay, on a real-time executor
        assertTrue(waitFor(() -> splash.isFinishing()));
        return nextStarted(splash);
    }

    @Test
    public void newUserGetsSettingsStoredAndTheLandingScreen() {
        Intent next = startSplash();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        // The header colour must be both written to preferences and set on the app object.
        assertEquals("#267CF9", app.retrievePreferencesValues("app_header_bg"));
        assertEquals("#267CF9", app.getApp_header_bg());
        assertEquals("true", app.retrievePreferencesValues("integrate_mentions"));
    }

    @Test
    public void signedInUserGetsTheHomeScreen() {
        signIn("1");
        Intent next = startSplash();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingAndReturningWhileTheSettingsLoadStillOpensTheNextScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        SplashActivity splash = controller.get();
        // the server answers only once the user is back
        synchronized (server.store) {
            // Holding server.store, waits until the splash has cleared mReqFlag, then runs the
            // whole pause-to-resume cycle before the lock is released.
            assertTrue(waitFor(() -> !splash.mReqFlag));
            controller.pause().stop().restart().start().resume();
        }
        assertTrue(waitFor(() -> splash.isFinishing()));
        assertEquals(LandingActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aSplashRecreatedDuringItsDelayAsksForTheSettingsOnce() {
        // recreate() replaces the first splash with a second one; across both of them the log must
        // hold exactly one settings GET.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().recreate().get();
        assertTrue(waitFor(() -> splash.isFinishing()));
        assertEquals(1, java.util.Collections.frequency(server.log, "GET app/setting"));
    }

    @Test
    public void withNoConnectionTheNextScreenOpensAndNothingIsStored() {
        setWifi(false);
        Intent next = startSplash();
        assertNotNull(next);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        // Without a connection nothing is stored, so the key reads back as an empty string, and
        // the empty log shows no request was sent.
        assertEquals("", app.retrievePreferencesValues("app_header_bg"));
        assertTrue(server.log.isEmpty());
    }
}
