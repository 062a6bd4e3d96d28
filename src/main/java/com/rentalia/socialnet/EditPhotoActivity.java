/*
 * Lets the user upload either a profile photo or a cover photo, chosen by the boolean "coverImage"
 * intent extra. onCreate reads the extras (screen title, upload URL, record id and its form field
 * name), shows the matching image view, and themes the views with GlobalClass colours or the
 * stored preference colours. Tapping an image opens profileDialogWithCrop; the save button reads
 * the chosen file path from the "cover_image" or "image" preference, compresses the file and posts
 * it as "photo" to the upload URL. The response handler uses mReqFlag so that only one upload runs
 * at a time, and on success it updates preferences, sets the home and profile refresh flags and
 * finishes with RESULT_OK after a short delay.
 */
package com.rentalia.socialnet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPhotoActivity extends MainActivity implements PermissionCallback, ErrorCallback, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_edit_photo);

        init();
        mContext = this;
        init();
        gettingEnums();
        getViews();
        // Loads the passed image URL only when the "image" extra is present and non-empty;
        // otherwise the view keeps its layout default.
        if(getIntent().hasExtra("image") && getIntent().getStringExtra("image").length() > 0) {
            Picasso.with(mContext).load(getIntent().getStringExtra("image")).into(mImgDrawerProfile);
        }
    }

    /**
     * Each group of reads sits in its own try block, so if getExtras() returns null, each
     * NullPointerException is only logged and the fields keep their previous values before
     * setTitle runs.
     */
    private void gettingEnums(){
        extras = getIntent().getExtras();
        try {
            // Bundle.getBoolean returns false for a missing key, so the screen defaults to
            // profile-photo mode.
            isCoverPhoto     = extras.getBoolean("coverImage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            title       = extras.getString("title_create");
            url         = extras.getString("create_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // id and paramKey are only used for cover uploads, where paramKey becomes the form
            // field name that carries id.
            id          = extras.getString("id");
            paramKey    = extras.getString("paramKey");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitle(title);
    }
    /**
     * Must run after gettingEnums, because it reads isCoverPhoto to decide which image view is
     * shown.
     */
    private  void getViews() {
        cropDialog                              = new Dialog(this, R.style.DialogTheme);
        cropDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mImgDrawerProfile               = findViewById(R.id.drawer_profile_img);
        mImgDrawerProfile.setOnClickListener(this);
        // Each row's TextView is coloured through setTextColor, which is given both the
        // GlobalClass header colour and the stored "app_header_bg" preference.
        mDialogAdopter = new ArrayAdapter<String>(mContext, R.layout.cus_dialog) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                setTextColor(textView, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
                return textView;
            }
        };
        savePhotoFinalSignupBtn         =  findViewById(R.id.savePhotoFinalSignupBtn);
        savePhotoFinalSignupBtn.setOnClickListener(this);

        ivCoverPhoto   =  findViewById(R.id.ivCoverPhoto);
        ivCoverPhoto.setOnClickListener(this);

            // Only one of the two image views is visible at a time; in onClick both of them open
            // the same crop dialog.
            if (isCoverPhoto) {
                ivCoverPhoto.setVisibility(View.VISIBLE);
                mImgDrawerProfile.setVisibility(View.GONE);
            }
            else{
                ivCoverPhoto.setVisibility(View.GONE);
                mImgDrawerProfile.setVisibility(View.VISIBLE);
            }

        //Custom views background and strok color


        try {
            // & binds tighter than |, so the heading colour's RGB is kept and its alpha is forced
            // to 0x50; for example, 0xFF336699 becomes 0x00336699, then 0x50336699.
            int stroke = Color.parseColor("#50000000") | Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()) & 0x00FFFFFF;
            // If any colour string fails to parse, the whole block is skipped and the cover view
            // keeps its layout styling.
            int[] colorsDetails = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), stroke, Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] colorsDetailsPref = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")), stroke, Color.parseColor(retrievePrefVal("app_header_bg"))};
            setGradientDrawableShapeColor(ivCoverPhoto, colorsDetails, colorsDetailsPref);
        } catch (Exception e) {
            try{
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();}
        }

        try {
            // If the GlobalClass header colour is missing or cannot be parsed, the border falls
            // back to the stored "app_header_bg" preference.
            mImgDrawerProfile.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));

        } catch (Exception e) {
            e.printStackTrace();
            try {
                mImgDrawerProfile.setBorderColor(Color.parseColor(MainActivity.retrievePrefVal("app_header_bg")));
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }

        try {
            int[] colorsAddbg = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] colorsAddbgPref = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")), Color.parseColor(retrievePrefVal("app_header_bg"))};
            setGradientDrawableShapeColor(savePhotoFinalSignupBtn, colorsAddbg, colorsAddbgPref);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoadingDialog(mContext);
    }
    private void reqPermission() {

        // Asks for camera and storage permissions under request code 20; the outcome is delivered
        // to the four PermissionCallback and ErrorCallback methods below.
        new AskPermission.Builder(this)
                .setPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .setCallback(this)
                .setErrorCallback(this)
                .request(20);
    }


    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onShowRationalDialog(PermissionInterface permissionInterface, int requestCode) {

    }

    @Override
    public void onShowSettings(PermissionInterface permissionInterface, int requestCode) {

    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.drawer_profile_img) {
                profileDialogWithCrop();
        } else if (viewId == R.id.ivCoverPhoto) {
                profileDialogWithCrop();
        } else if (viewId == R.id.savePhotoFinalSignupBtn) {
                // The required preference depends on the mode: "cover_image" for cover photos and
                // "image" for profile photos. An empty path stops the save with a toast.
                if(isCoverPhoto) {
                    try {
                        if (retrievePrefVal("cover_image").length() == 0) {
                            showToast("Please Select Image", 0);
                            return;
                        }
                    } catch (Exception e) {
                        // If reading the preference throws, the check is skipped and savePhoto
                        // still runs.
                        e.printStackTrace();
                    }
                    savePhoto();
                }
                else
                    {
                try {
                    if (retrievePrefVal("image").length() == 0) {
                        showToast("Please Select Image", 0);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                savePhoto();
            }
        }
    }


    public void savePhoto() {
        // mReqFlag is false while a request is in flight (cleared in onStart, restored in
        // onFinish), so a second tap before onFinish only shows a toast.
        if (mReqFlag) {
            RequestParams requestParams = new RequestParams();
            if(isCoverPhoto) {
                try {
                    image = retrievePrefVal("cover_image");
                    if (image.length() > 0) {
                        File imageFile = null;
                        try {
                            imageFile   = new File(image);
                            Compressor compressor = new Compressor(this);
                            // The compressed file returned by compressToFile replaces imageFile,
                            // so the upload sends the compressed copy rather than the picked file.
                            imageFile = compressor.compressToFile(imageFile);
                            requestParams.put("photo", imageFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only cover uploads add the record id, under the field name from the "paramKey"
                // extra; profile uploads send only the photo.
                requestParams.put(paramKey, id);
            }
            else {
                try {
                    image = retrievePrefVal("image");
                    if (image.length() > 0) {
                        File imageFile = null;
                        try {
                            imageFile   = new File(image);
                            Compressor compressor = new Compressor(this);
                            imageFile = compressor.compressToFile(imageFile);
                            requestParams.put("photo", imageFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // url comes from the "create_url" extra, so the same screen posts to whichever
            // endpoint the caller passed in.
            WebReq.post(mContext, url, requestParams, new EditPhotoActivity.MyTextHttpResponseHandler());
        } else showToast("Request Already In Progress", 0);
    }


    /**
     * Handles the upload's lifecycle: it shows and hides the loading UI, guards against repeat
     * requests, and routes the JSON reply by its "status_code" field.
     */
    private class MyTextHttpResponseHandler extends JsonHttpResponseHandler {


        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
            // When REQUEST_TYPE is 999, onStart does not show the dialog or progress bar, but
            // onFinish still hides both unconditionally.
            if (mLoadingDialog != null && REQUEST_TYPE != 999)
                mLoadingDialog.show();
            if (mPb != null && REQUEST_TYPE != 999)
                mPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            if (mPb != null) {
                mPb.setVisibility(View.INVISIBLE);
            }
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            ((Activity) mContext).isFinishing();
            try {
                showToast(GlobalClass.getInstance().webError(statusCode, throwable), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Array and string replies are only logged and passed to the superclass; only a
            // JSONObject reply drives the result.
            Log.d("response " + REQUEST_TYPE + " ", response.toString() + "  ");
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            Log.d("response " + REQUEST_TYPE + " ", response.toString() + "  ");
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response " + REQUEST_TYPE + " ", response.toString() + "  ");
            if (response == null || response.length() == 0)
                showToast("Request is Success But Empty Data", 0);
            else {
                try {
                    // The branch is chosen by the "status_code" field in the body, not by the HTTP
                    // status. A 200 updates preferences and closes after 500 ms, a 204 closes
                    // after 2000 ms, and any other value shows the body's "message" and leaves the
                    // screen open.
                    int status_code = response.getInt("status_code");

                    switch (status_code) {

                        case 200: {
                            updateProfilePrefs(response);
                            break;
                        }
                        case 204: {
                            showToast("Success", 0);
                            goBackToProfieScreen();
                            break;
                        }

                        case 400:
                        {
                            String msg = (response.getString("message"));
                            showToast(msg, 0);
                            break;}
                        default: {
                            String msg = (response.getString("message"));
                            showToast(msg, 0);
                            break;
                        }
                    }

                } catch (JSONException e) {
                    // A missing "status_code" or "message" key lands here, and the parser's
                    // message is shown as a long toast.
                    Toast.makeText(getApplicationContext(),
                            e.getMessage(),
                            Toast.LENGTH_LONG).show();

                }
            }
        }
    }
    /**
     * Only profile uploads store the returned "image" and "image_profile" paths; cover uploads
     * just set the refresh flags. If "body" or either key is missing, the JSONException is logged,
     * no toast appears and the screen stays open.
     */
    private void updateProfilePrefs(JSONObject response){
        try {
            JSONObject pO = response.getJSONObject("body");
            if(!isCoverPhoto) {
                setPrefVal("image", pO.getString("image"));
                setPrefVal("image_profile", pO.getString("image_profile"));
            }
            shouldHomeRefresh = true;
            shouldProfileRefresh = true;

            showToast("Success",0);



            // TimerTask runs on the Timer's background thread, so setResult and finish are called
            // from it after the 500 ms delay, giving the success toast time to appear.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            }, 500);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void goBackToProfieScreen() {

        // Same delayed close as after a 200 reply, but it waits 2000 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 2000);


    }
}
