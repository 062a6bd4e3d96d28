/*
 * Runs the first signup screen. On creation it fetches a form definition from the "signup"
 * endpoint and renders it through StarsForm. On submit it checks email, password, confirmation,
 * username and terms locally, then posts the form values to "signup/validations" with account
 * validation switched on. Both requests share FormtHttpResponseHandler, which toggles the
 * inherited mReqFlag so a new request is refused while one is running. REQUEST_TYPE tells the
 * replies apart: 15 for the form fetch and 5 for the validation post. A 200 reply builds the form;
 * a 204 reply to the post copies every form value into a Bundle and opens SignupSecondStep.
 */
package com.rentalia.socialnet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.Stars.Element.StarsFormElementCheckbox;
import com.rentalia.socialnet.Stars.Element.StarsFormElementPassword;
import com.rentalia.socialnet.Stars.Element.StarsFormElementText;
import com.rentalia.socialnet.Stars.StarsForm;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.KeyValue;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends MainActivity {
    /**
     * ivBack leads back through onClick; ivBG only shows the signup background image loaded by
     * Glide.
     */
    ImageView ivBack, ivBG;

    /**
     * Built fresh in the 204 branch to carry the social image URL and every form value to the
     * second step.
     */
    Bundle extras;
    /**
     * Set by formResponse from the server's "account" array. The submit listener is attached only
     * after this, so onClick always sees a built form.
     */
    StarsForm form;

    TextView tvSignHeader;


    /**
     * Looked up only after the form has been rendered into the layout, then given this activity as
     * its click listener.
     */
    Button formSubmitButton;

    /**
     * Stays false in the shown code, so every 200 reply is handled as a form definition by
     * formResponse.
     */
    Boolean postRequest = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTitle(getString(R.string.signup));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        mContext = this;

        // When the extra is absent, socialImageUrlForSignup is null, and it is forwarded to the
        // second step as is.
        try {
            socialImageUrlForSignup = getIntent().getStringExtra("socialImageUrlForSignup");
        } catch (Exception e) {
            e.printStackTrace();
        }

        init();

        // The "signup" endpoint serves the form definition that initForm requests with a GET.
        url = "signup";

        getViews();

        // A logged-in user leaves at once; returning here skips the form request entirely.
        if (isLoggedIn()) {
            finish();
            return;
        }
        initForm(url);
    }

    /**
     * Sends the GET for the form definition and returns early with a toast when offline or when
     * url is null. When mReqFlag is false another request is still running, so only a toast is
     * shown.
     */
    private void initForm(String url) {

        Log.d("response ", "reqNetworkSettings()");

        if (!isConnected()) {
            showToast("Network not available", 0);
            return;
        }

        if (url == null) {
            showToast("Invalid Form Url", 0);
            return;
        }

        if (mReqFlag) {

            RequestParams params = new RequestParams();

            // Headers are cleared and then re-added, so each request starts from the header set
            // that WebReq.addHeader supplies.
            WebReq.removeAllHeaders();

            WebReq.addHeader();

            Log.d("response params", params.toString());
            // 15 marks a form fetch; the 204 branch in the handler acts only on 5.
            REQUEST_TYPE = 15;

            //Facebook Check and add To Params
            String fb_uid = retrievePrefVal("facebook_uid");
            // The Facebook id is sent only when one is stored and non-empty.
            if (fb_uid != null) {
                if (fb_uid.length() > 0) {
                    params.put("facebook_uid", fb_uid);
                }
            }

            WebReq.get(mContext, url, params, new FormtHttpResponseHandler());

        } else {
            showToast("Request Already In Progress", 0);
        }
    }


    /**
     * Binds the views and colours the header from the global and stored header colours. It also
     * shows the loading dialog, which the handler's onFinish dismisses when the request ends.
     */
    private void getViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);


        ivBG = (ImageView) findViewById(R.id.ivBG);
        Glide.with(mContext).load(R.drawable.bg_signup).asBitmap().into(ivBG);

        tvSignHeader = (TextView) findViewById(R.id.tvSignHeader);
        setTextColor(tvSignHeader, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));


        // Container that form.render fills with the form's elements.
        mLinearLayout = (LinearLayout) findViewById(R.id.mySignUpLayout);

        showLoadingDialog(mContext);
    }

    @Override
    protected void onResume() {
        // Closes this screen on return once isSignUpFinish reports the signup as done.
        if (isSignUpFinish()) {
            finish();
        }
        super.onResume();
    }


    /**
     * Logs each key and value pair that the form currently holds.
     */
    private void getPrefsValues() {
        for (int i = 0; i < form.getFormValues().size(); i++) {
            Log.d("Name", form.getFormValues().get(i).getKey());
            Log.d("value", form.getFormValues().get(i).getValue());
        }
    }

    /**
     * Expects the reply's body to hold a "formValues" object and an "account" array, adding one
     * element per array entry by its type and name. On a JSONException it returns before populate
     * and render, so no form is shown and no submit listener is set.
     */
    public void formResponse(JSONObject response) {

        // Attach the form to the activity view.
        JSONObject prefilledValues = new JSONObject();
        try {

            JSONObject bodyObj = response.getJSONObject("body");

            prefilledValues = bodyObj.getJSONObject("formValues");

            JSONArray formElementObj = bodyObj.getJSONArray("account");

            Log.d("Body", formElementObj.toString());


            form = new StarsForm(mContext);
            for (int i = 0; i < formElementObj.length(); i++) {
                JSONObject obj = formElementObj.getJSONObject(i);
                Log.d("each ", obj.toString());
                // The array index becomes the element's position; for example, account[2] gets
                // position 2.
                form.addElement(obj.getString("type"), obj.getString("name"), obj).setPosition(i);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Prefilling runs only after every element has been added, so each server value can find
        // its element.
        form.populate(prefilledValues, 1);

        form.render(mLinearLayout);


        // For a social signup (stored "social" non-empty and not "normal"), the email field is
        // filled from the stored email. A failed cast or lookup is only logged.
        try {
            StarsFormElementText mStarsFormElement = (StarsFormElementText) form.getElementByName("email");
            try {
                String social = retrievePrefVal("social");
                if (null != social && social.length() > 0 && !social.equalsIgnoreCase("normal")) {
                    mStarsFormElement.editText.setText(retrievePrefVal("email"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        formSubmitButton = (Button) findViewById(R.id.form_button_submit);

        // False when findViewById returns null, in which case no listener is attached.
        if (formSubmitButton instanceof Button) {
            formSubmitButton.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.form_button_submit:


                try {


                    String mPass, mRePass, mUsername, mEmail;
                    mPass = form.getElementByName("password").getValue();
                    mEmail = form.getElementByName("email").getValue();
                    mRePass = form.getElementByName("passconf").getValue();
                    mUsername = form.getElementByName("username").getValue();


                    Boolean flgMail = Patterns.EMAIL_ADDRESS.matcher(mEmail).matches();
                    if (!flgMail) {
                        ((StarsFormElementText) form.getElementByName("email")).editText.requestFocus();
                        ((StarsFormElementText) form.getElementByName("email")).editText.setError("Enter Valid Email!");
                        return;
                    }

                    // At least 6 characters: "12345" (5) fails, "123456" passes.
                    if (mPass.length() < 6) {
                        ((StarsFormElementPassword) form.getElementByName("password")).editText.requestFocus();
                        ((StarsFormElementPassword) form.getElementByName("password")).editText.setError("Minimum 6 characters required!");
                        return;
                    }
                    if (!mPass.equals(mRePass)) {
                        ((StarsFormElementPassword) form.getElementByName("passconf")).editText.requestFocus();
                        ((StarsFormElementPassword) form.getElementByName("passconf")).editText.setError("Password does not match!");
                        return;
                    }
                    // At least 4 characters: "abc" fails, "abcd" passes.
                    if (mUsername.length() < 4) {
                        ((StarsFormElementText) form.getElementByName("username")).editText.requestFocus();
                        ((StarsFormElementText) form.getElementByName("username")).editText.setError("Minimum 4 characters required!");
                        return;
                    }
                    // A terms value of "0" means unchecked. The checkbox is made focusable in
                    // touch mode just long enough to take focus for the error, then reset.
                    if (form.getElementByName("terms").getValue().equals("0")) {
                        CheckBox tvTerm;
                        tvTerm = ((StarsFormElementCheckbox) form.getElementByName("terms")).checkbox;
                        tvTerm.setFocusableInTouchMode(true);
                        tvTerm.requestFocus();
                        ((StarsFormElementCheckbox) form.getElementByName("terms")).checkbox.setError("You should accept terms!");

                        tvTerm.setFocusableInTouchMode(false);


                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The validation request is sent only when the form's own validation also passes.
                if (!form.isValid()) {
                    showToast("Please check the form errors.", 0);
                    Log.d("Form is Invalid", "");
                } else {
                    Log.d("Form is Valid", "");
                    firstStepValidationRequest();
                }

                Log.d("Form Values = ", "");
                break;
        }
    }


    /**
     * Posts every form value plus account_validation=1 and fields_validation=0, so the server
     * checks only the account fields. Stored Facebook or Twitter credentials are attached when the
     * matching uid is non-empty.
     */
    public void firstStepValidationRequest() {
        Log.d("response ", "firstStepValidationRequest() Send Now");
        if (!isConnected()) {
            showToast("Network not Available", 0);
            return;
        }

        if (mReqFlag) {

            RequestParams params = form.getValues();

            // The same fixed ip value is stored under "ip" after a 204 reply.
            params.put("ip", "127.0.0.1");
            params.add("account_validation", "1");
            params.add("fields_validation", "0");

            String social = "";
            social = retrievePrefVal("social");

            // Matching is case-insensitive, so "Facebook" and "facebook" both add the Facebook
            // uid, code and access token.
            if (social.equalsIgnoreCase("facebook")) {
                String fb_uid = retrievePrefVal("facebook_uid");
                if (fb_uid != null) {
                    if (fb_uid.length() > 0) {
                        params.put("facebook_uid", fb_uid);
                        params.put("code", retrievePrefVal("code"));
                        params.put("access_token", retrievePrefVal("access_token"));
                    }

                }
            } else if (social.equalsIgnoreCase("twitter")) {
                String twitter_uid = retrievePrefVal("twitter_uid");
                if (twitter_uid != null) {
                    if (twitter_uid.length() > 0) {
                        params.put("twitter_uid", twitter_uid);
                        params.put("twitter_token", retrievePrefVal("twitter_token"));
                        params.put("twitter_secret", retrievePrefVal("twitter_secret"));
                    }

                }
            }

            WebReq.removeAllHeaders();
            WebReq.addHeader();

            // 5 lets the 204 branch recognise this reply as the account validation result.
            REQUEST_TYPE = 5;

            Log.d("response ", "mParams: " + params);

            WebReq.post(mContext, "signup/validations", params, new FormtHttpResponseHandler());

        } else {
            showToast("Request Already In Progress", 0);
        }
    }


    /**
     * Shared by the form fetch and the validation post, which is why REQUEST_TYPE is needed to
     * tell their 204 replies apart.
     */
    class FormtHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            // Cleared on start and set again in onFinish, this flag gates initForm and
            // firstStepValidationRequest so only one request runs at a time.
            mReqFlag = false;
            // Request started, show loading dialog
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }

            if (mPb != null) {
                mPb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();

            mReqFlag = true;
            // Request is finished
            if (mPb != null) {
                mPb.setVisibility(View.INVISIBLE);
            }

            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable errorResponse, JSONObject response) {

            ((Activity) mContext).isFinishing();

            try {
                // webError turns the HTTP status and the throwable into the message shown to the
                // user.
                showToast(GlobalClass.getInstance().webError(statusCode, errorResponse), 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response", response.toString() + "  ");

            if (null != response && response.length() != 0) {
                try {

                    // Branches on the "status_code" field inside the JSON body, not on the HTTP
                    // status argument.
                    int result = response.getInt("status_code");
                    switch (result) {
                        case 200:
                            if (postRequest) {
                                Log.d("Form Post Response = ", response.toString());
                            } else {
                                formResponse(response);
                            }
                            break;

                        case 204:
                            // Only the validation post (type 5) moves on. The flags firstStep and
                            // signupInProcess are stored, and the Bundle goes to SignupSecondStep.
                            if (REQUEST_TYPE == 5) {
                                extras = new Bundle();
                                extras.putString("socialImageUrlForSignup", socialImageUrlForSignup);
                                setPrefVal("firstStep", "yes");
                                ArrayList<KeyValue> keyValues = new ArrayList<KeyValue>();
                                KeyValue keyValue = new KeyValue();
                                keyValues = form.getFormValues();
                                // Each value is stored as a string under its key; a repeated key
                                // keeps the last value, since putString replaces it.
                                for (int i = 0; i < keyValues.size(); i++) {
                                    keyValue = keyValues.get(i);
                                    extras.putString(keyValue.getKey(), keyValue.getValue());
                                    Log.d("EXTRAS", extras.toString());
                                }
                                setPrefVal("ip", "127.0.0.1");

                                setPrefVal("signupInProcess", "true");
                                gotoActivity(SignupSecondStep.class, false, extras);
                            }

                            showToast("Success", 0);
                            break;
                        case 400:
                            showToast(response.getString("message"), 0);
                            break;

                        default:
                            showToast(response.getString("message"), 0);
                            break;
                    }
                } catch (JSONException e) {
                    // A reply without "status_code" or "message" ends here as a long toast.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

            } else {
                showToast("Request is Success But Empty Data", 0);
            }
        }
    }
}
