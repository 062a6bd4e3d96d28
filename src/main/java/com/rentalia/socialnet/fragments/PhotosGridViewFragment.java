/*
 * Shows a grid of photos loaded page by page from the URL passed in the fragment arguments.
 * onCreateView builds the grid and sends a first request. A swipe refresh reloads from page 1, and
 * scrolling near the end asks for the next page. Each request goes through WebReq with an inner
 * JSON handler, and a 200 reply is parsed by membersReqResponse into PhotoViewerModel items that
 * replace or extend the list the adapter shows. The scroll listener, serverRequest and the handler
 * share the page, loading, requestType and totalItemCountPagination fields, and a failed
 * "loadmore" rolls page back.
 */
package com.rentalia.socialnet.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.PhotosViewerAdapter;
import com.rentalia.socialnet.model.PhotoViewerModel;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.GridNoOfColumnsUtility;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosGridViewFragment extends HomeFragmentsParent {

    /**
     * Built over photoViewerModelArrayList itself, so the list is changed in place and then
     * notifyDataSetChanged is called; putting a new list in the field would leave the adapter
     * showing the old one.
     */
    public PhotosViewerAdapter photosViewerAdapter;
    /**
     * Set once in getViews from an integer resource and fixed for the life of the view.
     */
    public int gridNoOfColumns;
    public ArrayList<PhotoViewerModel> photoViewerModelArrayList;
    GridLayoutManager photosLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. A missing key leaves its field null, and
        // paramKey and id are later sent as a request parameter.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            paramKey = getArguments().getString("paramKey");
            id = getArguments().getString("id");
            subject_type = getArguments().getString("subject_type");
            Log.d("response url received", "url: " + url + " paramKey:" + paramKey + " id:" + id);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the user_friends_list and swipeRefreshLayout views that getViews
        // looks up.
        View view = inflater.inflate(R.layout.activity_members, container, false);
        getViews(view);
        return view;
    }

    private void getViews(View view) {
        // The host activity is cast to MainActivity here and in the handler, so a different host
        // throws ClassCastException.
        mContext = getActivity();
        userDataArray = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.user_friends_list);
        ((MainActivity) mContext).showLoadingDialog(mContext);

        photoViewerModelArrayList = new ArrayList<>();

        gridNoOfColumns = GridNoOfColumnsUtility.calculateNoOfColumns(mContext, getResources().getInteger(R.integer.digit135));
        photosLayoutManager = new GridLayoutManager(mContext, gridNoOfColumns);
        mRecyclerView.setLayoutManager(photosLayoutManager);
        // Adapter and list must exist before the first request, because its response writes into
        // this list.
        photosViewerAdapter = new PhotosViewerAdapter(mContext, photoViewerModelArrayList);
        mRecyclerView.setAdapter(photosViewerAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setPadding(0, 0, 0, 0);

        // The first request uses the type "firstrequest", which is neither "refresh" nor
        // "loadmore": page is not changed, the response replaces the list, and only this type
        // shows the loading dialog.
        serverRequest("firstrequest");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * Called when a swipe gesture triggers a refresh.
             */
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                serverRequest("refresh");
            }
        });

        // The loading flag keeps one scroll from sending several "loadmore" requests. It is
        // cleared before the request and set again by a successful response with a non-zero
        // total, or restored when a "loadmore" request fails.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging is checked only on downward scrolls (positive dy).
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = photosLayoutManager.getChildCount();
                    totalItemCount = photosLayoutManager.getItemCount();
                    pastVisiblesItems = photosLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Stops once the pages already asked for cover the server total; with
                        // limit 20, page 3 and a total of 55, 60 >= 55, so no request is sent.
                        if ((limit * page) >= totalItemCountPagination) {
                            return;
                        }
                        // Fires when the last visible item is within five of the end; with 12
                        // visible children and 60 items, first visible position 40 gives 57 (no
                        // request), and position 43 gives 60 (request).
                        if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount)//5 is threshold
                        {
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

    /**
     * When offline, only a toast is shown and the spinner stops; page and loading are left as they
     * are.
     */
    private void serverRequest(String requestType) {

        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {

            // REQUEST_TYPE 0 sends a 200 reply to membersReqResponse. requestType is stored on the
            // fragment so the handler and parser can read it when the reply arrives.
            REQUEST_TYPE = 0;
            this.requestType = requestType;

            params = new RequestParams();
            WebReq.addHeaderLoggedInUser();

            // A refresh restarts at page 1; the photo list itself is replaced only when the reply
            // is parsed.
            if (this.requestType.equals("refresh")) {
                userDataArray.clear();
                page = 1;
            }
            // Page is raised before sending, and restoreAfterFailedRequest lowers it again if the
            // request fails.
            if (this.requestType.equals("loadmore")) {
                page++;
            }

            // Sent as limit, page and the argument-supplied key with id; for example
            // limit=20&page=2.
            params.add("limit", "" + limit);
            params.add("page", "" + page);
            params.add(paramKey, id);
            Log.d("response params", params.toString());
            WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());
        }
    }

    /**
     * Expects body.totalItemCount and body.images, each image having album_id, photo_id and
     * image_profile. Any missing key throws into the catch, which stops the spinner and dismisses
     * the dialog; items added before the failure stay in the list.
     */
    private void membersReqResponse(JSONObject response) {

        try {
            JSONObject body = response.getJSONObject("body");
            int totalItemCount = body.getInt("totalItemCount");
            // Kept for the scroll listener's limit * page check.
            totalItemCountPagination = totalItemCount;

            Log.d("response: body: ", body.toString());
            // This early return skips the dismiss at the end of the method; onFinish still
            // dismisses the dialog. A first request or a refresh empties the photo list.
            if (totalItemCountPagination == 0) {
                Log.d("respo: 0 images : ", "");
                if (!requestType.equals("loadmore"))
                    photoViewerModelArrayList.clear();
                photosViewerAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Turns scroll paging back on, because the listener cleared it before the request.
            loading = true;

            JSONArray jsonArray = body.getJSONArray("images");
            Log.d("response: images: ", jsonArray.toString());
            // An empty page stops further paging.
            if (jsonArray.length() == 0) {
                loading = false;
                showToast("No More Data", Toast.LENGTH_SHORT);
            }
            // A first request or a refresh replaces the list; a further page is added to it.
            if (!requestType.equals("loadmore"))
                photoViewerModelArrayList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                PhotoViewerModel photoViewerModel = new PhotoViewerModel();
                photoViewerModel.setAlbum_id(data.getString("album_id"));
                photoViewerModel.setPhoto_id(data.getString("photo_id"));
                Uri uri = Uri.parse(data.getString("image_profile"));
                photoViewerModel.setUri(uri);
                // The argument subject type gets "_photo" added, so "user" becomes "user_photo".
                photoViewerModel.setmSubjectType(subject_type+"_photo");
                photoViewerModel.setRemoveAble(false);

                photoViewerModelArrayList.add(photoViewerModel);

            }
            photosViewerAdapter.notifyDataSetChanged();
            // Only a refresh turns the spinner off here; a failed request turns it off in the handler.
            if (requestType.equals("refresh"))
                swipeRefreshLayout.setRefreshing(false);
            Log.d("response", "after notify");
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            ((MainActivity) mContext).mLoadingDialog.dismiss();
        }

        ((MainActivity) mContext).mLoadingDialog.dismiss();
        // Runs on the normal path and after the catch, so the grid shows whatever items were
        // added.
        photosViewerAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes the effects of a failed request. For "loadmore" the page goes back, for example from
     * 3 to 2, so the next scroll asks for page 3 again, and loading is set again to allow that
     * scroll; other types only stop the spinner.
     */
    private void restoreAfterFailedRequest() {
        swipeRefreshLayout.setRefreshing(false);
        if ("loadmore".equals(requestType)) {
            page--;
            loading = true;
        }
    }

    /**
     * JsonHttpResponseHandler calls onStart, then onSuccess or onFailure, then onFinish.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            // Cleared while a request is running and set again in onFinish.
            mReqFlag = false;

            // Only the first request shows the blocking dialog; a refresh uses the swipe spinner
            // and loadmore shows neither.
            if (requestType.equals("firstrequest") && ((MainActivity) mContext).mLoadingDialog != null) {
                ((MainActivity) mContext).mLoadingDialog.show();
            }
            if (mPb != null)
                mPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            if (mPb != null)
                mPb.setVisibility(View.INVISIBLE);
            // Any exception from dismissing the dialog is caught and printed here.
            try {
                if (((MainActivity) mContext).mLoadingDialog != null)
                    ((MainActivity) mContext).mLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            ((Activity) mContext).isFinishing();
            restoreAfterFailedRequest();
            try {
                // A message is built from the HTTP status and the throwable and shown as a toast;
                // a failure to build it is only printed.
                String stts = GlobalClass.getInstance().webError(statusCode, throwable);
                showToast(stts, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
            Log.d("response", data + "  ");
            // A null or empty reply shows a toast only, leaving page and loading unchanged.
            if (data == null || data.length() == 0) {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
            } else {
                try {
                    // status_code is read from the JSON body, not the HTTP status. A missing key
                    // throws JSONException, whose message is shown, and no rollback happens.
                    int status_code = data.getInt("status_code");
                    // Any code other than 200 rolls back paging before the code-specific handling
                    // below.
                    if (status_code != 200)
                        restoreAfterFailedRequest();
                    switch (status_code) {
                        case 400:
                            String message = data.getString("message");
                            showToast(message, Toast.LENGTH_SHORT);
                            break;
                        case 200:
                            // serverRequest always sets REQUEST_TYPE to 0, so a 200 reply goes to
                            // membersReqResponse.
                            switch (REQUEST_TYPE) {
                                case 0:
                                    membersReqResponse(data);
                                    break;
                            }
                            break;
                        case 204:
                            showToast("Success", Toast.LENGTH_SHORT);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
