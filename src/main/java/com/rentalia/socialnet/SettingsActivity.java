/*
 * Fetches the account menu from "get-user-account-menu" and lists its entries; tapping an entry
 * opens the screen matching its url. onCreate wires the list through getViews and then sends the
 * request. The headers depend on whether the user is logged in. The handler clears mReqFlag in
 * onStart and sets it again in onFinish, which blocks duplicate requests. A 200 reply appends the
 * body's entries to settingsMData, the list the adapter displays.
 */
package com.rentalia.socialnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.adapters.SettingsAdapter;
import com.rentalia.socialnet.model.SettingsModel;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_settings);
        mContext = this;
        init();
        getViews();
        settingsServerRequest();
    }

    private void settingsServerRequest() {
        Log.d("response ", "settingsServerRequest()");
        if (isConnected() == false) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }
        if (mReqFlag) {

            RequestParams params = new RequestParams();
            // Always sent, logged in or not.
            params.add("type", "android");
            if (isLoggedIn()) {
                WebReq.addHeaderLoggedInUser();
                Log.d("response ", "logged in" + " " + "headers added");
            } else {
                WebReq.addHeader();
            }
            REQUEST_TYPE = 0;
            WebReq.get(mContext, "get-user-account-menu", params, new MySettingsTextHttpResponseHandler());

        } else {
            showToast("Request Already In Progress", Toast.LENGTH_SHORT);
        }
    }

    private void getViews() {
        showLoadingDialog(mContext);
        settingsListView = (ListView) findViewById(R.id.settingsList);
        settingsMData = new ArrayList<SettingsModel>();

        settingsAdapter = new SettingsAdapter(mContext, settingsMData);
        settingsListView.setAdapter(settingsAdapter);

        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing needs an exact match on the url string, leading slash included; urls not
                // listed here make the tap do nothing.
                switch (settingsMData.get(position).getUrl()) {
                    // The general and privacy entries both open the generic form screen, passing
                    // the url and a title such as "Privacy Settings".
                    case "/members/settings/general":
                        Bundle bundleGeneral = new Bundle();
                        bundleGeneral.putString("create_url", settingsMData.get(position).getUrl());
                        bundleGeneral.putString("title_create", settingsMData.get(position).getLabel() + " " + "Settings");
                        gotoActivity(CreateFormActivity.class, false, bundleGeneral);

                        break;

                    case "/members/settings/privacy":
                        Bundle bundle = new Bundle();
                        bundle.putString("create_url", settingsMData.get(position).getUrl());
                        bundle.putString("title_create", settingsMData.get(position).getLabel() + " " + "Settings");
                        gotoActivity(CreateFormActivity.class, false, bundle);

                        break;

                    // These three screens get the activity's extras bundle rather than entry data.
                    case "/members/settings/password":
                        gotoActivity(ChangePasswordActivity.class, false, extras);

                        break;

                    case "/members/settings/network":
                        gotoActivity(NetworkSettingsActivity.class, false, extras);
                        break;

                    case "/members/settings/delete":
                        gotoActivity(DeleteAccount.class, false, extras);
                        break;

                    // Passes a section name rather than a path; PrivacySettingsActivity lowercases
                    // it into "members/settings/notifications".
                    case "/members/settings/notifications":
                        intent = new Intent(mContext, PrivacySettingsActivity.class);
                        intent.putExtra("url", "Notifications");
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    /**
     * Expects body to be an array of objects with name, label and url. A missing key throws to the
     * catch, so earlier rows stay in the list but notifyDataSetChanged is skipped.
     */
    private void settingsServerRequestResponse(JSONObject httpResponse) {
        try {
            JSONArray totalArrayAlbum = new JSONArray();
            totalArrayAlbum = httpResponse.getJSONArray("body");
            for (int i = 0; i < totalArrayAlbum.length(); i++) {
                JSONObject eachObj = new JSONObject();
                eachObj = totalArrayAlbum.getJSONObject(i);
                Log.d("response each", eachObj.toString());
                settingsModel = new SettingsModel();
                settingsModel.setName(eachObj.getString("name"));
                settingsModel.setLabel(eachObj.getString("label"));
                settingsModel.setUrl(eachObj.getString("url"));

                settingsMData.add(settingsModel);
            }

            settingsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class MySettingsTextHttpResponseHandler extends JsonHttpResponseHandler {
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
            // Runs after success or failure, so the flag is restored and the dialog dismissed
            // either way.
            mReqFlag = true;
            if (mPb != null)
                mPb.setVisibility(View.INVISIBLE);

            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            ((Activity) mContext).isFinishing();
            try {
                showToast(GlobalClass.getInstance().webError(statusCode, throwable), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            //        response is fetched
            Log.d("response", response + "  ");
            // An empty object stops here with a toast, and onFinish still runs.
            if (response == null || response.length() == 0) {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
                return;
            }
            try {
                int statusCodeCustom = response.getInt("status_code");
                switch (statusCodeCustom) {
                    case 200:
                        // Only the menu GET sets REQUEST_TYPE, to 0, so every 200 reply is parsed
                        // into the list.
                        if (REQUEST_TYPE == 0) {
                            settingsServerRequestResponse(response);
                        }
                        break;
                    // A 204 shows two toasts, the second with the server's message; a missing
                    // message throws and is shown by the catch below.
                    case 204:
                        showToast("Success", Toast.LENGTH_SHORT);
                        showToast(response.getString("message"), Toast.LENGTH_SHORT);
                        break;
                    case 400:

                        String msg = response.getString("message");
                        showToast(msg, Toast.LENGTH_SHORT);
                        break;
                    default:
                        showToast(response.getString("message"), Toast.LENGTH_SHORT);
                        break;
                }
            } catch (JSONException e) {
                // A reply without status_code, or a message missing where one is read, shows the
                // exception text as a long toast.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }


    }


}
