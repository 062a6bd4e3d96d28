/*
 * Shows a pageable list of chat users fetched from the server URL passed in the fragment
 * arguments. Each resume clears the list and requests the first page. Pull-to-refresh resets to
 * page one, and scrolling near the bottom requests the next page. Every request goes through
 * serverRequest and is answered by MyTextHttpResponseHandler, which hands successful payloads to
 * listingServerRequestResponse. That method appends parsed users to listingDataArray, the list the
 * adapter reads. The counters page, loading and requestType are shared between the scroll
 * listener, the request builder and the response parser.
 */
package com.rentalia.socialnet.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.ChatUsersListingAdapter;
import com.rentalia.socialnet.model.MessageModel;
import com.rentalia.socialnet.socialengine.UsersChatWindowActivity;
import com.rentalia.socialnet.util.DividerItemDecoration;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUsersListingFragment extends HomeFragmentsParent {


    /**
     * Backing list handed to ChatUsersListingAdapter by reference, so every clear or add here must
     * be followed by notifyDataSetChanged for the screen to match.
     */
    private ArrayList<MessageModel> listingDataArray;


    /**
     * Label shown only when the server returns an empty users array.
     */
    TextView tvNoUserOnline;




    @Override
    public void onCreate(Bundle savedInstanceState) {




        // With no arguments, url keeps whatever value it already holds.
        if (getArguments() != null) {
            url = getArguments().getString("url");

            Log.d("response url rec", url +" " );
        }
        super.onCreate(savedInstanceState);








    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.chat_users_listing_fragment,container,false);
          // Wires all views and listeners before the view is returned, so onResume can rely on
          // listingDataArray and mAdapter existing.
          getViewsSD(view);
        layoutInflater = inflater;
        return view;
    }


    private void getViewsSD(View view)
    {
        mContext = getActivity();
        mPb = view.findViewById(R.id.mPb);
        tvNoUserOnline = view.findViewById(R.id.tvNoUserOnline);
        listingDataArray = new ArrayList<>();


        mRecyclerView = view.findViewById(R.id.listing_list);
        mRecyclerView.setHasFixedSize(true);
        // The adapter shares this exact list instance, so replacing listingDataArray with a new
        // list would disconnect it from the screen.
        mAdapter = new ChatUsersListingAdapter( listingDataArray,  mContext);
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, getResources(). getColor(R.color.gray), 2));

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the device is offline, serverRequest turns the spinner back off at once.
                swipeRefreshLayout.setRefreshing(true);
                serverRequest("refresh");
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Stops paging once all items are requested, e.g. page 2 with limit 10
                        // gives 20, which is at least a total of 20, so nothing more is fetched.
                        if (page * limit >= totalItemCountPagination) {
                            return;
                        }
                        // Prefetches five rows early, e.g. 6 visible rows starting at position 10
                        // give 6+10+5=21, which reaches 20 items and loads the next page.
                        if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                            // Cleared before the request so further scroll events cannot fire
                            // duplicate load-more calls.
                            loading = false;
                            Log.v("...", "Last Item Wow !");


                            serverRequest("loadmore");
                        }
                    }
                }
            }
        });




    }


    @Override
    public void onResume() {
        // The parser only appends, so clearing here keeps the same users from being listed twice
        // after each resume.
        listingDataArray.clear();
        mAdapter.notifyDataSetChanged();
       serverRequest("firstrequest");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void serverRequest(String refresh)
    {

        // When offline, returns with no request made and page left unchanged.
        if (!GlobalClass.isOnline(mContext)) {

            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // REQUEST_TYPE 0 marks this as a listing call; the success handler parses users only for
        // this type.
        REQUEST_TYPE = 0;
        requestType = refresh;
        params = new RequestParams();

        WebReq.addHeaderLoggedInUser();
        // A refresh restarts at page 1 and empties the list so the new first page replaces the old
        // rows.
        if (requestType.equals("refresh")) {
            listingDataArray.clear();
            mAdapter.notifyDataSetChanged();
            page = 1;

        }
        // A load-more advances the page, e.g. from 1 to 2, before it is sent below.
        if (requestType.equals("loadmore")) {
            page++;

        }
        params.add("limit", "" + limit);
        params.add("page", "" + page);


        params.add("fresh", "1");
        params.add("lastEventTime", "");


        Log.d("response params",  params.toString() +" url" + url);
        // The response arrives asynchronously through MyTextHttpResponseHandler.
        WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());
    }

    public boolean isConnected() {

        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeInfo != null && activeInfo.isConnected();

    }





    @Override
    public void showToast(String message, int duration) {


        // Duration 0 gives a short toast, 1 a long one, and any other value shows nothing.
        if (duration == 0) {

            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

        } else if (duration == 1) {

            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

        }


    }


    /**
     * Handles the lifecycle of every request from serverRequest: progress display, error toasts
     * and dispatch of successful payloads.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            // mReqFlag stays false while a request is in flight and turns true again in onFinish.
            mReqFlag = false;
            if (mPb != null) {
                mPb.setVisibility(View.VISIBLE);
            }
        }



        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after both success and failure, so the spinner and progress bar are always
            // reset here.
            mReqFlag = true;
            swipeRefreshLayout.setRefreshing(false);
            if (mPb != null) {
                mPb.setVisibility(View.INVISIBLE);
            }

        }


        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            try {

                // Any exception while building the error text is only printed, so a failed request
                // shows no toast in that case.
                showToast(GlobalClass.getInstance().webError(statusCode,throwable), 0);

            } catch (Exception e) {
                e.printStackTrace();

            }


        }


        @Override
        public void onSuccess(final int statusCode, Header[] headers, final JSONObject response) {
            Log.d("response",  response.toString() + "  ");



            // length counts the JSON object's keys, so an empty object gets a message instead of
            // being parsed.
            if (response.length() != 0) {
                //Main try start from here:
                try {
                    //getting response data in  String.

                    final String status = response.getString("status");

                   // A missing status key throws JSONException, which is shown as a long toast;
                   // status values other than "true" and "false" are ignored.
                   switch (status) {

                        //Failure
                        case "false":
                            showToast(response.getString("message"), 0);
                            break;
                        //Success
                        case "true":
                            if (REQUEST_TYPE == 0) {
                                listingServerRequestResponse( response);
                                //data parsing
                                Log.d("response",  response.toString());
                            }
                            break;
                    }

                } catch (JSONException e) {
                    //Exception
                    Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_LONG).show();

                }
            } else {
                showToast("Request is Success But Empty Data", 0);
            }

        }
    }

/**
 * Each user is appended as a MessageModel with id, title, optional image and the first message's
 * date and body. Rows are added to the end of the list, so paging grows it and a refresh relies on
 * the earlier clear.
 */
private void listingServerRequestResponse(JSONObject response) {
    //Request Listing Response

    try {
        JSONArray messages = response.getJSONArray("users");
        for (int index = 0; index < messages.length(); index++) {


            // Each user is parsed in its own try, so one entry missing user_id or title is skipped
            // while the rest are still added.
            try {
                JSONObject jsonObject = messages.getJSONObject(index);


                    MessageModel chatUserModel = new MessageModel();
                    chatUserModel.setUser_id(jsonObject.getString("user_id"));
                    chatUserModel.setTitle(jsonObject.getString("title"));
                    Log.d("response each", jsonObject.getString("title") + " " +   jsonObject.toString() +" ");
                    // A missing image_normal leaves the image unset but keeps the user.
                    try {
                        chatUserModel.setImage(jsonObject.getString("image_normal"));
                    } catch (Exception e) {
                        try {

                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("messages");
                        // Only the element at index 0 supplies the date and body; an empty or
                        // missing messages array leaves both unset.
                        if (jsonArray.length() > 0){
                            JSONObject object1 = jsonArray.getJSONObject(0);
                            chatUserModel.setMessage_date(object1.getString("date"));
                            chatUserModel.setMessage_title(object1.getString("body"));
                        }
                    } catch (Exception e1){
                        try {
                            e1.printStackTrace();
                        } catch (Exception e2){}
                    }

                    try {
                        chatUserModel.setGoto_activity(UsersChatWindowActivity.class);
                        listingDataArray.add(chatUserModel);
                    } catch (Exception e2){
                        try {
                            e2.printStackTrace();
                        } catch (Exception e3){

                        }

                    }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    try {
                        e1.printStackTrace();
                    } catch (Exception e2) {

                    }

                }
            }




        }

        try {
            // Visibility follows the raw array length, so skipped entries still count as users.
            if (messages.length()> 0) {
                tvNoUserOnline.setVisibility(View.GONE);
            } else {
                tvNoUserOnline.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){

            try {
                e.printStackTrace();
            } catch (Exception e1){


            }
        }


        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {

            }
        }


    } catch (Exception a) {
        a.printStackTrace();
    }

    //Swipe refresh false
    if (requestType.equals("refresh")) {
        swipeRefreshLayout.setRefreshing(false);
    }

}



}
