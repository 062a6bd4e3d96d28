/*
 * Builds a form screen from a definition fetched from the server, lets the user fill it in and
 * attach picked or captured files, and posts it back to the same URL. onCreate reads the URL, id
 * and type from the launching intent. It then derives the subject type and result key with
 * setListingParams and fetches the definition with initForm. FormtHttpResponseHandler passes a 200
 * reply to formResponse, which builds and renders a StarsForm. Once saveForm has set postRequest,
 * it passes the reply to handleSaveResponse instead, which opens the matching profile screen. File
 * picks go through onClick, fileDialog and onActivityResult, which record each path in a
 * preference named "form_" plus the button tag and in albumPhotos, where saveForm finds them.
 */
package com.rentalia.socialnet;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.Stars.Element.StarsFormElement;
import com.rentalia.socialnet.Stars.Element.StarsFormElementHTMLTextArea;
import com.rentalia.socialnet.Stars.Element.StarsFormElementText;
import com.rentalia.socialnet.Stars.StarsForm;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.socialengine.PollProfile;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.KeyValue;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the form's submit and file buttons and as the AskPermission
 * callback target. Request state such as url, id, subject_type, mReqFlag and the loading views is
 * not declared here and comes from MainActivity.
 */
public class CreateFormActivity extends MainActivity implements View.OnClickListener, PermissionCallback, ErrorCallback {
    String activeButton = "", buttonContentType = "image/*";
    /**
     * Set once the shared preview ImageView has been added on a non-album form, so later picks
     * reload that view instead of adding another.
     */
    Boolean singlePhotoViewAdded = false;
    Button formSubmitButton, formFileUpload, formSongUpload;
    KeyValue keyValue;
    /**
     * formFileButtons lists the tags of the form's upload buttons, whose preference entries
     * saveForm reads. albumPhotos collects every picked or captured path in order, and album forms
     * upload it as photo_0, photo_1 and so on.
     */
    ArrayList<String> formFileButtons, albumPhotos;
    StarsForm form;
    LinearLayout liFormPhotosPreview;
    /**
     * Reused across picks on non-album forms; album forms replace it with a fresh view for each
     * photo.
     */
    ImageView photoPreview;
    /**
     * Request code for an activity whose result returns html_data and elementName to a
     * StarsFormElementHTMLTextArea in onActivityResult.
     */
    public final int HTML_CREATE_INTENT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_form);
        mContext = this;
        init();

        url = "";
        extras = getIntent().getExtras();
        // The title is read before the hasExtra check, but setTitle is only applied when the extra
        // exists.
        title = extras.getString("title_create");
        if (getIntent().hasExtra("title_create")) {
            setTitle(title);
        }
        if (getIntent().hasExtra("create_url")) {
            url = getIntent().getExtras().getString("create_url");
            // Edit mode makes formResponse expect a body object holding form and formValues, and
            // populate the fields. It applies to any URL containing edit, plus the two member
            // settings pages.
            if (url.contains("edit") || url.equalsIgnoreCase("/members/settings/general")
                    || url.equalsIgnoreCase("/members/settings/privacy")) {
                isEditMode = true;
            }
        }
        if (getIntent().hasExtra("id")) {
            id = getIntent().getExtras().getString("id");
        }
        if (getIntent().hasExtra("type")) {
            subject_type = getIntent().getExtras().getString("type");
        }

        // Shown before the request starts; FormtHttpResponseHandler shows it again in onStart and
        // dismisses it in onFinish.
        showLoadingDialog(mContext);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getViews();

        Log.d("Extras", extras.toString());

        // Must run before initForm, because formResponse and onClick read the subjectType it
        // derives from url.
        setListingParams();

        initForm(url);

        // Dialog list adapter that tints each row's text with the header colour taken from
        // GlobalClass or the stored app_header_bg preference.
        mDialogAdopter = new ArrayAdapter<String>(mContext, R.layout.cus_dialog) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                setTextColor(textView, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
                return textView;
            }
        };
    }

    /**
     * Sets the title from the title extra, whereas onCreate uses title_create.
     */
    private void receiveEnums() {
        extras = getIntent().getExtras();
        title = extras.getString("title");
        Log.d("response url", url);
        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Creates the lists and the preview view before any request, so the upload and preview code
     * below can use them without null checks.
     */
    private void getViews() {
        mLinearLayout = (LinearLayout) findViewById(R.id.myFormLayout);
        formFileButtons = new ArrayList<>();
        albumPhotos = new ArrayList<>();
        photoPreview = new ImageView(this);
    }

    /**
     * Sends a GET to url for the form definition and leaves parsing to FormtHttpResponseHandler.
     * It returns early with a toast when offline or when url is null.
     */
    public void initForm(String url) {
        Log.d("response ", "reqNetworkSettings()");
        if (!isConnected()) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }

        if (url == null) {
            showToast("Invalid Form Url", Toast.LENGTH_SHORT);
            return;
        }else if(url.contains("document")){
            buttonContentType = "*/*";
        }
        // mReqFlag is cleared in the handler's onStart and restored in onFinish, so a call made
        // while a request is pending only shows a toast.
        if (mReqFlag) {
            RequestParams params = new RequestParams();
            // Photo forms send the photo id as a parameter; saveForm adds the same value when
            // posting.
            if (subject_type.equals("photo")) {
                params.put("photo_id", id);
            }
            if (url.equals("/members/settings/privacy")) {
                params.put("getBlockedUsers", "1");
            }

            WebReq.addHeaderLoggedInUser();
            Log.d("response params", params.toString());
            REQUEST_TYPE = 15;
            WebReq.get(mContext, url, params, new FormtHttpResponseHandler());
        } else {
            showToast("Request Already In Progress", Toast.LENGTH_SHORT);
        }
    }

    Boolean isEditMode = false;

    /**
     * Shared by the GET in initForm and the POST in saveForm; onSuccess tells them apart by
     * postRequest, not by the request itself.
     */
    class FormtHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            // Blocks initForm from starting another request until onFinish sets the flag back.
            mReqFlag = false;
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
            if (mPb != null)

            {
                mPb.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;

            if (mPb != null)

            {
                mPb.setVisibility(View.INVISIBLE);
            }

            if (mLoadingDialog != null)

            {
                mLoadingDialog.dismiss();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String
                responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable
                throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        /**
         * Only JSON error bodies produce a user message, which GlobalClass.webError builds from
         * the status code and the exception; the other failure overloads defer to the library.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable
                throwable, JSONObject errorResponse) {

            ((Activity) mContext).isFinishing();
            try {
                String msg = GlobalClass.getInstance().webError(statusCode, throwable);
                showToast(msg, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray
                responseString) {
            super.onSuccess(statusCode, headers,responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String
                responseString) {
            super.onSuccess(statusCode, headers, responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response", response.toString() + "  ");
            if (response == null || response.length() == 0) {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
            } else {
                try {
                    // Parsing json object response
                    // response will be a json object
                    int status = response.getInt("status_code");
                    // Branches on the status_code inside the JSON body, not on the HTTP statusCode
                    // argument.
                    switch (status) {
                        case 200:
                            // saveForm sets postRequest and nothing here clears it, so after a
                            // save has been sent every later 200 reply is handled as a save
                            // result.
                            if (postRequest) {
                                handleSaveResponse(response);
                                Log.d("Form Post Response = ", response.toString());
                            } else {
                                formResponse(response);
                            }
                            break;
                        case 204:
                            showToast(mContext, "Success", Toast.LENGTH_SHORT);
                            // A 204 reply closes invite and topic forms directly. Profile edit
                            // forms close through goBackToProfieScreen, which first stores the
                            // display name. Any other form stays open after the toast.
                            if (url.contains("events/member/invite") || url.contains("signup/invite") || url.contains("groups/member/invite") || url.contains("/topic")) {
                                finish();
                            }else if(url.contains("members/edit") || url.contains("groups/edit") || url.contains("events/edit") || url.contains("blogs/edit") || url.contains("videos/edit") || url.contains("albums/edit") || url.contains("/music/playlist/edit") || url.contains("classifieds/edit")) {
                                goBackToProfieScreen();
                            }
                            break;
                        case 400:
                            showToast(response.getString("message"), Toast.LENGTH_SHORT);
                            break;
                        default:
                            (CreateFormActivity.this).showToast(response.getString("message"), Toast.LENGTH_SHORT);
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON, such as a missing status_code or message, is reported in a
                    // long toast.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }


    }

    /**
     * Turns the definition into a StarsForm rendered into mLinearLayout and populates it in edit
     * mode. It then wires the submit and upload buttons found after rendering. Any JSONException
     * aborts the rest and is only logged.
     */
    public void formResponse(JSONObject responseObj) {

        try {
            // This will be an array of forms
            JSONArray bodyArray = new JSONArray();
            JSONObject formValues = new JSONObject();

            if (isEditMode) {
                // Get body
                JSONObject bodyObj = responseObj.getJSONObject("body");

                // get forms
                bodyArray = bodyObj.getJSONArray("form");
                // formValues is optional; without it the edit form still renders, with nothing to
                // populate.
                try {
                    // get formValues
                    formValues = bodyObj.getJSONObject("formValues");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bodyArray = responseObj.getJSONArray("body");
            }

            // An invite form with no members shows a toast and closes the screen. finish does not
            // return from this method, so the empty form is still built.
            if((url.contains("groups/member/invite") || url.contains("events/member/invite")) && bodyArray.length() == 0){
                showToast("No member found to invite",Toast.LENGTH_LONG);
                finish();
            }

            // Build up form
            // Each form has many elements
            Log.d("body", bodyArray.toString());
            form = new StarsForm(mContext);
            form.setSubjectType(subjectType);
            // loops through elements and build up element
            // add this to form
            int i;
            for (i = 0; i < bodyArray.length(); i++) {
                // this is a json
                // {"type":"text", "name":"title"}
                JSONObject currentElement = bodyArray.getJSONObject(i);

                // An element is skipped only when the URL contains one of the two invite paths and
                // the element is named selectall. On groups/member/invite/, for example, selectall
                // is left out and every member element is kept. On any other URL every element is
                // added.
                if (!url.contains("events/member/invite/") && !url.contains("groups/member/invite/") || !currentElement.getString("name").equalsIgnoreCase("selectall")) {
                    Log.d("each ", currentElement.toString());

                    // Each element keeps its index in the body array as its position, so a skipped
                    // element leaves a gap.
                    form.addElement(currentElement.getString("type"), currentElement.getString("name"), currentElement).setPosition(i);
                }

            }

            if (isEditMode) {
                // populate the form
                form.populate(formValues, 1);
            }

            // Render form
            form.render(mLinearLayout);

            form.setListeners();

            try {
                // Errors from the post-render step are only logged, so the buttons below are still
                // wired.
                form.actionAfterRenderCompleted();
            } catch (Exception e) {
                e.printStackTrace();
            }


            formSubmitButton = findViewById(R.id.form_button_submit);
            // The instanceof test also fails on null, so a form without this button simply gets no
            // listener.
            if (formSubmitButton instanceof Button) {
                formSubmitButton.setOnClickListener(this);
            }

            formFileUpload = findViewById(R.id.form_button_file);
            if (formFileUpload instanceof Button) {
                formFileUpload.setOnClickListener(this);
                formFileButtons.add((String) formFileUpload.getTag());          //put the file button in ArrayList for frequent use
                // Clearing the entry for each upload button stops a path stored by an earlier form
                // from being attached, since saveForm skips empty paths.
                setPrefVal("form_" + formFileUpload.getTag(), "");
            }

            formSongUpload = form.getFormButton("songs");
            if (formSongUpload instanceof Button) {
                formSongUpload.setOnClickListener(this);
                formFileButtons.add((String) formSongUpload.getTag());          //put the file button in ArrayList for frequent use
                setPrefVal("form_" + formSongUpload.getTag(), "");
            }

            // Null when the layout has no preview area; loadProfileServerPic then returns without
            // showing anything.
            liFormPhotosPreview = (LinearLayout) findViewById(R.id.form_layout_photospreview);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts false, so replies build the form; saveForm sets it, and from then on replies are
     * handled as save results.
     */
    Boolean postRequest = false;

    @Override
    public void onClick(View v) {
        int action = v.getId();

        // The tag must be a String. It names both the preference slot for the picked path and the
        // upload parameter for this button.
        activeButton = (String) v.getTag();

        switch (action) {
            case R.id.form_button_file:
                if (subjectType.equals("video")) {
                    buttonContentType = "video/*";
                } else if (subjectType.equals("music") || subjectType.equals("playlist")) {
                    if (activeButton.equals("songs"))
                        buttonContentType = "audio/*";
                    if (activeButton.equals("photo"))
                        buttonContentType = "image/*";
                }

                try {
                    // fileDialog runs straight after reqPermission without waiting for its
                    // callbacks, so it does its own storage check.
                    reqPermission();
                    fileDialog();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Developer Notes !!!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.form_button_submit:
                // Output for debugging
                String jsonValue = "";
                if (form.isValid()) {
                    Log.d("Form is Valid", jsonValue);

                    saveForm();

                } else {        // Invalid
                    //Album upload
                    if (url.contains("album")) {
                        try {
                            StarsFormElement formElement = form.getElementByName("album");
                            if (formElement != null) {
                                if (!String.valueOf(formElement.getValue()).equals("0") && albumPhotos.size() > 0) {
                                    Log.d("Form is Valid", jsonValue);
                                    saveForm();
                                } else
                                    showToast("Please check the form errors.", Toast.LENGTH_SHORT);
                            } else {
                                showToast("Please check the form errors.", Toast.LENGTH_SHORT);
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        // form is invalid
                        if (!form.errorShown)
                            showToast("Please check the form errors.", Toast.LENGTH_SHORT);

                        form.errorShown = false;
                        Log.d("Form is Invalid", jsonValue);
                    }
                }
                Log.d("Form Values = ", jsonValue);

                break;
            default:
                break;
        }
    }

    /**
     * Opens the system content picker for buttonContentType under request code 100. From Android M
     * on, it needs WRITE_EXTERNAL_STORAGE first. If that is missing, it requests the permission
     * under the same code, so onRequestPermissionsResult can open the picker once it is granted.
     */
    protected void fileDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {       //Marshmallow or more high level
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);

                if (activeButton.equals("songs"))
                    photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType(buttonContentType);
                startActivityForResult(photoPickerIntent, 100);

            } else {
                // The rationale check only adds a toast; the permission is requested either way.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                }
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);

            if (activeButton.equals("songs"))
                photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType(buttonContentType);
            startActivityForResult(photoPickerIntent, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 reopens the picker from fileDialog once storage is granted. Code 200 starts the
        // camera, writing to a new file from getOutputMediaFile, and keeps its Uri in
        // mUriProfilePic for onActivityResult. A denial or an empty result does nothing.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);

                    if (activeButton.equals("songs"))
                        photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    photoPickerIntent.setType(buttonContentType);
                    startActivityForResult(photoPickerIntent, 100);

                }
                break;
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mUriProfilePic = Uri.fromFile(getOutputMediaFile(1));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriProfilePic);
                    startActivityForResult(intent, 200);
                }
                break;
        }
    }

    /**
     * Builds the path for a new capture in a SocialNet folder under the public Pictures directory,
     * creating the folder if needed. The name is IMG_ plus a yyyyMMdd_HHmmss timestamp plus .png.
     * Returns null when the folder cannot be created or when mediaType is anything but 1.
     */
    protected File getOutputMediaFile(int mediaType) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SocialNet");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;

        if (mediaType == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png");
        } else {
            return null;
        }

        return mediaFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch runs inside one try block; any exception, such as missing extras or a null
        // form, is logged and shown in a short toast.
        try {
            switch (requestCode) {
                //<editor-fold desc="Gallery Selecting">
                case 100:        //View Gallery For Choosing the File
                    if (resultCode == RESULT_OK) {
                        mPicType = 1;
                        mUriProfilePic = data.getData();
                        // The content Uri is converted to a file path because the upload and the
                        // Picasso preview both read the file directly.
                        String realUriPath = getRealPathFromURI(mUriProfilePic);
                        // On ordinary forms, repeated picks for the same button overwrite this
                        // entry, so only the last pick is uploaded. Album forms upload every path
                        // appended to albumPhotos.
                        setPrefVal("form_" + activeButton, realUriPath);
                        albumPhotos.add(realUriPath);
                        loadProfileServerPic(realUriPath);
                    }
                    break;
                //</editor-fold>

                case 200:           //Take a picture with App Camera
                    if (resultCode == RESULT_OK) {
                        mPicType = 2;
                        String imgPath;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {       //check Nougat or more high level
                            // The camera wrote to the file Uri chosen in
                            // onRequestPermissionsResult, so that path is the captured image.
                            imgPath = mUriProfilePic.getPath();
                        } else {
                            imgPath = mUriProfilePic.getPath();
                        }
                        setPrefVal("form_" + activeButton, imgPath);
                        albumPhotos.add(imgPath);
                        loadProfileServerPic(imgPath);

                    }
                    break;

                case HTML_CREATE_INTENT:
                    if (resultCode == RESULT_OK) {
                        String theHTML = data.getExtras().getString("html_data");
                        // The element is found by the elementName extra. On success it receives
                        // the returned html_data; otherwise it is told to restore its text input
                        // layout.
                        StarsFormElement formElement = form.getElementByName(data.getExtras().getString("elementName"));

                        ((StarsFormElementHTMLTextArea) formElement).updateValue(theHTML);
                    } else {
                        StarsFormElement formElement = form.getElementByName(data.getExtras().getString("elementName"));

                        ((StarsFormElementHTMLTextArea) formElement).setTextInputLayout();
                    }
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Developer Notes !!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a picked image in the preview strip. It returns without doing anything for non-image
     * pickers, or when the form has no file button or no preview area.
     */
    private void loadProfileServerPic(String picPath) {
        if (!buttonContentType.contains("image"))
            return;

        if (!(formFileUpload instanceof Button) || !(liFormPhotosPreview instanceof LinearLayout))
            return;

        try {
            // Album forms get a new ImageView per photo so every pick stays visible; other forms
            // reuse the single shared view.
            if (url.contains("album"))
                photoPreview = new ImageView(this);

            photoPreview.setImageURI(Uri.parse(picPath));
            photoPreview.setAdjustViewBounds(true);
            photoPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            float dps = mContext.getResources().getDimension(R.dimen.formPhotoHeight);
            final float scale = mContext.getResources().getDisplayMetrics().density;
            // Width and height in pixels are the dimension times the display density, rounded by
            // adding 0.5 before truncating. For example, 100 with density 2.0 gives (int) 200.5 =
            // 200.
            int pixels = (int) (dps * scale + 0.5f);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixels, pixels);
            params.setMargins(5, 5, 5, 5);
            photoPreview.setLayoutParams(params);
            try {
                // Non-album forms add the shared view only the first time, tracked by
                // singlePhotoViewAdded; later picks just reload it.
                if (url.contains("album"))
                    liFormPhotosPreview.addView(photoPreview);
                else if (!singlePhotoViewAdded) {
                    liFormPhotosPreview.addView(photoPreview);
                    singlePhotoViewAdded = true;
                }

                Picasso.with(mContext).load(new File(picPath)).into(photoPreview);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These AskPermission callbacks do nothing; opening the picker depends on fileDialog's own
     * check and on onRequestPermissionsResult.
     */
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

    private void reqPermission() {
        // Asks for camera and both storage permissions at once under request code 20, with this
        // activity receiving the AskPermission callbacks.
        new AskPermission.Builder(this).setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).setCallback(this).setErrorCallback(this).request(20);
    }

    /**
     * Collects the form values, attaches files and posts to the same url the form came from.
     * postRequest is set first so the reply goes to handleSaveResponse.
     */
    public void saveForm() {
        postRequest = true;
        RequestParams myParams = form.getValues();
        try {
            if (url.contains("album")) {
                // Album forms upload every path in albumPhotos under its index; two picks, for
                // example, give photo_0 and photo_1.
                for (int i = 0; i < albumPhotos.size(); ++i) {
                    try {
                        image = albumPhotos.get(i);
                        // Image attachment code here
                        if (image.length() > 0) {
                            File myFile = new File(image);
                            // RequestParams.put with a File throws FileNotFoundException when the
                            // file is missing. Catching it per entry lets the remaining files
                            // still be attached.
                            myParams.put("photo_" + i, myFile);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Other forms attach one file per upload button, named by its tag and read back
                // from the preference set in onActivityResult; buttons whose stored path is empty
                // are skipped.
                for (int i = 0; i < formFileButtons.size(); ++i) {
                    try {
                        String fileButtonTag = formFileButtons.get(i);
                        // Set the media file
                        image = retrievePrefVal("form_" + fileButtonTag);

                        // Image attachment code here
                        if (image.length() > 0) {
                            File myFile = new File(image);
                            myParams.put(fileButtonTag, myFile);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (subject_type.equals("photo")) {
                myParams.put("photo_id", id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebReq.addHeaderLoggedInUser();
        WebReq.post(mContext, url, myParams, new FormtHttpResponseHandler());
    }

    String paramKey = "", paramValue = "";
    String subjectType = "", headerTitle = "", listingUrl = "";
    Class activityClass;
    Boolean openActivity = true;

    /**
     * Reads the saved object from the reply and picks a title, a target screen and the new id
     * under paramKey, then opens that screen with gotoActivity.
     */
    public void handleSaveResponse(JSONObject response) {
        try {

            JSONObject body = response.getJSONObject("body");
            // When the nested object is missing, the JSONException leaves album as the whole body;
            // any other exception swaps in an empty object.
            JSONObject album = body;

            try {
                // get message
                if (url.contains("album")) {
                    album = body.getJSONObject("album");
                } else {
                    album = body.getJSONObject("response");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                album = new JSONObject();
            }

            if (!album.isNull("title"))
                headerTitle = album.getString("title");

            // activityClass starts as ListingProfileActivity from setListingParams and changes
            // only for events, groups, jobs, polls, albums and playlists. Documents take their
            // header from document_title. Blogs, albums and playlists build their view URL from
            // the new id.
            switch (subjectType) {
                case "event":
                case "group":
                case "job":
                    activityClass = PluginProfileActivity.class;
                    break;
                case "classified":
                    break;
                case "document":
                    headerTitle = album.getString("document_title");
                    break;
                case "poll":
                    activityClass = PollProfile.class;
                    break;
                case "blog":
                    paramValue = album.getString(paramKey);
                    listingUrl = "blogs/view/" + paramValue;
                    break;
                case "album":
                    activityClass = AlbumPhotosActivity.class;
                    paramValue = album.getString(paramKey);
                    listingUrl = subjectType + "s/view/" + paramValue;
                    break;
                case "playlist":
                    activityClass = PlaylistSongsActivity.class;
                    paramValue = album.getString(paramKey);
                    listingUrl = "music/playlist/view/" + paramValue;
                    break;
            }

            // Read again for every subject. A missing key throws, which sets openActivity to false
            // and keeps the next screen from opening.
            paramValue = album.getString(paramKey);

        } catch (Exception e) {
            openActivity = false;
            e.printStackTrace();
        }

        // Subjects without a URL from the switch get the plural view path; event, for example,
        // becomes events/view.
        if (listingUrl.trim().length() <= 0)
            listingUrl = subjectType + "s/view";

        // For an album saved with body.album.album_id 7 and title Trip, this sends id 7, title
        // Trip, paramKey album_id and url albums/view/7 to AlbumPhotosActivity.
        if (openActivity) {
            extras = new Bundle();
            extras.putString("id", paramValue);
            extras.putString("title", headerTitle);
            extras.putString("headerTitle", "");
            extras.putString("paramKey", paramKey);
            extras.putString("url", listingUrl);
            extras.putString("subject_type", subjectType);

            Log.d("response sending", "id " + extras.getString("id") + " title" + extras.getString("title") + " headerTitle:" + extras.getString("headerTitle") + " paramKey:" + extras.getString("paramKey") + " url:" + extras.getString("url") + " subject_type" + extras.getString("subject_type"));

            try {
                gotoActivity(activityClass, true, extras);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Developer Notes !!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Derives the id key and the subject type from the first matching substring of url, so order
     * matters: a URL containing both event and group is treated as an event. An unmatched URL sets
     * openActivity to false.
     */
    public void setListingParams() {
        activityClass = ListingProfileActivity.class;
        if (url.contains("event")) {
            paramKey = "event_id";
            subjectType = "event";
        } else if (url.contains("document")) {
            paramKey = "document_id";
            subjectType = "document";
        } else if (url.contains("classified")) {
            paramKey = "classified_id";
            subjectType = "classified";
        } else if (url.contains("lostfound")) {
            paramKey = "lostfound_id";
            subjectType = "lostfound";
        } else if (url.contains("job")) {
            paramKey = "job_id";
            subjectType = "job";
        } else if (url.contains("group")) {
            paramKey = "group_id";
            subjectType = "group";
        } else if (url.contains("poll")) {
            paramKey = "poll_id";
            subjectType = "poll";
        } else if (url.contains("blog")) {
            paramKey = "blog_id";
            subjectType = "blog";
        } else if (url.contains("album")) {
            paramKey = "album_id";
            subjectType = "album";
        } else if (url.contains("music")) {
            paramKey = "music_id";
            subjectType = "music";
        } else if (url.contains("video")) {
            paramKey = "video_id";
            subjectType = "video";
        } else if (url.contains("member")) {
            paramKey = "user_id";
            subjectType = "user";
        } else
            openActivity = false;
        // Checked after the chain so it overrides the music match: /music/create gives playlist_id
        // and playlist, and sets openActivity back to true.
        if (url.contains("music/create")) {
            paramKey = "playlist_id";
            subjectType = "playlist";
            openActivity = true;
        }
    }


    /**
     * After a successful profile edit, waits 500 ms on a Timer thread, then stores first and last
     * name as displayname. It sets the profile and home refresh flags and closes with RESULT_OK.
     */
    private void goBackToProfieScreen() {
        // store the edited display name, then close after a short delay
        java.util.Timer timer = new java.util.Timer();
        timer.schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        try {
                            StarsFormElementText first_name = (StarsFormElementText) form.getElementByName("1_1_3_alias_first_name");
                            StarsFormElementText last_name = (StarsFormElementText) form.getElementByName("1_1_4_alias_last_name");

                            // Both names come from fixed element names; if either element is
                            // absent, the exception is logged and the screen still closes.
                            setPrefVal("displayname", first_name.getValue() + " " + last_name.getValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        shouldProfileRefresh = true;
                        shouldHomeRefresh = true;
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                },
                500
        );
    }
}
