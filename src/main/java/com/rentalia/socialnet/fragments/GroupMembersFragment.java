/*
 * Shows a paged list of group members in a RecyclerView, loaded from a server URL passed in the
 * fragment arguments. getViews wires up the list, swipe refresh, the waiting toggle and an
 * endless-scroll listener, and each of these calls serverRequest with the type firstrequest,
 * refresh or loadmore. serverRequest moves the shared page counter and sends limit, page, waiting
 * and one caller-chosen key as query parameters. The response handler sends a body status_code of
 * 200 to membersReqResponse, which appends Subject rows to userDataArray and resets the pagination
 * total and loading flag that the scroll listener reads. requestType is one shared field, so
 * callbacks act on the type of the latest request that got past the online check.
 */
package com.rentalia.socialnet.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.GroupMembersAdapter;
import com.rentalia.socialnet.model.GutterFeedMenus;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersFragment extends HomeFragmentsParent  {

    public TextView tvPendingRequestToggle;
    /**
     * 0 asks for approved members and 1 for members waiting approval; sent as the waiting query
     * parameter, flipped by the toggle, and only 0 lets membersReqResponse update the parent title
     * count.
     */
    int waiting=0;
    GutterFeedMenus gutterFeedMenusModel;
    /**
     * Scratch fields reused for each member while parsing; each member with a menu array gets a
     * fresh list, so members do not share one.
     */
    ArrayList<GutterFeedMenus> gutterFeedMenuseMData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are copied into inherited fields; extras is read again later for paramKey, the
        // value it names and adapterPosition.
        if (getArguments()!=null){
            extras = getArguments();
            url=getArguments().getString("url");
            id=getArguments().getString("id");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.group_memeber_fragment, container, false);

        getViews(view);
        return view;
    }

    private void getViews(View view) {
        // The context is cast to MainActivity throughout for its loading dialog, so this fragment
        // only works inside that activity.
        mContext= getActivity();
        userDataArray = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.user_friends_list);
        tvPendingRequestToggle = (TextView) view.findViewById(R.id.tvPendingRequestToggle);

        //loadingModal
        ((MainActivity)mContext).showLoadingDialog(mContext);

        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);
        // The adapter holds the same list object, so clearing or appending userDataArray and then
        // calling notifyDataSetChanged is how rows change on screen.
        mAdapter = new GroupMembersAdapter(userDataArray,mContext,this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The first load uses the current waiting value, 0 on creation, so approved members come
        // first.
        serverRequest("firstrequest",waiting);



        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(true);
                        serverRequest("refresh",waiting);
                    }
                }
        );
        tvPendingRequestToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read back from the label text, trimmed and compared without case,
                // rather than from waiting, so label and mode must change together as below.
                if (tvPendingRequestToggle.getText().toString().trim().equalsIgnoreCase(getString(R.string.see_waiting))){
                waiting = 1;
                    tvPendingRequestToggle.setText(R.string.view_all_approved_member);

                }else {
                    tvPendingRequestToggle.setText(R.string.see_waiting);
                    waiting = 0;
                }
                // Sent as refresh so the list is cleared and page goes back to 1 before loading
                // the other mode.
                serverRequest("refresh",waiting);
            }
        });



        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a next page; upward or horizontal moves are
                // ignored.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = ((LinearLayoutManager)mLayoutManager).findFirstVisibleItemPosition();

                    // loading is cleared when a loadmore is sent and set again by
                    // membersReqResponse or onFailure, so at most one loadmore waits at a time. An empty page
                    // also clears it.
                    if (loading)
                    {
                        // Rows requested so far: with limit 10 and page 2 that is 20; if the
                        // server total is 25, another page exists, while a total of 20 stops
                        // paging.
                        int l_m_c = limit * page;
                        if(l_m_c < totalItemCountPagination) {

                            // Fires when the last visible row is within 5 rows of the end, e.g.
                            // first visible 8, 7 visible, 20 loaded: 8 + 7 + 5 = 20 >= 20, so the
                            // next page loads.
                            if ( (visibleItemCount + pastVisiblesItems + 5) >= totalItemCount)
                            {
                                loading = false;
                                Log.v("...", "Last Item Wow !");
                                //Do pagination.. i.e. fetch new data
                                serverRequest("loadmore",waiting);

                            }
                        }//else do nothing
                    }
                }
            }
        });

    }

    // ************************* Server Request
    private void serverRequest(String _requestType,int waiting) {
        // Offline returns before requestType, page or the list are touched, so a failed loadmore
        // leaves paging state as it was.
        if (!GlobalClass.isOnline( mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            // Stopping swipe refresh
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // onSuccess only parses members when REQUEST_TYPE is 0, so this must be set on every
        // request.
        REQUEST_TYPE=0;
        requestType=_requestType;
        params = new RequestParams();

        WebReq.addHeaderLoggedInUser();

        // refresh starts again from the first page
        if (requestType.equals("refresh")) {
            userDataArray.clear();
            mAdapter.notifyDataSetChanged();
            page=1;
        }

        if (requestType.equals("loadmore")) {
            // page moves forward before the request is sent; a failed request moves it back.
            page++;
        }

        // Hidden during every request; membersReqResponse shows it again only when the server
        // reports waiting members.
        tvPendingRequestToggle.setVisibility(View.GONE);
        params.add("limit", limit + "");
        params.add("page", page + "");
        params.add("waiting", waiting + "");


        // paramKey names another extra that holds the value, e.g. paramKey "group_id" sends
        // group_id with extras.getString("group_id"); any exception here, such as null extras, is
        // logged and the request goes out without that pair.
        String paramKey = null;
        try {
            paramKey = extras.getString("paramKey");
            String idd = extras.getString(paramKey);
            Log.d(TAG, " response: " + "param_key: " + paramKey + " idd: " + idd);
            params.add(paramKey, idd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "response params" + params.toString());


        WebReq.get(mContext,url,params,new MyTextHttpResponseHandler());
    }

    /**
     * Handles every request from serverRequest, and reads the shared requestType at callback time.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            // called before request is started
            super.onStart();
            // mReqFlag is false while a request is in flight and set back to true in onFinish.
            mReqFlag = false;
            // The blocking dialog is shown only for the first load; refresh and loadmore rely on
            // the swipe spinner or nothing.
            if (requestType.equals("firstrequest")) {
                if(((MainActivity)mContext).mLoadingDialog !=null) {
                    ((MainActivity) mContext).mLoadingDialog.show();
                }
            }
            //loading progress bar
            if (mPb != null) {
                mPb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            //loading progress bar
            if (mPb != null) {
                mPb.setVisibility(View.INVISIBLE);
            }
            // Any exception while dismissing the dialog is logged so onFinish still completes.
            try {
                if(((MainActivity)mContext).mLoadingDialog !=null) {
                    ((MainActivity) mContext).mLoadingDialog.dismiss();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
            try {
                showToast(GlobalClass.getInstance().webError(statusCode,e), Toast.LENGTH_SHORT);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            swipeRefreshLayout.setRefreshing(false);
            // Undoes the early page++ and re-enables loading, so the next scroll asks for the same
            // page again.
            if (requestType.equals("loadmore")) {
                page--;
                loading = true;
            }
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response", response.toString() + "  ");


            // An empty JSON object only shows a toast and leaves the list and loading flag
            // unchanged.
            if(response.length() != 0){
                try {
                    // The branch uses status_code from the JSON body, not the HTTP status; codes
                    // other than 200, 204 and 400 are ignored, and a missing key lands in the
                    // JSONException toast.
                    int status_code = response.getInt("status_code");
                    switch (status_code) {
                        case HttpURLConnection.HTTP_OK:
                            // everything is good
                            if(REQUEST_TYPE==0){
                                // Parsing json object response
                                membersReqResponse(response);
                            }
                            break;
                        case HttpURLConnection.HTTP_NO_CONTENT:
                            // Server sent a 204 response
                            showToast("Success", Toast.LENGTH_SHORT);
                            break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            // HTTP Status Code: 400 Bad Request
                            // request format is not correct
                            showToast(response.getString("message"), Toast.LENGTH_SHORT);
                            break;
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }else {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
            }

        }
    }// JsonHttpResponse Handler class

    @Override
    public void onDetach() {
        // Dismisses the dialog so it is not left showing after the fragment leaves its activity.
        if(((MainActivity)mContext).mLoadingDialog !=null) {
            ((MainActivity) mContext).mLoadingDialog.dismiss();
        }
        super.onDetach();
    }

    //get members
    private void membersReqResponse(JSONObject response) {
        try {
            JSONObject bodyObject = response.getJSONObject("body");

            try {
                // Server total across all pages, compared by the scroll listener with limit *
                // page; if it is missing, the old total stays.
                totalItemCountPagination = bodyObject.getInt("getTotalItemCount");
                if (waiting==0) {
                    // The cast fails unless the host activity is PluginProfileActivity; that
                    // exception is logged and the list still loads.
                    try {
                        ((PluginProfileActivity) mContext).adapter.updateTitle(extras.getInt("adapterPosition"), totalItemCountPagination);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            Log.d("response: body: ", bodyObject.toString());
            // Re-enables loadmore after each successful page; an empty page below turns it off
            // again.
            loading = true;
            JSONArray friendsJsonArray = null;
            // Lists arrive under members, or under friends as a fallback; if neither exists the
            // outer catch stops the whole parse.
            try {
                friendsJsonArray = bodyObject.getJSONArray("members");
            } catch (Exception e){
                friendsJsonArray = bodyObject.getJSONArray("friends");
            }

            // **************** for waiting members
            try {

                // The toggle is shown only while at least one member is waiting; a missing count
                // leaves it hidden from serverRequest.
                int waitingCount = bodyObject.getInt("getWaitingItemCount");
                if (waitingCount>0){
                    tvPendingRequestToggle.setVisibility(View.VISIBLE);
                } else {
                    tvPendingRequestToggle.setVisibility(View.GONE);
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            Log.d("response: friends: ", friendsJsonArray.toString());

            // if zero friends;
            if (friendsJsonArray.length() == 0) {
                loading= false;
                showToast("No More Data", Toast.LENGTH_SHORT);
            }
            for (int i = 0; i < friendsJsonArray.length(); i++) {
                JSONObject eachFriend = friendsJsonArray.getJSONObject(i);
                Log.d("response: eachFriend: ", eachFriend.toString());
                subjectModel = new Subject();
                subjectModel.setName(eachFriend.getString("displayname"));
                subjectModel.setUser_id(eachFriend.getString("user_id"));
                subjectModel.setImage_profile(eachFriend.getString("image_profile"));

                // friendship_type and a menu object are optional; if either fails, the row is
                // marked as the user themself and gets no MenusModel.
                try {
                    subjectModel.setFriendship_type(eachFriend.getString("friendship_type"));

                    menusModel = new MenusModel();
                    JSONObject menuObject = eachFriend.getJSONObject("menu");
                    menusModel.setLabel(menuObject.getString("label"));
                    menusModel.setName(menuObject.getString("name"));
                    menusModel.setUrl(menuObject.getString("url"));
                    JSONObject urlParams = menuObject.getJSONObject("urlParams");
                    menusModel.setUser_id(urlParams.getString("user_id"));

                    subjectModel.setMenusModel(menusModel);

                    isUserHimSelf=false;
                } catch (Exception e){
                    e.printStackTrace();
                    isUserHimSelf=true;
                }

                subjectModel.setUserHimSelf(isUserHimSelf);

                // gutter menus
                try {
                    // Here menu is read as an array; when it is an object the read throws, is
                    // logged, and the row keeps no gutter menus.
                    if (eachFriend.has("menu")) {
                        JSONArray menuArr = eachFriend.getJSONArray("menu");
                        Log.d("response feed_menus", menuArr + " ");
                        if (menuArr.length()>0){
                            gutterFeedMenuseMData= new ArrayList<>();
                            for (int a = 0; a < menuArr.length(); a++) {

                                JSONObject menuObj = menuArr.getJSONObject(a);

                                gutterFeedMenusModel = new GutterFeedMenus();
                                gutterFeedMenusModel.setLabel(menuObj.getString("label"));
                                gutterFeedMenusModel.setName(menuObj.getString("name"));
                                gutterFeedMenusModel.setUrl(menuObj.getString("url"));
                                JSONObject urlParams = menuObj.getJSONObject("urlParams");
                                gutterFeedMenusModel.setAction_id(urlParams.getString("user_id"));

                                gutterFeedMenuseMData.add(gutterFeedMenusModel);
                            }
                            subjectModel.setGutterFeedMenuses(gutterFeedMenuseMData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }



                // displayname, user_id and image_profile are required; if one is missing, the
                // outer catch ends the loop and earlier rows stay in the list.
                userDataArray.add(subjectModel);
            }
            mAdapter.notifyDataSetChanged();
            // Only refresh turns off the spinner here; loadmore and the first load never turned it
            // on.
            if (requestType.equals("refresh")) {
                // Stopping swipe refresh
                swipeRefreshLayout.setRefreshing(false);
            }
            Log.d("response", "after notify");
        }catch (Exception e){
            // Stops the spinner and dialog so a malformed body does not leave the screen stuck
            // loading.
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            ((MainActivity) mContext).mLoadingDialog.dismiss();
        }
        ((MainActivity) mContext).mLoadingDialog.dismiss();
        // Runs after success and failure alike, so partly parsed rows are still shown.
        mAdapter.notifyDataSetChanged();
    }

}
