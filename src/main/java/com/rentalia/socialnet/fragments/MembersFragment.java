/*
 * Shows a paged list of users from the endpoint named in the fragment arguments, in a RecyclerView
 * with swipe-to-refresh and scroll-triggered loading. onCreateView builds the list and its
 * listeners, then sends the first request. serverRequest sets the page counter by request type,
 * and the inner handler passes status 200 replies to membersReqResponse, which appends Subject
 * rows and re-arms the loading flag. Paging counters, the adapter, the request type and the
 * loading flag are inherited fields shared by the scroll listener, the request and the handler.
 */
package com.rentalia.socialnet.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersFragment extends HomeFragmentsParent {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate runs. extras is used later in serverRequest and
        // membersReqResponse, and both wrap that use in try blocks, so a fragment created without
        // arguments only prints exceptions there.
        if (getArguments() != null) {
            extras = getArguments();
            url = getArguments().getString("url");
            id = getArguments().getString("id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_members, container, false);
        getViews(view);
        return view;
    }

    /**
     * mContext is cast to MainActivity here and in the handler, so the host must be a MainActivity
     * or a ClassCastException is thrown.
     */
    private void getViews(View view) {
        mContext = getActivity();
        userDataArray = new ArrayList<Subject>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.user_friends_list);
        ((MainActivity) mContext).showLoadingDialog(mContext);

        mRecyclerView.setHasFixedSize(true);
        // The adapter is built on the same userDataArray instance, so every clear or add on that
        // list, followed by notifyDataSetChanged, is what changes the screen.
        mAdapter = new UserFriendsAdapter(userDataArray, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setPadding(0, 0, 0, 0);

        // The request is asynchronous, so its reply arrives after the refresh and scroll listeners
        // below are attached.
        serverRequest("firstrequest");
        /** implement SWIPE TO REFRESH to refresh the list*/
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                serverRequest("refresh");
            }
        });

        /** Implementing Pagination */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can trigger another page.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // limit * page is the number of rows already asked for. For example, with
                        // limit 10 and page 2 that is 20: a server total of 35 allows another
                        // page, while a total of 20 does not.
                        if ((limit * page) < totalItemCountPagination) {

                            // Loads when the end of the list is within five rows of view. For
                            // example, 8 visible rows starting at position 12 with 25 items gives
                            // 8 + 12 + 5 = 25 >= 25. Clearing loading first stops further scroll
                            // events from sending duplicate requests until membersReqResponse sets
                            // it back to true.
                            if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                                loading = false;
                                Log.v("...", "Last Item Wow !");
                                serverRequest("loadmore");
                            }
                        }
                    }
                }
            }
        });
    }

    private void serverRequest(String requestType) {
        // When offline, the page is left unchanged and any refresh spinner is stopped.
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // REQUEST_TYPE must be 0 for onSuccess to pass the reply to membersReqResponse.
        REQUEST_TYPE = 0;
        this.requestType = requestType;
        params = new RequestParams();
        WebReq.addHeaderLoggedInUser();

        // A refresh empties the list and restarts at page 1. A load-more moves to the next page,
        // and the first request keeps the current page.
        if (this.requestType.equals("refresh")) {
            userDataArray.clear();
            mAdapter.notifyDataSetChanged();
            page = 1;
        }
        if (this.requestType.equals("loadmore")) {
            page++;
        }

        params.add("limit", limit + "");
        params.add("page", page + "");

        try {
            // The name of the extra query parameter comes from the "paramKey" argument, and its
            // value from the argument stored under that name. Any exception is printed and the
            // request is sent without that parameter.
            String param_key = extras.getString("paramKey");
            String idd = extras.getString(param_key);
            String response_paramkey = "param_key: " + param_key + " idd: " + idd;
            Log.d(TAG, " response: " + response_paramkey);

            params.add(param_key, idd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "response params" + params.toString());
        // The handler reads the requestType field rather than a copy, so it sees whatever the
        // latest serverRequest call stored.
        WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());
    }

    @Override
    public void onDetach() {
        // The dialog is dismissed only while the host is not finishing and the dialog is showing.
        if (!((Activity) mContext).isFinishing() && ((MainActivity) mContext).mLoadingDialog != null && ((MainActivity) mContext).mLoadingDialog.isShowing())
            ((MainActivity) mContext).mLoadingDialog.dismiss();
        super.onDetach();
    }

    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {
        public MyTextHttpResponseHandler() {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
            // mReqFlag is false while a request is in flight and true after onFinish.
            mReqFlag = false;
            // Only the first request shows the blocking dialog. A refresh relies on the swipe
            // spinner, and a load-more shows neither.
            if (requestType.equals("firstrequest") && !((Activity) mContext).isFinishing() && ((MainActivity) mContext).mLoadingDialog != null)
                ((MainActivity) mContext).mLoadingDialog.show();
            if (mPb != null) mPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            if (mPb != null) mPb.setVisibility(View.INVISIBLE);
            if (!((Activity) mContext).isFinishing() && ((MainActivity) mContext).mLoadingDialog != null)
                ((MainActivity) mContext).mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject object) {
            ((Activity) mContext).isFinishing();
            swipeRefreshLayout.setRefreshing(false);
            // After a failed load-more, page is stepped back and loading is re-armed, so the next
            // scroll asks for the same page again.
            if (requestType.equals("loadmore")) {
                page--;
                loading = true;
            }
            try {
                showToast(GlobalClass.getInstance().webError(statusCode, throwable), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
            Log.d("response", object.toString() + "  ");

            if (object.length() != 0) {
                try {int res = object.getInt("status_code");
                    switch (res) {
                        case 200:
                            if (REQUEST_TYPE == 0) membersReqResponse(object);
                            break;
                        // A 204 reply only shows a toast and leaves the list untouched.
                        case 204:
                            showToast("Success", 0);
                            break;
                        case 400:
                            showToast(object.getString("message"), 0);
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                showToast("Request is Success But Empty Data", 0);
            }
        }

    }

    /**
     * Parses a status 200 reply, appends one Subject per entry, and ends any dialog or refresh
     * spinner on both the success and the error path.
     */
    private void membersReqResponse(JSONObject object) {
        try {
            JSONObject body = object.getJSONObject("body");
            try {
                // This total is what the scroll listener compares limit * page against. If the key
                // is missing, the previous value stays.
                totalItemCountPagination = body.getInt("totalItemCount");
                // Shows the total in the host PluginProfileActivity's menu at the position given
                // by "adapterPosition". With any other host, the failed cast is only printed.
                try {/** Setting the Total Item Count to the Top of Menu List*/
                    ((PluginProfileActivity) mContext).adapter.updateTitle(extras.getInt("adapterPosition"), totalItemCountPagination);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Log.d("response: body: ", body.toString());
            // Re-arms scroll loading once the body has parsed.
            loading = true;
            JSONArray friends, members;
            // Rows are read from "members", or from "friends" when that key is absent. If neither
            // key exists, the outer catch stops the spinner and dismisses the dialog.
            try {
                members = body.getJSONArray("members");
                friends = members;
            } catch (Exception e) {
                friends = body.getJSONArray("friends");
            }

            Log.d("response: friends: ", friends.toString());
            // An empty page leaves loading false, so scrolling requests nothing more until a later
            // reply sets it back to true.
            if (friends.length() ==  0) {
                loading = false;
                showToast("No More Data", 0);
            }
            for (int i = 0; i < friends.length(); i++) {
                JSONObject eachFriend = friends.getJSONObject(i);

                Log.d("response: eachFriend: ", eachFriend.toString());
                // displayname, user_id and image_profile are required. A missing one ends the loop
                // through the outer catch, and rows added before it stay.
                subjectModel = new Subject();
                subjectModel.setName(eachFriend.getString("displayname"));
                subjectModel.setUser_id(eachFriend.getString("user_id"));
                subjectModel.setImage_profile((eachFriend.getString("image_profile")));
                // A row without friendship_type or a full menus object gets no menu model and is
                // flagged as the user himself.
                try {
                    subjectModel.setFriendship_type((eachFriend.getString("friendship_type")));
                    menusModel = new MenusModel();
                    JSONObject menus = eachFriend.getJSONObject("menus");
                    menusModel.setLabel(menus.getString("label"));
                    menusModel.setName(menus.getString("name"));
                    menusModel.setUrl(menus.getString("url"));

                    JSONObject urlParams = menus.getJSONObject("urlParams");
                    menusModel.setUser_id(urlParams.getString("user_id"));
                    subjectModel.setMenusModel(menusModel);
                    isUserHimSelf = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isUserHimSelf = true;
                }
                subjectModel.setUserHimSelf(isUserHimSelf);
                userDataArray.add(subjectModel);
            }
            mAdapter.notifyDataSetChanged();
            // The spinner is stopped here only for refresh. Load-more never starts it.
            if (requestType.equals("refresh")) swipeRefreshLayout.setRefreshing(false);

            Log.d("response", "after notify");
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            if (!((Activity) mContext).isFinishing() && ((MainActivity) mContext).mLoadingDialog != null)
                ((MainActivity) mContext).mLoadingDialog.dismiss();
        }


        // The dialog is dismissed again here, whether or not parsing succeeded.
        if (!((Activity) mContext).isFinishing() && ((MainActivity) mContext).mLoadingDialog != null)
            ((MainActivity) mContext).mLoadingDialog.dismiss();


        mAdapter.notifyDataSetChanged();

    }
}
