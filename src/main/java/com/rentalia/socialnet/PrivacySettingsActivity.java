/*
 * Loads a settings form whose fields the server defines, for the section name passed in the "url"
 * extra, shows it in a list, and posts the values back when Save is tapped. onCreate turns that
 * name into the endpoint path, getViews wires the list, adapter and Save button, and
 * reqPrivacySettings then sends the GET. One handler class serves both the GET and the POST. It
 * clears mReqFlag in onStart and sets it again in onFinish, so a second tap while a request is
 * pending only shows a toast. REQUEST_TYPE 0 marks the GET, so only its 200 reply is parsed. The
 * saved form values live on the first list row, where the parser stores them and the save reads
 * them.
 */
package com.rentalia.socialnet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.adapters.PrivacyAdapter;
import com.rentalia.socialnet.model.PrivacyModel;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingsActivity extends MainActivity {
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras=getIntent().getExtras();
        url=extras.getString("url");
        Log.d("response url received", url+" ");
        // The title uses the raw section name before url is rewritten below, so "Notifications"
        // gives "Notifications Settings".
        setTitle(url+" Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_privacy_settings);
        mContext = this;
        // The endpoint is built from the lowercased name, e.g. "Notifications" becomes
        // "members/settings/notifications", the exact string the parser checks to skip
        // descriptions.
        url="members/settings/"+url.toLowerCase();
        Log.d("response final url", url + " ");
        init();
        getViews();
        reqPrivacySettings();
    }

    private void getViews() {
        showLoadingDialog(mContext);
        privacyListview = (ListView) findViewById(R.id.privacy_listview);
        btnSave=(Button)findViewById(R.id.btnSave);
        privacyMData = new ArrayList<PrivacyModel>();
        privacyMDataChild = new ArrayList<PrivacyModel>();
        formValuesArrayList = new ArrayList<PrivacyModel>();
        formValuesArrayListPublishTypes = new ArrayList<PrivacyModel>();
        formValuesMultiOptions = new ArrayList<String>();
        // The adapter holds privacyMData itself, so rows appended by the parser appear after
        // notifyDataSetChanged.
        privacyAdapter = new PrivacyAdapter(mContext, privacyMData);
        privacyListview.setAdapter(privacyAdapter);
        try {
            // Both colour pairs come from server or stored strings; a null or malformed one makes
            // parseColor throw, the catch swallows it, and the button keeps its layout background.
            int[] first_int_list = {
                    Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()),
                    Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};

            int[] second_int_list = {
                    Color.parseColor(retrievePrefVal("app_drawer_heading_bg")),
                    Color.parseColor(retrievePrefVal("app_header_bg"))};

            setGradientDrawableShapeColor(btnSave, first_int_list, second_int_list);
        }catch (Exception e){e.printStackTrace();}

        // The listener is set outside the try above, so Save still works when the colour setup
        // fails.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            reqPutPrivacySettings();
            }
        });

    }
