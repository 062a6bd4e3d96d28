/*
 * Shows a pull-to-refresh, scroll-paged list of the users who liked a subject or a comment.
 * onCreate reads the subject id, subject type, action id, comment id and request URL from the
 * launching intent's extras. getViews then binds the RecyclerView and adapter over userDataArray
 * and sends the first request. reqSearchServerRequest sets the page counter and query parameters
 * and issues a GET whose handler passes a status_code 200 body to reqSearchServerRequestResponse,
 * which refills userDataArray from the "viewAllLikesBy" array. The requestType field is written
 * when a request is sent and read when its response arrives, and it decides whether the loading
 * dialog or the refresh spinner tracks the call.
 */
package com.rentalia.socialnet.socialengine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.UserFriendsAdapter;
import com.rentalia.socialnet.model.ListingModel;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikesActivity extends MainActivity {

    /**
     * Built with String.valueOf from the "id" extra, so any type stored there works and a missing
     * value becomes the text "null"; it is sent as the subject_id query parameter.
     */
    private String subject_id;
    /**
     * Sent unchanged as the comment_id query parameter; it is null when the extra is absent.
     */
    private String comment_id;
    Bundle bundleData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        mContext = this;

        bundleData = new Bundle();
        // The empty Bundle made on the line above is replaced at once by the intent's extras.
        // Precondition: the launching intent must carry extras, because every read below uses
        // them.
        bundleData = getIntent().getExtras();

        // An int extra of 42, for example, becomes the string "42".
        subject_id = String.valueOf(bundleData.get("id"));
        subject_type = bundleData.getString("subject_type");
        action_id = bundleData.getString("action_id");
        comment_id = bundleData.getString("comment_id");
        url = bundleData.getString("url");
        title = "People who liked this";
        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        getViews();
    }

    /**
     * The adapter is built over the same userDataArray instance that the response parser later
     * clears and fills, so notifyDataSetChanged is enough to update the list.
     */
    private void getViews() {
        typeSearchSpinner = (Spinner) findViewById(R.id.typeSearchSpinner);

        userDataArray = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.search_list);
        showLoadingDialog(mContext);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new UserFriendsAdapter(userDataArray, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The first page is requested before the refresh and scroll listeners are attached.
        reqSearchServerRequest("firstrequest");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // The "refresh" path clears the list and resets page to 1 before it sends the
                // request.
                reqSearchServerRequest("refresh");
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can start a load.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Paging stops once limit * page reaches totalItemCountPagination; for
                    // example, limit 20, page 2 and 35 total gives 40 >= 35, so the method
                    // returns. Otherwise a load starts when the last visible row is within 5 of
                    // the end: 8 visible rows from position 10 with 20 items gives 23 >= 20.
                    if (loading) {
                        if (((limit * page) >= totalItemCountPagination))
                            return;
                        else if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                            // Cleared so later scroll events send no further "loadmore" request
                            // while loading stays false.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            reqSearchServerRequest("loadmore");
                        }
                    }
                }
            }
        });

    }

    /**
     * hide the soft keyboard
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * make server request for getting data
     *
     * @param requestType firstrequest, refresh or loadmore
     */
    private void reqSearchServerRequest(String requestType) {
        // The keyboard is hidden before every request, whatever its type.
        hideKeyboard(LikesActivity.this);
        // When offline, no request is sent; the toast is shown and the refresh spinner is stopped
        // so a swipe does not leave it spinning.
        if (GlobalClass.isOnline(mContext)) {
            // onSuccess hands the body to the parser only while REQUEST_TYPE is 0.
            REQUEST_TYPE = 0;
            // Kept in a field because the asynchronous handler reads it later to choose the dialog
            // and spinner behaviour.
            this.requestType = requestType;
            params = new RequestParams();
            WebReq.addHeaderLoggedInUser();
            if (this.requestType.equals("refresh")) {
                userDataArray.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
            }
            // show next page
            if (this.requestType.equals("loadmore")) {
                // Page is advanced before the parameters are built, so after page 1 the next
                // "loadmore" asks for page 2. A "firstrequest" leaves page unchanged.
                page = page + 1;
            }
            params.add("subject_type", subject_type);
            params.add("subject_id", subject_id);
            params.add("page", "" + page);
            params.add("limit", "" + limit);
            params.add("action_id", action_id);
            params.add("comment_id", comment_id);
            // These two flags ask the server for the full list of likes and not for comments.
            params.add("viewAllComments", "0");
            params.add("viewAllLikes", "1");
            Log.d(TAG, "response params" + params.toString() + " url search");
            // The URL comes from the "url" extra, and the response is handled by the inner handler
            // class below.
            WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());
        } else {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Each call clears userDataArray first, so the rows shown are only those in this response,
     * including after a "loadmore". totalItemCount counts the parsed rows (three entries give 3)
     * and is copied into actualCount.
     */
    private void reqSearchServerRequestResponse(JSONObject response) {
        try {
            JSONObject body = response.getJSONObject("body");
            totalItemCount = 0;
            Log.d("response totalItemCount", totalItemCount + " ");
            userDataArray.clear();
            mAdapter.notifyDataSetChanged();
            JSONArray result = body.getJSONArray("viewAllLikesBy");
            for (int i = 0; i < result.length(); i++) {
                totalItemCount = totalItemCount + 1;
                JSONObject jsonRow = result.getJSONObject(i);
                Log.d("response result each", jsonRow + " ");
                subjectModel = new Subject();
                subjectModel.setName(jsonRow.getString("displayname"));
                subjectModel.setUser_id(jsonRow.getString("user_id"));
                subjectModel.setImage_profile(jsonRow.getString("image_profile"));
                // A row counts as another user only when friendship_type and a complete menus
                // object, including urlParams.user_id, are present. If any of them is missing, the
                // row is marked isUserHimSelf = true and gets no menu model, though
                // friendship_type may already have been set.
                try {
                    subjectModel.setFriendship_type(jsonRow.getString("friendship_type"));
                    menusModel = new MenusModel();
                    JSONObject menusObj = jsonRow.getJSONObject("menus");
                    menusModel.setLabel(menusObj.getString("label"));
                    menusModel.setName(menusObj.getString("name"));
                    menusModel.setUrl(menusObj.getString("url"));
                    JSONObject menuParamsObj = menusObj.getJSONObject("urlParams");
                    menusModel.setUser_id(menuParamsObj.getString("user_id"));
                    subjectModel.setMenusModel(menusModel);
                    isUserHimSelf = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isUserHimSelf = true;
                }
                subjectModel.setUserHimSelf(isUserHimSelf);
                userDataArray.add(subjectModel);
            }
            actualCount = totalItemCount;
            mAdapter.notifyDataSetChanged();
            // Only a refresh stops the spinner here; onFinish stops it after every request anyway.
            if (requestType.equals("refresh")) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            // If "body" or "viewAllLikesBy" is missing, or a row lacks displayname, user_id or
            // image_profile, parsing stops and the list keeps whatever rows were added before the
            // error.
            e.printStackTrace();
        }
    }


    /**
     * onStart clears mReqFlag and onFinish sets it again, so mReqFlag is false while a request is
     * in flight. onFinish also dismisses the dialog and stops the spinner on both success and
     * failure.
     */
    class MyTextHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
            // The loading dialog appears only for the first request; refreshes show the swipe
            // spinner instead, and loads from scrolling show neither.
            if (requestType.equals("firstrequest"))
                if (mLoadingDialog != null)
                    mLoadingDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            swipeRefreshLayout.setRefreshing(false);
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {

            ((Activity) mContext).isFinishing();
            try {
                // The message is built by GlobalClass.webError from the HTTP status and the
                // throwable; an error while building or showing it is only logged.
                showToast(GlobalClass.getInstance().webError(statusCode, throwable), Toast.LENGTH_SHORT);
            } catch (Exception ee) {
                ee.printStackTrace();
            }


        }

        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {

            Log.d("response", response + "  ");
            try {
                int responseStatusCode = 0;
                // A null or empty JSON object produces a toast and leaves the list unchanged.
                if (response != null && response.length() != 0) {
                    responseStatusCode = response.getInt("status_code");
                } else {
                    showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
                    return;
                }
                // This switches on the "status_code" field in the body, not on the HTTP status;
                // codes other than 200, 204 and 400 are ignored.
                switch (responseStatusCode) {
                    case 200:
                        if (REQUEST_TYPE == 0)
                            reqSearchServerRequestResponse(response);
                        break;

                    // A 204 only shows a toast; the list is left as it was.
                    case 204:
                        showToast("Success", Toast.LENGTH_SHORT);
                        break;
                    case 400:
                        showToast(response.getString("message"), Toast.LENGTH_SHORT);
                        break;
                }
            } catch (JSONException e) {
                // Covers a missing "status_code" or, for a 400, a missing "message", shown as a
                // long toast.
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void showUserProfile(String user_id) {
        // For user_id "17", the extras carry url "user/profile/17", paramKey "user_id", id "17"
        // and subject_type "user" for PluginProfileActivity.
        Log.d("response user_id", user_id + " rece");
        extras = new Bundle();

        String profileUrl = "user/profile/" + user_id;
        extras.putString("url", profileUrl);
        extras.putString("paramKey", "user_id");
        extras.putString("id", user_id);
        extras.putString("subject_type", "user");
        gotoActivity(PluginProfileActivity.class, false, extras);
    }

    /**
     * Fills the shared listingModel field in place and returns that same instance, so each call
     * overwrites the previous values. headerHeading is set to the literal text "displayname", not
     * to the row's value. If the row lacks displayname or user_id, the fields set before the error
     * stay as they are.
     */
    private ListingModel setListingType(JSONObject singleRow) {
        try {
            listingModel.setTitle(singleRow.getString("displayname"));
            listingModel.setId(singleRow.getString("user_id"));
            listingModel.setHeaderHeading("displayname");
            listingModel.setParamKey("user_id");
            listingModel.setSubject_type("user");
            String url = "user/profile/" + singleRow.getString("user_id");
            listingModel.setUrl(url);
            listingModel.setSubject_type("user");
            listingModel.setGoto_activity(PluginProfileActivity.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listingModel;
    }

    /**
     * Returns an empty string whatever its arguments.
     */
    public String getCenterTitle(JSONObject singleRow, String underscoreVariables, String cuCurrentVariables, String datetime) {
        return "";
    }

    /**
     * Returns an empty string whatever its arguments.
     */
    private String getBottomTitle(JSONObject singleRow, String camelCaseVariable, String underscoreVariables, String cuCurrentVariables) {
        return "";
    }
}
