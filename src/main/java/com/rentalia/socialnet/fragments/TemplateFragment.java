/*
 * Loads a paged list of items from the web endpoint named by the "url" argument and shows them in
 * a RecyclerView through ListingAdapter. onCreate reads the arguments, onCreateView builds the
 * list and sends the first request, and the swipe-to-refresh and scroll listeners send the later
 * ones through serverRequest. Each request records its kind in requestType and adjusts page, and
 * MyTextHttpResponseHandler reads both when the reply arrives. listingServerRequestResponse turns
 * each JSON entry into a ListingModel, and setListingType adds the fields that depend on the
 * endpoint. The fields mAdapter, mRecyclerView, page, limit, loading and totalItemCountPagination
 * are not declared here, so they come from HomeFragmentsParent.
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
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.ListingAdapter;
import com.rentalia.socialnet.model.ListingModel;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.socialengine.PollProfile;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateFragment extends HomeFragmentsParent {
    String TAG = "templatefragment";
    /**
     * Scratch field that getCenterTitle overwrites on every call; only the returned string
     * matters.
     */
    String titleCenter;
    /**
     * Scratch field that getBottomTitle overwrites on every call; only the returned string
     * matters.
     */
    String titleBottom;

    //    Listing result variables
    public ArrayList<ListingModel> listingDataArray;
    /**
     * Holds the model being built right now. listingServerRequestResponse stores each new model
     * here before calling setListingType, which takes only the JSON and fills in this same object.
     */
    ListingModel listingModel;
    /**
     * Shown with a "no data" message when the server reports a total of zero, hidden otherwise.
     */
    TextView tvNoDataFound;

    /**
     * Runs before onCreateView. It sets mContext and copies url and the whole argument bundle into
     * extras, and serverRequest needs all of them. The bundle supplies "url", "paramKey", the key
     * that paramKey names, and, on some endpoints, "category" and "adapterPosition".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        if (getArguments() != null){
                        url = getArguments().getString("url");

            extras = getArguments();
            Log.d(TAG, "received arg" + getArguments().toString());

        }

        // The base onCreate runs only after mContext, url and extras are set.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_fragment, container, false);
        getViewsSD(view);
        return view;
    }

    /**
     * Handles the return from a screen opened from a row. With REQUEST_CODE_FLAG and RESULT_OK, a
     * "postDeleted" flag removes that row locally with no network call, and anything else reloads.
     * A result code of 1 reloads whatever the request code was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ((MainActivity) mContext).REQUEST_CODE_FLAG && resultCode == Activity.RESULT_OK) {
            Log.d("response ", "service called on activity result");

            boolean postDeleted = false;
            // If the launched screen sent back no intent, getBooleanExtra throws. The catch keeps
            // postDeleted false, so a reload follows.
            try {
                postDeleted = data.getBooleanExtra("postDeleted", false);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (postDeleted) {
                // clickedPosition is the row the adapter recorded when it was tapped. The
                // adapter's count is then set to the shortened list's size so the two stay equal.
                listingDataArray.remove(((ListingAdapter) mAdapter).clickedPosition);
                ((ListingAdapter) mAdapter).setTotalProductsCount(listingDataArray.size());
                mAdapter.notifyDataSetChanged();
            } else {
                serverRequest("refresh");

            }

        } else if (resultCode == 1) {
            // Android's RESULT_OK is -1, so this branch only sees the custom result code 1.
            serverRequest("refresh");
        }
    }

    /**
     * The order matters here. The list exists before the adapter is built on it, and
     * swipeRefreshLayout is looked up before the first serverRequest, because the offline path and
     * onFinish call setRefreshing on it.
     */
    private void getViewsSD(View view) {
        ((MainActivity) mContext).showLoadingDialog(mContext);
        // The adapter is built with this list, so later code changes it in place with clear, add
        // and remove, then notifies the adapter, rather than assigning a new list.
        listingDataArray = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listing_list);
        tvNoDataFound = (TextView) view.findViewById(R.id.tvNoDataFound);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ListingAdapter(listingDataArray, mContext, this);
        mRecyclerView.setAdapter(mAdapter);


        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // Listing data fill onto RecyclerView from server
        serverRequest("firstrequest");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // serverRequest("refresh") resets page to 1 and empties the list before the
                // reload.
                swipeRefreshLayout.setRefreshing(true);
                serverRequest("refresh");

            }
        });

        // Load more Logic Start
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Fires load-more only on downward scrolls (dy > 0). The loading flag acts as a gate:
            // it is cleared here when a page is requested and set again in onFinish, so only one
            // load-more is pending at a time.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Stops once every page has been requested. With limit 10 and a total of
                        // 25, page 2 gives 20 < 25 so loading goes on, and page 3 gives 30 >= 25
                        // so it stops.
                        if ((limit * page) >= totalItemCountPagination) {
                            return;
                        }
                        // Loads the next page when the last visible row is within five of the end.
                        // With 3 rows visible from position 12 of 20 items, 3 + 12 + 5 = 20 >= 20
                        // and the request is sent.
                        if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // Do pagination.. i.e. fetch new data
                            serverRequest("loadmore");
                        }
                    }
                }
            }
        });
        // Load More Logic End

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


    /*-------------------------- Here is the server request method"s Start ------------------------------------ */
    public void serverRequest(String requestType) {
        // Takes "firstrequest", "refresh" or "loadmore". When offline it shows a toast, stops the
        // refresh spinner and sends nothing, so page and the list stay as they were.
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // onSuccess passes a 200 reply on to listingServerRequestResponse only while REQUEST_TYPE
        // is 0.
        REQUEST_TYPE = 0;
        // Stored on the fragment so the handler callbacks know which kind of request just
        // finished.
        this.requestType = requestType;
        params = new RequestParams();
        // The logged-in user's header is added before WebReq.get sends the request.
        WebReq.addHeaderLoggedInUser();

        if (this.requestType.equals("refresh")) {

            // A refresh empties the list and resets page to 1 before the request goes out, so the
            // reply rebuilds the list from the start. "firstrequest" leaves page as it is.
            listingDataArray.clear();
            ((ListingAdapter) mAdapter).setTotalProductsCount(0);

            mAdapter.notifyDataSetChanged();
            page = 1;
        }
        if (this.requestType.equals("loadmore")) {
            // Incremented before the request. onFailure decrements it again, so the next scroll
            // asks for the same page.
            page = page + 1;
        }

        params.add("limit", "" + limit);

        try {
            // "paramKey" names another key in the arguments, and that key's value is sent as a
            // parameter of the same name. For example, paramKey "user_id" with user_id "42" adds
            // user_id=42. Any exception here, such as having no arguments, is caught and the
            // request goes out without this parameter.
            String param_key = extras.getString("paramKey");
            String param_id = extras.getString(param_key);
            String testing = "param_key: " + param_key + " idd: " + param_id;
            Log.d(TAG, " response: "+testing);
            params.add(param_key,param_id);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The lost-and-found browse endpoint also sends the "category" argument.
        if(url.equals("lostfounds/browse")){
            try {
                params.add("category",extras.getString("category"));
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        params.add("page", "" + page);
        Log.d(TAG, "response params imp " + params.toString() + " url: " + url);
        // The reply is handled asynchronously by MyTextHttpResponseHandler, which reads the page
        // and requestType values set above.
        WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());
    }

    /**
     * Checks the system ConnectivityManager and returns false when there is no active network or
     * it is not connected.
     */
    public boolean isConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Inner class, so its callbacks read and change the fragment's paging fields, its list and its
     * views directly.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {

        /**
         * mReqFlag is false while the request is pending. The activity's loading dialog and mPb
         * are shown only if they exist.
         */
        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
            if (((MainActivity) mContext).mLoadingDialog != null) {
                ((MainActivity) mContext).mLoadingDialog.show();
            }
            if (mPb != null) {
                mPb.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs after success or failure alike. It reopens the load-more gate, stops the
         * pull-to-refresh spinner only for refresh requests, and hides the progress indicators.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            loading = true;
            if (requestType.equals("refresh")) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (mPb != null) {
                mPb.setVisibility(View.INVISIBLE);
            }
            if (((MainActivity) mContext).mLoadingDialog != null) {
                ((MainActivity) mContext).mLoadingDialog.dismiss();
            }
        }

        /**
         * A failed load-more rolls page back so the same page is asked for again.
         * GlobalClass.webError turns the status and exception into the message shown in a short
         * toast.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {

            if (!((Activity) mContext).isFinishing()) {
            }
            if (requestType.equals("loadmore"))
                page--;
            try {
                showToast(GlobalClass.getInstance().webError(statusCode, throwable), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * HTTP success alone decides nothing. The body's own "status_code" picks the path: 200
         * parses the list, 204 and 400 only show a toast, and any other code is ignored.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
            Log.d(TAG, "response" + object + "  ");
            if (object == null || object.length() == 0) {
                showToast("Request is Success But Empty Data", 0);
            } else {

                try {
                    int status_code = object.getInt("status_code");
                    switch (status_code) {
                        case 200:
                            if (REQUEST_TYPE == 0) {
                                listingServerRequestResponse(object);

                            }
                            break;
                        case 204:
                            showToast("Success", 0);
                            break;
                        case 400:
                            showToast(object.getString("message"), 0);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // Covers a body that has no integer "status_code", or a 400 reply with no
                    // "message".
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * A time_parameter of 0 shows a short toast and 1 shows a long one. Any other value shows
     * nothing.
     */
    @Override
    public void showToast(String message, int time_parameter) {

        if (time_parameter == 0) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        } else if (time_parameter == 1) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses body.totalItemCount, falling back to body.getTotalItemCount. If neither is present
     * the total stays 0, which shows the "no data" message. When the host activity is a
     * PluginProfileActivity, the total is also passed to that activity's adapter for the position
     * given by the "adapterPosition" argument. In any other host the cast fails and the exception
     * is caught.
     */
    private void listingServerRequestResponse(JSONObject object) {
        try {

            JSONObject body = object.getJSONObject("body");

            int totalItemCount = 0;
            try {
                totalItemCount = body.getInt("totalItemCount");
                try {
                    ((PluginProfileActivity) mContext).adapter.updateTitle(extras.getInt("adapterPosition"), totalItemCount);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    totalItemCount = body.getInt("getTotalItemCount");
                    try {
                        ((PluginProfileActivity) mContext).adapter.updateTitle(extras.getInt("adapterPosition"), totalItemCount);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                } catch (Exception e1) {
                    e.printStackTrace();
                }
                e.printStackTrace();
            }

            // The scroll listener compares limit * page against this to decide whether more pages
            // exist.
            totalItemCountPagination = totalItemCount;

            // With a total of zero the method returns before reading "response", so the list is
            // left as it is. After a refresh that means it stays empty.
            if (totalItemCount > 0) {

                tvNoDataFound.setVisibility(View.GONE);

            } else {

                tvNoDataFound.setText(R.string.no_data_found);
                tvNoDataFound.setVisibility(View.VISIBLE);
                if (requestType.equals("refresh")) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }

            // Each entry in "response" becomes one model. Some fields are optional and fall back
            // to another key: title to document_title, and image_normal to owner_image_normal.
            JSONArray response = body.getJSONArray("response");

            for (int i = 0; i < response.length(); i++) {
                JSONObject each = response.getJSONObject(i);

                // Also stored in the field so that setListingType fills in this same object.
                ListingModel listingModel = this.listingModel = new ListingModel();
                try {
                    listingModel.setTitle(each.getString("title"));
                    Log.d("response each", each.getString("title") + " " + each.toString() + " ");
                } catch (Exception e) {
                    listingModel.setTitle(each.getString("document_title"));
                    e.printStackTrace();
                }
                try {
                    listingModel.setOwner_title(each.getString("owner_title"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    listingModel.setImage(each.getString("image_normal"));
                } catch (Exception e) {
                    try {
                        listingModel.setImage(each.getString("owner_image_normal"));
                    }catch (Exception ee){
                        e.printStackTrace();
                    }
                }
                try {
                    listingModel.setComment_count(each.getString("comment_count"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    listingModel.setView_count(each.getString("view_count"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // like_count is not read for classifieds or the lost-and-found manage
                    // endpoints. Every other endpoint reads it.
                    if(url.contains("classifieds") || url.equals("lostfounds/manage") || url.equals("losts-founds/manage")){

                    }else {
                        listingModel.setLike_count(each.getString("like_count"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // New rows go on the end of the list, so a load-more adds after the rows already
                // shown, and a refresh starts from the list emptied in serverRequest.
                listingDataArray.add(setListingType(each));


            }
            // The adapter gets the server's total, not the number of rows loaded so far.
            try {
                ((ListingAdapter) mAdapter).setTotalProductsCount(totalItemCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse error here skips the rest of the entries, but rows already added stay in the
            // list.
            e.printStackTrace();
        }

        // Also stops the spinner here, because the zero-total branch above returns early.
        if (requestType.equals("refresh")) {
            swipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Builds "<count> <label>" and uses text2 only when the count is exactly 1. For example,
     * {"post_count": 1} with "Posts" and "Post" gives "1 Post", and 0 gives "0 Posts". A missing
     * or non-integer value returns "".
     */
    public String getCenterTitle(JSONObject each, String key, String text1, String text2){
        try{
            titleCenter = " "+text1;
            int posts = each.getInt(key);
            if(posts == 1){
                titleCenter = " "+text2;
            }
           // getString returns the value as the server sent it, so the text shows the server's own
           // formatting of the number.
           return each.getString(key) + titleCenter;
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Uses url to choose the id key, profile screen, paramKey, view path, subject type and labels
     * for a model. An endpoint that matches no case gets none of these. A missing required key
     * throws, and the outer catch returns the model with whatever was set before the failure.
     */
    private ListingModel setListingType(JSONObject each){
        try {
            switch (url) {

                case "blogs/manage":
                case "blogs":
                    // Blogs and albums put the id inside the view path. Videos, groups, events,
                    // jobs, documents and classifieds keep a fixed path and pass the id under
                    // paramKey.
                    listingModel.setBottomTitle(getBottomTitle(each, "view_count", "Views", "View"));
                    listingModel.setCenterTitle("Posted by");
                    listingModel.setId(each.getString("blog_id"));
                    listingModel.setHeaderHeading("Blog Profile");
                    listingModel.setUrl("/blogs/view/"+each.getString("blog_id"));
                    listingModel.setParamKey("blog_id");
                    listingModel.setSubject_type("blog");
                    listingModel.setGoto_activity(ListingProfileActivity.class);

                    break;
                case "videos/manage":
                case "videos":
                    listingModel.setBottomTitle(getBottomTitle(each, "view_count", "Views", "View"));
                    listingModel.setCenterTitle("By");
                    listingModel.setId(each.getString("video_id"));
                    listingModel.setHeaderHeading("Video Profile");
                    listingModel.setParamKey("video_id");
                    listingModel.setUrl("/videos/view");
                    listingModel.setSubject_type("video");
                    listingModel.setGoto_activity(ListingProfileActivity.class);
                    break;
                case "albums/manage":
                case "albums":
                    listingModel.setId(each.getString("album_id"));
                    listingModel.setHeaderHeading("Album Profile");
                    listingModel.setUrl("/albums/view/"+each.getString("album_id"));
                    listingModel.setParamKey("album_id");
                    listingModel.setSubject_type("album");
                    listingModel.setCenterTitle("By");
                    listingModel.setBottomTitle(getBottomTitle(each, "photo_count", "Photos", "Photo"));
                    listingModel.setGoto_activity(ListingProfileActivity.class);
                    break;
                case "polls/manage":
                case "polls":
                    // Polls set no header heading, paramKey or view path. They open PollProfile
                    // with just the id and subject type.
                    listingModel.setBottomTitle(getBottomTitle(each, "vote_count", "Votes", "Vote"));
                    listingModel.setCenterTitle("Posted by");
                    listingModel.setSubject_type("poll");
                    listingModel.setId(each.getString("poll_id"));
                    listingModel.setGoto_activity(PollProfile.class);
                    break;
                case "groups/manage":
                case "groups":
                    listingModel.setBottomTitle(getBottomTitle(each, "member_count", "Members", "Member"));
                    listingModel.setCenterTitle("Led by");
                    listingModel.setDate(each.getString("creation_date"));
                    listingModel.setId(each.getString("group_id"));
                    listingModel.setHeaderHeading("Group Profile");
                    listingModel.setParamKey("group_id");
                    listingModel.setUrl("groups/view");
                    listingModel.setSubject_type("group");
                    listingModel.setGoto_activity(PluginProfileActivity.class);
                    break;
                case "events/manage":
                case "events":
                    listingModel.setBottomTitle(getBottomTitle(each, "member_count", "Guests", "Guest"));
                    listingModel.setCenterTitle("Led by");
                    listingModel.setId(each.getString("event_id"));
                    listingModel.setHeaderHeading("Event Profile");
                    listingModel.setParamKey("event_id");
                    listingModel.setSubject_type("event");
                    listingModel.setUrl("/events/view");
                    listingModel.setGoto_activity(PluginProfileActivity.class);

                    break;
                case "jobs/manage":
                case "jobs":
                    // Bottom title is "<company> - <location>". If either key is missing, the
                    // center title and date are skipped too, because they share this try, but
                    // job_id is still required.
                    try {
                        listingModel.setBottomTitle(each.getString("company") +" - "+ each.getString("location"));
                        listingModel.setCenterTitle("Posted on ");
                        listingModel.setDate(each.getString("creation_date"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    listingModel.setId(each.getString("job_id"));
                    listingModel.setHeaderHeading("Job Profile");
                    listingModel.setParamKey("job_id");
                    listingModel.setSubject_type("job");
                    listingModel.setUrl("/jobs/view");
                    listingModel.setSubject_type("job");
                    listingModel.setGoto_activity(PluginProfileActivity.class);
                    break;
                case "documents/manage":
                case "documents":
                   try {
                       // Documents have no bottom text, so an empty string is set.
                       listingModel.setBottomTitle("");
                       listingModel.setCenterTitle("Posted on ");
                       listingModel.setDate(each.getString("creation_date"));
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                    listingModel.setId(each.getString("document_id"));
                    listingModel.setHeaderHeading("Document Profile");
                    listingModel.setParamKey("document_id");
                    listingModel.setSubject_type("document");
                    listingModel.setUrl("/documents/view");
                    listingModel.setGoto_activity(ListingProfileActivity.class);

                    break;
                case "music/manage":
                case "music":
                   // Joins two counts, for example play_count 5 and a playlist_songs array of one
                   // song gives "5 Plays - 1 Song". Because playlist_songs can be an array,
                   // getBottomTitle falls back to the array's length.
                   try {
                       listingModel.setBottomTitle(getBottomTitle(each, "play_count", "Plays", "Play")
                               + " - " + getBottomTitle(each, "playlist_songs", "Songs", "Song"));
                       listingModel.setDate(each.getString("creation_date"));
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                   try {
                       // Wrapped in its own try, so a missing playlist_id returns the model
                       // without the fields after it instead of reaching the outer catch.
                       listingModel.setCenterTitle("By");
                       listingModel.setId(each.getString("playlist_id"));
                       listingModel.setHeaderHeading("Music Profile");
                       listingModel.setParamKey("playlist_id");
                       listingModel.setUrl("/music/playlist/view");
                       listingModel.setSubject_type("music_playlist");
                       listingModel.setGoto_activity(PlaylistSongsActivity.class);
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                    break;
                case "losts-founds/manage":
                case "lostfounds/manage":
                case "lostfounds/browse":
                   try {
                       // Lost-and-found rows show their category title as the bottom text.
                       listingModel.setBottomTitle(each.getString("category_title"));

                       listingModel.setCenterTitle("Posted on ");
                       listingModel.setDate(each.getString("creation_date"));
                   }catch (Exception e){
                       e.printStackTrace();
                   }

                    listingModel.setId(each.getString("lostfound_id"));
                    listingModel.setHeaderHeading("Lost/Found Profile");
                    listingModel.setParamKey("lostfound_id");
                    listingModel.setSubject_type("lost/found");
                    listingModel.setUrl("lostfounds/view");
                    listingModel.setSubject_type("lostfound");
                    listingModel.setGoto_activity(ListingProfileActivity.class);

                    break;

                case "classifieds/manage":
                case "classifieds":
                // Every key read is inside this try, so a missing key leaves the remaining fields
                // unset without ending the case, and goto_activity is still set after it.
                try {
                    listingModel.setCenterTitle("Posted by");
                    listingModel.setDate(each.getString("creation_date"));
                    try {
                        listingModel.setBottomTitle(getBottomTitle(each, "view_count", "Views", "View"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    listingModel.setId(each.getString("classified_id"));
                    listingModel.setHeaderHeading("Classified Profile");
                    listingModel.setParamKey("classified_id");
                    listingModel.setUrl("/classifieds/view");
                    listingModel.setSubject_type("classified");
                }catch (Exception e){
                    e.printStackTrace();
                }
                    listingModel.setGoto_activity(ListingProfileActivity.class);
                    break;
            }
        } catch (Exception e) {
            // Returns the same object as the normal path, partly filled up to the key that failed.
            e.printStackTrace();
            return listingModel;
        }

        return listingModel;
    }

    /**
     * Builds "<count> <label>" and uses text2 for any count below 2, so 0 and 1 are both singular.
     * If the value is a JSON array instead of a number, the array's length is used as the count.
     * If neither works it returns "".
     */
    private String getBottomTitle(JSONObject each, String key, String text1, String text2){
        try{
            // Set before getInt so the plural label is already in place when the array fallback
            // runs. An array of three songs gives "3 Songs".
            titleBottom = " "+text1;
            int posts = each.getInt(key);
            if(posts<2){
                titleBottom = " "+text2;
            }
            return each.getString(key) + titleBottom;
        }catch (JSONException e){
            e.printStackTrace();
            try {
                // Only reached when the value could not be read as an integer.
                int posts = each.getJSONArray(key).length();
                if (posts<2){
                    titleBottom = " "+text2;
                }
                return each.getJSONArray(key).length() + titleBottom;

            }catch (JSONException f){
                f.printStackTrace();
            }

            return "";
        }

    }

}
