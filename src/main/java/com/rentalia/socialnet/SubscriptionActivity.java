/*
 * Shows the subscription plans fetched from the server and lets the user pick one to continue
 * sign-up. onCreate reads the intent extras, then initForm sends a GET to the signup form
 * endpoint. The JSON reply reaches formResponse through the nested handler, which fills the list
 * the RecyclerView adapter already holds. Tapping continue reads the adapter's selected position
 * and, depending on the previousActivity extra, completes a free plan, starts a PayPal payment or
 * sends the final sign-up request. mReqFlag is cleared when a request starts and set again when it
 * finishes, which blocks a second request while one is running.
 */
package com.rentalia.socialnet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.adapters.SubscriptionsAdapter;
import com.rentalia.socialnet.model.Subscription;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionActivity extends MainActivity {

    RecyclerView rvSubscriptions;
    LinearLayoutManager subscriptionLayman;
    Button btnContinue;
    /**
     * Most recently parsed plan; formResponse replaces it for each option and adds it to
     * subscriptionArrayList.
     */
    Subscription subscription;


    /**
     * When true, a 200 reply is only logged instead of being parsed as a plan list; it starts
     * false.
     */
    Boolean postRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        mContext = this;
        setTitle(getString(R.string.subscription_plans));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra leaves the field null; any exception is only logged.
        try {
            socialImageUrlForSignup = getIntent().getStringExtra("socialImageUrlForSignup");
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        url = "signup?subscriptionForm=1";
        // Must run before the extras lookup below, because getViews is where extras is assigned;
        // it also shows the loading dialog.
        getViews();
        // Coming from login, the payment token, secret, user id and subscription id are copied for
        // the payment step; a missing previousActivity throws inside the try and is only logged.
        try {
            if (extras.getString("previousActivity").equalsIgnoreCase("LoginActivity")) {
                paymentToken = extras.getString("token");
                paymentSecret = extras.getString("secret");
                paymentUserID = extras.getString("user_id");
                paymentSubscriptionID = extras.getString("subscription_id");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initForm(url);
    }

    /**
     * Sends the form request unless the device is offline, url is null or a request is still
     * running; each of these cases only shows a toast.
     */
    private void initForm(String url) {
        Log.d("response ", "reqNetworkSettings()");
        if (!isConnected()) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }
        if (url == null) {
            showToast("Invalid Form Url", Toast.LENGTH_SHORT);
            return;
        }
        if (mReqFlag) {
            RequestParams params = new RequestParams();
            WebReq.removeAllHeaders();
            WebReq.addHeader();


            Log.d("response params", params.toString());
            REQUEST_TYPE = 15;
            String facebook_uid = retrievePrefVal("facebook_uid");
            // If extras is null the exception is caught and profile_type is left out of the
            // request.
            try {
                params.put("profile_type", extras.getString("profile_type"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The Facebook id is sent only when the stored preference is non-empty.
            if (facebook_uid != null && facebook_uid.length() > 0) {
                params.put("facebook_uid", facebook_uid);
            }


            WebReq.get(mContext, url, params, new FormtHttpResponseHandler());
        } else {
            showToast("Request Already In Progress", Toast.LENGTH_SHORT);
        }
    }

    private void getViews() {
        extras = getIntent().getExtras();
        btnContinue = (Button) findViewById(R.id.btnContinue);
        rvSubscriptions = (RecyclerView) findViewById(R.id.rvSubscriptions);
        showLoadingDialog(mContext);
        subscriptionArrayList = new ArrayList<>();

        // The adapter is bound to the same list that formResponse later fills, so
        // notifyDataSetChanged is enough to show new plans.
        subscriptionLayman = new LinearLayoutManager(mContext);
        rvSubscriptions.setLayoutManager(subscriptionLayman);
        subscriptionsAdapter = new SubscriptionsAdapter(subscriptionArrayList, mContext);
        rvSubscriptions.setAdapter(subscriptionsAdapter);
        btnContinue.setOnClickListener(this);

        // The continue button gets a gradient from the global theme colors and the saved
        // preferences; a missing or unparsable color string throws and leaves the button's default
        // background.
        try {
            int colors[] = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int colors2[] = {Color.parseColor(MainActivity.retrievePrefVal("app_drawer_heading_bg")), Color.parseColor(MainActivity.retrievePrefVal("app_header_bg"))};
            ((MainActivity) mContext).setGradientDrawableShapeColor(btnContinue, colors, colors2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Once sign-up has finished, returning to this screen closes it instead of showing the plans
     * again.
     */
    protected void onResume() {
        if (isSignUpFinish()) {
            finish();
        }
        super.onResume();
    }


    /**
     * Reads the options from body.subscription[0].multiOptions; for example, a reply whose
     * multiOptions holds two objects with package_id, label, description, price and currency adds
     * two Subscription items and refreshes the list. The list is not cleared first, so each call
     * appends. Any missing key or array throws JSONException, and items parsed before that stay in
     * the list.
     */
    public void formResponse(JSONObject response) {
        try {
            JSONObject body = response.getJSONObject("body");
            JSONArray subscriptionArray = body.getJSONArray("subscription");
            JSONArray multiOptions = subscriptionArray.getJSONObject(0).getJSONArray("multiOptions");
            if (multiOptions.length() > 0) {
                for (int i = 0; i < multiOptions.length(); i++) {
                    JSONObject jsonObject = multiOptions.getJSONObject(i);
                    subscription = new Subscription();
                    subscription.setPackage_id(jsonObject.getInt("package_id"));
                    subscription.setLabel(jsonObject.getString("label"));
                    subscription.setDescription(jsonObject.getString("description"));
                    subscription.setPrice(jsonObject.getString("price"));
                    subscription.setCurrency(jsonObject.getString("currency"));
                    subscriptionArrayList.add(subscription);
                }
                subscriptionsAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // When the form carries no plan data and the user came from the third sign-up step,
            // sign-up is completed directly without a plan choice.
            if (extras.getString("previousActivity").equalsIgnoreCase("ThirdStepSignupActivity")) {
                finalSignUpRequest();
            }

        }

    }

    /**
     * Handles the form GET: onStart and onFinish toggle mReqFlag and the loading indicators around
     * the request, and onSuccess dispatches on the status_code field of the JSON body rather than
     * the HTTP status.
     */
    class FormtHttpResponseHandler extends JsonHttpResponseHandler {

        public void onStart() {
            super.onStart();
            // Initiated the request
            try {
                // Clearing the flag here makes initForm refuse further requests until onFinish
                // sets it back.
                mReqFlag = false;
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                if (mPb != null) {
                    mPb.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFinish() {
            super.onFinish();
            try {
                mReqFlag = true;
                if (mPb != null) {
                    mPb.setVisibility(View.INVISIBLE);
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFailure(int statusCode, Header[] headers, Throwable error,
                              JSONObject errorResponse) {
            ((Activity) mContext).isFinishing();
            try {
                // Shows the message GlobalClass builds from the HTTP status and the error.
                showToast(GlobalClass.getInstance().webError(statusCode, error), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response", response + "  ");
            if (response != null && response.length() != 0) {
                try {
                    // Status 200 carries the plan list, 204 only confirms success, and 400 or any
                    // other code shows the server's message; a missing status_code or message
                    // shows the JSON error text in a long toast.
                    switch (response.getInt("status_code")) {
                        case 200:
                            if (postRequest) {
                                Log.d("Form Post Response = ", response.toString());
                            } else {
                                formResponse(response);

                            }

                            break;
                        case 204:
                            showToast("Success", Toast.LENGTH_SHORT);
                            break;
                        case 400:
                            showToast(response.getString("message"), Toast.LENGTH_SHORT);
                            break;

                        default:
                            showToast(response.getString("message"), Toast.LENGTH_SHORT);
                            break;
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            } else {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:

                // A selectedPosition of -1 means no plan is selected in the adapter.
                if (subscriptionsAdapter.selectedPosition == -1) {
                    showToast("Please select package.", Toast.LENGTH_SHORT);
                } else {
                    Log.d("Form is Valid", "");
                    // The chosen plan's package_id is written into extras as a string, so an id of
                    // 7 is stored as "7".
                    extras.putString("package_id", String.valueOf(subscriptionArrayList.get(subscriptionsAdapter.selectedPosition).getPackage_id()));
                    try {
                        if (extras.getString("previousActivity").equalsIgnoreCase("LoginActivity")) {
                            // The price is compared as the exact string "0": "0" skips payment and
                            // reports success to the server with an empty payment response, while
                            // "0.00" or any other value opens PayPal.
                            if (subscriptionArrayList.get(subscriptionsAdapter.selectedPosition).getPrice().equals("0")) {
                                serverRequestAfterSuccessfulPaymentResponse("");
                            } else {
                                initializePayPalPayment(subscriptionArrayList.get(subscriptionsAdapter.selectedPosition));
                            }
                        } else if (extras.getString("previousActivity").equalsIgnoreCase("ThirdStepSignupActivity")) {
                            finalSignUpRequest();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Log.d("Form Values = ", "");
                break;
        }


    }

    public void startPaymentActivity() {
    }
}
