/*
 * Shows the songs of one playlist in a scrolling list and hands their audio URLs to an embedded
 * player. onCreate reads the playlist id, title, subject type and an optional action id from the
 * intent extras, then getViews binds and colors the views and makes the first request.
 * serverRequest fetches a page from music/playlist/view, fills the header counts, and appends each
 * song to userDataArray and jcAudios in the same order before giving the whole list to the player.
 * Swipe-to-refresh and the end-of-list scroll check call it again as "refresh" and "loadmore".
 * setPlayingPosition marks one row as playing and stores its song id, which updateSongPlayCount
 * later posts to /music/song/tally.
 */
package com.rentalia.socialnet.socialengine;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jean.jcplayer.JcAudio;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.JcPlayer.JcPlayerView;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.PlaylistSongsAdapter;
import com.rentalia.socialnet.model.MusicModel;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  Playlist Songs
 */
public class PlaylistSongsActivity extends MainActivity {
    /**
     * Its playlist is replaced by initPlaylist after each successful load, and onPause kills it.
     */
    public JcPlayerView jcplayerView;
    /**
     * Built from each song's title and filePath in the same loop that fills userDataArray, so
     * index i names the same song in both lists; updateSongPlayCount relies on this when it uses
     * the player's current position as an index into userDataArray.
     */
    ArrayList<JcAudio> jcAudios;
    ImageView ivProfilePic;
    TextView tvPlay, tvPlayCount, tvView,tvTotalView;
    /*
     *  All the Variable declearation
     */
    String TAG = "UserPlaylistSongs ";
    /**
     * Scratch reference: it holds each song while it is parsed, and later the row whose play count
     * is updated.
     */
    MusicModel userMusicModel;
    /**
     * The adapter is given this same list object, so the rows change by clearing or appending here
     * and then calling notifyDataSetChanged.
     */
    ArrayList<MusicModel> userDataArray;
    /**
     * limit is both the page size sent in the URL and the multiplier in the scroll check; page
     * counts the pages asked for so far.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, limit = 20, page = 1;
    /**
     * playlist_id is added to the request URL only when it is not empty.
     */
    String playlist_id,playlist_title;
    /**
     * Stays empty until setPlayingPosition picks a row; updateSongPlayCount sends it as song_id.
     */
    String currentSongID = "";
    /**
     * Hidden whenever the response lacks view_count or play_count.
     */
    View dummyView;
    /*
    *  List, loading and request state
    */
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * A loadmore may start only while this is true; the scroll listener clears it before asking
     * for the next page.
     */
    private boolean loading = true;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A fresh instance is made for each request; serverRequest adds nothing to it, so its query
     * lives in the URL.
     */
    RequestParams params;
    Bundle bundleData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bundleData = getIntent().getExtras();
        // The same extra fills both playlist_id and the inherited id field; only playlist_id is
        // used to build the request URL here.
        playlist_id = bundleData.getString("id");
        id = bundleData.getString("id");
        playlist_title = bundleData.getString("title");
        subject_type = bundleData.getString("subject_type");
        try {
            action_id = bundleData.getString("action_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        extras = bundleData;
        Log.d(TAG, playlist_id+ "");
        // Placeholder title, replaced with "<playlist title> Songs" once a response arrives.
        setTitle(" Songs");
        // The layout must be set before getViews, because findViewById finds nothing until then.
        setContentView(R.layout.playlist_songs);
         getViews();

    }

    private void getViews() {
        // Every later call uses mContext, including the HTTP callbacks, which cast it to
        // MainActivity.
        mContext = this;
        userDataArray = new ArrayList<MusicModel>();
        /*
        *   All the Variable initialization
        */
        jcplayerView = (JcPlayerView) findViewById(R.id.jcplayer);
        jcplayerView.setContext(mContext);

        likeThisTv = (TextView) findViewById(R.id.likeThisTv);
        totalLikesTv = (TextView) findViewById(R.id.totalLikesTv);
        dummyView =  (View) findViewById(R.id.dummyView);
        tvPlayCount = (TextView) findViewById(R.id.tvPlayCount);
        tvTotalView = (TextView) findViewById(R.id.tvTotalView);
        postCommentTv = (TextView) findViewById(R.id.postCommentTv);
        totalCommentsTv = (TextView) findViewById(R.id.totalCommentsTv);
        tvPlay = (TextView) findViewById(R.id.tvPlay);
        tvView = (TextView) findViewById(R.id.tvView);

         // The activity itself is the click listener for the comment, like, like-count and
         // comment-count views.
         postCommentTv.setOnClickListener(this);
         likeThisTv.setOnClickListener(this);
         totalLikesTv.setOnClickListener(this);
         totalCommentsTv.setOnClickListener(this);

        /*
        *    Initialization for array
         */
        jcAudios = new ArrayList<JcAudio>();
        ivProfilePic = (ImageView) findViewById(R.id.ivProfilePic);
        mRecyclerView = (RecyclerView) findViewById(R.id.songs_list);
        // The dialog is shown here, then shown again by serverRequest for any request that is not
        // a loadmore. Each response path dismisses it.
        showLoadingDialog(mContext);

        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PlaylistSongsAdapter(userDataArray, mContext);
        mRecyclerView.setAdapter(mAdapter);

        /*
        * Setting play icon on playbutton
         */
        tvPlay.setText(Html.fromHtml(mContext.getString(R.string.music_play_view)).toString());
        tvPlay.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
        /*
        * Setting view icon on view
         */
        tvView.setText(Html.fromHtml(mContext.getString(R.string.view_icon)).toString());
        tvView.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
         /*
        * Setting colors on icons
         */
        ((MainActivity)mContext).setTextColor(tvPlay, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
        ((MainActivity)mContext).setTextColor(tvPlayCount, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
        ((MainActivity)mContext).setTextColor(tvView, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
        ((MainActivity)mContext).setTextColor(tvTotalView, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
        ((MainActivity)mContext).setTextColor(totalCommentsTv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity)mContext).setTextColor(totalLikesTv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity)mContext).setTextColor(postCommentTv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity)mContext).setTextColor(likeThisTv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));

        /*
        *   Setting color on background
         */
        setBackgroundColor(ivProfilePic,  GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        // Kept in a field because the scroll listener reads child count, item count and first
        // visible position from it.
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        // The try only catches exceptions thrown while the request is built; errors in the reply
        // are handled inside the response handler.
        try {
            serverRequest("firstrequest");

        }catch (Exception ex){
            Toast.makeText(mContext, "Action Faild ..!!!", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

        /*
         * Swipe to refresh
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /*
                 * hit the server to fetch data for refresh
                 */
                swipeRefreshLayout.setRefreshing(true);
                // A refresh clears both lists and resets page before fetching, so the reply
                // rebuilds the list from the first page.
                serverRequest("refresh");

            }
        });

        /**
         * This below block detects when the list has been scrolled to its end.
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /*
                * Indicates if user is at the end of the scroll
                 */
                if (dy > 0) //check for scroll down
                {
                    // Example: with 20 items loaded, the first visible at position 12 and 8 on
                    // screen, 12 + 8 = 20 >= 20, so the next page is requested.
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // loading is set back to true when a reply arrives, so the end of the list is
                    // reported once per request.
                    if (loading) {
                        // Fires once at least page * limit items are loaded. With page 1 and
                        // limit 20, 20 items pass and 19 do not.
                        if (totalItemCount >= (page * limit)) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                Log.v("...", "Last Item Wow !");
                                // serverRequest raises page before building the URL, so this first
                                // loadmore asks for page 2.
                                serverRequest("loadmore");
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Clears the flag on every row and sets it only at position. A position outside the list
     * leaves no row playing and currentSongID unchanged. All rows are then redrawn and the list
     * scrolls to that position.
     */
    public void setPlayingPosition(int position) {
        /*
        * Using this method position setting for playing song
         */
        for(int i=0;i<userDataArray.size();i++){
            userDataArray.get(i).setPlaying(false);
            if(i == position) {
                userDataArray.get(i).setPlaying(true);
                // This id is what the next updateSongPlayCount sends.
                currentSongID = userDataArray.get(i).getSong_id();
            }
        }
        mAdapter.notifyDataSetChanged();

        mRecyclerView.getLayoutManager().scrollToPosition( position);


    }

    /**
     * Posts a play of currentSongID. On a "200" status it copies the returned play_count into the
     * model at the player's current position. Whatever the status, it redraws the rows and adds
     * one to the header play count.
     */
    public void updateSongPlayCount() {
        // reports a play of the current song
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            return;
        } else {
            params = new RequestParams();
            GlobalClass.getInstance();
            WebReq.getAbsoluteUrl("music/playlist/view?limit=" + limit);
            Log.d("response url: ", "/music/song/tally");
            // Sent as the only form field of the POST.
            params.add("song_id", currentSongID);

            // Create a new AsyncHttpClient
            AsyncHttpClient client = new AsyncHttpClient();
            // Four oauth headers are attached to each request: two values from GlobalClass and two
            // from stored preferences. serverRequest sends the same four.
            client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
            client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
            client.addHeader("oauth-token", GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
            client.addHeader("oauth-secret", GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));

            client.post(mContext, WebReq.getAbsoluteUrl("/music/song/tally"), params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("response: ", response.toString());

                        // The server's status travels as a string inside the JSON body, separate
                        // from the HTTP status code.
                        String response_code = response.optString("status_code");
                    Log.d("response_code: ", response.optString("status_code"));
                        if (response_code.equals("200")) {
                            try {

                                JSONObject body = response.getJSONObject("body");
                                Log.d("response: body: ", body.toString());

                                // The player's current position indexes userDataArray, which holds
                                // only because both lists are filled in the same order.
                                userMusicModel = userDataArray.get(jcplayerView.jcAudioPlayer.currentPositionList);
                                userMusicModel.setPlay_count(body.getString("play_count"));
                                Log.d("response: eachSong: ", body.toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    mAdapter.notifyDataSetChanged();

                            // The header count is raised by one from its shown text, not taken
                            // from the response.
                            tvPlayCount.setText(""+(Integer.parseInt(tvPlayCount.getText().toString().trim())+1));

                    }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                        Log.d("Failed: ", "" + statusCode);
                    Log.d("Error : ", "" + throwable);
                    Toast.makeText(mContext, "Action Faild ..!!!", Toast.LENGTH_SHORT).show();
                    }

            });
        }
    }

    /**
     * request_type chooses the mode. "refresh" empties the lists, "loadmore" asks for the next
     * page, and any other value, such as "firstrequest", loads the list as it stands. For playlist
     * 7 and limit 20, a first request fetches music/playlist/view?limit=20&playlist_id=7, and the
     * first loadmore fetches ...?limit=20&page=2&playlist_id=7.
     */
    public void serverRequest(final String request_type) {
        // Offline, only a toast is shown and the refresh spinner stops. page and loading are left
        // unchanged.
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            params = new RequestParams();
            GlobalClass.getInstance();
            String url = WebReq.getAbsoluteUrl("music/playlist/view?limit=" + limit);
            // A refresh empties both lists together so their indexes keep matching, and resets
            // page to 1, so a later loadmore asks for page 2.
            if (request_type.equals("refresh")) {
                jcAudios.clear();
                userDataArray.clear();
                page = 1;
                totalItemCount = 0;
            }
            if (request_type.equals("loadmore")) {
                page += 1;
                url += "&page=" + page;
            }else{
                // Only non-loadmore requests show the blocking dialog; paging loads quietly under
                // the list.
                mLoadingDialog.show();
            }
            if (playlist_id.length() > 0) {
                url += "&playlist_id=" + playlist_id;
            }
            Log.d("response url: ", url);

            // Create a new AsyncHttpClient
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
            client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
            client.addHeader("oauth-token", GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
            client.addHeader("oauth-secret", GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));

            client.get(mContext, url, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("response: ", response.toString());

                        String response_code = response.optString("status_code");
                    Log.d("response_code: ", response.optString("status_code"));
                        if (response_code.equals("200")) {
                            try {

                                JSONObject body = response.getJSONObject("body");
                                Log.d("response: body: ", body.toString());

                                // Each header field sits in its own try, so a missing key affects
                                // only that field. A missing view_count or play_count also hides
                                // its icon and the divider view.
                                try {
                                    setGutterMenu(body);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    totalLikesTv.setText(Html.fromHtml("&#xf164; " + body.getString("like_count")).toString());
                                    totalLikesTv.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }



                                // This title read is outside any inner try, so a missing title
                                // jumps to the outer catch and no songs from this response are
                                // added.
                                setTitle(body.getString("title") + " Songs");
                                try {
                                    title = body.getString("title");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Picasso.with(context).load(body.getString("image_profile")).into(ivProfilePic);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    tvTotalView.setText(body.getString("view_count"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tvTotalView.setVisibility(View.GONE);
                                    tvView.setVisibility(View.GONE);
                                    dummyView.setVisibility(View.GONE);
                                }
                                try {
                                    totalCommentsTv.setText(Html.fromHtml("&#xf075; " + body.getString("comment_count")).toString());
                                    totalCommentsTv.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    tvPlayCount.setText(body.getString("play_count"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tvPlayCount.setVisibility(View.GONE);
                                    tvPlay.setVisibility(View.GONE);
                                    dummyView.setVisibility(View.GONE);
                                }
                                try {
                                    // When is_like is true the label becomes unlike; otherwise its
                                    // text is left as it is.
                                    if(body.getBoolean("is_like")) {
                                        likeThisTv.setText(R.string.unlike);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // songs of the playlist
                                JSONArray resultObjArray = body.getJSONArray("playlist_songs");

                                // Each song needs song_id, title, filePath and play_count. If one
                                // is missing, the loop stops at that song: earlier songs stay in
                                // both lists, but initPlaylist is skipped for this response.
                                for (int i = 0; i < resultObjArray.length(); i++) {
                                    JSONObject eachSong = resultObjArray.getJSONObject(i);
                                    userMusicModel = new MusicModel();
                                    userMusicModel.setSong_id(eachSong.getString("song_id"));
                                    userMusicModel.setTitle(eachSong.getString("title"));
                                    userMusicModel.setFilePath(eachSong.getString("filePath"));
                                    userMusicModel.setPlay_count(eachSong.getString("play_count"));
                                    // The player entry gets the title with a trailing space and
                                    // streams from filePath.
                                    jcAudios.add(JcAudio.createFromURL(eachSong.getString("title")+" ", eachSong.getString("filePath")));
                                    Log.d("response: eachSong: ", eachSong.toString());

                                    userDataArray.add(userMusicModel);
                                    swipeRefreshLayout.setRefreshing(false);
                                }


                                mAdapter.notifyDataSetChanged();
                                // The player receives the whole list built so far, including
                                // earlier pages, not just this response's songs.
                                jcplayerView.initPlaylist(jcAudios);
                                Log.d("response", "after notify");
                            } catch (Exception e) {
                                e.printStackTrace();
                                swipeRefreshLayout.setRefreshing(false);
                                mLoadingDialog.dismiss();
                            }
                        }else{
                            Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                            mLoadingDialog.dismiss();
                        }
                    // Every success path, including error statuses and parse failures, ends here:
                    // the dialog and spinner close, the rows redraw and paging is re-enabled.
                    mLoadingDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                    loading = true;

                    }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failures show a toast and close the dialog and spinner. page was already
                    // raised for a loadmore, and loading is not reset here.
                    super.onFailure(statusCode, headers, responseString, throwable);

                        Log.d("Failed: ", "" + statusCode);
                    Log.d("Error : ", "" + throwable);
                    Toast.makeText(mContext, "Action Faild ..!!!", Toast.LENGTH_SHORT).show();
                    mLoadingDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failure that carries a JSON body is passed to the string overload, so both
                    // kinds of failure share the same handling.
                    onFailure(statusCode, headers, (String) null, throwable);
                }

            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is killed whenever the activity leaves the foreground, so playback does not
        // continue in the background.
        jcplayerView.kill();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored in the inherited listingMenu field before the listing profile items
        // are inflated into it.
        listingMenu = menu;
        getMenuInflater().inflate(R.menu.listing_profile_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This local id hides the inherited id field inside this method.
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                // The home arrow enabled in onCreate just closes the screen.
                finish();
                break;
            default:
                try {

                    // Any other item is looked up in menusData by its item id and passed to
                    // menuClickProcess. A missing entry or any failure is caught and logged, so
                    // the tap does nothing.
                    menusModel = menusData.get(id);
                    menusModel.toString();
                    menuClickProcess(menusModel);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }
        // Returns true for every item, so the selection is always reported as handled here.
        return true;
    }
}
