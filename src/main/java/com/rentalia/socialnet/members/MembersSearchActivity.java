package com.rentalia.socialnet.members;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.Stars.StarsForm;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a member search form fetched from "members/search-form", prefills it from the "formValues"
 * extra, and returns the entered values to the caller as a "formValues" JSON string with
 * RESULT_OK.
 */
public class MembersSearchActivity extends MainActivity {

    StarsForm form;
    JSONObject formValues;
    Button formSubmitButton;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.search_members);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_search);
        mContext = this;
        init();
        url = "members/search-form";
        // formResponse reads the "formValues" extra from this field, so it has to be assigned
        // before any response can arrive.
        extras = getIntent().getExtras();
        initForm(url);
        // The response handler runs after onCreate returns, so mLinearLayout is already set when
        // formResponse renders into it.
        getViews();
    }

    private void initForm(String url) {
        Log.d("response ", "reqNetworkSettings()");

        // Each failed check only shows a toast, and no request is sent.
        if (!isConnected()) {
            showToast("Network not available", 0);
            return;
        }
        if (url == null) {
            //error url null
            showToast("Invalid Form Url", 0);
            return;
        }

        // The handler clears mReqFlag in onStart and sets it again in onFinish, so a second call
        // while a request is in flight only shows a toast.
        if (mReqFlag) {
            RequestParams params = new RequestParams();
            WebReq.addHeaderLoggedInUser();
            Log.d("response params", params.toString());
            REQUEST_TYPE = 101;
            WebReq.get(mContext, url, params, new FormtHttpResponseHandler());
        } else {
            showToast("Request Already In Progress", 0);
        }
    }

    private void getViews() {

        mLinearLayout = (LinearLayout) findViewById(R.id.mySignUpLayout);

        showLoadingDialog(mContext);
    }


    /**
     * Expects "body" to hold a "form" array and a "formValues" object. Each array element is added
     * by its "type" and "name", and its array index becomes its position.
     */
    public void formResponse(JSONObject response) {
        JSONArray formArray = null;
        try {
            JSONObject navigation = response.getJSONObject("body");
            formArray = navigation.getJSONArray("form");
            formValues = navigation.getJSONObject("formValues");
            Log.d("Body", formArray.toString());

            form = new StarsForm(mContext);

            for (int i = 0; i < formArray.length(); i++) {
                JSONObject each = formArray.getJSONObject(i);
                Log.d("each ", each.toString());
                try {
                    // Fields with a validator get a trailing "*" on their label, for example
                    // "Email" becomes "Email*", except "timezone". A missing "hasValidator" key
                    // lands in the inner catch, and the element is still added unchanged.
                    if (each.getBoolean("hasValidator")) {
                        if (each.getString("name").equals("timezone")) {
                        } else {
                            SpannableString ss = new SpannableString("*");
                            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
                            label = each.getString("label") + "*";
                            // The starred label is written back into the element JSON before
                            // addElement, so the form is built from the edited label.
                            each.put("label", label);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing "type" or "name" throws to the outer catch and ends the loop, so later
                // elements are not added.
                form.addElement(each.getString("type"), each.getString("name"), each).setPosition(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Values passed in by the caller replace the server's formValues. If that string fails to
        // parse as JSON, the server's values stay.
        try {
            formValues = new JSONObject((extras.getString("formValues")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        form.populate(formValues, 0);
        form.render(mLinearLayout);
        // The button is looked up only after render. If it is not found, the null fails the
        // instanceof check and no listener is set.
        formSubmitButton = (Button) findViewById(R.id.form_button_submit);
        if (formSubmitButton instanceof Button) {
            formSubmitButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled. An invalid form shows a toast and keeps the screen
        // open.
        if(view.getId()==R.id.form_button_submit){
            if (form.isValid()) {
                Intent intent = new Intent();
                // Uses the same key this activity reads from its extras, so a returned result can
                // be passed back in to prefill the next search.
                intent.putExtra("formValues", form.getFormValuesJSON().toString());
                setResult(RESULT_OK, intent);
                finish();
                Log.d("Form is Valid", "");
            } else {
                showToast("Please check the form errors.", 0);
                Log.d("Form is Invalid", "");
            }

            Log.d("Form Values = ", "");
        }

    }

    /*
    OnHTTP Response Handler Class
    */
    class FormtHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
            if (mLoadingDialog != null) mLoadingDialog.show();
            if (mPb != null) mPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            if (mPb != null) mPb.setVisibility(View.INVISIBLE);
            if (mLoadingDialog != null) mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
            ((Activity) mContext).isFinishing();
            try {
                // Any exception while building or showing the error message is only printed.
                String error = GlobalClass.getInstance().webError(statusCode, e);
                showToast(error, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response", response.toString() + "  ");
            // An empty object only shows a toast, and the form is not built.
            if (response == null || response.length() == 0) {
                showToast("Request is Success But Empty Data", 0);
            } else {
                try {
                    // This is the "status_code" in the JSON body, not the HTTP status. Only 200
                    // builds the form; any other code shows the body's "message".
                    int status_code = response.getInt("status_code");
                    switch (status_code) {
                        case 200:
                            formResponse(response);
                            break;
                        case 400:
                            showToast(response.getString("message"), 0);
                            break;
                        default:
                            showToast(response.getString("message"), 0);
                            break;
                    }
                } catch (JSONException e) {
                    // A missing "status_code" or "message" key shows the parse error text in a
                    // long toast.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
