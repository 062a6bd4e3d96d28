/*
 * Shows an album's photos one per page in a ViewPager, filled either from a JSON list passed in
 * the launching intent or from paged GET requests to a photo-list endpoint. onCreate reads the
 * extras and builds the views through getViews, then either fetches the first page with
 * serverRequest or loads the passed list directly. When the user reaches the last or first loaded
 * photo, the page listener moves maxPageNumber or minPageNumber and calls serverRequest again. The
 * response handler turns each photo into an AlbumsModel, appends or prepends it to mDataArray,
 * which the adapter shares, and returns the pager to the photo that was in view. After content
 * appears, the header bar slides up and hides, and the static isHeaderVisible flag records this.
 */
package com.rentalia.socialnet.socialengine;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.AlbumPhotosAdapter;
import com.rentalia.socialnet.model.AlbumsModel;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity for its inherited fields, such as mContext, url, subject_type,
 * mLoadingDialog and menusModel, and for its colour and preference helpers.
 */
public class AlbumPhotosActivity extends MainActivity {

    String TAG = "albumphotos ";
    String album_id;
    ViewPager mViewPager;
    ArrayList<AlbumsModel> mDataArray;
    ImageView imageView_back;
    /**
     * Photo total reported by the server, or the size of a passed list; shown after the dash in
     * the counter and compared with mDataArray.size() to decide whether pages remain.
     */
    int totalItemCount;
    /**
     * Photos per request; limit * page is the 1-based position of the last photo on the current
     * page, e.g. 20 * 2 = 40.
     */
    int limit = 20;
    /**
     * Page sent with the next request; set to maxPageNumber for a forward load and to
     * minPageNumber for a backward one.
     */
    int page = 1;
    TextView count, albumTitle;
    RequestParams params;
    Gson gson;
    Bundle bundle;
    /**
     * True when the intent carried the photos as a JSON string; paging in onPageSelected runs only
     * when this is false.
     */
    boolean arrayPassed;
    public LinearLayout header;
    /**
     * Static, so it is shared by every instance; set true on create and false once slideToTop
     * starts.
     */
    public static boolean isHeaderVisible;
    /**
     * Id of the photo to keep on screen: added as a path segment on the album endpoint and matched
     * after each load to reposition the pager; onPageSelected updates it to the photo in view.
     */
    public String photo_id = "";
    /**
     * Highest and lowest page loaded so far; both start at the pageNumber extra, so an album
     * opened mid-way can grow in either direction.
     */
    int maxPageNumber, minPageNumber;
    String objectId = "";
    AlbumPhotosAdapter albumPhotosAdapter;
    ArrayList<MenusModel> gutterFeedMenuseMData;
    AlbumsModel albumsModel;
    /**
     * Read from the extras as a 0-based index, but onPageSelected stores the 1-based position in
     * it.
     */
    int selectedPosition = 0;
    /**
     * Makes the response handler insert the new page before the loaded photos instead of after
     * them; true for a backward load, false for a forward one.
     */
    boolean isOnLeft = false;


