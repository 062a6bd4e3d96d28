/*
 * Shows a rotating logo, waits two seconds, then asks the server for app settings before routing
 * to HomeScreen for a logged-in user or to LandingActivity otherwise. The settings request copies
 * ad, login and theme values from the response body into stored preferences and the GlobalClass
 * singleton, which other screens read for colors. Each of these ends in moveToActivity: being
 * offline, a failure response, a status_code other than "200", a parse error, and a completed
 * JSON-object success. mReqFlag blocks a second request while one is running: onStart clears it
 * and onFinish sets it again.
 */
package com.rentalia.socialnet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends MainActivity {

	Animation rotation;
	ImageView logoIV;
	AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		// Ads are initialized with the app id string resource before super.onCreate runs.
		MobileAds.initialize(SplashActivity.this, getString(R.string.admob_id));

		// The token is only logged. The listener is scoped to this activity, so it is dropped if
		// the activity stops before the token arrives.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(SplashActivity.this, new OnSuccessListener<InstanceIdResult>() {
					@Override
					public void onSuccess(InstanceIdResult instanceIdResult) {
						String mToken = instanceIdResult.getToken();
						Log.e("newToken", mToken);
					}
				});

		getSupportActionBar().hide();
		mContext = SplashActivity.this;
		// Creating the client here gives onDestroy a client to cancel on, even if reqAppSettings
		// never sent a request.
		client = new AsyncHttpClient();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		logoIV = (ImageView) findViewById(R.id.logoIV);

		// Loads the rotate-and-zoom animation. fillAfter keeps the final frame and the repeat mode
		// reverses each pass, with the repeat count left to the animation resource.
		rotation = AnimationUtils.loadAnimation(mContext,
				R.anim.rotation_with_zoom_inout);
		rotation.setFillAfter(true);
		rotation.setRepeatMode(Animation.REVERSE);
		logoIV.startAnimation(rotation);

		// Load the app settings on the main thread after a short delay
		ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		// The handler is bound to the main looper, so the posted runnable runs on the UI thread
		// rather than on the worker thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());

		final Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				// A splash that was closed or recreated during the delay asks for nothing.
				if (!isFinishing() && !isDestroyed()) {
					reqAppSettings();
				}
			}
		};

		Runnable task = new Runnable() {
			public void run() {
				try {
					// The worker thread only posts, so reqAppSettings itself runs on the main
					// thread through mainHandler.
					mainHandler.post(myRunnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// The delay counts from onCreate, so settings are requested about two seconds after the
		// splash appears, while the logo animates.
		worker.schedule(task, 2, TimeUnit.SECONDS);
	}

	/**
	 * Overrides the MainActivity version. Each call either routes onward, sends a request, or
	 * shows a toast when a request is already running.
	 */
	@Override
	public void reqAppSettings(){
		// Without a connection the settings step is skipped and the splash routes at once, keeping
		// the preferences stored earlier.
		if (!isConnected()){
			moveToActivity();
			return;
		}
		if (mReqFlag) {

			// A fresh client replaces the field, so onDestroy cancels requests on the most recent
			// client.
			client = new AsyncHttpClient();

			// The OAuth consumer key and secret from GlobalClass are sent as headers on the
			// settings request.
			client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
			client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);

			// Passing mContext tags the request so that cancelRequests(mContext, true) in
			// onDestroy can find it.
			client.get(mContext, WebReq.getAbsoluteUrl("app/setting"),
					null, new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// The flag stays false from start to finish, so a call in between gets
							// the toast instead of a second request.
							mReqFlag = false;
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mReqFlag = true;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d("response: ", response.toString());

							// optString returns an empty string when status_code is missing, which
							// sends the response to the else branch.
							String responseCode = response.optString("status_code");
							Log.d("response_code: ", response.optString("status_code"));

							String app_header_bg = "";
							String app_header_color = "";
							String app_drawer_heading_bg = "";
							String app_drawer_heading_color = "";
							String app_drawer_bg = "";
							String app_drawer_icon = "";
							String app_tabs_bg = "";
							String app_tabs_active = "";
							String app_tabs_color = "";
							String app_light_bg = "";
							String app_dark_bg = "";
							String app_unread_color = "";
							String app_links_color = "";
							String app_drawer_color = "";

							String android_admob_appid = "";
							String android_admob_unitid = "";

							String facebook_login = "";
							String twitter_login = "";

							String android_show_ads = "";
							String old_version = "";
							String se_version = "";

							String integrate_mentions = "";

							if(responseCode.equals("200")){
								try {
									// getJSONObject and each getString below throw JSONException
									// on a missing key, and the outer catch turns that into a
									// plain route onward.
									JSONObject body = response.getJSONObject("body");

									// The ad and login keys are saved as they are read. If a later
									// key is missing, these five preferences are already updated
									// while the theme values keep their old stored state.
									android_admob_appid = body.getString("android_admob_appid");
									setPrefVal("android_admob_appid", android_admob_appid);
									android_admob_unitid = body.getString("android_admob_unitid");
									setPrefVal("android_admob_unitid", android_admob_unitid);
									facebook_login = body.getString("facebook_login");
									setPrefVal("facebook_login", facebook_login);
									twitter_login = body.getString("twitter_login");
									setPrefVal("twitter_login", twitter_login);

									android_show_ads = body.getString("android_show_ads");
									setPrefVal("android_show_ads", android_show_ads);

									// All theme colors are read before any is saved, so one
									// missing color key leaves every color preference and
									// GlobalClass color untouched.
									app_header_bg = body.getString("app_header_bg");
									app_header_color = body.getString("app_header_color");
									app_drawer_heading_bg = body.getString("app_drawer_heading_bg");
									app_drawer_heading_color = body.getString("app_drawer_heading_color");
									app_drawer_bg = body.getString("app_drawer_bg");
									app_drawer_color = body.getString("app_drawer_color");
									app_drawer_icon = body.getString("app_drawer_icon");
									app_tabs_bg = body.getString("app_tabs_bg");
									app_tabs_active = body.getString("app_tabs_active");
									app_tabs_color = body.getString("app_tabs_color");
									app_light_bg = body.getString("app_light_bg");
									app_dark_bg = body.getString("app_dark_bg");
									app_unread_color = body.getString("app_unread_color");
									app_links_color = body.getString("app_links_color");

									// The version keys are optional. If old_version is missing
									// both stay empty, and if only se_version is missing
									// old_version keeps its value; either way the empty strings
									// are still saved below over earlier values.
									try{
										old_version = body.getString("old_version");
										se_version = body.getString("se_version");
									} catch (Exception e){
										e.printStackTrace();
									}

									// integrate_mentions is optional too and is saved as an empty
									// string when absent. It goes only to preferences, with no
									// GlobalClass setter called here.
									try{
										integrate_mentions = body.getString("integrate_mentions");
									} catch (JSONException e){
										e.printStackTrace();
									}

									// Preferences keep the values across restarts, while
									// GlobalClass holds them for this process; SignupThirdStep,
									// for one, reads both when tinting its buttons.
									setPrefVal("app_header_bg", app_header_bg);
									setPrefVal("app_header_color", app_header_color);
									setPrefVal("app_drawer_heading_bg",app_drawer_heading_bg);
									setPrefVal("app_drawer_heading_color",app_drawer_heading_color);
									setPrefVal("app_drawer_bg",app_drawer_bg);
									setPrefVal("app_drawer_color",app_drawer_color);
									setPrefVal("app_drawer_icon",app_drawer_icon);
									setPrefVal("app_tabs_bg",app_tabs_bg);
									setPrefVal("app_tabs_active",app_tabs_active);
									setPrefVal("app_tabs_color",app_tabs_color);
									setPrefVal("app_light_bg",app_light_bg);
									setPrefVal("app_dark_bg",app_dark_bg);
									setPrefVal("app_unread_color",app_unread_color);
									setPrefVal("app_links_color",app_links_color);

									setPrefVal("old_version",old_version);
									setPrefVal("se_version",se_version);

									setPrefVal("integrate_mentions",integrate_mentions);

									GlobalClass.getInstance().setApp_header_bg(app_header_bg);
									GlobalClass.getInstance().setApp_header_color(app_header_color);
									GlobalClass.getInstance().setApp_drawer_heading_bg(app_drawer_heading_bg);
									GlobalClass.getInstance().setApp_drawer_heading_color(app_drawer_heading_color);
									GlobalClass.getInstance().setApp_drawer_bg(app_drawer_bg);
									GlobalClass.getInstance().setApp_drawer_color(app_drawer_color);
									GlobalClass.getInstance().setApp_drawer_icon(app_drawer_icon);
									GlobalClass.getInstance().setApp_tabs_bg(app_tabs_bg);
									GlobalClass.getInstance().setApp_tabs_active(app_tabs_active);
									GlobalClass.getInstance().setApp_tabs_color(app_tabs_color);
									GlobalClass.getInstance().setApp_light_bg(app_light_bg);
									GlobalClass.getInstance().setApp_dark_bg(app_dark_bg);
									GlobalClass.getInstance().setApp_unread_color(app_unread_color);
									GlobalClass.getInstance().setApp_links_color(app_links_color);

									GlobalClass.getInstance().setOld_version(old_version);
									GlobalClass.getInstance().setSe_version(se_version);
									// Routing happens only after every value has been written, so
									// the next screen sees the new settings.
									moveToActivity();

								} catch (Exception e){
									// Routes on even after a partial write, so a malformed body
									// does not leave the splash waiting.
									e.printStackTrace();
									moveToActivity();
								}
							}
							else
								moveToActivity();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers, responseString);
						}

						// The library picks the failure overload by how the error body parses:
						// plain text here, or a JSON array or JSON object below. Each one routes
						// onward, so a failed request still leaves the splash.
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);

							Log.d("Failed: ", ""+statusCode);
							Log.d("Error : ", "" + throwable);
							moveToActivity();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
							super.onFailure(statusCode, headers, throwable, response);
							moveToActivity();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
							super.onFailure(statusCode, headers, throwable, response);
							moveToActivity();
						}
					});
		} else
			showToast("Request Already In Progress", Toast.LENGTH_SHORT);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any settings request still running for this context when the screen is destroyed.
		// A request that runs on while the screen is in the background still opens the next screen.
		client.cancelRequests(mContext, true);
		super.onDestroy();
	}

	/**
	 * isLoggedIn chooses the next screen. Both branches call finish, so the splash leaves the back
	 * stack and Back does not return to it.
	 */
	public void moveToActivity(){
		if(isLoggedIn()){
			startActivity(new Intent(SplashActivity.this,HomeScreen.class));
			finish();
		}
		else{
			startActivity(new Intent(SplashActivity.this,LandingActivity.class));
			finish();
		}
	}
}