/*dynamic privacy settings page request*/


    private void reqPrivacySettings() {
        if (isConnected() == false) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }
        if (mReqFlag) {
            RequestParams params = new RequestParams();
            // Only paths containing "privacy" ask for blocked users; the notifications path sends
            // no extra params.
            if(url.contains("privacy"))
            params.put("getBlockedUsers", "1");
            WebReq.addHeaderLoggedInUser();
            REQUEST_TYPE = 0;
            WebReq.get(mContext, url, params, new MyPrivacyJsonHttpResponseHandler());
        } else {
            showToast("Request Already in Progress", Toast.LENGTH_SHORT);
        }
    }
    /**
     * Reads body.form, where each entry needs type, name and label. A missing key throws to the
     * outer catch, which stops the loop: rows added so far stay in privacyMData, but
     * notifyDataSetChanged is skipped.
     */
    private void reqPrivacySettingsResponse(JSONObject httpResponse){
        try {
            JSONObject responseObj=httpResponse.getJSONObject("body");
            JSONArray formArray=responseObj.getJSONArray("form");
            for(int a=0;a<formArray.length();a++){
                JSONObject eachObj=formArray.getJSONObject(a);
                Log.d("response form each",eachObj.toString());
                privacyModel=new PrivacyModel();
                privacyModel.setType(eachObj.getString("type"));
                privacyModel.setName(eachObj.getString("name"));
                privacyModel.setLabel(eachObj.getString("label"));
                switch (privacyModel.getType()){
                    case "Radio":
                    case "MultiCheckbox":
                        try{
                        // Notifications entries get no description; for other paths a missing
                        // description is caught here, so the row is still built.
                        if(!url.equals("members/settings/notifications"))
                        privacyModel.setDescription(eachObj.getString("description"));
                        }catch (Exception e){e.printStackTrace();}
                        // A new list for each row, so every row owns its own children; the
                        // multiOptions object becomes key/value children in the server's key
                        // order.
                        privacyMDataChild=new ArrayList<PrivacyModel>();
                        JSONObject childObj=eachObj.getJSONObject("multiOptions");
                        Iterator<String> keysChild=childObj.keys();
                        while (keysChild.hasNext()){
                            pModelChild=new PrivacyModel();
                            String indexKeyChild=keysChild.next();
                            pModelChild.setKey(indexKeyChild.toString());
                            pModelChild.setValue(childObj.optString(indexKeyChild));
                            privacyMDataChild.add(pModelChild);
                        }
                        privacyModel.setChildArrayList(privacyMDataChild);
                        break;
                }
                // Form values are parsed once and attached only to the first row, which
                // reqPutPrivacySettings reads back with privacyMData.get(0).
                if(a==0){
                    //formvalues start
                    JSONObject formValObj=responseObj.getJSONObject("formValues");
                    Iterator<String> keys=formValObj.keys();
                    privacyMDataChild=new ArrayList<PrivacyModel>();
                    while(keys.hasNext()){
                        pModelChild=new PrivacyModel();
                        String indexKey=keys.next();
                        pModelChild.setKey(indexKey.toString());
                        // Each formValues key is matched to the first form entry with the same
                        // name, and the break ends the search there; keys that match no form field
                        // are dropped. E.g. formValues {"email":"1","types":["a","b"]}, with email
                        // a Radio and types a MultiCheckbox, gives email with value "1" and no
                        // options, and types with the array's text as value and options ["a","b"].
                        for(int b=0;b<formArray.length();b++){
                            if(indexKey.toString().equals(formArray.getJSONObject(b).getString("name"))){
                                pModelChild.setValue(formValObj.optString(indexKey));
                                pModelChild.setType(formArray.getJSONObject(b).getString("type"));
                                try {
                                    // Fresh for every match, so entries never share one options
                                    // list; entries that are not MultiCheckbox keep it empty.
                                    formValuesMultiOptions = new ArrayList<String>();
                                    if (pModelChild.getType().equals("MultiCheckbox")) {
                                        for (int i = 0; i < formValObj.getJSONArray(indexKey).length(); i++) {
                                            try {
                                                formValuesMultiOptions.add(formValObj.getJSONArray(indexKey).getString(i));
                                                Log.d("response i",i + " Title: "+ formValObj.getJSONArray(indexKey).getString(i));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }catch (Exception e){e.printStackTrace();}

                                pModelChild.setMultiOptions(formValuesMultiOptions);
                                privacyMDataChild.add(pModelChild);
                                Log.d("response Matched: ",indexKey.toString()+" "+formArray.getJSONObject(b).getString("name"));
                                break;
                            }
                        }
                    }
                    privacyModel.setFormValuesArrayList(privacyMDataChild);
                }
                privacyMData.add(privacyModel);
            }
            privacyAdapter.notifyDataSetChanged();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Both requests use this handler. The status_code inside the JSON body, not the HTTP status,
     * chooses the outcome.
     */
    class MyPrivacyJsonHttpResponseHandler extends JsonHttpResponseHandler {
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
            // onFinish follows success and failure alike, so the flag is restored and the dialog
            // dismissed whatever the outcome.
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
            // An empty object ends here with a toast, and onFinish still runs.
            if (response == null || response.length() == 0) {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
                return;
            }
            try {
                int statusCodeCustom = response.getInt("status_code");
                switch (statusCodeCustom) {
                    case 200:
                        // A 200 reply is parsed only for the GET; after a save REQUEST_TYPE is 1,
                        // so a 200 reply to the POST changes nothing.
                        if (REQUEST_TYPE == 0) {
                            reqPrivacySettingsResponse(response);
                        }
                        break;
                    case 204:

                        showToast("Success", Toast.LENGTH_SHORT);
                        Log.d("response", response.toString() + "  ");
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
                // A reply without status_code, or a 400 or other code without message, lands here
                // and shows the exception text as a long toast.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.d("response fail one", responseString.toString() + " status Code" + statusCode + " throwable" + throwable);
            super.onFailure(statusCode, headers, responseString, throwable);
            try {
                showToast(GlobalClass.getInstance().webError(statusCode, throwable), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {

            Log.d("response fail two", response.toString() + " ");
            Log.d("response fail", e.toString() + " ");
            super.onFailure(statusCode, headers, e, response);
        }
    }
    /**
     * Posts the first row's form values back to the same path. Plain fields go as key=value;
     * MultiCheckbox fields repeat key[] once per option, e.g. types[]=a and types[]=b.
     */
    private void reqPutPrivacySettings() {
        if (isConnected() == false) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }
        if (mReqFlag) {
            RequestParams params=new RequestParams();
            WebReq.addHeaderLoggedInUser();
            REQUEST_TYPE = 1;
            try {
                // With no rows, get(0) throws and the catch skips all fields, so the POST carries
                // only device_type.
                formValuesArrayList=privacyMData.get(0).getFormValuesArrayList();
            for(int i=0;i<formValuesArrayList.size();i++){
                PrivacyModel pModelParams=formValuesArrayList.get(i);
                if(!pModelParams.getType().equals("MultiCheckbox")) {
                    params.add(pModelParams.getKey(),pModelParams.getValue());
                }
                else{
                    Log.d("response key",pModelParams.getKey()+" size:"+pModelParams.getMultiOptions().size());
                    List<String> multiOptionsParams=pModelParams.getMultiOptions();
                    for(int c=0;c<multiOptionsParams.size();c++){
                        params.add(pModelParams.getKey()+"[]",multiOptionsParams.get(c));
                    }
                }
            }
            }catch (Exception e){e.printStackTrace();}
            Log.d("response put privacy","All Params::: "+params);
            // Added after the log line, so device_type never appears in the logged params.
            params.add("device_type", "android");
            WebReq.post(mContext, url, params, new MyPrivacyJsonHttpResponseHandler());
        } else {
            showToast("Request Already in Progress", Toast.LENGTH_SHORT);
        }
    }

}