    /**
     * getViews must run before the branch below, because it sets arrayPassed, selectedPosition and
     * bundle and creates mDataArray and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_album_photos);
        // The flag is static and may still be false from an earlier instance, so each create
        // resets it.
        isHeaderVisible = true;

        // Set before getViews, which passes mContext to the loading dialog and the adapter.
        mContext = AlbumPhotosActivity.this;
        getViews();


        if (!arrayPassed) {

            serverRequest("firstrequest");
        } else {

            // Gson needs a TypeToken to keep the element type, so the JSON becomes AlbumsModel
            // objects and not maps.
            Type type = new TypeToken<List<AlbumsModel>>() {
            }.getType();
            ArrayList<AlbumsModel> list1 = gson.fromJson(bundle.getString("albumsModelArrayList"), type);
            mDataArray.addAll(list1);
            totalItemCount = mDataArray.size();
            // The extra is 0-based, so index 0 in a 15-photo list shows "1-15".
            count.setText(String.valueOf(selectedPosition + 1).concat("-").concat(String.valueOf(totalItemCount)));
            albumPhotosAdapter.notifyDataSetChanged();

            // Jumps only to an existing index; e.g. selectedPosition 5 needs at least 6 photos,
            // otherwise the pager stays on the first.
            if (selectedPosition <= mDataArray.size() - 1)
                mViewPager.setCurrentItem(selectedPosition, false);


            //slide the header out once it has been laid out
            header.post(new Runnable() {
                @Override
                public void run() {
                    slideToTop(header);

                }
            });
        }

    }


    /**
     * Copies the intent extras into fields, colours the header, creates the pager, adapter and
     * listeners, and wires the back button. getExtras returns null when the intent has no extras,
     * so the launching intent must carry them or the first getString fails.
     */
    private void getViews() {

        gson = new Gson();
        bundle = getIntent().getExtras();
        album_id = bundle.getString("id");
        // subject_type and url are inherited fields; a non-null url replaces the album endpoint in
        // serverRequest.
        subject_type = bundle.getString("subject_type");
        url = bundle.getString("url");

        Log.d(TAG, "album_id " + album_id);
        albumTitle = (TextView) findViewById(R.id.albumTitle);
        // A missing title hides the label; a later response may set and show it again.
        try {
            if (bundle.getString("title") != null)
                albumTitle.setText(bundle.getString("title"));
            else
                albumTitle.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            albumTitle.setVisibility(View.GONE);
        }


        try {

            selectedPosition = bundle.getInt("selectedPosition", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        arrayPassed = bundle.getBoolean("arrayPassed", false);
        try {
            if (bundle.getString("photo_id") != null) {
                photo_id = bundle.getString("photo_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            objectId = bundle.getString("objectId");

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Pages count from 1; an absent or 0 pageNumber starts at the first page.
            maxPageNumber = minPageNumber = page = Math.max(bundle.getInt("pageNumber"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        header = (LinearLayout) findViewById(R.id.header);

        count = (TextView) findViewById(R.id.count);
        // Both the GlobalClass value and the saved preference are handed to the helper for each
        // colour.
        setBackgroundColor(findViewById(R.id.header),
                GlobalClass.getInstance().getApp_header_bg(),
                MainActivity.retrievePrefVal("app_header_bg")
        );//setting bg color of header
        setTextColor(albumTitle, GlobalClass.getInstance().getApp_header_color(),
                MainActivity.retrievePrefVal("app_header_color")); //setting text color

        setTextColor(count, GlobalClass.getInstance().getApp_header_color(),
                MainActivity.retrievePrefVal("app_header_color")); //setting text color

        showLoadingDialog(mContext);


        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter holds this same list, so each add or clear must be followed by
        // notifyDataSetChanged.
        mDataArray = new ArrayList<AlbumsModel>();
        albumsModel = new AlbumsModel();
        albumPhotosAdapter = new AlbumPhotosAdapter(mContext, mDataArray);
        mViewPager.setAdapter(albumPhotosAdapter);


        // setCurrentItem from code also fires onPageSelected when the item changes, so
        // repositioning after a load runs this listener as well.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                Log.d(TAG, "onPageSelected position " + position);
                Log.d(TAG, "onPageSelected limit*page " + limit * page);


                // Pager positions are 0-based; the counter and the page arithmetic use the 1-based
                // pos.
                int pos = position + 1;
                selectedPosition = pos;
                count.setText(String.valueOf(pos).concat("-").concat(String.valueOf(totalItemCount)));
                Log.d(TAG, "onPageSelected pos " + pos);
                Log.d(TAG, "onPageSelected totalItemCount " + totalItemCount);
                // Remembered so that a later load, which may shift positions, can bring the pager
                // back to this photo.
                photo_id = mDataArray.get(position).getmPhotoId();

                // Paging runs only for server-fed albums and only while fewer photos are loaded
                // than the server reports.
                if (!arrayPassed)

                    if (mDataArray.size() != totalItemCount) {

                        int rem = limit * page;
                        count.setText(String.valueOf(pos).concat("-").concat(String.valueOf(totalItemCount)));


                        // Forward load on the last loaded photo. Example: limit 20, page 1, 45
                        // photos, 20 loaded; at pos 20 rem is 20, so maxPageNumber becomes 2 and
                        // page 2 is requested and appended.
                        if ((pos == rem || rem < totalItemCount) && pos == mDataArray.size()) {
                            isOnLeft = false;

                            ++maxPageNumber;
                            page = maxPageNumber;
                            serverRequest("loadmore");

                            Toast.makeText(getApplicationContext(),
                                    "Loading More", Toast.LENGTH_SHORT).show();

                        }
                        // Backward load on the first loaded photo. Example: opened at page 3, pos
                        // 1 lowers minPageNumber to 2 and page 2 is requested and prepended;
                        // opened at page 1 it drops to 0 and the page > 0 check sends nothing.
                        if ((pos != rem || rem > totalItemCount) && pos == 1) {
                            --minPageNumber;
                            page = minPageNumber;

                            if (page > 0) {

                                isOnLeft = true;
                                serverRequest("loadmore");

                                Toast.makeText(getApplicationContext(),
                                        "Loading More", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tints the back arrow with the GlobalClass header colour, falling back to the saved
        // preference when that value does not parse as a colour.
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        try {
            imageView_back.setColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_color()));
        } catch (Exception e) {
            try {
                imageView_back.setColorFilter(Color.parseColor(retrievePrefVal("app_header_color")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Requests one page of photos for the current page and limit and merges it into mDataArray.
     * Option "refresh" empties the list first, "loadmore" keeps the counter on selectedPosition,
     * and any other value, such as "firstrequest", starts the counter at 1. Offline, it shows a
     * toast and sends nothing.
     */
    public void serverRequest(final String option) {
        if (!GlobalClass.isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            return;
        }


        String endPoint = "";
        params = new RequestParams();


        // Without a url extra the path is the album endpoint plus album_id, then "/" and photo_id
        // when one is known; e.g. album 7 with photo 42 gives ALBUM_PHOTOS + "7/42".
        if (url == null) {
            endPoint = GlobalClass.ALBUM_PHOTOS + album_id;
            if (photo_id != null && !photo_id.equals(""))
                endPoint = endPoint + "/" + photo_id;
        } else {
            endPoint = url;
        }


        // A refresh also sets page to 0, so that request sends page 0.
        if (option.equals("refresh")) {

            mDataArray.clear();
            albumPhotosAdapter.notifyDataSetChanged();
            page = 0;
            totalItemCount = 0;
        }


        // Group and event albums use their own list paths and override both choices above, without
        // the photo_id segment; a null subject_type throws here and is caught, so the endpoint
        // stays as built.
        try {
            if (subject_type.contains("group"))
                endPoint = "groups/photo/list/" + album_id;
            else if (subject_type.contains("event"))
                endPoint = "events/photo/list/" + album_id;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLoadingDialog.show();

        Log.d("response url: ", endPoint);


        params.add("page", "" + page);
        params.add("limit", "" + limit);


        // A new client per call; the four oauth headers carry app keys from GlobalClass and the
        // user's token and secret from saved preferences.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
        client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
        client.addHeader("oauth-token", GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
        client.addHeader("oauth-secret", GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));
        // This local url shadows the url field read above; WebReq turns the endpoint into a full
        // address.
        String url = WebReq.getAbsoluteUrl(endPoint);
        client.get(mContext, url, params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("response: ", response.toString());
                // status_code is compared as a string; optString gives an empty string for a
                // missing key, which falls to the failure branch.
                if (response.optString("status_code").equals("200")) {


                    try {

                        JSONObject body = response.getJSONObject("body");
                        JSONArray albumPhotos;
                        // totalPhotoCount is tried first and totalItemCount only when that key is
                        // missing; a non-numeric value leaves the previous total unchanged.
                        try {
                            totalItemCount = Integer.parseInt(body.getString("totalPhotoCount"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            totalItemCount = Integer.parseInt(body.getString("totalItemCount"));
                        }

                        try {
                            JSONObject jo = body.getJSONObject("album");
                            albumTitle.setText(jo.getString("title"));
                            albumTitle.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {

                            // Without album data the label reads "Photos" for a non-zero total and
                            // "Photo" otherwise.
                            if (totalItemCount > 0) {
                                albumTitle.setText("Photos");
                                albumTitle.setVisibility(View.VISIBLE);
                            } else {
                                albumTitle.setText("Photo");
                                albumTitle.setVisibility(View.VISIBLE);
                            }

                            e.printStackTrace();
                        }


                        Log.d("response: body: ", "totalPhotoCount" + totalItemCount);
                        // An empty album ends here, before the counter, the list or the pager
                        // change.
                        if (totalItemCount == 0) {
                            mLoadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "No Photos found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {

                            // For a load-more, selectedPosition already holds the 1-based position
                            // set in onPageSelected, e.g. "20-45".
                            if (option.equals("loadmore")) {
                                count.setText(String.valueOf(selectedPosition).concat("-").concat(String.valueOf(totalItemCount)));

                            } else {
                                count.setText("1-".concat(String.valueOf(totalItemCount)));

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d("response: body: ", body.toString());


                        try {
                            // The photo array is read from albumPhotos, or from images when that
                            // key is missing.
                            albumPhotos = body.getJSONArray("albumPhotos");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            albumPhotos = body.getJSONArray("images");
                        }
                        Log.d("response: albumPhotos", albumPhotos.toString());

                        // A photo missing a required key, such as photo_id or like_count, throws
                        // out of the whole loop into the single-photo fallback, and photos added
                        // before it stay in the list.
                        for (int i = 0; i < albumPhotos.length(); i++) {

                            JSONObject each = albumPhotos.getJSONObject(i);
                            Log.d("response eachphoto:", each.toString());
                            // A fresh model per photo, since the list stores references and
                            // reusing one object would make every page show the same photo.
                            albumsModel = new AlbumsModel();
                            albumsModel.setTotalItemCount(String.valueOf(totalItemCount));
                            albumsModel.setmPhotoId(each.getString("photo_id"));
                            albumsModel.setAlbum_id(each.getString("album_id"));
                            albumsModel.setTitle(each.getString("title"));
                            albumsModel.setmDescription(each.getString("description"));
                            albumsModel.setImage_normal(each.getString("image"));
                            try {
                                // is_like is preferred; canLike is read only when is_like is
                                // missing.
                                albumsModel.setLike(each.getBoolean("is_like"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                albumsModel.setLike(each.getBoolean("canLike"));

                            }
                            albumsModel.setmLikeCount(each.getInt("like_count"));
                            albumsModel.setmCommentCount(each.getInt("comment_count"));
                            // A subject_type naming no photo type (none, or "album" from an album
                            // listing) is stored as "album_photo".
                            if (subject_type != null && subject_type.endsWith("photo"))
                                albumsModel.setmSubjectType(subject_type);
                            else albumsModel.setmSubjectType("album_photo");
                            try {
                                // owner_id is preferred; user_id is read only when owner_id is
                                // missing.
                                albumsModel.setmOwnerId(each.getString("owner_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                albumsModel.setmOwnerId(each.getString("user_id"));
                            }


                            // Menus are optional: with no menu array, or any entry missing name,
                            // label or url, the photo keeps no gutter menus, because
                            // setGutterFeedMenus runs only after every entry parses.
                            try {

                                JSONArray menu = each.getJSONArray("menu");
                                gutterFeedMenuseMData = new ArrayList<>();
                                for (int j = 0; j < menu.length(); j++) {
                                    JSONObject o = menu.getJSONObject(j);
                                    menusModel = new MenusModel();
                                    menusModel.setName(o.getString("name"));
                                    menusModel.setLabel(o.getString("label"));
                                    menusModel.setUrl(o.getString("url"));

                                    try {

                                        // Each urlParams key is read in its own try, so a missing
                                        // key skips only its setters.
                                        menusModel.setType(o.getJSONObject("urlParams").getString("type"));
                                        menusModel.setId(o.getJSONObject("urlParams").getString("id"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        menusModel.setPhoto(o.getJSONObject("urlParams").getString("photo"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // When urlParams holds both album_id and photo_id, that
                                        // photo_id replaces the id taken from urlParams.id above.
                                        menusModel.setAlbum_id(o.getJSONObject("urlParams").getString("album_id"));
                                        menusModel.setId(o.getJSONObject("urlParams").getString("photo_id"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    gutterFeedMenuseMData.add(menusModel);
                                }
                                albumsModel.setGutterFeedMenus(gutterFeedMenuseMData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //an earlier page goes in front of the photos already loaded
                            if (isOnLeft)
                                mDataArray.add(i, albumsModel);
                            else
                                mDataArray.add(albumsModel);
                        }


                        // Prepend example: with page 2 loaded, page 1's photo i goes to index i,
                        // so its 20 photos fill 0-19 in server order and the earlier ones move to
                        // 20 onward.
                        albumPhotosAdapter.notifyDataSetChanged();
                        // Positions shift after a prepend, so the pager is moved back to the photo
                        // whose id was last in view; the loop has no break, so the last match
                        // wins.
                        for (int i = 0; i < mDataArray.size(); i++) {
                            if (photo_id.equals(mDataArray.get(i).getmPhotoId())) {
                                mViewPager.setCurrentItem(i, false);

                            }
                        }

                        // Hides the header after each successful list load.
                        slideToTop(header);

                        Log.d("response", "after notify");

                    } catch (Exception e) {

                        e.printStackTrace();
                        //fall back to a single photo given under "response"
                        try {

                            // Handles a body with no usable photo list: a single photo sits under
                            // body.response, and its menu is read from the body level instead of
                            // from the photo.
                            JSONObject body = response.getJSONObject("body");
                            JSONObject rsp = body.getJSONObject("response");

                            albumsModel = new AlbumsModel();
                            albumsModel.setmPhotoId(rsp.getString("photo_id"));
                            albumsModel.setAlbum_id(rsp.getString("album_id"));
                            albumsModel.setTitle(rsp.getString("title"));
                            albumsModel.setmDescription(rsp.getString("description"));
                            albumsModel.setImage_normal(rsp.getString("image"));

                            try {
                                // A missing is_like leaves the model's like state unset.
                                albumsModel.setLike(rsp.getBoolean("is_like"));

                            } catch (JSONException jsonException) {
                                e.printStackTrace();

                            }
                            albumsModel.setmLikeCount(rsp.getInt("like_count"));
                            albumsModel.setmCommentCount(rsp.getInt("comment_count"));
                            // Stored as album_photo whatever subject_type was passed.
                            albumsModel.setmSubjectType("album_photo");
                            try {

                                JSONArray menu = body.getJSONArray("menu");
                                gutterFeedMenuseMData = new ArrayList<>();
                                for (int j = 0; j < menu.length(); j++) {
                                    JSONObject o = menu.getJSONObject(j);
                                    menusModel = new MenusModel();
                                    menusModel.setName(o.getString("name"));
                                    menusModel.setLabel(o.getString("label"));
                                    menusModel.setUrl(o.getString("url"));

                                    try {

                                        menusModel.setType(o.getJSONObject("urlParams").getString("type"));
                                        menusModel.setId(o.getJSONObject("urlParams").getString("id"));
                                    } catch (Exception exc) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        menusModel.setPhoto(o.getJSONObject("urlParams").getString("photo"));
                                    } catch (JSONException e1) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        menusModel.setAlbum_id(o.getJSONObject("urlParams").getString("album_id"));
                                        menusModel.setId(o.getJSONObject("urlParams").getString("photo_id"));

                                    } catch (JSONException e1) {
                                        e.printStackTrace();
                                    }

                                    gutterFeedMenuseMData.add(menusModel);
                                }
                                albumsModel.setGutterFeedMenus(gutterFeedMenuseMData);
                            } catch (JSONException excc) {
                                excc.printStackTrace();
                            } catch (Exception excc) {
                                e.printStackTrace();
                            }


                            // The single photo always goes to the end of the list, whatever
                            // isOnLeft holds.
                            mDataArray.add(albumsModel);

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        albumPhotosAdapter.notifyDataSetChanged();
                        mLoadingDialog.dismiss();

                    }

                } else {
                    mLoadingDialog.dismiss();
                    // A non-200 status shows the server's message, or an empty toast when there is
                    // none.
                    Toast.makeText(getApplicationContext(), "" + response.optString("message"), Toast.LENGTH_SHORT).show();

                }

                // Repeats the dismiss, so every path that reaches the end of onSuccess closes the
                // dialog.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d("Failed: ", "" + statusCode);
                Log.d("Error : ", "" + t);
                Toast.makeText(mContext, "Action Faild ..!!!", Toast.LENGTH_SHORT).show();
                mLoadingDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // JSON error replies share the text handler; the error body itself is not read.
                onFailure(statusCode, headers, (String) null, t);
            }


        });


    }

    /**
     * Moves the view up by its own height over two seconds and keeps that offset through
     * fillAfter. When the animation starts, the view becomes invisible and isHeaderVisible is
     * cleared. A view not yet laid out has height 0 and would not move, which is why onCreate
     * posts this call.
     */
    public void slideToTop(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(2000);
        animate.setFillAfter(true);

        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                isHeaderVisible = false;

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animate);
    }
}
