/*
 * Shows a paged list of the signed-in user's notifications or pending requests in a
 * swipe-to-refresh RecyclerView, and sends the accept and reject calls that the adapter's rows
 * trigger. serverRequest builds the list request from the page, limit and isNotifications state.
 * MyTextHttpResponseHandler routes each reply by the request type it captured when created: list
 * replies go to listingServerRequestResponse, and action replies go to the adapter.
 * listingServerRequestResponse turns each JSON entry into a NotificationModel, and setListingType
 * then adds where tapping that row should lead, based on object_type. The scroll listener clears
 * loading when a load-more starts, and the reply, a failure or the offline path sets it again, so
 * scrolling keeps one page request in flight at a time.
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
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.NotificationAdapter;
import com.rentalia.socialnet.model.GutterFeedMenus;
import com.rentalia.socialnet.model.NotificationModel;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.ForumsTopicProfileActivity;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.socialengine.PollProfile;
import com.rentalia.socialnet.util.DividerItemDecoration;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses list, paging and request fields kept outside this file (url, page, limit, loading,
 * requestType, REQUEST_TYPE, params, mAdapter and others). The host activity must be MainActivity,
 * because the loading dialog is reached by casting mContext to it.
 */
public class NotificationFragment extends HomeFragmentsParent {
    /**
     * Scratch copies of the current entry's object and subject JSON. They are reset and refilled
     * on each setListingType call and are read only inside it.
     */
    private JSONObject object, subject;
    /**
     * Chooses between the two lists. When true, the request sends myRequests=0 and the reply is
     * read from the recentUpdates keys; when false, it sends recentUpdates=0 and reads the
     * myRequests keys. It also picks the empty-list message and decides whether a user row's title
     * is replaced by the display name.
     */
    private Boolean isNotifications = false;
    private TextView tvNoDataFound;
    private ArrayList<NotificationModel> listingDataArray;
    /**
     * The model being built for the current entry. listingServerRequestResponse creates it and
     * sets the common fields, then setListingType adds the routing fields to the same instance and
     * returns it, so for each entry the two must run in that order.
     */
    private NotificationModel notificationModel;

    /**
     * Takes effect on the next serverRequest. The view setup sends the first request, so set this
     * before the view is created if the first page must come from the right list.
     */
    public void setIsNotifications(Boolean b) {
        this.isNotifications = b;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore which list this tab shows.
        outState.putBoolean("isNotifications", isNotifications);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The endpoint for the list request comes from the arguments; without arguments, url keeps
        // its existing value.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            Log.d("response url rec", url + " ");
        }
        // A tab the system rebuilds, after a rotation, keeps the list it was set to show.
        if (savedInstanceState != null) {
            isNotifications = savedInstanceState.getBoolean("isNotifications");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the list, the empty-state text and the swipe layout that getViewsSD
        // looks up.
        View view = inflater.inflate(R.layout.template_fragment, container, false);
        getViewsSD(view);
        return view;
    }

