package com.rentalia.socialnet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README): launches the manifest's launcher activity against the server
 * stand-in, as the host would, and prints each screen it reaches. With -Dstart.user=<email> of a
 * seeded user it signs in from the landing screen, as a person would, and reaches home.
 * Not part of the test suite (its name matches no test pattern); run it with -Dtest=AppStart.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String email = System.getProperty("start.user", "");
        Activity screen = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        print(screen);
        Activity current = screen;
        waitFor(current::isFinishing);
        screen = follow(current);
        if (!email.isEmpty() && screen instanceof LandingActivity) {
            screen.findViewById(R.id.signinBtn).performClick();
            screen = follow(screen);
            com.google.gson.JsonObject user = server.store.find("users", "email", email);
            ((EditText) screen.findViewById(R.id.login_et_email)).setText(email);
            ((EditText) screen.findViewById(R.id.login_et_pass)).setText(user == null ? "" : user.get("password").getAsString());
            Activity login = screen;
            login.findViewById(R.id.login_btn_login).performClick();
            waitFor(login::isFinishing);
            screen = follow(login);
        }
        // let the screen load what it asks the server for
        pause();
        print(screen);
    }

    private static Activity follow(Activity from) {
        Intent next = nextStarted(from);
        if (next == null) {
            System.out.println("(stays on " + from.getClass().getSimpleName() + "; last message: " + lastToast() + ")");
            return from;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = launch(cls, next);
            pause();
            print(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pause() {
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + " | title: " + screen.getTitle());
        System.out.println("   " + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText().toString().replace('\n', ' ')).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
