/*
 * A search screen that sends the text in searchEt to the "search" endpoint with paging parameters
 * and lists the results in a RecyclerView. getViews tints the views and wires the triggers. The
 * search button, the editor action and the menu item first copy the field text into query and then
 * call reqSearchServerRequest with "refresh". Swipe-to-refresh sends "refresh" with the current
 * query, and scrolling near the end sends "loadmore". MyTextHttpResponseHandler passes a
 * status_code 200 body to reqSearchServerRequestResponse, which builds each row through
 * setListingType. Superclass fields such as page, limit, loading, listingModel and
 * listingDataArray carry the state between these steps.
 */
package com.rentalia.socialnet.socialengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.WebBrowser;
import com.rentalia.socialnet.adapters.ListingAdapter;
import com.rentalia.socialnet.model.ListingModel;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends MainActivity {


    TextView searchNowBtn;
    RelativeLayout toolbar;
    /**
     * Replaced by the searchEt text before each button, editor or menu search. Swipe-to-refresh
     * and load-more reuse whatever value it holds, so a swipe before any search sends "test".
     */
    String query = "test";

    /**
     * Hides the soft keyboard for the activity's window. If nothing has focus, a fresh View is
     * used so that there is still a view whose window token can be passed to the
     * InputMethodManager.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // mContext must be set before getViews runs, because getViews passes it to the loading
        // dialog, the adapter, the layout manager and the tint fallbacks.
        mContext = SearchActivity.this;
        init();
        getViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.memebers_search, menu);
        // Adds the search item inflated above to the action bar menu, so the menu search case in
        // onOptionsItemSelected can fire.
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // The menu search behaves like the search button: it reads the current field text and
            // restarts from page 1.
            case R.id.members_search:
                query = searchEt.getText().toString();
                reqSearchServerRequest("refresh");
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not matched above, so the selection is
        // treated as consumed here.
        return true;
    }

    private void getViews() {

        showLoadingDialog(mContext);

        // Colours the spinner container from the header background value, with the stored
        // preference passed as the second source.
        setGradientDrawableShapeColor(findViewById(R.id.rlTypeSearchSpinner), GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));

        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        Drawable background = getResources().getDrawable(R.drawable.bg_toolbar_rounded);

        // Colour fallback chain for the toolbar background. It tries the GlobalClass header
        // background first, then the stored "app_header_color" preference, then colorPrimary.
        // Color.parseColor throws on an unparsable string, which moves to the next source.
        // MULTIPLY tints the rounded drawable instead of replacing its shape.
        try {
            background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()), PorterDuff.Mode.MULTIPLY));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(retrievePrefVal("app_header_color")), PorterDuff.Mode.MULTIPLY));
            } catch (Exception exx) {
                background.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                exx.printStackTrace();
            }
        }

        // Applied after the try chain, so the toolbar always gets the drawable, tinted or not.
        toolbar.setBackgroundDrawable(background);


        typeSearchSpinner = (Spinner) findViewById(R.id.typeSearchSpinner);
        try {
            // SRC_ATOP paints the header colour over the spinner background's visible pixels. If
            // both the GlobalClass value and the preference fail to parse, the spinner keeps its
            // default look.
            typeSearchSpinner.getBackground().setColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_color()), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                typeSearchSpinner.getBackground().setColorFilter(Color.parseColor(retrievePrefVal("app_header_color")), PorterDuff.Mode.SRC_ATOP);
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }

        reqSearchForm();

        searchNowBtn = (TextView) findViewById(R.id.searchNowBtn);

        backArrowIv = (ImageView) findViewById(R.id.backArrowIv);
        backArrowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        searchEt = (EditText) findViewById(R.id.searchEt);

        // The adapter keeps this exact list instance. reqSearchServerRequest and
        // reqSearchServerRequestResponse clear it and append to it in place, then call
        // notifyDataSetChanged, so it must not be swapped for a new list.
        listingDataArray = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.search_list);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ListingAdapter(listingDataArray, mContext, null);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);


        // Html.fromHtml turns the string resource into the character that the Font Awesome
        // typeface set on the next line draws as the search icon.
        searchNowBtn.setText(Html.fromHtml(getString(R.string.search_icon_font_awesome)).toString());
        searchNowBtn.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));


        // The outer try covers loading the back-arrow drawable. The inner chain tints it with the
        // header colour, then the "app_header_color" preference, then white.
        try {
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_arrow, getTheme());

            try {
                d.setColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_color()), PorterDuff.Mode.MULTIPLY);
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    d.setColorFilter(Color.parseColor(retrievePrefVal("app_header_color")), PorterDuff.Mode.MULTIPLY);
                } catch (Exception exx) {
                    exx.printStackTrace();
                    d.setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                }
            }


            backArrowIv.setImageDrawable(d);


        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Colours the icon text the same way, with the GlobalClass value first and the stored
        // preference as fallback.
        setTextColor(searchNowBtn, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        searchNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query = searchEt.getText().toString();
                reqSearchServerRequest("refresh");
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only IME_ACTION_NEXT starts a search. Returning false leaves the editor free to
                // run its default handling for the action as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    query = searchEt.getText().toString();
                    reqSearchServerRequest("refresh");
                }

                return false;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh does not re-read searchEt. It repeats the last query from page 1.
                swipeRefreshLayout.setRefreshing(true);
                reqSearchServerRequest("refresh");
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);

                // Pagination runs only on downward scrolls. It writes totalItemCount with the
                // layout manager's count, a field that reqSearchServerRequestResponse also writes
                // with the server total.
                if (dy > 0) //Check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

                    if (loading) {
                        // Stops once the pages already requested cover the server total. Example:
                        // limit 10, page 4 and totalItemCountPagination 35 give 40 >= 35, so no
                        // further page is requested.
                        if ((limit * page) >= totalItemCountPagination) {
                            return;
                        }
                        // Loads the next page when the last visible row is within five rows of the
                        // end. Example: 6 rows visible, first visible position 15 and 20 items
                        // give 6 + 15 + 5 = 26 >= 20, so "loadmore" fires. Setting loading to
                        // false first blocks repeat calls from later scroll events until it is set
                        // true again.
                        if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                            loading = false;
                            Log.v("...", getString(R.string.last_item_now));
                            reqSearchServerRequest("loadmore");
                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds and posts one search request. A "refresh" empties the list and restarts at page 1,
     * and a "loadmore" moves on to the next page while keeping the rows already loaded.
     */
    public void reqSearchServerRequest(String request_type) {

        hideKeyboard(SearchActivity.this);
        // When offline, the method shows a toast, stops the refresh spinner and returns before
        // page or the list change, so a failed load-more does not skip a page.
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // REQUEST_TYPE 0 marks this as a search, and onSuccess only parses a status_code 200 body
        // when it is still 0.
        REQUEST_TYPE = 0;
        requestType = request_type;
        super.params = new RequestParams();
        WebReq.addHeaderLoggedInUser();

        // A refresh clears the rows and the adapter's total, then resets page. Example: after a
        // refresh page is 1, and two load-mores later the request sends page 3.
        if (requestType.equals("refresh")) {
            listingDataArray.clear();
            ((ListingAdapter) mAdapter).setTotalProductsCount(0);
            mAdapter.notifyDataSetChanged();
            page = 1;
        }
        if (requestType.equals("loadmore")) {
            page = page + 1;
        }
        // Sends limit, page, query, type and form "0" as form parameters. type is a superclass
        // field, and no line in this class assigns it.
        params.add("limit", "" + limit);
        params.add("page", "" + page);
        params.add("query", query);
        params.add("type", type);
        params.add("form", "0");

        Log.d(TAG, "response params" + super.params.toString() + " url search");

        // The logged-in user header is added just before this post. Responses come back through
        // MyTextHttpResponseHandler, which drives the loading dialog and the result parsing.
        WebReq.post(mContext, "search", params, new MyTextHttpResponseHandler());
    }

    /**
     * Parses a status_code 200 search body. It reads body.totalItemCount and body.actualCount,
     * then appends one ListingModel per entry in body.result. A missing body, count or result
     * array throws and lands in the outer catch, which only stops the refresh spinner. Rows are
     * appended without clearing, so load-more pages accumulate after the rows already shown.
     */
    private void reqSearchServerRequestResponse(JSONObject response) {

        JSONObject bodyObj;
        try {
            bodyObj = response.getJSONObject("body");
            totalItemCount = bodyObj.getInt("totalItemCount");
            Log.d("response totalItemCount", totalItemCount + " ");
            actualCount = bodyObj.getInt("actualCount");
            Log.d("response actualCount", actualCount + " ");
            // A zero total shows "No Result Found" and returns before the adapter is notified.
            // After a refresh the list is already empty.
            if (totalItemCount == 0) {
                showToast("No Result Found", Toast.LENGTH_SHORT);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            JSONArray resultArray = bodyObj.getJSONArray("result");
            for (int j = 0; j < resultArray.length(); j++) {

                JSONObject resultObj = resultArray.getJSONObject(j);
                Log.d("response result each", resultObj + " ");

                // listingModel is a shared field. It must be created here before setListingType
                // runs, because setListingType fills this same instance and returns it instead of
                // taking it as a parameter.
                listingModel = new ListingModel();
                try {
                    listingModel.setOwner_title(resultObj.getString("owner_title"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The image falls back from "image_normal" to "owner_image_normal". If both are
                // missing, the model has no image.
                try {
                    listingModel.setImage(resultObj.getString("image_normal"));
                } catch (Exception e) {
                    try {
                        listingModel.setImage(resultObj.getString("owner_image_normal"));
                    } catch (Exception ex) {
                        e.printStackTrace();
                    }
                }

                // Each row is appended even when setListingType stopped partway, so a result with
                // an unknown type or missing keys still appears with the owner title and image set
                // above.
                listingDataArray.add(setListingType(resultObj));

            }
            mAdapter.notifyDataSetChanged();

            // Sets the adapter's total from the server count. A refresh had set it to 0 before the
            // request.
            try {
                ((ListingAdapter) mAdapter).setTotalProductsCount(bodyObj.getInt("totalItemCount"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Fills the current listingModel from one search result, choosing titles, id, target activity
     * and URL by the "type" key, and for Forum, Event and Album also by "item_type". Both keys are
     * read up front, so a result missing either one skips every case and is returned with only the
     * fields set earlier. Inside a case, the first getString that throws ends the method through
     * the outer catch. Fields set before that call stay set and the later ones are left empty. An
     * unrecognised type hits default and changes nothing.
     */
    private ListingModel setListingType(JSONObject listingObj) {

        try {
            String type = listingObj.getString("type");
            String item_type = listingObj.getString("item_type");

            switch (type) {
                case "Blog":
                    listingModel.setTitle(listingObj.getString("title"));
                    // "view_count" feeds the label. With the argument order used here, a count of
                    // 0 or 1 reads "View" and larger counts read "Views".
                    listingModel.setBottomTitle(getBottomTitle(listingObj, "view_count", "Views", "View"));
                    listingModel.setCenterTitle("Posted by");
                    listingModel.setId(listingObj.getString("blog_id"));
                    listingModel.setHeaderHeading("Blog Profile");
                    listingModel.setUrl("/blogs/view/" + listingObj.getString("blog_id"));
                    listingModel.setParamKey("blog_id");
                    listingModel.setSubject_type(type.toLowerCase());
                    listingModel.setGoto_activity(ListingProfileActivity.class);
                    break;

                case "Classified":
                    listingModel.setTitle(listingObj.getString("title"));
                    listingModel.setCenterTitle("Posted by");
                    listingModel.setDate(listingObj.getString("creation_date"));
                    // Classified rows tolerate a missing or bad view count by showing an empty
                    // bottom line instead of abandoning the rest of the case.
                    try {
                        listingModel.setBottomTitle(getBottomTitle(listingObj, "view_count", "Views", "View"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        listingModel.setBottomTitle("");
                    }
                    listingModel.setId(listingObj.getString("classified_id"));
                    listingModel.setHeaderHeading("Classified Profile");
                    listingModel.setParamKey("classified_id");
                    listingModel.setUrl("/classifieds/view");
                    listingModel.setSubject_type(type.toLowerCase());
                    listingModel.setGoto_activity(ListingProfileActivity.class);
                    break;

                // Link results open in WebBrowser, with the result's own "url" instead of a site
                // path.
                case "core_link":

                    listingModel.setTitle(listingObj.getString("title"));
                    listingModel.setId(listingObj.getString("link_id"));
                    listingModel.setHeaderHeading("Link Profile");
                    listingModel.setParamKey("link_id");
                    listingModel.setUrl(listingObj.getString("url"));
                    listingModel.setSubject_type(type.toLowerCase());
                    listingModel.setGoto_activity(WebBrowser.class);
                    break;

                case "Document":
                    // The title and date are optional here. If they fail, the id, heading, key,
                    // URL and target activity below are still set.
                    try {
                        listingModel.setTitle(listingObj.getString("document_title"));
                        listingModel.setBottomTitle("");
                        listingModel.setCenterTitle("Posted on ");
                        listingModel.setDate(listingObj.getString("creation_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listingModel.setId(listingObj.getString("document_id"));
                    listingModel.setHeaderHeading("Document Profile");
                    listingModel.setParamKey("document_id");

                    listingModel.setSubject_type("document");
                    listingModel.setUrl("/documents/view");
                    listingModel.setGoto_activity(ListingProfileActivity.class);
                    break;

                case "Forum":
                    // Forum results are split again by item_type. Topics and posts open the topic
                    // screen keyed by topic_id and slug, and anything else opens ForumsActivity
                    // keyed by forum_id.
                    switch (listingObj.getString("item_type")) {
                        case "forum_topic":
                            listingModel.setId(listingObj.getString("topic_id"));
                            listingModel.setTitle(listingObj.getString("title"));
                            listingModel.setCenterTitle("Posted by");
                            listingModel.setSlug(listingObj.getString("slug"));
                            listingModel.setBottomTitle(getBottomTitle(listingObj, "post_count", "Posts", "Post"));
                            listingModel.setSubject_type("Forum Topic");
                            listingModel.setGoto_activity(ForumsTopicProfileActivity.class);
                            break;
                        case "forum_post":
                            listingModel.setId(listingObj.getString("topic_id"));
                            listingModel.setCenterTitle("Posted by");
                            listingModel.setTitle(listingObj.getString("body"));
                            listingModel.setSlug(listingObj.getString("slug"));
                            listingModel.setSubject_type("Forum Post");
                            listingModel.setGoto_activity(ForumsTopicProfileActivity.class);
                            break;
                        default:
                            listingModel.setId(listingObj.getString("forum_id"));
                            listingModel.setTitle(listingObj.getString("title"));
                            listingModel.setCenterTitle("Posted by");
                            listingModel.setBottomTitle(getBottomTitle(listingObj, "post_count", "Posts", "Post"));
                            listingModel.setSubject_type("Forum");
                            listingModel.setGoto_activity(ForumsActivity.class);
                            break;
                    }
                    break;

                case "Event":
                    // Event results split the same way. Topics and posts are keyed by topic_id,
                    // and plain events use event_id with a guest count and PluginProfileActivity.
                    switch (listingObj.getString("item_type")) {
                        case "event_topic":
                            listingModel.setId(listingObj.getString("topic_id"));
                            listingModel.setTitle(listingObj.getString("title"));
                            listingModel.setCenterTitle("Posted by");
                            listingModel.setBottomTitle(getBottomTitle(listingObj, "post_count", "Posts", "Post"));
                            listingModel.setSubject_type("Event Topic");
                            listingModel.setGoto_activity(ForumsTopicsActivity.class);
                            break;
                        case "event_post":
                            listingModel.setId(listingObj.getString("topic_id"));
                            listingModel.setCenterTitle("Posted by");
                            listingModel.setTitle(listingObj.getString("body"));
                            listingModel.setBottomTitle(listingObj.getString("body"));
                            listingModel.setSubject_type("Event Post");
                            listingModel.setGoto_activity(ForumsTopicProfileActivity.class);
                            break;
                        default:
                            listingModel.setTitle(listingObj.getString("title"));
                            listingModel.setBottomTitle(getBottomTitle(listingObj, "member_count", "Guests", "Guest"));
                            listingModel.setCenterTitle("Led by");
                            listingModel.setId(listingObj.getString("event_id"));
                            listingModel.setHeaderHeading("Event Profile");
                            listingModel.setParamKey("event_id");
                            listingModel.setSubject_type(type.toLowerCase());
                            listingModel.setUrl("/events/view");
                            listingModel.setGoto_activity(PluginProfileActivity.class);
                            break;
                    }
                    break;

                case "Group":
                    listingModel.setTitle(listingObj.getString("title"));
                    listingModel.setBottomTitle(getBottomTitle(listingObj, "member_count", "Members", "Member"));
                    listingModel.setCenterTitle("Led by");
                    listingModel.setId(listingObj.getString("group_id"));
                    listingModel.setHeaderHeading("Group Profile");
                    listingModel.setParamKey("group_id");
                    listingModel.setUrl("groups/view");
                    listingModel.setSubject_type(type.toLowerCase());
                    listingModel.setGoto_activity(PluginProfileActivity.class);
                    break;

                case "MentionsUser":
                case "User":
                    listingModel.setTitle(listingObj.getString("displayname"));
                    listingModel.setId(listingObj.getString("user_id"));
                    listingModel.setCenterTitle("Member since");
                    // Overwrites the owner title set by the caller with the join date, reformatted
                    // from the "yyyy-MM-dd HH:mm:ss" pattern to "MMM dd, yyyy".
                    listingModel.setOwner_title(MainActivity.dateFormatter(listingObj.getString("creation_date"), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy"));
                    listingModel.setHeaderHeading("displayname");
                    listingModel.setParamKey("user_id");
                    listingModel.setSubject_type(type.toLowerCase());
                    String url = "user/profile/" + listingObj.getString("user_id");
                    listingModel.setUrl(url);
                    listingModel.setBottomTitle(getBottomTitle(listingObj, "member_count", "Friends", "Friend"));
                    listingModel.setGoto_activity(PluginProfileActivity.class);
                    break;

                case "Lostfound":
                    // Title, category and date are optional for lost/found rows. The id and
                    // routing fields after the try are still required.
                    try {
                        listingModel.setTitle(listingObj.getString("title"));
                        listingModel.setBottomTitle(listingObj.getString("category_title"));
                        listingModel.setCenterTitle("Posted on ");
                        listingModel.setDate(listingObj.getString("creation_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listingModel.setId(listingObj.getString("lostfound_id"));
                    listingModel.setHeaderHeading("Lost/Found Profile");
                    listingModel.setParamKey("lostfound_id");

                    listingModel.setSubject_type("lost/found");
                    listingModel.setUrl("lostfounds/view");
                    listingModel.setSubject_type("lostfound");
                    listingModel.setGoto_activity(ListingProfileActivity.class);
                    break;

                case "Job":
                    listingModel.setTitle(listingObj.getString("title"));
                    try {
                        // The bottom line joins company and location with " - ". If either is
                        // missing, the try stops there and the centre title and date are not set
                        // either.
                        listingModel.setBottomTitle(listingObj.getString("company") + " - " + listingObj.getString("location"));
                        listingModel.setCenterTitle("Posted on ");
                        listingModel.setDate(listingObj.getString("creation_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listingModel.setId(listingObj.getString("job_id"));
                    listingModel.setHeaderHeading("Job Profile");
                    listingModel.setParamKey("job_id");

                    listingModel.setSubject_type("Job");
                    listingModel.setUrl("/jobs/view");
                    listingModel.setGoto_activity(PluginProfileActivity.class);
                    break;

                case "Music":
                    listingModel.setTitle(listingObj.getString("title"));
                    try {
                        listingModel.setDate(listingObj.getString("creation_date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listingModel.setCenterTitle("By");
                    listingModel.setBottomTitle(getBottomTitle(listingObj, "play_count", "Plays", "Play"));
                    listingModel.setId(listingObj.getString("playlist_id"));
                    listingModel.setHeaderHeading("Music Profile");
                    listingModel.setParamKey("playlist_id");
                    listingModel.setSubject_type(type.toLowerCase());
                    listingModel.setUrl("/music/playlist/view");
                    listingModel.setGoto_activity(PlaylistSongsActivity.class);
                    break;

                case "Video":
                    listingModel.setTitle(listingObj.getString("title"));
                    listingModel.setBottomTitle(getBottomTitle(listingObj, "view_count", "Views", "View"));
                    listingModel.setCenterTitle("By");
                    listingModel.setId(listingObj.getString("video_id"));
                    listingModel.setHeaderHeading("Video Profile");
                    listingModel.setParamKey("video_id");
                    listingModel.setUrl("/videos/view");
                    listingModel.setSubject_type(type.toLowerCase());
                    listingModel.setGoto_activity(ListingProfileActivity.class);
                    break;

                case "Album":
                    // "album" items open the album listing. Every other item_type takes the
                    // default branch whatever its position in the switch and is shown as a photo
                    // that opens AlbumPhotosActivity. Both branches fall back to the description
                    // when the title is empty.
                    switch (item_type) {
                        default:
                            listingModel.setTitle(listingObj.getString("title"));
                            if (listingModel.getTitle().equalsIgnoreCase("")) {
                                listingModel.setTitle(listingObj.getString("description"));
                            }
                            listingModel.setCenterTitle("By");
                            listingModel.setId(listingObj.getString("album_id"));

                            // photo_id is optional. Without it the row still opens the album
                            // through album_id.
                            try {
                                 listingModel.setmAttachmentId(listingObj.getString("photo_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listingModel.setSubject_type("Photo");
                            listingModel.setBottomTitle(getBottomTitle(listingObj, "photo_count", "Photos", "Photo"));
                            listingModel.setGoto_activity(AlbumPhotosActivity.class);
                            break;

                        case "album":
                            listingModel.setTitle(listingObj.getString("title"));
                            if (listingModel.getTitle().equalsIgnoreCase("")) {
                                listingModel.setTitle(listingObj.getString("description"));
                            }
                            listingModel.setCenterTitle("By");
                            listingModel.setId(listingObj.getString("album_id"));
                            listingModel.setUrl("/albums/view/" + listingObj.getString("album_id"));
                            listingModel.setParamKey("album_id");
                            listingModel.setSubject_type(type.toLowerCase());
                            listingModel.setBottomTitle(getBottomTitle(listingObj, "photo_count", "Photos", "Photo"));
                            listingModel.setGoto_activity(ListingProfileActivity.class);
                            break;
                    }


                    break;

                case "Poll":
                    listingModel.setTitle(listingObj.getString("title"));
                    listingModel.setBottomTitle(getBottomTitle(listingObj, "vote_count", "Votes", "Vote"));
                    listingModel.setCenterTitle("Posted by");
                    listingModel.setId(listingObj.getString("poll_id"));
                    listingModel.setSubject_type(type.toLowerCase());
                    listingModel.setGoto_activity(PollProfile.class);
                    break;

                // Top-level forum_post and forum_topic types mirror the nested Forum cases. The
                // topic variant opens ForumsTopicsActivity instead of the topic profile.
                case "forum_post":
                    listingModel.setId(listingObj.getString("topic_id"));
                    listingModel.setTitle(listingObj.getString("body"));
                    listingModel.setCenterTitle("Posted by");
                    listingModel.setSlug(listingObj.getString("slug"));
                    listingModel.setBottomTitle(listingObj.getString("body"));
                    listingModel.setSubject_type("Forum Post");
                    listingModel.setGoto_activity(ForumsTopicProfileActivity.class);
                    break;

                case "forum_topic":
                    listingModel.setId(listingObj.getString("topic_id"));
                    listingModel.setTitle(listingObj.getString("title"));
                    listingModel.setCenterTitle("Posted by");
                    listingModel.setSlug(listingObj.getString("slug"));
                    listingModel.setBottomTitle(getBottomTitle(listingObj, "post_count", "Posts", "Post"));
                    listingModel.setSubject_type("Forum Topic");
                    listingModel.setGoto_activity(ForumsTopicsActivity.class);
                    break;

                default:
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listingModel;

    }

    /**
     * Builds a "<count> <label>" string. A count below 2 takes mulCount and any other takes
     * oneCount. With the calls above ("Views", "View"), 1 gives "1 View" and 5 gives "5 Views".
     * The number is re-read with getString, so it appears as the server sent it. A missing or
     * non-numeric count returns an empty string, and the result is stored in the shared
     * titleBottom field on the way.
     */
    private String getBottomTitle(JSONObject obj, String countType, String oneCount, String mulCount) {
        try {
            titleBottom = " " + oneCount;
            if (obj.getInt(countType) < 2) {
                titleBottom = " " + mulCount;
            }
            return obj.getString(countType) + titleBottom;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Ignores all its arguments and always returns an empty string.
     */
    public String getCenterTitle(JSONObject obj, String countType, String oneCount, String mulCount) {
        return "";
    }

    /**
     * Handles every search request. onStart clears mReqFlag and shows the loading dialog, onFinish
     * sets the flag again and dismisses the dialog, and each step checks that the dialog exists.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
            if (mLoadingDialog != null)
                mLoadingDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;


            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            ((Activity) mContext).isFinishing();
            // A transport or HTTP failure stops the refresh spinner and shows the message
            // GlobalClass builds from the status code and throwable. That message call is wrapped
            // in its own try.
            swipeRefreshLayout.setRefreshing(false);
            try {
                showToast(GlobalClass.getInstance().webError(statusCode, throwable), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response", response + "  ");

            // A null or key-less response shows a toast instead of being parsed.
            if (response != null && response.length() != 0) {
                try {
                    JSONObject responseObj = response;
                    // Dispatches on the status_code field in the JSON body, not on the HTTP
                    // status. Any other status_code matches no case, so nothing is shown and the
                    // refresh spinner is left as it is.
                    switch (responseObj.getInt("status_code")) {
                        case 200:
                            if (REQUEST_TYPE == 0) {
                                reqSearchServerRequestResponse(responseObj);
                            }
                            break;
                        // A 204 body carries no results, so only a toast is shown and the spinner
                        // is stopped.
                        case 204:
                            showToast("Success", Toast.LENGTH_SHORT);
                            swipeRefreshLayout.setRefreshing(false);
                            break;
                        case 400:

                            showToast(responseObj.getString("message"), Toast.LENGTH_SHORT);
                            swipeRefreshLayout.setRefreshing(false);
                            break;
                    }
                } catch (JSONException e) {
                    // Covers a missing status_code, or a 400 body without "message", by showing
                    // the JSON error text and stopping the spinner.
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    }

}
