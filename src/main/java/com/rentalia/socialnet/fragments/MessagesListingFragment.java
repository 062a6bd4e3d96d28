/*
 * Shows a paged list of message conversations from the endpoint passed as the "url" argument, with
 * swipe-to-refresh and scroll-triggered loading. getViewsSD builds the list, adapter and
 * listeners, then sends the first request. serverRequest sets the page by request type, and the
 * inner handler passes status 200 replies to listingServerRequestResponse, which builds
 * MessageModel rows and lets setListingType add navigation data for inbox and outbox.
 * onActivityResult updates the list when a conversation screen returns, either by dropping the
 * opened row or by refreshing. Paging counters, the adapter, the request type and the loading flag
 * are inherited fields shared by the listener, the request and the handler.
 */
package com.rentalia.socialnet.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.MessageConversationActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.MessagesListingAdapter;
import com.rentalia.socialnet.model.MessageModel;
import com.rentalia.socialnet.util.DividerItemDecoration;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesListingFragment extends HomeFragmentsParent {
    /**
     * Shown with a "no conversation" text when the server total is zero.
     */
    TextView tvNoDataFound;

    /**
     * The row currently being built. setListingType changes this field rather than its argument,
     * so it must run right after the row's fields are filled.
     */
    MessageModel messageModel;

    /**
     * The same list instance backs the adapter, so clear, add and remove here followed by
     * notifyDataSetChanged update the screen.
     */
    private ArrayList<MessageModel> listingDataArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the endpoint is read. Unlike the members list, no extra query parameter is taken
        // from the arguments.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            Log.d("response url rec", url + " ");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must provide listing_list, tvNoDataFound and swipeRefreshLayout. Any missing
        // view causes a NullPointerException in getViewsSD.
        View view = inflater.inflate(R.layout.template_fragment, container, false);
        getViewsSD(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void getViewsSD(View view) {
        mContext = getActivity();
        listingDataArray = new ArrayList<MessageModel>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listing_list);
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
        ((MainActivity) mContext).showLoadingDialog(mContext);

        mRecyclerView.setHasFixedSize(true);
        mAdapter = new MessagesListingAdapter(listingDataArray, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Draws a gray divider between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, getResources()
                .getColor(R.color.gray), 2));
        /** implement SWIPE TO REFRESH to refresh the list*/
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                serverRequest("refresh");

            }
        });

        /** Implement Pagination */

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can load more. For example, with limit 20, page 1 and a
                // total of 45, 20 < 45 allows another page. With 6 visible rows from position 10
                // and 20 items, 6 + 10 + 5 >= 20 triggers it. loading is cleared first to block
                // duplicate requests.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((limit * page) < totalItemCountPagination) {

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

        // The first request is sent after both listeners are attached.
        serverRequest("firstrequest");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * When offline, only a toast is shown and the refresh spinner is stopped. Otherwise a refresh
     * clears the list and restarts at page 1, and a load-more advances the page. Only limit and
     * page are sent, with the logged-in user header.
     */
    public void serverRequest(String requestType) {
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        REQUEST_TYPE = 0;
        this.requestType = requestType;
        params = new RequestParams();
        WebReq.addHeaderLoggedInUser();
        if (this.requestType.equals("refresh")) {
            listingDataArray.clear();
            mAdapter.notifyDataSetChanged();
            page = 1;
        }
        if (this.requestType.equals("loadmore")) {
            page++;
        }
        params.add("limit", "" + limit);
        params.add("page", "" + page);

        Log.d("response params", params.toString());
        WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());
    }

    /**
     * Returns true only when an active network exists and reports connected. It calls getActivity,
     * so the fragment must be attached.
     */
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public void showToast(String msg, int duration) {
        // duration 0 shows a short toast and 1 a long one. Any other value shows nothing.
        if (duration == 0)
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        else if (duration == 1)
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {
        public MyTextHttpResponseHandler() {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
            // Only the first request shows the loading dialog.
            if (requestType.equals("firstrequest"))
                if (((MainActivity) mContext).mLoadingDialog != null)
                    ((MainActivity) mContext).mLoadingDialog.show();
            if (mPb != null)
                mPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            // loading is re-armed after every request, success or failure. So even after an empty
            // page, scrolling can ask again while limit * page stays below the total.
            loading = true;
            if (requestType.equals("refresh"))
                swipeRefreshLayout.setRefreshing(false);
            if (mPb != null)
                mPb.setVisibility(View.INVISIBLE);
            if (((MainActivity) mContext).mLoadingDialog != null)
                ((MainActivity) mContext).mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject object) {
            ((Activity) mContext).isFinishing();
            // A failed load-more steps the page back, so the next scroll requests the same page.
            // onFinish has already re-armed loading.
            if (requestType.equals("loadmore"))
                page--;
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
                try {
                    int res = object.getInt("status_code");
                    switch (res) {
                        case 200:
                            if (REQUEST_TYPE == 0) {
                                listingServerRequestResponse(object);
                                Log.d("response", object.toString());
                            }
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the return from an activity started with MainActivity's REQUEST_CODE_FLAG.
        if (requestCode == ((MainActivity) mContext).REQUEST_CODE_FLAG && resultCode == Activity.RESULT_OK) {
            /** It'll be called when someone deleted a conversation and coming back*/
            Log.d("response ", "service called on activity result");
            boolean messageDeleted = false;

            try {
                // If no result Intent came back, the exception is caught and messageDeleted stays
                // false, which leads to a full refresh.
                messageDeleted = data.getBooleanExtra("messageDeleted", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            /** We wouldn't have to call web service and remove it from list only */
            if (messageDeleted) {
                // Removes the row the adapter recorded as last clicked, with no server call.
                listingDataArray.remove(((MessagesListingAdapter)mAdapter).clickedPosition);
                mAdapter.notifyDataSetChanged();
            }else {
                /**Refresh the listing otherwise */
                serverRequest("refresh");
            }
        }else if (resultCode==1) {
            /**Refresh the listing for result code 1*/
            serverRequest("refresh");
        }
    }

    /**
     * Reads the total from "totalItemCount", or from "getTotalItemCount" as a fallback, and uses 0
     * when neither key exists. Each entry of "response" becomes one MessageModel.
     */
    private void listingServerRequestResponse(JSONObject object) {
        try {
            JSONObject body = object.getJSONObject("body");
            int totalItemCount = 0;
            try {
                totalItemCount = body.getInt("totalItemCount");
            } catch (Exception e) {
                try {
                    totalItemCount = body.getInt("getTotalItemCount");
                } catch (Exception c) {
                    e.printStackTrace();
                }
                e.printStackTrace();
            }
            totalItemCountPagination = totalItemCount;
            // A zero total shows the empty-state text and adds nothing. On a refresh,
            // serverRequest has already cleared the list.
            if (totalItemCount > 0) {
                /** Listing is not empty and some messages(conversations) have found*/
                tvNoDataFound.setVisibility(View.GONE);
                JSONArray response = body.getJSONArray("response");

                for (int i = 0; i < response.length(); i++) {
                    // Each entry is parsed in its own try, so one malformed item is skipped and
                    // the rest are still added.
                    try {
                        JSONObject eachItem = response.getJSONObject(i);

                        JSONObject message = eachItem.getJSONObject("message");
                        JSONObject recipient = eachItem.getJSONObject("recipient");
                        JSONObject sender = eachItem.getJSONObject("sender");
                        Log.d("response each", message.getString("title") + " " + eachItem.toString() + " ");

                        messageModel = new MessageModel();
                        // The row heading is the sender's display name, and the message title is
                        // stored separately.
                        messageModel.setTitle(sender.getString("displayname"));
                        messageModel.setMessage_title(message.getString("title"));
                        messageModel.setConversation_id(message.getString("conversation_id"));
                        messageModel.setMessage_date(message.getString("date"));
                        messageModel.setId(message.getString("message_id"));
                        messageModel.setBody(message.getString("body"));
                        messageModel.setId(message.getString("message_id"));
                        messageModel.setUser_id(message.getString("user_id"));
                        messageModel.setInbox_read(recipient.getString("inbox_read"));

                        try {
                            // A missing timestamp becomes an empty string.
                            messageModel.setMessage_timestamp(message.getString("message_timestamp"));
                        } catch (JSONException js) {
                            messageModel.setMessage_timestamp("");
                            js.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing sender image leaves the model's image unset.
                            messageModel.setImage((sender.getString(("image_normal"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // setListingType reads the message JSON but edits the messageModel field,
                        // so this order is required.
                        listingDataArray.add(setListingType(message));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                tvNoDataFound.setText(R.string.no_conversation_found);
                tvNoDataFound.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the refresh spinner on refresh, even if parsing failed.
        if (requestType.equals("refresh"))
            swipeRefreshLayout.setRefreshing(false);


    }

    /**
     * For the "messages/inbox" and "messages/outbox" endpoints, the id is replaced by
     * conversation_id and the row is given a heading, the param key "conversation_id" and the
     * target MessageConversationActivity. For example, conversation_id "42" gives the url
     * "/messages/view/id/42". For any other endpoint the model is returned unchanged.
     */
    private MessageModel setListingType(JSONObject message) {
        try {
            switch (url) {
                case "messages/inbox":
                case "messages/outbox":
                    String id = message.getString("conversation_id");
                    messageModel.setId(id);
                    messageModel.setHeaderHeading(message.getString("title"));
                    messageModel.setParamKey("conversation_id");
                    messageModel.setUrl("/messages/view/id/" + id);
                    messageModel.setGoto_activity(MessageConversationActivity.class);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageModel;
    }

}
