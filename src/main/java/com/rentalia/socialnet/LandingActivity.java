/*
 * Runs the landing screen. It shows an image slider that advances on its own, with a row of dots
 * under it, plus sign-in, sign-up, Facebook and Twitter buttons. A social login goes through four
 * steps: the SDK authorizes, the profile is read, a "login" request is posted through WebReq, and
 * MyJsonHttpResponseHandler passes the reply to socialLoginResponse. That method either stores the
 * session and opens HomeScreen, or hands the collected profile to SignupActivity. The Handler,
 * runnable and page field are shared between the page listener and the auto-advance loop, which
 * onResume starts and onPause stops. onActivityResult must forward results to both SDK clients so
 * their callbacks fire.
 */
package com.rentalia.socialnet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.adapters.IntroSliderPagerAdapter;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Profile, token and request-state fields used here but not declared here (email, facebook_uid,
 * REQUEST_TYPE, callbackManager and others) are inherited, and the SDK callbacks and
 * socialLoginResponse pass data through them.
 */
public class LandingActivity extends MainActivity{
    /**
     * Static handle to the latest created instance, assigned in onCreate.
     */
    public static LandingActivity landingActivity;

    /**
     * Drawable ids of the slides in page order. Its size also sets how many dots addBottomDots
     * draws.
     */
    ArrayList<Integer> introSliderPagerAdapterArrayList;
    IntroSliderPagerAdapter introSliderPagerAdapter;

    private LinearLayout dotsLayout;
    private TextView[] dots;

    /**
     * Gap between automatic slide changes. It is used for the first post in onResume and for every
     * repost inside the runnable.
     */
    int delay = 5000; //milliseconds
    /**
     * The same client that starts authorize also receives onActivityResult, which lets the pending
     * Twitter login complete.
     */
    TwitterAuthClient mTwitterAuthClient = new TwitterAuthClient();

    TextView tvTerms,tvPrivacy,tvHeader,tvSubHeader,tvConnectWith,tvFbIcon,tvTwitterIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // A failure while colouring the overflow button is only printed and does not stop the
        // screen from loading.
        try {
            setOverflowButtonColor(LandingActivity.this);
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_landing);
        // mContext must be set before getViews, which uses it for the loading dialog, the adapter
        // and fonts. The callbacks also use it for toasts.
        mContext = LandingActivity.this;
        landingActivity=this;
        try {
            // Logs a Base64 SHA digest of each signing certificate. Base64.DEFAULT adds a
            // trailing newline. Failures here are swallowed so the screen still
            // loads.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.rentalia.socialnet",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // The order matters. The Facebook callback is registered before any button can be pressed,
        // and getViews creates the Handler that onResume posts to.
        fbInitialization();
        init();
        setPrefVal("firstStep","no");
        getViews();
        // finish() runs only after the views are built, so an already signed-in user still passes
        // through this setup before the screen closes.
        if (isLoggedIn())
            finish();

    }

