/*
 * Lists site members in a paged, pull-to-refreshable list and lets the user filter it through a
 * separate search screen. Each load goes through serverRequest. It sets page from the request tag
 * ("firstrequest", "refresh", "loadmore", "search"), adds every non-empty filter from formValues
 * plus limit and page, and sends a GET to "members". MyTextHttpResponseHandler drives the loading
 * UI and passes 200 responses to membersReqResponse, which appends Subject rows to the shared
 * userDataArray that the adapter shows. The requestType, page and loading fields link these steps:
 * the scroll listener asks for another page only while loading is true, and the response or
 * failure handlers set it back.
 */
package com.rentalia.socialnet.members;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.UserFriendsAdapter;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersActivity extends MainActivity implements View.OnClickListener {


    Spinner memberProfileTypeSpinner;

    /**
     * Request code for the search screen; onActivityResult acts only on this code and only with
     * RESULT_OK.
     */
    final int SEARCH_REQUEST = 950;

    /**
     * Current search filters as name/value pairs; sent to the search screen as a string and
     * replaced by the string it returns.
     */
    JSONObject formValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Members");
        setContentView(R.layout.activity_members);
        getViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.memebers_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.members_search) {
            Intent intent = new Intent(mContext, MembersSearchActivity.class);
            // formValues is created in getViews, called from onCreate, so it exists before the
            // menu can be used.
            intent.putExtra("formValues", formValues.toString());
            startActivityForResult(intent, SEARCH_REQUEST);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode== Activity.RESULT_OK){

            if(requestCode == SEARCH_REQUEST){
                try {
                    // If the returned filters do not parse as JSON, the result is ignored and no
                    // search is sent; otherwise the list restarts from page 1 through the "search"
                    // tag.
                    formValues = new JSONObject(data.getStringExtra("formValues"));
                    serverRequest("search");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void getViews() {
        mContext = this;
        userDataArray = new ArrayList<>();
        // Starts with no filters, so the first request sends only limit and page.
        formValues = new JSONObject();

        showLoadingDialog(mContext);

        profileTypeSpinnerWork();
        genderSpinnerWork();

        mRecyclerView = (RecyclerView) findViewById(R.id.user_friends_list);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new UserFriendsAdapter(userDataArray, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The first load keeps the current page value, unlike refresh and search, which reset it
        // to 1.
        serverRequest("firstrequest");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until the handler's onFinish turns it off.
                swipeRefreshLayout.setRefreshing(true);
                serverRequest("refresh");
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Loads the next page only when the pages loaded so far do not cover the
                    // server total and the last visible row is within five rows of the end. For
                    // example, with limit 10, page 2 and a total of 25, 20 < 25; with 20 rows and
                    // 5 visible from position 11, 5 + 11 + 5 = 21 >= 20, so page 3 is requested,
                    // after which 30 >= 25 stops further requests. Clearing loading first keeps
                    // repeated scroll events from requesting the same page twice.
                    if (loading) {
                        if ((limit * page) >= totalItemCountPagination) {
                            return;
                        } else if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            serverRequest("loadmore");
                        }
                    }


                }
            }
        });

    }

    private void profileTypeSpinnerWork() {

        memberProfileTypeSpinner = (Spinner) findViewById(R.id.profileTypeSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.titlespinner, profileTypesArray);
        memberProfileTypeSpinner.setAdapter(adapter);
        memberProfileTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Takes the value at the same index in the parallel values array, so
                // profileTypesArray and profileTypesArrayValues must have the same length and
                // order.
                profileTypeValue = profileTypesArrayValues[position];
                Log.d("response ", "profileTypeValue: " + profileTypeValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    private void genderSpinnerWork() {
        genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.titlespinner, genderArray);
        genderSpinner.setAdapter(adapter);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Maps the second entry to "2", the third to "1", and any other position,
                // including the first, to an empty value.
                if (position == 1) {
                    gender = "2";
                } else if (position == 2) {
                    gender = "1";
                } else {
                    gender = "";
                }
                Log.d("response ", "gender: " + gender + " > " + genderArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    private void serverRequest(String reqType) {
        // When offline, the page, list and filters stay as they were and only the swipe spinner is
        // stopped.
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Zero makes onSuccess pass a 200 response to membersReqResponse.
        REQUEST_TYPE = 0;
        // Stored for the response handler, which reads it later to decide on the dialog, the page
        // rollback and the spinner.
        requestType = reqType;
        params = new RequestParams();
        WebReq.addHeaderLoggedInUser();

        if (requestType.equals("refresh")) {
            userDataArray.clear();
            mAdapter.notifyDataSetChanged();
            // The list is cleared before the request is sent, so it stays empty if this load
            // fails.
            page = 1;
        }
        if (requestType.equals("loadmore")) {
            // Incremented before sending; onFailure undoes this so the same page is retried.
            ++page;
        }
        if (requestType.equals("search")) {
            // A search starts a new result set at page 1.
            userDataArray.clear();
            mAdapter.notifyDataSetChanged();

            page = 1;
        }
        // Each non-empty filter value is sent with every request type.
            Iterator<String> keys = formValues.keys();

            while(keys.hasNext() ){
                try {
                    String key = keys.next();
                    String value = formValues.getString(key);
                    if(value.length() > 0 ){
                        params.add(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        // limit and page are added after the filters, so the paging values always go with every
        // request type.
        params.add("limit", "" + limit);
        params.add("page", "" + page);
        Log.d("response params", params.toString() + " url: " + "members");
        WebReq.get(mContext, "members", params, new MyTextHttpResponseHandler());
    }

    @Override
    public void showUserProfile(String s) {

        Log.d("response user_id", s+ " rece");

        // Opens the profile screen for the member id; for id "42" the url is "user/profile/42",
        // with "user_id" given as the parameter key for the id.
        extras = new Bundle();
        String url = "user/profile/" + s;
        extras.putString("url", url);
        extras.putString("paramKey", "user_id");
        extras.putString("id", s);
        extras.putString("subject_type", "user");
        gotoActivity(PluginProfileActivity.class, false, extras);
    }


    @Override
    public void onClick(View v) {
        // Only the search button is handled; it sends the current filters without opening the
        // search screen.
        if(v.getId() == R.id.searchBtn) {
            Log.d("response ", " search now");
            serverRequest("search");
        }

    }


    /**
     * Keeps no state of its own and reads the activity's requestType, page and loading fields when
     * each callback runs.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            // mReqFlag is false while a request is in flight and true again in onFinish.
            mReqFlag = false;
            // On refresh the swipe spinner already shows progress, so the dialog is not shown as
            // well.
            if (!requestType.equals("refresh")) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
            }
            if (mPb != null) {
                mPb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            if (mPb != null) {
                mPb.setVisibility(View.INVISIBLE);
            }
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            // Stops the swipe spinner on every outcome, success or failure.
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(int requestCode, Header[] headers, Throwable throwable, JSONObject response) {
            ((Activity) mContext).isFinishing();
            // A failed page load rolls page back and turns loading back on, so the next scroll
            // asks for the same page again.
            if (requestType.equals("loadmore")) {
                --page;
                loading = true;
            }
            try {
                showToast(GlobalClass.getInstance().webError(requestCode, throwable), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int requestCode, Header[] headers, JSONObject response) {

            Log.d("response", response + "  " );
            // A null or empty response ends here with a toast, leaving the list, page and loading
            // flag unchanged.
            if (response == null || response.length() == 0) {
                showToast("Request is Success But Empty Data", 0);
                return;
            }

            try {
                int status_code = response.getInt("status_code");
                // Status codes other than 200, 204 and 400 are ignored without a message.
                switch (status_code) {
                    case 200:
                        if (REQUEST_TYPE == 0) {
                            membersReqResponse(response);
                        }
                        break;
                    case 204:
                        showToast("Success", 0);
                        break;
                    case 400:
                        showToast(response.getString("message"), 0);
                        break;
                }
            } catch (JSONException jSONException) {
                // A missing status_code key, or a missing message on a 400, lands here and its
                // text is shown as a long toast.
                Toast.makeText(getApplicationContext(), jSONException.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    private void membersReqResponse(JSONObject response) {

        try {
            JSONObject body = response.getJSONObject("body");
            // Server total that the scroll listener compares with limit times page to stop asking
            // for pages.
            totalItemCountPagination = body.getInt("totalItemCount");
            Log.d("response: body: ", body.toString());
            // Turns paging back on; an empty page turns it off again, so scrolling stops sending
            // requests.
            loading = true;
            JSONArray jSONArray = body.getJSONArray("response");
            if (jSONArray.length() == 0) {
                loading = false;
                showToast("No More Data", 0);
            }

            // Rows are appended, not replaced; refresh and search have already cleared the list in
            // serverRequest.
            for (int i = 0; i < jSONArray.length(); ++i) {
                JSONObject eachFriend = jSONArray.getJSONObject(i);
                Log.d("response: eachFriend: ", eachFriend.toString());
                subjectModel = new Subject();
                // displayname, user_id and image_profile are required: if one is missing, the loop
                // stops in the outer catch and rows added before it stay.
                subjectModel.setName(eachFriend.getString("displayname"));
                subjectModel.setUser_id(eachFriend.getString("user_id"));
                subjectModel.setImage_profile(eachFriend.getString("image_profile"));

                // A missing friendship_type, menus object or any of its keys marks the row as the
                // user's own entry and leaves its menu model unset.
                try {
                    subjectModel.setFriendship_type(eachFriend.getString("friendship_type"));
                    menusModel = new MenusModel();
                    JSONObject menusJson = eachFriend.getJSONObject("menus");
                    menusModel.setLabel(menusJson.getString("label"));
                    menusModel.setName(menusJson.getString("name"));
                    menusModel.setUrl(menusJson.getString("url"));
                    JSONObject urlParamsJson = menusJson.getJSONObject("urlParams");
                    menusModel.setUser_id(urlParamsJson.getString("user_id"));
                    subjectModel.setMenusModel(menusModel);
                    isUserHimSelf = false;
                } catch (Exception e) {
                    // entries without friendship menus belong to the logged-in user
                    e.printStackTrace();
                    isUserHimSelf = true;
                }
                subjectModel.setUserHimSelf(isUserHimSelf);
                userDataArray.add(subjectModel);
            }
            mAdapter.notifyDataSetChanged();

            if (requestType.equals("refresh")) {
                swipeRefreshLayout.setRefreshing(false);
            }
            Log.d("response", "after notify" + "");

        } catch (Exception e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            mLoadingDialog.dismiss();
        }


        // Runs after both the success and the error path, so the dialog closes and the list
        // redraws even when parsing stopped partway.
        mLoadingDialog.dismiss();
        mAdapter.notifyDataSetChanged();
    }
}