    private void getViewsSD(final View view) {
        // Asks MainActivity to prepare its loading dialog before the first request; the handler
        // then shows and dismisses mLoadingDialog around every call.
        mContext = getActivity();
        if (mContext != null) {
            ((MainActivity) mContext).showLoadingDialog(mContext);
        }
        // A new list is made on each view creation. The adapter below holds this same list, so the
        // later clear and add calls, followed by notifyDataSetChanged, update the rows.
        listingDataArray = new ArrayList<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.listing_list);
        tvNoDataFound = (TextView) view.findViewById(R.id.tvNoDataFound);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new NotificationAdapter(listingDataArray, mContext, this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, getResources().getColor(R.color.darkgrey), 2));
        // The first page is fetched as soon as the views exist. This call does not touch page, so
        // it uses the current value; only a refresh resets page to 1.
        serverRequest("firstrequest");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loading is set so that scroll paging works again after a refresh. The spinner is
                // hidden at once, and the loading dialog shows progress while the request runs.
                loading = true;
                swipeRefreshLayout.setRefreshing(false);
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
                    // Nothing is fetched while a request is in flight (loading false), or once
                    // limit*page items already cover the server's total.
                    if (loading) {
                        //loading flag will be set from server response
                        if ((limit * page) >= totalItemCountPagination) {
                            return;
                        }
                        // Loads ahead when the last visible row is within 5 of the end. Example
                        // with limit 10, page 2 and a total of 35: 10*2=20 is below 35, so it goes
                        // on. With 6 rows visible starting at position 14 out of 20 items,
                        // 6+14+5=25 >= 20, so loading is cleared to block repeat requests and page
                        // 3 is requested.
                        if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            serverRequest("loadmore");

                        }
                    }
                }
            }
        });


        try {
            // Sets the launcher icon badge count to 0 when the list is opened; any exception from
            // the badge library is only logged.
            ShortcutBadger.applyCount(mContext, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /**
     * Sends the list request. firstrequest keeps page as it is, refresh empties the list and
     * restarts at page 1, and loadmore asks for the next page. The reply reaches
     * listingServerRequestResponse through the handler.
     */
    public void serverRequest(String requestType) {
        // On loadmore the scroll listener has already cleared loading, so it is set again before
        // this early return to let a later scroll retry the page.
        if (!GlobalClass.isOnline(mContext)) {
            if (requestType.equals("loadmore")) {
                loading = true;
            }
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            // Hides the refresh spinner in case a pull started this call.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Must be set before the handler below is constructed, because the handler copies
        // REQUEST_TYPE at construction; 0 marks a list request.
        REQUEST_TYPE = 0;
        // Stored on the fragment so that the reply and failure paths can tell refresh and loadmore
        // apart.
        this.requestType = requestType;
        params = new RequestParams();
        WebReq.addHeaderLoggedInUser();
        if (this.requestType.equals("refresh")) {
            // The old rows are removed before sending, so the refreshed first page is not appended
            // to them.
            listingDataArray.clear();
            mAdapter.notifyDataSetChanged();
            page = 1;
        }
        if (this.requestType.equals("loadmore")) {
            // Incremented before sending; onFailure takes the increment back so the same page is
            // asked for again.
            page = page + 1;
        }
        params.add("limit", limit + "");
        if (isNotifications){
            params.add("myRequests", "0");
        }else {
            params.add("recentUpdates", "0");
        }
        params.add("page", page + "");
        Log.d("response params", params.toString());
        WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());
    }

    /**
     * Confirms a friend request from the given user id. REQUEST_TYPE 1 routes a 200 reply to the
     * adapter passed in rather than to the list parser.
     */
    public void networkRequestsAcceptFriendRequest(String id, NotificationAdapter adapter) {
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        REQUEST_TYPE = 1;
        params = new RequestParams();
        WebReq.addHeaderLoggedInUser();
        params.add("user_id", id);
        Log.d("response params", params.toString());
        WebReq.post(mContext, "user/confirm", params, new MyTextHttpResponseHandler(adapter));
    }

    /**
     * Same flow as accepting a friend request, but posted to user/reject.
     */
    public void networkRequestsRejectFriendRequest(String id, NotificationAdapter adapter) {
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        REQUEST_TYPE = 1;
        params = new RequestParams();
        WebReq.addHeaderLoggedInUser();
        params.add("user_id", id);
        Log.d("response params", params.toString());
        WebReq.post(mContext, "user/reject", params, new MyTextHttpResponseHandler(adapter));
    }

    /**
     * Posts to the URL the caller supplies. A non-empty role is sent as rsvp; otherwise no body
     * parameters are added.
     */
    public void networkRequestsAcceptJoinRequest(String url_,String role, NotificationAdapter adapter) {
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        REQUEST_TYPE = 1;
        params = new RequestParams();
        if (role!=null && !role.equals("")) {
            params.put("rsvp", role);
        }
        WebReq.addHeaderLoggedInUser();
        Log.d("response params", params.toString());
        WebReq.post(mContext, url_, params, new MyTextHttpResponseHandler(adapter));
    }
    /**
     * Like the join accept, but role is sent as event_id, and only when the URL contains event;
     * any other URL gets a post with no parameters.
     */
    public void networkRequestsRejectRequest(String url_,String role, NotificationAdapter adapter) {
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        REQUEST_TYPE = 1;
        params = new RequestParams();
        if (role!=null && !role.equals("") && url_.contains("event")) {
            params.put("event_id", role);
        }
        WebReq.addHeaderLoggedInUser();
        Log.d("response params", params.toString());
        WebReq.post(mContext, url_, params, new MyTextHttpResponseHandler(adapter));
    }

    /**
     * One handler instance per request. The list call uses the no-argument constructor, and the
     * action calls pass the adapter that receives the reply.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {
        NotificationAdapter notificationAdapter;
        /**
         * 0 for list requests, 1 for friend and join actions.
         */
        int handlerRequestType = REQUEST_TYPE;

        MyTextHttpResponseHandler() {
            super();
        }

        MyTextHttpResponseHandler(NotificationAdapter notificationAdapter) {
            super();
            this.notificationAdapter = notificationAdapter;
        }

        @Override
        public void onStart() {
            super.onStart();
            // mReqFlag is false while a request runs and true in onFinish, which follows both
            // success and failure.
            mReqFlag = false;
            if (((MainActivity) mContext).mLoadingDialog != null) {
                ((MainActivity) mContext).mLoadingDialog.show();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            if (((MainActivity) mContext).mLoadingDialog != null) {
                ((MainActivity) mContext).mLoadingDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Only a failed load-more of the list is rolled back. page is decremented to undo
            // serverRequest's increment, and loading is set so that a later scroll retries the
            // same page. requestType is the fragment's current value, set by the most recent
            // serverRequest.
            if (handlerRequestType == 0 && requestType.equals("loadmore")) {
                page--;
                loading = true;
            }
            try {
                // webError turns the status and the exception into a message; if that throws, no
                // toast is shown.
                showToast(GlobalClass.getInstance().webError(statusCode, throwable), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response", response + "  ");
            // A null or empty JSON object is treated as no data. Otherwise the status_code inside
            // the body decides what happens, and codes other than 400, 204 and 200 are ignored.
            if (response != null && response.length() != 0) {
                try {
                    switch (response.getInt("status_code")) {
                        case 400:

                            showToast(response.getString("message"), 0);

                            break;
                        case 204:
                            showToast("Success", 0);

                            break;
                        case 200:
                            // REQUEST_TYPE is captured when this handler is created, so the value
                            // set by the call that sent this request decides whether a 200 body is
                            // parsed as the listing (0) or handed to the adapter (1).
                            switch (handlerRequestType) {
                                case 0:
                                    listingServerRequestResponse(response);
                                    break;
                                case 1:
                                    if (notificationAdapter != null) {
                                        notificationAdapter.friendRequestActionResponse(response);
                                    }
                                    break;
                            }

                            break;
                    }
                } catch (JSONException e) {
                    // A JSONException, such as a missing status_code or message, is shown to the
                    // user as its message text.
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            } else {
                showToast("Request is Success But Empty Data", 0);
            }
        }
    }

    /**
     * Reports whether the active network is connected. It needs the fragment to be attached, since
     * it goes through getActivity.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }

    @Override
    public void showToast(String msg, int length) {
        if (length == 0) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else if (length == 1) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses one page of the list reply into listingDataArray and updates the paging state. It
     * reads the total count for the active list and sets loading. If the total is 0 it shows the
     * empty message; otherwise it appends one model per entry and refreshes the adapter.
     */
    private void listingServerRequestResponse(JSONObject response) {
        try {

            JSONObject body = response.getJSONObject("body");
            int totalItemCount = 0;
            // A missing count key is only logged. totalItemCount then stays 0, which shows the
            // empty message, and totalItemCountPagination keeps its previous value.
            try {
                if(isNotifications){
                    totalItemCount = body.getInt("recentUpdateTotalItemCount");
                }else {
                    totalItemCount = body.getInt("requestTotalItemCount");
                }

                totalItemCountPagination = totalItemCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // loading stays true only while more pages may exist. Example with limit 10: a total
            // of 35 at page 3 gives 35 >= 30, so scrolling can ask for page 4; at page 4, 35 >= 40
            // is false and paging stops.
            loading = (totalItemCount >= (page * limit));
            // The empty message is chosen per list; rows already in the list are not removed here.
            if (totalItemCount <= 0) {
                if(isNotifications){
                    tvNoDataFound.setText(R.string.no_notificaiton_found);
                }else {
                    tvNoDataFound.setText(R.string.no_pending_request_found);
                }

                tvNoDataFound.setVisibility(View.VISIBLE);
            } else {
                tvNoDataFound.setVisibility(View.GONE);
                JSONArray notificationArray = new JSONArray(), firstRow;
                if(isNotifications){
                    notificationArray = body.getJSONArray("recentUpdates");
                }else {
                    notificationArray = body.getJSONArray("myRequests");
                }


                // A missing required key here (subject, feed_title, type, date, notify_timestamp,
                // notification_id, user_id, read) skips only that notification. The rest of the
                // page is still added and notifyDataSetChanged still runs.
                for (int j = 0; j < notificationArray.length(); j++) {
                    try {
                    JSONObject eachNotification = notificationArray.getJSONObject(j);
                    // subject is required: without it getJSONObject throws and this entry is
                    // skipped. The object lookup just below only logs when object is missing, and
                    // the entry is kept.
                    JSONObject obj = eachNotification.getJSONObject("subject");
                    try {
                        eachNotification.getJSONObject("object");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("response each", eachNotification.getString("feed_title") + " " + eachNotification.toString() + " ");
                    notificationModel = new NotificationModel();
                    notificationModel.setTitle(eachNotification.getString("feed_title"));
                    notificationModel.setType(eachNotification.getString("type"));
                    notificationModel.setDate(eachNotification.getString("date"));
                    notificationModel.setNotifyTimeStamp(eachNotification.getString("notify_timestamp"));
                    // The notification id is stored twice because setListingType may later replace
                    // the id with an object id for routing, while notification_id keeps the
                    // original value.
                    notificationModel.setId(eachNotification.getString("notification_id"));
                    notificationModel.setNotification_id(eachNotification.getString("notification_id"));
                    // SubjectID starts as the subject's user_id; some object types override it in
                    // setListingType.
                    notificationModel.setSubjectID(obj.getString("user_id"));
                    // read is an integer flag, and any value above 0 marks the row as read.
                    Integer type2 = eachNotification.getInt("read");
                    notificationModel.setRead(type2 > 0);
                    if (type2 == 1) {
                        Log.d("Read is one", "");
                    }

                    // The subject image is optional; a missing image_normal is only logged.
                    try {
                        notificationModel.setImage(obj.getString("image_normal"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ArrayList<GutterFeedMenus> gutterFeedMenusArray = new ArrayList<>();
                        // Row actions come from request_action when it is present, otherwise from
                        // advanced_menus. If neither exists, the exception is caught further out
                        // and no menu is set for this row.
                        try {
                            firstRow = eachNotification.getJSONArray("request_action");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            firstRow = eachNotification.getJSONArray("advanced_menus");

                        }
                        for (int i = 0; i < (firstRow.length()); i++) {
                            GutterFeedMenus gutterFeedMenus;

                            JSONObject explrObject = firstRow.getJSONObject(i);
                            gutterFeedMenus = new GutterFeedMenus();
                            gutterFeedMenus.setName(explrObject.getString("name"));
                            gutterFeedMenus.setLabel(explrObject.getString("label"));
                            gutterFeedMenus.setUrl(explrObject.getString("url"));
                            // An rsvp under urlParams is optional for each menu item; when present
                            // it becomes the item's action id.
                            try {
                                gutterFeedMenus.setAction_id(explrObject.getJSONObject("urlParams").getString("rsvp"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            gutterFeedMenusArray.add(gutterFeedMenus);
                        }
                        notificationModel.setmAdvanceMenu(gutterFeedMenusArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The view type comes from the notification type: friend_request 1,
                    // group_invite 2 and event_invite 3. Other types keep whatever the model
                    // reports, and a value of -1 becomes 0.
                    switch (notificationModel.getType()) {
                        case "friend_request":
                            notificationModel.setFeedAdapterViewType(1);
                            break;
                        case "group_invite":
                            notificationModel.setFeedAdapterViewType(2);
                            break;
                        case "event_invite":
                            notificationModel.setFeedAdapterViewType(3);
                            break;
                    }
                    if (notificationModel.getFeedAdapterViewType() == -1) {
                        notificationModel.setFeedAdapterViewType(0);
                    }
                    // setListingType adds the tap target to this same model and returns it.
                    listingDataArray.add(setListingType(eachNotification));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called once after the whole page, including when some entries were skipped.
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The refresh spinner is hidden again after the page is processed, even when parsing
        // failed.
        if (requestType.equals("refresh")) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fills in where tapping the entry should lead, keyed on object_type: the id, URL, parameter
     * key, subject type, titles and the activity class to open. Ids come either from the entry's
     * object_id or from fields of its nested object. Unknown types leave the model unchanged. An
     * exception inside a case stops that case and keeps the fields set so far, so the activity
     * class may be unset; the model is still returned.
     */
    private NotificationModel setListingType(JSONObject object) {
        try {
            // If "object" or "subject" is absent, the field is null. Cases that read this.object
            // or subject then stop at the catch below.
            this.object = null;
            subject = null;
            this.object = object.getJSONObject("object");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            subject = object.getJSONObject("subject");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            switch (object.getString("object_type")) {
                case "albums/manage":
                case "album":
                    // The id comes from the top-level object_id, and only the activity class is
                    // added.
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setGoto_activity(AlbumPhotosActivity.class);
                    break;
                case "polls/manage":
                case "poll":
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setProfileTitle(this.object.getString("title"));
                    notificationModel.setGoto_activity(PollProfile.class);
                    break;
                case "activity_action":
                    // The id and SubjectID both come from the nested object (subject_id and
                    // action_id) and replace the values the caller set.
                    notificationModel.setId(this.object.getString("subject_id"));
                    notificationModel.setParamKey("user_id");
                    notificationModel.setUrl("activity");
                    String ownerTitle = "";
                    // The owner title is the label of the last entry in action_type_body_params
                    // whose search is {item:$subject}. If none match or the array is missing, the
                    // title stays empty.
                    try {
                        JSONArray attachments = object.getJSONArray("action_type_body_params");
                        if (attachments != null && attachments.length() > 0) {
                            for (int i = 0; i < attachments.length(); i++) {
                                if (attachments.getJSONObject(i).getString("search").equals("{item:$subject}"))
                                    ownerTitle = attachments.getJSONObject(i).getString("label");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationModel.setOwner_title(ownerTitle);
                    notificationModel.setSubject_type("user");
                    notificationModel.setSubjectID(this.object.getString("action_id"));
                    notificationModel.setObjectType("activity_action");
                    notificationModel.setGoto_activity(HastagSearchActivity.class);
                    break;
                case "core_comment":
                case "activity_comment":
                case "liked_commented":
                    notificationModel.setParamKey("user_id");
                    String ownerTitle2 = "";
                    try {
                        JSONArray attachments = object.getJSONArray("action_type_body_params");
                        if (attachments != null && attachments.length() > 0) {
                            for (int i = 0; i < attachments.length(); i++) {
                                if (attachments.getJSONObject(i).getString("search").equals("{item:$subject}"))
                                    ownerTitle2 = attachments.getJSONObject(i).getString("label");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url_;
                    String url_2 = "activity";

                    // For the activity module, the comment screen is keyed by content id and type,
                    // so id is cleared and the view URL stays activity. For other modules the view
                    // URL is built from the resource: resource_type blog with resource_id 42 gives
                    // blogs/view/42, and album_photo gives albums/photo/view/42.
                    if (object.getString("module").equals("activity")) {
                        url_ = object.getString("module") + "/likes-comments";
                        notificationModel.setId(null);
                        try {
                            notificationModel.setmContentId(this.object.getString("content_id"));
                            notificationModel.setmContentType(this.object.getString("content_type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notificationModel.setObjectType("activity_action");
                        notificationModel.setmUrlPostComment("activity/comment");
                    } else {
                        url_ = "likes-comments";
                        notificationModel.setSubject_type(this.object.getString("resource_type"));
                        notificationModel.setId(this.object.getString("resource_id"));
                        url_2 = notificationModel.getSubject_type() + "s/view/" + notificationModel.getId();
                        if (notificationModel.getSubject_type().equalsIgnoreCase("album_photo")) {
                            url_2 = "albums/photo/view/" + notificationModel.getId();
                        }

                    }
                    notificationModel.setUrl(url_);
                    notificationModel.setOwner_title(ownerTitle2);
                    // Both branches need resource_id in the nested object. If it is missing, the
                    // case stops here, before the activity class is set.
                    notificationModel.setSubjectID(this.object.getString("resource_id"));
                    notificationModel.setGoto_activity(CommentsActivity.class);
                    notificationModel.setmViewPostURL(url_2);
                    break;
                case "groups/manage":
                case "group":
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setHeaderHeading("Group Profile");
                    notificationModel.setParamKey("group_id");
                    notificationModel.setUrl("groups/view");
                    notificationModel.setSubject_type("group");
                    notificationModel.setGoto_activity(PluginProfileActivity.class);
                    break;
                case "events/manage":
                case "event":
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setHeaderHeading("Event Profile");
                    notificationModel.setParamKey("event_id");
                    notificationModel.setSubject_type("event");
                    notificationModel.setUrl("/events/view");
                    notificationModel.setGoto_activity(PluginProfileActivity.class);
                    break;
                case "event_topic":
                    // Topic notifications open the parent event's profile, using event_id from the
                    // nested object.
                    notificationModel.setId(this.object.getString("event_id"));
                    notificationModel.setHeaderHeading("Event Profile");
                    notificationModel.setParamKey("event_id");
                    notificationModel.setSubject_type("event");
                    notificationModel.setUrl("/events/view");
                    notificationModel.setGoto_activity(PluginProfileActivity.class);
                    break;
                case "jobs/manage":
                case "job":
                    try {
                        // creation_date from the nested object replaces the date set by the caller
                        // and is optional; the same holds in the music, document and lostfound
                        // cases.
                        notificationModel.setDate(this.object.getString("creation_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setHeaderHeading("Job Profile");
                    notificationModel.setParamKey("job_id");
                    notificationModel.setSubject_type("job");
                    notificationModel.setUrl("/jobs/view");
                    notificationModel.setSubject_type("job");
                    notificationModel.setGoto_activity(PluginProfileActivity.class);
                    break;
                case "music":
                case "music/manage":
                case "music_playlist":
                    try {
                        notificationModel.setDate(this.object.getString("creation_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationModel.setProfileTitle(this.object.getString("title"));
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setHeaderHeading("Music Profile");
                    notificationModel.setParamKey("playlist_id");
                    notificationModel.setUrl("/music/playlist/view");
                    notificationModel.setSubject_type("music_playlist");
                    notificationModel.setGoto_activity(PlaylistSongsActivity.class);
                    break;

                case "document":
                case "documents/manage":
                    try {
                        notificationModel.setDate(this.object.getString("creation_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationModel.setProfileTitle(this.object.getString("document_title"));
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setHeaderHeading("Document Profile");
                    notificationModel.setParamKey("document_id");
                    notificationModel.setSubject_type("document");
                    notificationModel.setUrl("/documents/view");
                    notificationModel.setGoto_activity(ListingProfileActivity.class);
                    break;
                case "user":
                    // chat_message entries keep the fields the caller set, and no activity class
                    // is set here. Any other type opens the subject's profile at user/profile/
                    // followed by its user_id.
                    switch (notificationModel.getType()) {
                        case "chat_message":
                            break;
                        default:
                            notificationModel.setId(subject.getString("user_id"));
                            url_ = "user/profile/" + subject.getString("user_id");
                            notificationModel.setParamKey("user_id");
                            notificationModel.setUrl(url_);
                            // In the requests list, the title becomes the sender's display name
                            // instead of feed_title.
                            if (!isNotifications) {
                                notificationModel.setTitle(subject.getString("displayname"));
                            }
                            notificationModel.setSubject_type("user");
                            notificationModel.setGoto_activity(PluginProfileActivity.class);
                            break;
                    }
                    break;
                case "forum_topic":
                    // topic_id, title and slug must all be present in the nested object, or the
                    // case stops before the activity class is set.
                    notificationModel.setId(this.object.getString("topic_id"));
                    notificationModel.setProfileTitle(this.object.getString("title"));
                    notificationModel.setSlug(this.object.getString("slug"));
                    notificationModel.setGoto_activity(ForumsTopicProfileActivity.class);
                    break;
                case "video":
                case "videos/manage":
                    notificationModel.setProfileTitle(this.object.getString("title"));
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setHeaderHeading("Video Profile");
                    notificationModel.setParamKey("video_id");
                    notificationModel.setUrl("/videos/view");
                    notificationModel.setSubject_type("video");
                    notificationModel.setGoto_activity(ListingProfileActivity.class);
                    break;
                case "event_photo":
                case "group_photo":
                    // event_photo and group_photo keep the object_type as the subject type; both
                    // need params.label on the entry.
                    notificationModel.setId(this.object.getString("album_id"));
                    notificationModel.setPhotoID(this.object.getString("photo_id"));
                    notificationModel.setSubject_type(object.getString("object_type"));
                    notificationModel.setmParams(object.getJSONObject("params").getString("label"));
                    notificationModel.setGoto_activity(AlbumPhotosActivity.class);
                    break;
                case "album_photo":
                    notificationModel.setId(this.object.getString("album_id"));
                    notificationModel.setPhotoID(this.object.getString("photo_id"));
                    notificationModel.setmParams(object.getJSONObject("params").getString("label"));
                    notificationModel.setGoto_activity(AlbumPhotosActivity.class);
                    break;
                case "blogs/manage":
                case "blog":
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setProfileTitle(this.object.getString("title"));
                    notificationModel.setHeaderHeading("Blog Profile");
                    notificationModel.setUrl("/blogs/view/" + notificationModel.getId());
                    notificationModel.setParamKey("blog_id");
                    notificationModel.setSubject_type("blog");
                    notificationModel.setGoto_activity(ListingProfileActivity.class);
                    break;
                case "losts-founds/manage":
                case "lostfound":
                    try {
                        notificationModel.setDate(this.object.getString("creation_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationModel.setProfileTitle(this.object.getString("title"));
                    notificationModel.setId(object.getString("object_id"));
                    notificationModel.setHeaderHeading("Lost/Found Profile");
                    notificationModel.setParamKey("lostfound_id");
                    notificationModel.setSubject_type("lost/found");
                    notificationModel.setUrl("lostfounds/view");
                    // The subject type is set twice, and this later value is the one kept.
                    notificationModel.setSubject_type("lostfound");
                    notificationModel.setGoto_activity(ListingProfileActivity.class);
                    break;
                case "classifieds/manage":
                case "classified":
                    // Unlike the other cases, a failure here is caught inside the case, so the
                    // activity class is still set even when fields above are missing.
                    try {
                        notificationModel.setDate(this.object.getString("creation_date"));
                        notificationModel.setProfileTitle(this.object.getString("title"));
                        notificationModel.setId(object.getString("object_id"));
                        notificationModel.setHeaderHeading("Classified Profile");
                        notificationModel.setParamKey("classified_id");
                        notificationModel.setUrl("/classifieds/view");
                        notificationModel.setSubject_type("classified");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationModel.setGoto_activity(ListingProfileActivity.class);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the shared model field, which is the same instance the caller built.
        return notificationModel;
    }
}
