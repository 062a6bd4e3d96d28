/*
 * Drives the account screens in Robolectric against the local API server from the base class. It
 * covers the landing slider and help pages, sign-in, forgotten password, the three sign-up steps,
 * plan choice, Facebook sign-in and sign-out. Each test acts on one activity, then takes the
 * intent that activity started from the shadow's queue and either checks it or launches it with
 * `follow`. That walks the same path a person would. Results are read from three places: the
 * started intents, the `app` preferences that hold the session, and the server's store, which the
 * base class resets before each test.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rentalia.socialnet.Stars.Element.StarsFormElementCheckbox;
import com.rentalia.socialnet.Stars.StarsForm;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Landing, sign-in, forgotten password, the three sign-up steps, plans, social sign-in, sign-out. */
public class AccountTest extends AppTestBase {

    /**
     * Consumes the oldest intent the activity started that no earlier call has taken, so repeated
     * calls step through the queue. Returns null once the queue is empty.
     */
    static String next(Activity from) {
        Intent next = nextStarted(from);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Precondition: the activity must have started something; with an empty queue `next` is null
     * and the call throws. The intent is launched unchanged, so its extras reach the new screen.
     */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    /** Signs in through the login screen, which finishes on success. */
    static LoginActivity login(String email, String password) {
        // Each call builds a fresh login screen, so callers can sign in several times in one test.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_et_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_et_pass)).setText(password);
        // The toast count is taken before the click so that an older toast cannot end the wait
        // below.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_btn_login).performClick();
        // Success finishes the screen and a refusal shows the server's message as a toast, so
        // either one ends the wait. The result is not checked here; callers check `isFinishing` or
        // the toast, and the wait gives up after 20 s.
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    @Test
    public void landingSliderAdvancesAndTermsPageIsFetchedAndShown() {
        LandingActivity landing = launch(LandingActivity.class, new Intent());
        // Advances the main looper's clock by 5 s, one slide interval, so the pager must have left
        // slide 0.
        advance(5000);
        int shown = landing.viewPager.getCurrentItem();
        assertTrue(shown > 0);
        // With three slides, `3 - shown` more intervals come back to slide 0. For example, from
        // slide 1 two intervals give slide 2 and then slide 0.
        advance(5000L * (3 - shown)); // from the last slide it starts over
        assertEquals(0, landing.viewPager.getCurrentItem());

        landing.findViewById(R.id.tvPrivacy).performClick();
        // Taking the privacy intent here empties the queue, so `follow` below sees the terms
        // intent.
        assertEquals("help/privacy", nextStarted(landing).getStringExtra("url"));
        landing.findViewById(R.id.tvTerms).performClick();
        WebBrowser browser = follow(landing, WebBrowser.class);
        // The browser fetches the page asynchronously and then loads it with
        // `loadDataWithBaseURL`, so the test waits for that load to happen.
        assertTrue(waitFor(() -> shadowOf(browser.webview).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(browser.webview).getLastLoadDataWithBaseURL().data.contains("Be kind to other members"));
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() {
        LoginActivity login = login("alice@example.com", "alice123");
        // Sign-in finishes the login screen after starting home; the session values below come
        // from the seeded user.
        assertEquals(HomeScreen.class.getName(), next(login));
        assertEquals("token-alice", app.retrievePreferencesValues("oauth_token"));
        assertEquals("Alice Adams", app.retrievePreferencesValues("displayname"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldSendsNothing() {
        LoginActivity login = login("alice@example.com", "wrong-one");
        assertEquals("Invalid email or password.", lastToast());
        assertFalse(login.isLoggedIn());
        // The log is cleared so the emptiness check below covers only the next click.
        server.log.clear();
        ((EditText) login.findViewById(R.id.login_et_pass)).setText("");
        login.findViewById(R.id.login_btn_login).performClick();
        // Half a second of looper time gives any request time to be sent; an empty log afterwards
        // shows the empty password stopped it.
        advance(500);
        assertTrue(server.log.isEmpty());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_et_email)).setText("bob@example.com");
        login.findViewById(R.id.textView_forgot_password).performClick();
        // `String.valueOf` turns a missing toast into "null", so the check simply fails until the
        // server's answer is shown.
        assertTrue(waitFor(() -> String.valueOf(lastToast()).contains("sent to bob@example.com")));
    }

    static SignupActivity accountStep(String email, boolean terms) {
        SignupActivity step1 = launch(SignupActivity.class, new Intent());
        // The form is built from the server's answer, so nothing can be typed until `form` exists
        // and `mReqFlag` reports that the request is done.
        assertTrue(waitFor(() -> step1.form != null && step1.mReqFlag));
        // Returns right after the click without waiting for the server; each caller waits for its
        // own outcome.
        StarsForm form = step1.form;
        form.getElementByName("email").editText.setText(email);
        form.getElementByName("password").editText.setText("secret99");
        form.getElementByName("passconf").editText.setText("secret99");
        form.getElementByName("username").editText.setText("newbie");
        ((StarsFormElementCheckbox) form.getElementByName("terms")).checkbox.setChecked(terms);
        step1.findViewById(R.id.form_button_submit).performClick();
        return step1;
    }

    static void choosePlan(SubscriptionActivity plans, int position) {
        RecyclerView list = plans.findViewById(R.id.rvSubscriptions);
        // Both `measure` and `layout` are needed: the list has no size without them, and
        // `findViewHolderForAdapterPosition` would return null. In these tests position 0 is the
        // free plan and 1 the paid one.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void threeStepSignUpWithPhotoAndFreePlanCreatesAUserWhoCanSignIn() {
        LandingActivity landing = launch(LandingActivity.class, new Intent());
        landing.findViewById(R.id.signupBtn).performClick();
        // Only the started class is checked; `accountStep` launches its own first step.
        assertEquals(SignupActivity.class.getName(), next(landing));

        SignupActivity step1 = accountStep("new@example.com", true);
        // Step 1 starts step 2 only after the server accepts the fields, so the test waits for
        // that start.
        assertTrue(waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null));
        SignupSecondStep step2 = follow(step1, SignupSecondStep.class);
        assertTrue(waitFor(() -> step2.form != null && step2.mReqFlag));
        // These field names come from the form the server sends for the second step.
        step2.form.getElementByName("1_1_3_alias_first_name").editText.setText("Nina");
        step2.form.getElementByName("1_1_4_alias_last_name").editText.setText("Novak");
        step2.findViewById(R.id.form_button_submit).performClick();
        assertTrue(waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null));

        SignupThirdStep step3 = follow(step2, SignupThirdStep.class);
        step3.findViewById(R.id.drawer_profile_img).performClick();
        ((ListView) ((ViewGroup) step3.cropDialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        Intent gallery = nextStarted(step3);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the server's seeded image bytes for the picked URI,
        // so the activity can read a real picture.
        shadowOf(app.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(server.store.files.get("default_user.png").data));
        // Delivers the gallery result. The activity stores the path of a copied file under
        // "image", and that file must not be empty.
        shadowOf(step3).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(new java.io.File(app.retrievePreferencesValues("image")).length() > 0);

        step3.findViewById(R.id.savePhotoFinalSignupBtn).performClick();
        SubscriptionActivity plans = follow(step3, SubscriptionActivity.class);
        // Both plans must arrive from the server before a row can be clicked.
        assertTrue(waitFor(() -> plans.subscriptionArrayList.size() == 2));
        choosePlan(plans, 0);
        plans.findViewById(R.id.btnContinue).performClick();
        // The free plan finishes the plan screen, which means the user is created and signed in.
        assertTrue(waitFor(plans::isFinishing));
        assertEquals(HomeScreen.class.getName(), next(plans));
        JsonObject user = server.store.find("users", "email", "new@example.com");
        assertEquals("Nina Novak", user.get("displayname").getAsString());
        assertTrue(user.get("image").getAsString().contains("_IMG_"));
        // The token stored on the device must be the one the server issued to the new user.
        assertEquals(user.get("oauth_token").getAsString(), app.retrievePreferencesValues("oauth_token"));

        // Clears the "login" flag set by the sign-up, so the new account is signed in again from a
        // signed-out state.
        app.setPreferencesValues("login", "");
        assertTrue(login("new@example.com", "secret99").isFinishing());
    }

    @Test
    public void signUpRefusesATakenEmailAndUncheckedTerms() {
        SignupActivity step1 = accountStep("bob@example.com", true);
        // The taken email is refused with the server's message and no second step is started.
        assertTrue(waitFor(() -> "Someone has already registered this email address, please use another one.".equals(lastToast())));
        assertNull(shadowOf(step1).peekNextStartedActivity());
        // Clearing the log makes the final check cover only the attempt with terms unchecked.
        server.log.clear();
        SignupActivity again = accountStep("other@example.com", false);
        advance(500);
        // Unchecked terms are caught on the device: the error is set on the checkbox and no
        // validation request is sent.
        assertEquals("You should accept terms!", ((StarsFormElementCheckbox) again.form.getElementByName("terms")).checkbox.getError());
        assertFalse(server.log.contains("POST signup/validations"));
    }

    @Test
    public void pendingPaidPlanGoesToPayPalAndStaysUnpaid() {
        // This user's sign-in leads to the plan screen instead of home, and the "login" flag stays
        // empty.
        SubscriptionActivity plans = follow(login("dave@example.com", "dave1234"), SubscriptionActivity.class);
        assertEquals("", app.retrievePreferencesValues("login"));
        assertTrue(waitFor(() -> plans.subscriptionArrayList.size() == 2));
        choosePlan(plans, 1);
        plans.findViewById(R.id.btnContinue).performClick();
        // A paid plan starts the payment activity, which is only checked, not launched.
        assertEquals(com.paypal.android.sdk.payments.PaymentActivity.class.getName(), next(plans));

        // what a PayPal result would report: the server cannot verify it and keeps the plan unpaid
        plans.serverRequestAfterSuccessfulPaymentResponse("PAY-0000");
        assertTrue(waitFor(() -> "The payment could not be verified.".equals(lastToast())));
        // User 4 keeps `subscription_pending` because the payment was not verified.
        assertTrue(server.store.user("4").has("subscription_pending"));

        // Switching to the free plan finishes the screen, stores the session and clears the
        // pending plan.
        choosePlan(plans, 0);
        plans.findViewById(R.id.btnContinue).performClick();
        assertTrue(waitFor(plans::isFinishing));
        assertEquals("token-dave", app.retrievePreferencesValues("oauth_token"));
        assertFalse(server.store.user("4").has("subscription_pending"));
    }

    @Test
    public void paidPlanAtSignUpCreatesTheUserAndOpensThePlanScreenForPayment() {
        // The intent carries the sign-up fields and a `previousActivity` extra that marks it as
        // coming from the third step.
        Intent fromStep3 = new Intent().putExtra("previousActivity", "ThirdStepSignupActivity").putExtra("email", "pay@example.com")
                .putExtra("password", "secret99").putExtra("passconf", "secret99").putExtra("username", "payer")
                .putExtra("profile_type", "2").putExtra("terms", "1").putExtra("2_2_8_alias_company", "Pay Ltd");
        SubscriptionActivity plans = launch(SubscriptionActivity.class, fromStep3);
        assertTrue(waitFor(() -> plans.subscriptionArrayList.size() == 2));
        choosePlan(plans, 1);
        plans.findViewById(R.id.btnContinue).performClick();
        // Choosing the paid plan here creates the user with the chosen plan pending, then starts
        // the plan screen again for payment.
        assertTrue(waitFor(plans::isFinishing));
        assertEquals("2", server.store.find("users", "email", "pay@example.com").get("subscription_pending").getAsString());
        SubscriptionActivity payment = follow(plans, SubscriptionActivity.class);
        assertFalse(payment.isFinishing());
        // The second plan screen is told it comes from login, so it stays open for the payment.
        assertEquals("LoginActivity", payment.extras.getString("previousActivity"));
    }

    @Test
    public void socialSignIn() throws Exception {
        LandingActivity landing = launch(LandingActivity.class, new Intent());
        // The Twitter click goes first; the assertion below passes only if that click started no
        // activity, and the empty log shows neither click reached the server.
        landing.findViewById(R.id.btnTwitterSignp).performClick();
        landing.findViewById(R.id.facebookSignp).performClick();
        assertEquals(com.facebook.FacebookActivity.class.getName(), next(landing));
        assertTrue(server.log.isEmpty());

        // what the Facebook callback does with the profile it got: a known uid signs in ...
        Method facebookLogin = LandingActivity.class.getDeclaredMethod("facebookLoginSignup");
        facebookLogin.setAccessible(true);
        // Sets the uid the Facebook profile would have supplied.
        landing.facebook_uid = "fb-carol";
        facebookLogin.invoke(landing);
        assertTrue(waitFor(landing::isFinishing));
        assertEquals(HomeScreen.class.getName(), next(landing));
        assertEquals("token-carol", app.retrievePreferencesValues("oauth_token"));

        // ... an unknown one goes on to sign-up
        app.setPreferencesValues("login", "");
        LandingActivity other = launch(LandingActivity.class, new Intent());
        other.facebook_uid = "fb-new";
        facebookLogin.invoke(other);
        assertTrue(waitFor(() -> shadowOf(other).peekNextStartedActivity() != null));
        assertEquals(SignupActivity.class.getName(), next(other));
        // An unknown uid opens sign-up and is kept in preferences for it.
        assertEquals("fb-new", app.retrievePreferencesValues("facebook_uid"));
    }

    @Test
    public void signOutClearsTheSessionAndOpensLanding() {
        signIn("1");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        // let the home screen's own requests answer first
        long quiet = System.currentTimeMillis() + 1500;
        // Waits at least 1.5 s of wall time and for `mReqFlag`, so the home screen's own replies
        // cannot land after sign-out.
        waitFor(() -> System.currentTimeMillis() > quiet && home.mReqFlag);
        com.rentalia.socialnet.model.MenusModel signOut = new com.rentalia.socialnet.model.MenusModel();
        signOut.setName("signout");
        // A menu item named "signout" opens a confirmation dialog, and its send button confirms.
        home.menuClickProcess(signOut);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        assertFalse(home.isLoggedIn());
        assertEquals("", app.retrievePreferencesValues("oauth_token"));
        String started;
        // Home may have started other screens before; the loop takes started intents until it
        // reaches landing or the queue is empty.
        do {
            started = next(home);
        } while (started != null && !started.equals(LandingActivity.class.getName()));
        assertEquals(LandingActivity.class.getName(), started);
    }
}