    /**
     * Sets up the SDK and registers one callback for every Facebook login started from this
     * screen. On success the chain goes token, then Graph "me" request, then profile fields, then
     * facebookLoginSignup.
     */
    private void fbInitialization() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG + "Success", "Login");
                        // The token object is kept for logging, while access_toke, the raw token
                        // string, is what gets sent to the server.
                        access_token = loginResult.getAccessToken();
                        Log.d(TAG + "access_token", access_token.toString());
                        access_toke = access_token.getToken();

                        // The request reads the SDK's current token, not the one in loginResult.
                        request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        JSONObject responsed = response.getJSONObject();
                                        // With a null JSON body nothing further happens: no server
                                        // request and no message.
                                        if (responsed != null) {
                                            try {
                                                Log.d(TAG + "response", responsed.toString());
                                                // getString throws if a key is absent, for example
                                                // when no email is returned. The catch then only
                                                // logs, so no server login is attempted.
                                                email = responsed.getString("email");
                                                facebook_uid = responsed.getString("id");
                                                first_name = responsed.getString("first_name");
                                                last_name = responsed.getString("last_name");
                                                // The picture URL is built from the id in object,
                                                // not in responsed.
                                                socialImageUrlForSignup="https://graph.facebook.com/"+object.getString("id")+"/picture?type=large";
                                                Log.d(TAG + " email", email);
                                                facebookLoginSignup();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Log.d(TAG + " problem", "problem");
                                            }
                                        }
                                    }

                                });
                        Bundle parameters = new Bundle();
                        // Only id, email, first_name and last_name are read from the reply.
                        parameters.putString("fields", "id,name,first_name,last_name,link,email,picture");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(mContext, "Login Cancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        AppEventsLogger.newLogger(this, "YOUR_FACEBOOK_APP_ID");
    }

    private void getViews() {
        showLoadingDialog(mContext);
        // The Handler is created here. onResume and onPause depend on it, so getViews must run in
        // onCreate.
        handler = new Handler();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        introSliderPagerAdapterArrayList=new ArrayList<>();
        // Three slides, so valid pages are 0 to 2.
        introSliderPagerAdapterArrayList.add(R.drawable.landing_page_background);
        introSliderPagerAdapterArrayList.add(R.drawable.bg_landing);
        introSliderPagerAdapterArrayList.add(R.drawable.bg_landing_second);
        introSliderPagerAdapter=new IntroSliderPagerAdapter(mContext,introSliderPagerAdapterArrayList);
        viewPager.setAdapter(introSliderPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping page in sync with swipes makes the auto-advance continue from the slide
                // the user picked.
                addBottomDots(position);
                page=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        // Draws the indicator before any page change, with slide 0 active; the slider starts there.
        addBottomDots(0);
        page = 0;

        signInBtn=(Button)findViewById(R.id.signinBtn);
        signUpBtn=(Button)findViewById(R.id.signupBtn);

        tvConnectWith=(TextView)findViewById(R.id.tvConnectWith);
        tvFbIcon=(TextView)findViewById(R.id.tvFbIcon);
        tvTwitterIcon=(TextView)findViewById(R.id.tvTwitterIcon);
        tvTerms=(TextView)findViewById(R.id.tvTerms);
        tvPrivacy=(TextView)findViewById(R.id.tvPrivacy);
        tvHeader=(TextView)findViewById(R.id.tvHeader);
        tvSubHeader=(TextView)findViewById(R.id.tvSubHeader);
        tvHeader.setTypeface(GlobalClass.getInstance().FFF_TusjFont);
        // Html.fromHtml followed by toString keeps only the plain text, so no links survive. Taps
        // on these views go to this activity's onClick listener.
        tvTerms.setText(Html.fromHtml(getString(R.string.terms_of_services)).toString());
        tvPrivacy.setText(Html.fromHtml(getString(R.string.privacy_policy)).toString());
        tvFbIcon.setText(Html.fromHtml(getString(R.string.fb_font_awesome)).toString());
        tvFbIcon.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
        tvTwitterIcon.setText(Html.fromHtml(getString(R.string.twitter_font_awesome)).toString());
        tvTwitterIcon.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));


        facebookSignUpBtn=(LinearLayout)findViewById(R.id.facebookSignp);
        twitterSignUpBtn=(LinearLayout)findViewById(R.id.btnTwitterSignp);

        setTextColor(tvTerms,GlobalClass.getInstance().getApp_header_bg(),retrievePrefVal("app_header_bg"));
        setTextColor(tvPrivacy,GlobalClass.getInstance().getApp_header_bg(),retrievePrefVal("app_header_bg"));
        setTextColor(tvHeader,GlobalClass.getInstance().getApp_header_color(),retrievePrefVal("app_header_color"));
        setTextColor(tvSubHeader,GlobalClass.getInstance().getApp_header_bg(),retrievePrefVal("app_header_bg"));

        // Color.parseColor throws on a string it cannot parse. The catch then leaves both buttons
        // with their layout backgrounds.
        try {

            int[] gradColorsGlobal = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] gradColorsPref = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")), Color.parseColor(retrievePrefVal("app_header_bg"))};
            setGradientDrawableShapeColor(signInBtn,gradColorsGlobal,gradColorsPref);
            setGradientDrawableShapeColor(signUpBtn,gradColorsGlobal,gradColorsPref);

        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTerms.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        signUpBtn.setOnClickListener(this);
        // The flag is compared case-insensitively, so "TRUE" also shows the button. Any other
        // value hides it.
        if (retrievePrefVal("facebook_login").equalsIgnoreCase("true")) {
            facebookSignUpBtn.setVisibility(View.VISIBLE);
            tvConnectWith.setVisibility(View.VISIBLE);
        }else{
            facebookSignUpBtn.setVisibility(View.GONE);
            tvConnectWith.setVisibility(View.GONE);
        }
        if(retrievePrefVal("twitter_login").equalsIgnoreCase("true")){
            twitterSignUpBtn.setVisibility(View.VISIBLE);
            tvConnectWith.setVisibility(View.VISIBLE);
        }else{
            twitterSignUpBtn.setVisibility(View.GONE);
            tvConnectWith.setVisibility(View.GONE);
        }


        facebookSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the profile values left by an earlier attempt, so a new social signup
                // cannot reuse them, and marks a signup as in progress.
                setPrefVal("facebook_uid","");
                setPrefVal("twitter_uid","");
                setPrefVal("socialImageUrlForSignup","");
                setPrefVal("image","");
                setPrefVal("email","");
                setPrefVal("first_name","");
                setPrefVal("last_name","");
                setPrefVal("signupInProcess","true");


                    // The result comes back through onActivityResult, then callbackManager, then
                    // the callback registered in fbInitialization.
                    facebookSignupReq();
            }
        });
        twitterSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPrefVal("facebook_uid","");
                setPrefVal("twitter_uid","");
                setPrefVal("socialImageUrlForSignup","");
                setPrefVal("image","");
                setPrefVal("email","");
                setPrefVal("first_name","");
                setPrefVal("last_name","");
                setPrefVal("signupInProcess","true");

                    // The outcome returns through onActivityResult to this client, which then
                    // calls success or failure.
                    mTwitterAuthClient.authorize(LandingActivity.this, new Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> result) {
                            // The uid, token and secret are read from the session manager's active
                            // session, not from result.data.
                            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                            TwitterAuthToken authToken = session.getAuthToken();
                            twitter_uid = String.valueOf(session.getUserId());
                            twitter_token =authToken.token;
                            twitter_secret = authToken.secret;
                            String username = session.getUserName();
                            AccountService accountService = TwitterCore.getInstance().getApiClient().getAccountService();
                            // The arguments are include entities, skip status and include email,
                            // so the returned User carries the email address where it is
                            // available.
                            Call<User> call = accountService.verifyCredentials(true, false, true);
                            call.enqueue(new Callback<User>() {
                                @Override
                                public void success(Result<User> userResult) {
                                    User user = userResult.data;
                                    socialImageUrlForSignup = user.profileImageUrl;
                                    // drop the "_normal" suffix to get the larger profile image
                                    socialImageUrlForSignup = socialImageUrlForSignup.replace("_normal.jpg", ".jpg");
                                    email = user.email;
                                    first_name = user.name;
                                    // The name is split at the first space: "Ada Lovelace King"
                                    // becomes first "Ada" and last "Lovelace King". With no space,
                                    // last_name is not assigned here.
                                    if(first_name.contains(" ")){
                                        // The substring runs from just after the first space to
                                        // the end of the name.
                                        last_name = first_name.substring(first_name.indexOf(" ")+1,first_name.length());;
                                        first_name = first_name.substring(0,first_name.indexOf(" "));
                                    }
                                    // Log.d throws on a null message, such as a missing email or
                                    // description. The catch keeps that from skipping
                                    // twitterLoginSignUp.
                                    try {
                                        Log.d("imageurl", user.profileImageUrl);
                                        Log.d("name", user.name);
                                        Log.d("email", user.email);
                                        Log.d("des", user.description);
                                        Log.d("followers ", String.valueOf(user.followersCount));
                                        Log.d("createdAt", user.createdAt);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    twitterLoginSignUp();
                                }
                                // If the profile fetch fails, no login request is sent and no
                                // message is shown.
                                @Override
                                public void failure(TwitterException e) {

                                }
                            });
                        }
                        @Override
                        public void failure(TwitterException e) {
                            e.getMessage();
                        }
                    });
            }
        });
    }




    /**
     * Rebuilds every dot on each call: one grey bullet per slide, then the current one is turned
     * white. currentPage must be below the slide count. For example, with 3 slides and page 1, the
     * middle dot is white.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[introSliderPagerAdapterArrayList.size()];

        // One-element arrays; only index 0 is read.
        int[] colorsActive = {getResources().getColor(R.color.white)};
        int[] colorsInactive = {getResources().getColor(R.color.new_grey)};
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[0]);
            dotsLayout.addView(dots[i]);
        }

        // The guard stops an empty slide list from indexing into a zero-length array.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[0]);

    }


    /**
     * Asks for the email and public_profile read permissions. The email key read in the Graph
     * callback depends on the first of these.
     */
    private void facebookSignupReq() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));

    }

    /**
     * Posts the Facebook uid and token to "login". REQUEST_TYPE 0 tells the shared handler to
     * route a 200 reply to the Facebook branch.
     */
    private void facebookLoginSignup(){
        Log.d(TAG, "facebook logout:");
        Log.d(TAG+"facebook_uid", "" + facebook_uid);
        RequestParams params = new RequestParams();
        params.put("facebook_uid", facebook_uid);
        params.put("access_token", access_toke);
        params.put("device_type", "android");
        params.put("device_uuid",retrievePrefVal("device_uuid"));
        params.put("registration_id",retrievePrefVal("token"));
        params.put("code",code);
        params.put("ip","17.0.0.1");
        WebReq.addHeader();
        REQUEST_TYPE=0;

        WebReq.post(getApplicationContext(), "login", params, new MyJsonHttpResponseHandler());
    }

    /**
     * Same request as the Facebook one but with the Twitter uid, token and secret. REQUEST_TYPE 1
     * selects the Twitter branch.
     */
    private void twitterLoginSignUp(){

        RequestParams params = new RequestParams();
        params.put("twitter_uid", twitter_uid);
        params.put("twitter_token", twitter_token);
        params.put("twitter_secret", twitter_secret);
        params.put("device_type", "android");
        params.put("device_uuid",retrievePrefVal("device_uuid"));
        params.put("registration_id",retrievePrefVal("token"));
        params.put("code",code);
        params.put("ip","17.0.0.1");
        WebReq.addHeader();

        REQUEST_TYPE=1;

        WebReq.post(getApplicationContext(), "login", params, new MyJsonHttpResponseHandler());
    }

    /**
     * Shared reply handler for both social logins. It shows progress from onStart to onFinish and
     * keeps mReqFlag false while a request is running.
     */
    class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
            if (mLoadingDialog != null)
                mLoadingDialog.show();
            if (mPb != null)
                mPb.setVisibility(View.VISIBLE);

        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            if (mPb != null)
                mPb.setVisibility(View.INVISIBLE);

            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            Boolean isfinishing = ((Activity) mContext).isFinishing();
            try{
            // webError turns the HTTP status and exception into the message shown. Any failure
            // while building the toast is only printed.
            showToast(GlobalClass.getInstance().webError(statusCode, e), Toast.LENGTH_SHORT);
                }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A null or empty JSON reply stops here with a notice and is not parsed.
            if (response == null || response.length() == 0) {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
                return;
            }

            try {

                // status_code is a field in the reply body, separate from the HTTP status. If it
                // is missing, getInt throws and the exception message is shown.
                int status_code = response.getInt("status_code");

                switch (status_code){
                    // Only a REQUEST_TYPE of 0 or 1 leads to socialLoginResponse. Any other value
                    // does nothing.
                    case 200:

                        switch (REQUEST_TYPE){
                            // Facebook
                            case 0:
                             socialLoginResponse(response,"fb");
                                break;

                                // Twitter
                            case 1:
                                socialLoginResponse(response,"twitter");
                                break;
                        }

                        break;
                    // Both 400 and unlisted codes show the server's "message". If that key is
                    // missing, the catch below shows the exception text.
                    case 400:

                        showToast(response.getString("message"),Toast.LENGTH_SHORT);

                        break;
                    case 204:
                        showToast("Success",Toast.LENGTH_SHORT);

                        break;
                    default:
                        showToast(response.getString("message"),Toast.LENGTH_SHORT);
                        break;
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Both SDK clients get every result, each in its own try, so an exception in the first still
     * lets the second run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    private Handler handler ;
    /**
     * Advances one slide and wraps at the end. With 3 slides, page 2 goes to 0 and page 0 goes to
     * 1. It reposts itself, so it keeps running every delay until onPause removes it.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (introSliderPagerAdapter.getCount() - 1 <= page) {
                page = 0;
            } else {
                page++;
            }

            viewPager.setCurrentItem(page, true);
            handler.postDelayed(this, delay);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not return early, so the lines below still run and the loop is still
        // posted.
        if (isLoggedIn())
            finish();
        setPrefVal("firstStep","no");
        setPrefVal("image","");
        // Paired with removeCallbacks in onPause, so a resume after each pause restarts a single
        // loop.
        handler.postDelayed(runnable, delay);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the slide loop while the screen is not in the foreground.
        handler.removeCallbacks(runnable);
    }

    /**
     * A reply with body.user and every listed key is treated as an existing account: its session
     * values are stored and HomeScreen opens. Any exception sends the user to SignupActivity with
     * the collected profile. A fb_token of "fb" selects the Facebook branch, and any other value
     * selects Twitter.
     */
    private void socialLoginResponse(JSONObject response,String fb_token) {
        JSONObject body;
        try {
            body = response.getJSONObject("body");
            JSONObject user = body.getJSONObject("user");
            setPrefVal("oauth_secret", body.getString("oauth_secret"));
            setPrefVal("oauth_token", body.getString("oauth_token"));
            setPrefVal("user_id", user.getString("user_id"));
            setPrefVal("level_id", user.getString("level_id"));
            setPrefVal("image_icon", user.getString("image_icon"));
            setPrefVal("cover", user.getString("cover"));
            setPrefVal("approved", user.getString("approved"));
            setPrefVal("username", user.getString("username"));
            setPrefVal("image_profile", user.getString("image_profile"));
            setPrefVal("enabled", user.getString("enabled"));
            setPrefVal("image", user.getString("image"));
            setPrefVal("email", user.getString("email"));
            setPrefVal("displayname", user.getString("displayname"));
            // "normal" marks an account the server already knows. The catch path writes "facebook"
            // or "twitter" instead.
            setPrefVal("social","normal");
            // Marked signed in only once every key is read, so a reply that falls to the catch
            // does not leave the app signed in.
            setPrefVal("login", "true");

            showToast("Success",Toast.LENGTH_SHORT);
            gotoActivity(HomeScreen.class, true, extras);


        } catch (Exception e) {

            Log.d( TAG , "user object not found");
            e.printStackTrace();
            // Fallback for a reply without the expected user data: the social profile gathered so
            // far is passed on for signup.
            Intent intent =new Intent(mContext,SignupActivity.class);
            if(fb_token.equalsIgnoreCase("fb")){
                setPrefVal("social","facebook");
                setPrefVal("facebook_uid", facebook_uid);
            }else {
                setPrefVal("social","twitter");
                setPrefVal("twitter_uid", twitter_uid);
                setPrefVal("twitter_token", twitter_token);
                setPrefVal("twitter_secret", twitter_secret);
            }
            setPrefVal("access_token",access_toke);
            setPrefVal("code",code);
            setPrefVal("email", email);
            setPrefVal("first_name", first_name);
            setPrefVal("last_name", last_name);
           // The profile image URL goes to SignupActivity as an intent extra rather than a
           // preference.
           intent.putExtra("socialImageUrlForSignup",socialImageUrlForSignup);

            startActivity(intent);

        }
    }

}
