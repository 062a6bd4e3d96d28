/*
 * Builds the home screen's navigation drawer from a server menu list and fills the drawer header
 * with the signed-in user's profile. getDynamicMenuReq and reqInvite each set the shared
 * REQUEST_TYPE before sending a request through MyHomeHttpResponseHandler, whose success path uses
 * that value to choose between menusDataResponse and reqInviteResponse. The mReqFlag field is
 * cleared when a request starts and set again when it finishes, so a second call while one is in
 * flight only shows a toast. When there is no connection, a connectivity receiver is registered,
 * and it retries the menu load once the network returns.
 */
package com.rentalia.socialnet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.adapters.HomeDrawerAdapter;
import com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.services.ConnectivityReceiver;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtrHome extends MainActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    RecyclerView rvDrawerMenu;
    HomeDrawerAdapter homeDrawerAdapter;
    AlertDialog.Builder builder;
    SwipeRefreshLayout srlDrawer;
    NavigationView navigationView;
    ArrayList<MenusModel> menusData;
    MenusModel menusModel;
    Menu mMenu;
    BroadcastReceiver networkStateBroadcastReceiver;
    SubMenu subMenu;
    UpdatesActivityFeedFragment updatesActivityFeedFragment;
    View hView;
    ImageView ivDrawerBG;
    /**
     * Key for the next new sub-menu label in subMenusDataHashMap: 1000 for the first, 2000 for the
     * second, and so on.
     */
    Integer SubMenuStart = 1000;
    Map<Integer, String> subMenusDataHashMap = new HashMap<Integer, String>();
    /**
     * Position in mMenuColors for the next item of type "menu"; reset to 0 before and after each
     * menu parse so every load starts at the first colour.
     */
    int mColorIndex = 0;
    /**
     * Thirty icon colours handed out in order to "menu" items only; a 31st such item indexes past
     * the end and falls back in menusDataResponse.
     */
    String[] mMenuColors = {
            "#1c84c6",
            "#37ab56",
            "#1ab394",
            "#ed5565",
            "#23c6c8",
            "#8e44ad",
            "#34495e",
            "#f1c40f",

            "#005582",
            "#bbceff",
            "#a67b2c",
            "#f16321",
            "#278389",
            "#27353f",
            "#4087ff",
            "#756adf",

            "#1c84c6",
            "#37ab56",
            "#aaaaaa",
            "#ffc300",
            "#d81e15",
            "#c23db5",
            "#0404bf",
            "#505113",

            "#4a2c1a",
            "#311f45",
            "#283a3c",
            "#511333",
            "#1c2148",
            "#429195"
    };

    public void getDynamicMenuReq() {

        // When offline, the receiver is registered so that onNetworkConnectionChanged can call
        // this method again when the network comes back.
        if (!isConnected()) {
            showToast(mContext, mContext.getResources().getString(R.string.no_internet_connection), 0, Gravity.CENTER);
            registerNetworkReceiver();
            return;
        }
        if (mReqFlag) {
            RequestParams param = new RequestParams();
            param.add("type", "android");
            // Must be set before the request goes out, because the shared handler reads it on
            // success to send the reply to menusDataResponse.
            REQUEST_TYPE = 0;

            WebReq.addHeaderLoggedInUser();
            WebReq.get(mContext, "get-dashboard-menus", param, new MyHomeHttpResponseHandler());
        } else showToast("Request Already In Progress", 0);
    }

    private void registerNetworkReceiver() {
        // Points the static listener at this activity, so a connectivity change reaches
        // onNetworkConnectionChanged here.
        setConnectivityListener(this);
        // Any earlier receiver is removed first, so repeated offline attempts leave only one
        // receiver registered; the exception thrown for a receiver that is not registered is only
        // logged.
        if (networkStateBroadcastReceiver != null) {
            try {
                unregisterReceiver(networkStateBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        networkStateBroadcastReceiver = new com.rentalia.socialnet.services.ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateBroadcastReceiver, intentFilter);
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            // Reloads only while no menu items have been parsed, so a drawer that is already
            // filled is not fetched again on each reconnect.
            if (menusData.isEmpty())
                getDynamicMenuReq();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(networkStateBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the static listener only if it still points here, so a listener set later by
        // another screen stays in place.
        if (ConnectivityReceiver.connectivityReceiverListener == this)
            ConnectivityReceiver.connectivityReceiverListener = null;
    }

    public void reqInvite() {

        if (!isConnected()) {
            showToast(mContext.getResources().getString(R.string.no_internet_connection), 0);
            return;
        }
        if (mReqFlag) {
            RequestParams param = new RequestParams();
            param.add("type", "android");
            // Value 1 routes a 200 reply to reqInviteResponse.
            REQUEST_TYPE = 1;

            WebReq.addHeaderLoggedInUser();
            WebReq.get(mContext, "core/invite", param, new MyHomeHttpResponseHandler());
        } else showToast("Request Already In Progress", 0);

    }

    private void reqInviteResponse(JSONObject response) {
        try {
            // Expects body.response.invite_url; if any level is missing, a JSONException is logged
            // and no share sheet opens.
            String inviteUrl = response.getJSONObject("body").getJSONObject("response")
                    .getString("invite_url");
            Log.d("response ", "invite_url: " + inviteUrl);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, inviteUrl);
            // Sends the link as plain text through the system chooser, so the user picks the app
            // that shares it.
            startActivity(Intent.createChooser(intent, "Social Net App Invitation"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void menusDataResponse(JSONObject response) {
        try {

            JSONArray arr = response.getJSONObject("body").getJSONArray("menus");
            // The list is cleared before parsing, so a failed parse leaves only the items read
            // before the bad one.
            menusData.clear();
            mColorIndex = 0;
            for (int i = 0; i < arr.length(); i++) {

                // Every item must carry name, type, label, headerLabel, icon and url. A missing
                // key stops the parse at that item, and the adapter is then notified in the catch.
                JSONObject menuItem = arr.getJSONObject(i);

                menusModel = new MenusModel();
                menusModel.setName(menuItem.getString("name"));
                menusModel.setType(menuItem.getString("type"));
                menusModel.setLabel(menuItem.getString("label"));
                menusModel.setHeaderLabel(menuItem.getString("headerLabel"));
                menusModel.setIcon(menuItem.getString("icon"));
                menusModel.setUrl(menuItem.getString("url"));
                if (menusModel.getType().equals("menu")) {
                    try {
                        // After thirty coloured items the index runs past the array, and the
                        // exception sets the colour to "000000" for each further item.
                        menusModel.setIconColor(mMenuColors[mColorIndex]);
                        mColorIndex++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        menusModel.setIconColor("000000");
                    }

                }
                menusData.add(menusModel);
            }

            try {
                // Once the menu has parsed, the connectivity receiver is no longer needed for
                // retries and is removed; if none is registered, the exception is only logged.
                unregisterReceiver(networkStateBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            homeDrawerAdapter.notifyDataSetChanged();

            mColorIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
            if (homeDrawerAdapter != null)
                homeDrawerAdapter.notifyDataSetChanged();
        }
        // Runs after both a good and a failed parse, so the drawer header is refreshed after each
        // menu reply.
        userProfileServerRequest("");
    }

    @Override
    protected void userProfileServerRequest(final String userType) {
        Log.d(TAG + "userUrl", "userProfileServerRequest userType" + userType);

        // Offline calls return here without any retry; only the menu request registers a receiver.
        if (!isConnected()) {
            Toast.makeText(mContext,"Network problem !",Toast.LENGTH_SHORT).show();
            return;
        }


        RequestParams param = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // Builds a separate client instead of using WebReq, sending the app consumer credentials
        // from GlobalClass and the user token pair from saved preferences as headers.
        client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
        client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
        client.addHeader("oauth-token", GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
        client.addHeader("oauth-secret", GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));
        Log.d(TAG + "userUrl", url + " ");
        param.add("user_id", retrievePrefVal("user_id"));
        // The user id goes both in the path and as a query parameter.
        String absoluteUrl = WebReq.getAbsoluteUrl("user/profile/" + retrievePrefVal("user_id"));
        Log.d(TAG + "userUrl", absoluteUrl + " params: " + param);
        client.get(mContext, absoluteUrl, param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
                Log.d("response ", responseJson.toString());

                try {
                    // Any reply whose status_code does not read as "200" is ignored, and the
                    // header keeps its current contents.
                    if (!responseJson.getString("status_code").equals("200")) {
                        return;
                    }
                    JSONObject response = responseJson.getJSONObject("body").getJSONObject("response");

                    user_image_normal = response.getString("image");
                    // A non-blank image URL is loaded into the header avatar and saved under
                    // "image_profile".
                    if (user_image_normal.trim().length() > 0 && user_image_normal != null) {
                        try {

                            Picasso.with(mContext)
                                    .load(user_image_normal)
                                    .into(userImageView);
                            setPrefVal("image_profile", user_image_normal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // If "displayname" is missing, the inner catch shows "title" instead, and
                        // the saved name stays unchanged.
                        displayname = response.getString("displayname").trim();
                        userNameHeader.setText("" + displayname);
                        setPrefVal("displayname", displayname);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            userNameHeader.setText("" + response.getString("title").trim());

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }



                    try {

                        // A missing "cover" object or "image" key throws into the catch below,
                        // which saves an empty cover and shows the bundled default cover.
                        mUserCoverImage = response.getJSONObject("cover").getString("image");
                        if (mUserCoverImage.trim().length() > 0) {
                            if (mUserCoverImage != null) {

                                try {

                                    Picasso.with(mContext)
                                            .load(mUserCoverImage)
                                            .into(ivDrawerBG);
                                    setPrefVal("cover_profile", mUserCoverImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }  catch (Exception e) {
                        e.printStackTrace();
                        try {
                            mUserCoverImage = "";
                            setPrefVal("cover_profile", mUserCoverImage);
                            Picasso.with(mContext)
                                    .load(R.drawable.bg_cover_default)
                                    .error(R.drawable.bg_cover_default)
                                    .into(ivDrawerBG);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("Failed: ", "" + statusCode);
                Log.d("Error : ", "" + throwable);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject responseJson) {
                super.onFailure(statusCode, headers, e, responseJson);
            }


            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    /**
     * Shared by the menu and invite requests. It shows any progress views that exist on start,
     * reopens mReqFlag on finish, and hides those views again after both success and a JSON
     * failure.
     */
    class MyHomeHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            // Cleared here and set again in onFinish, so while this is false getDynamicMenuReq and
            // reqInvite only show "Request Already In Progress".
            mReqFlag = false;
            if (progressDialog != null)
                progressDialog.show();
            if (mPb != null)
                mPb.setVisibility(View.VISIBLE);
            if (mLoadingDialog != null)
                mLoadingDialog.show();


        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Activity activity = (Activity) mContext;
            activity.isFinishing();
            try {
                // GlobalClass turns the status and throwable into a message for the toast; any
                // error while doing so is only logged.
                String containedError = GlobalClass.getInstance().webError(statusCode, throwable);
                showToast(containedError, 0);
            } catch (Exception error) {
                error.printStackTrace();
            }
            if (mPb != null)
                mPb.setVisibility(View.INVISIBLE);
            if (progressDialog != null)
                progressDialog.dismiss();
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response", response + "  ");
            // A null or key-less JSON body counts as success with no data, and the progress views
            // are still hidden below.
            if (response == null || response.length() == 0) {
                showToast("Request is Success But Empty Data", 0);
            } else {
                try {
                    // The server's own status_code in the body picks the branch, not the HTTP
                    // status; an absent key throws and the catch shows the exception text.
                    int status_code = response.getInt("status_code");
                    switch (status_code) {
                        case 200:
                            // A REQUEST_TYPE other than 0 or 1 falls through without any action.
                            switch (REQUEST_TYPE) {
                                case 0:
                                    menusDataResponse(response);
                                    break;
                                case 1:
                                    reqInviteResponse(response);
                                    break;
                            }
                            break;
                        case 204:
                            showToast("Success", 0);
                            break;
                        case 400:
                            // getString throws when "message" is absent, so such a 400 ends in the
                            // catch toast, while the 406 branch uses optString with a fallback.
                            showToast(response.getString("message"), 0);
                            break;
                        case 406:
                            showToast(response.optString("message", "Request Failed"), 0);
                            // Only a 406 whose error_code contains "oauth_invalid_token" logs the
                            // user out; a missing error_code throws to the catch after the toast.
                            if (response.getString("error_code").contains("oauth_invalid_token")) {
                                logout();
                            }
                            break;
                        default:
                            showToast(response.getString("message"), 0);
                            break;

                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
            // Runs after every branch, including the JSON catch, so spinners and dialogs never
            // stay open after a success callback.
            if (mPb != null)
                mPb.setVisibility(View.INVISIBLE);
            if (progressDialog != null)
                progressDialog.dismiss();
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }
    }

    /**
     * Each new header label is stored under the current SubMenuStart key and gets its own sub-menu
     * on mMenu. For example, "Main" then "More" get keys 1000 and 2000. A label already in the map
     * adds nothing and only logs its key, and the method returns whatever subMenu holds.
     */
    private SubMenu createSubMenu(String menuHeaderLabel) {
        if (subMenusDataHashMap.containsValue(menuHeaderLabel)) {
            final Set<Map.Entry<Integer, String>> entries = subMenusDataHashMap.entrySet();
            for (Map.Entry<Integer, String> entry : entries) {
                if (entry.getValue().equals(menuHeaderLabel)) {
                    Log.d("response", "" + entry.getKey());
                }
            }
        } else {
            subMenusDataHashMap.put(SubMenuStart, menuHeaderLabel);
            subMenu = mMenu.addSubMenu(menuHeaderLabel);
            SubMenuStart = SubMenuStart + 1000;
        }
        return subMenu;
    }


    /**
     * The listener is a single static field shared by all instances, so the last caller wins.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    /**
     * Draws a text string with the Font Awesome typeface, so an icon glyph can serve as a
     * drawable: white, bold, anti-aliased, with a black shadow of radius 6 behind it.
     */
    public class TextDrawable extends Drawable {

        private final String text;
        private final Paint paint;

        public TextDrawable(String text) {

            this.text = text;

            this.paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(42f);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            paint.setShadowLayer(6f, 0, 0, Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        }

        @Override
        public void draw(Canvas canvas) {
            // The text is drawn at x 0 with its baseline at y 0, using the left alignment set on
            // the paint.
            canvas.drawText(text, 0, 0, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the glyph covers only part of the bounds and the
            // shadow is partly transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

}
