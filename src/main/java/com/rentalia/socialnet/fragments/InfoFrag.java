/*
 * Shows profile details as rows of a bold key and its value in a vertical LinearLayout, taken
 * either from string lists in the arguments or from the JSON body of a GET request. onCreate
 * copies the arguments, takes url, paramKey, id and staticRequest, and removes those control keys
 * from the copy. onCreateView then builds the rows right away when staticRequest is set, or calls
 * infoServerRequest, which sends paramKey=id with auth headers and adds one row per body entry
 * once the response arrives.
 */
package com.rentalia.socialnet.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class InfoFrag extends HomeFragmentsParent {

    public InfoFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The copy lets the removals below leave the fragment's own arguments untouched.
        bundle = getArguments() != null ? new Bundle(getArguments()) : null;
        if (bundle != null){
            url = bundle.getString("url");
            paramKey = bundle.getString("paramKey");
            id = bundle.getString("id");
            staticRequest = bundle.getBoolean("staticRequest");
            // Removes the entry that paramKey names, e.g. paramKey "user_id" drops the user_id
            // entry; this must come before paramKey itself is removed, since it reads that key.
            bundle.remove(bundle.getString("paramKey"));
            bundle.remove("paramKey");
            bundle.remove("subject_type");
            bundle.remove("id");
            bundle.remove("staticRequest");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.info_layout, null);
        linearLayout = (LinearLayout)view.findViewById(R.id.infoLayout);


        // With staticRequest false or no arguments, the rows come from the server instead.
        if (staticRequest && bundle!=null) {
            // Keys and values are paired by index, so valuesArrayList must be at least as long as
            // keysArrayList and neither may be null.
            ArrayList<String> keysArrayList = bundle.getStringArrayList("keysArrayList");
            ArrayList<String> valuesArrayList = bundle.getStringArrayList("valuesArrayList");

            // add rows in for loop
            for (int a=0; a<keysArrayList.size();a++){

                LinearLayout horiLayout = new LinearLayout(mContext);
                horiLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                // 2dp margin and padding on each side, converted to pixels for the device density.
                layoutParams.setMargins(MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext));
                horiLayout.setPadding(MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext));
                horiLayout.setLayoutParams(layoutParams);


                // Key
                final TextView keyTxtView = new TextView(mContext);
                // Html.fromHtml strips tags and decodes entities; adding ": " turns the Spanned
                // into a plain String, so no bold or link styling from the markup survives.
                keyTxtView.setText(Html.fromHtml((String) keysArrayList.get(a))+ ": ");
                keyTxtView.setTypeface(null, Typeface.BOLD);
                keyTxtView.setGravity(Gravity.CENTER_VERTICAL);

                // Value
                String valueID = valuesArrayList.get(a);
                final TextView valueTxtView = new TextView(mContext);
                // Concatenating with "" means a null value shows as the text null instead of
                // throwing.
                valueTxtView.setText(Html.fromHtml(""+valueID));
                valueTxtView.setGravity(Gravity.CENTER_VERTICAL);

                horiLayout.addView(keyTxtView);
                horiLayout.addView(valueTxtView);

                linearLayout.addView(horiLayout);
            }
        } else{
            infoServerRequest();
            }
        return view;
    }
    protected void infoServerRequest() {
        Log.d(TAG + "userUrl", "infoServerRequest userType");
        // Offline shows a toast and returns, leaving the layout empty with no retry.
        if (!isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        // A new client is built for each call with its own four auth headers, read from
        // GlobalClass and stored preferences at call time.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
        client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
        client.addHeader("oauth-token", GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
        client.addHeader("oauth-secret", GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));


        Log.d(TAG + "userUrl", url + " ");
        // The only query parameter is paramKey=id, both taken from the arguments in onCreate.
        params.add(paramKey, id);

        // WebReq turns the relative url from the arguments into a full request URL.
        String absoluteUrl = WebReq.getAbsoluteUrl(url);


        Log.d(TAG + "userUrl", absoluteUrl + " params: " + params);

        client.get(mContext, absoluteUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response ", response.toString());
                try {
                    // Compared as text; org.json's getString also turns a numeric 200 into "200",
                    // so both forms match. Any other status adds no rows.
                    if (response.getString("status_code").equals("200")) {

                        JSONObject bodyObject = response.getJSONObject("body");
                        if (bodyObject != null){
                            String key = "";

                                // One row per top-level body key, in the order keys() returns
                                // them.
                                for (Iterator<String> it = bodyObject.keys(); it.hasNext();)
                                { LinearLayout horiLayout = new LinearLayout(mContext);

                                    horiLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                                    layoutParams.setMargins(MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext));
                                    horiLayout.setPadding(MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext), MainActivity.convertDpToPixel(2, mContext));
                                    horiLayout.setLayoutParams(layoutParams);

                                    key = it.next();

                                    final TextView keyTxtView = new TextView(mContext);
                                    keyTxtView.setText(Html.fromHtml(key)+ ": ");
                                    keyTxtView.setTypeface(null, Typeface.BOLD);
                                    keyTxtView.setGravity(Gravity.CENTER_VERTICAL);

                                    // Nested objects or arrays are shown as their JSON text.
                                    String valueID = bodyObject.get(key).toString();

                                    final TextView valueTxtView = new TextView(mContext);
                                    valueTxtView.setText(Html.fromHtml(""+valueID));
                                    valueTxtView.setGravity(Gravity.CENTER_VERTICAL);

                                    horiLayout.addView(keyTxtView);
                                    horiLayout.addView(valueTxtView);

                                    linearLayout.addView(horiLayout);
                                }
                        }
                    }
                } catch (Exception e){
                    // Any parse or view error is logged; rows added before it stay on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("Failed: ", "" + statusCode);
                Log.d("Error : ", "" + throwable);
                Toast.makeText(mContext, "Profile Action Failed ..!!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish(){
                super.onFinish();
            }
        });
    }
}
