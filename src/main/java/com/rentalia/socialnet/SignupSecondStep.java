/*
 * Runs the second signup screen from the Bundle the first step passes in. It requests the "signup"
 * form for the profile type chosen earlier and renders the body's "fields" array. On submit it
 * posts the values to "signup/validations" with field validation switched on. A 204 reply to that
 * post (REQUEST_TYPE 6) adds this step's values to the same Bundle and opens SignupThirdStep. As
 * in the first step, one FormtHttpResponseHandler handles both requests and toggles mReqFlag so
 * only one runs at a time.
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

public class SignupSecondStep extends MainActivity {
    /**
     * ivBack leads back through onClick; ivBG only shows the background image.
     */
    ImageView ivBack, ivBG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Sign Up");
        getSupportActionBar().hide();
        setContentView(R.layout.activity_signup_second_step);

        mContext = this;

        init();

        // Holds the first step's values: initForm reads "profile_type" from it, and the 204 branch
        // adds to it.
        extras = getIntent().getExtras();

        url = "signup";
        // The request is started before getViews; mLinearLayout is assigned later in onCreate and
        // used only when the reply is rendered.
        initForm(url);

        getViews();

        // A logged-in user closes the screen, but the form request has already been started above.
        if (isLoggedIn()) {
            finish();
        }

    }

    @Override
    protected void onStart() {
        // Logs the Bundle received from the first step each time the activity starts.
        Log.d("SecondExtra", extras.toString());
        super.onStart();
    }

    private void getViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        ivBG = (ImageView) findViewById(R.id.ivBG);
        Glide.with(mContext).load(R.drawable.bg_signup).asBitmap().into(ivBG);
        // Container that form.render fills for this step.
        mLinearLayout = (LinearLayout) findViewById(R.id.mySignUpStepTwoLayout);
        showLoadingDialog(mContext);
    }

    /**
     * Builds the GET for this step's form definition. It returns early with a toast when offline
     * or when url is null, and refuses a new request while mReqFlag is false.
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

            WebReq.removeAllHeaders();

            WebReq.addHeader();

            //Facebook Check and add To Params
            if (retrievePrefVal("social").equals("facebook")) {
                params.add("facebook_uid", retrievePrefVal("facebook_uid"));
                params.add("access_token", retrievePrefVal("access_token"));
                params.add("code", "%2520");
            }
            // The profile type picked in the first step reached extras because that step copied
            // every form value into the Bundle.
            params.add("signup_profile_type", extras.getString("profile_type"));

            Log.d("response params", params.toString());
            // 15 marks a form fetch; the 204 branch acts only on 6.
            REQUEST_TYPE = 15;

            WebReq.get(mContext, url, params, new FormtHttpResponseHandler());

        } else {
            showToast("Request Already In Progress", 0);
        }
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
     * Reads body.fields and adds one element per entry, each at its array index. prefilledValues
     * stays an empty object here, so populate gets no server values. On a JSONException it returns
     * before render and before the submit listener is set.
     */
    public void formResponse(JSONObject response) {

        // Attach the form to the activity view.
        JSONObject prefilledValues = new JSONObject();
        try {

            JSONObject bodyObj = response.getJSONObject("body");
            JSONArray formElementObj = bodyObj.getJSONArray("fields");

            form = new StarsForm(mContext);
            // Marks the elements as belonging to a "user" subject before any are added.
            form.setSubjectType("user");
            for (int i = 0; i < formElementObj.length(); i++) {
                JSONObject obj = formElementObj.getJSONObject(i);
                Log.d("each ", obj.toString());
                form.addElement(obj.getString("type"), obj.getString("name"), obj).setPosition(i);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        form.populate(prefilledValues, 1);

        form.render(mLinearLayout);
        // Listeners are set after render, once the elements are in the layout.
        form.setListeners();
        try {

            // When a Facebook uid is stored, the alias name fields are filled from the stored
            // first and last name. Each setText has its own try, so a failure on one does not skip
            // the other.
            StarsFormElementText aliasFirstName = ((StarsFormElementText) form.getElementByName("1_1_3_alias_first_name"));
            StarsFormElementText aliasLastName = ((StarsFormElementText) form.getElementByName("1_1_4_alias_last_name"));
            String fb_uid = retrievePrefVal("facebook_uid");
            if (fb_uid != null) {
                if (fb_uid.length() > 0) {

                    try {
                        aliasFirstName.editText.setText(retrievePrefVal("first_name"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        aliasLastName.editText.setText(retrievePrefVal("last_name"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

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
            // Runs the same ordered checks as the first step and stops at the first failure. If
            // this form lacks one of these fields, the exception is only logged and control falls
            // through to form.isValid.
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

                // secondStepValidationRequest runs only when the form's own validation passes.
                if (!form.isValid()) {
                    showToast("Please check the form errors.", 0);
                    Log.d("Form is Invalid", "");
                } else {
                    Log.d("Form is Valid", "");
                    secondStepValidationRequest();
                }
                Log.d("Form Values = ", "");
                break;

            case R.id.ivBack:
                onBackPressed();

                break;
        }
    }

    /**
     * Posts every form value with account_validation=0 and fields_validation=1, so the server
     * checks only this step's fields. Social credentials are added as in the first step. Any
     * exception while building the request is logged and nothing is sent.
     */
    private void secondStepValidationRequest() {
        Log.d("response ", "secondStepValidationRequest()");

        if (mReqFlag) {
            try {
                RequestParams params = form.getValues();

                params.add("account_validation", "0");
                params.add("fields_validation", "1");

                String social = "";
                social = retrievePrefVal("social");

                // Case-insensitive matching, so "Facebook" and "facebook" both add the uid, code
                // and access token.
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

                WebReq.addHeader();

                // 6 lets the 204 branch recognise this reply as the field validation result.
                REQUEST_TYPE = 6;

                Log.d("response ", "mParams: " + params);

                WebReq.post(mContext, "signup/validations", params, new FormtHttpResponseHandler());


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("Request Already In Progress", 0);
        }
    }


    /**
     * Shared by the form fetch and the validation post, so REQUEST_TYPE decides what a 204 reply
     * does.
     */
    class FormtHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            // Cleared on start and restored in onFinish, this flag makes initForm and
            // secondStepValidationRequest refuse to start a second request.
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

                    // Branches on the "status_code" field in the JSON body, not on the HTTP status
                    // argument.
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

                            //Add values to Extras
                            if (REQUEST_TYPE == 6) {
                                setPrefVal("secondStep", "yes");
                                ArrayList<KeyValue> keyValues = new ArrayList<KeyValue>();
                                KeyValue keyValue = new KeyValue();
                                keyValues = form.getFormValues();
                                for (int i = 0; i < keyValues.size(); i++) {
                                    keyValue = keyValues.get(i);
                                    extras.putString(keyValue.getKey(), keyValue.getValue());
                                    Log.d("EXTRAS", extras.toString());
                                }
                                // The flag is set again before SignupThirdStep opens with the
                                // combined Bundle.
                                setPrefVal("signupInProcess", "true");
                                gotoActivity(SignupThirdStep.class, false, extras);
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
