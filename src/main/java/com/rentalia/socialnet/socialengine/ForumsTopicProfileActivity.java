/*
 * Shows the posts of one forum topic and lets the user reply, quote or edit. The title, id and
 * slug come from the intent extras. A reverse-ordered RecyclerView shows the posts, and a pull to
 * refresh reloads them through getForumTopicsProfileDataRequest. The HTML editor is opened for
 * every write. Its result comes back through onActivityResult: the create code posts a new reply
 * with a notification setting, and the edit code updates the post last chosen in the adapter. A
 * scroll hint appears once the list is long enough to scroll.
 */
package com.rentalia.socialnet.socialengine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.ForumTopicProfileAdapter;
import com.rentalia.socialnet.htmleditor.HtmlEditorActivity;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.util.DividerItemDecoration;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class ForumsTopicProfileActivity extends MainActivity {

    TextView tvAdvancedEditor;
    LinearLayout llComposeMessage;
    SwipyRefreshLayout swipeRefreshLayout;
    /**
     * These are the request codes that onActivityResult uses to tell a new reply or quote from an
     * edit of an existing post.
     */
    final int HTML_CREATE_INTENT = 111,HTML_EDITOR_INTENT = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get and set details for the model from intent extras
        receiveEnums();

        // receiveEnums must run first because the title comes from the extras.
        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_forum_topic_profile);
        
        init();
        mContext = this;
        // Set after init and before the first request is sent.
        limit = 20;

        getViews();
        getForumTopicsProfileDataRequest("firstrequest");
    }
    
    private void receiveEnums(){
        // Assumes the extras hold title, id and slug; a missing key leaves that field null.
        extras = getIntent().getExtras();
    
        title = extras.getString("title");
        id = extras.getString("id");
        slug = extras.getString("slug");
    }
    
    private void getViews(){
        showLoadingDialog(mContext);

        mRecyclerView = (RecyclerView)findViewById(R.id.listview);
        tvAdvancedEditor = (TextView) findViewById(R.id.tvAdvancedEditor);
        llComposeMessage = (LinearLayout)findViewById(R.id.llComposeMessage);
        tvScrollHint = (TextView) findViewById(R.id.tvScrollHint);
        // The hint text is the string resource plus an arrow glyph, drawn in the FontAwesome
        // typeface that is set just below.
        tvScrollHint.setText(getString(R.string.scroll_upward_for_more_posts).concat(" ")
                .concat(Html.fromHtml(getString(R.string.arrow_up_font_awesome)).toString()));

        tvScrollHint.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        setTextColor(tvScrollHint,GlobalClass.getInstance().getApp_header_bg(),retrievePrefVal("app_header_bg"));

        //initialize the swipelayout to refresh the list of messages
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        swipeRefreshLayout =(SwipyRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getForumTopicsProfileDataRequest("refresh");
                // As on other list screens, the spinner stops at once instead of waiting for the
                // response.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        postReplyBtn = (Button) findViewById(R.id.postReplyBtn);
        postReplyEt = (EditText) findViewById(R.id.postReplyEt);
        replySettingsCheckbox = (CheckBox)findViewById(R.id.replySettingsCheckbox);
        setBackgroundColor(postReplyBtn,GlobalClass.getInstance().getApp_header_bg(),retrievePrefVal("app_header_bg"));
        setGradientDrawableBorderColor(findViewById(R.id.llComposeMessage),GlobalClass.getInstance().getApp_header_bg(),retrievePrefVal("app_header_bg"),4);

        // The button and the text field both open the editor with no extras under the create code.
        // Typing in the field is not used as the reply text.
        postReplyBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HtmlEditorActivity.class);
                startActivityForResult(intent, HTML_CREATE_INTENT);
            }
        });

        postReplyEt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HtmlEditorActivity.class);
                startActivityForResult(intent, HTML_CREATE_INTENT);
            }
        });

        mDataForumModels = new ArrayList<>();
        forumTopicProfileAdapter = new ForumTopicProfileAdapter(mContext,mDataForumModels);
        // The third argument is reverseLayout, so items fill from the bottom up. This is why the
        // hint tells the user to scroll upward for more posts.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context,getResources().getColor(R.color.black_overlay),2));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(forumTopicProfileAdapter);

        // Runs on every layout pass until the list can scroll. It then shows and animates the hint
        // and removes itself, so the hint is set up only once.
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(isRecyclerScrollable()) {
                    tvScrollHint.setVisibility(View.VISIBLE);
                    animateScrollHint(0.3f);
                    mRecyclerView.removeOnLayoutChangeListener(layoutChangeListener);
                }
            }
        };
        mRecyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Store instance of the menu
        listingMenu = menu;
        getMenuInflater().inflate(R.menu.listing_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem  item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        try {
            // The item id is used as the key into menusData. Any failure, such as a missing entry,
            // is printed, and the item is still reported as handled.
            menusModel = menusData.get(item.getItemId());
            menuClickProcess(menusModel);
        }catch (Exception e){e.printStackTrace();}
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor leaves the screen unchanged for both request codes.
        if(resultCode == RESULT_OK) {
            switch (requestCode){
                case HTML_CREATE_INTENT:
                    GlobalClass.getInstance().hideKeyboardFrom(mContext,postReplyEt);
                    Log.d("response postreply","clicked");
                    replyText = data.getStringExtra("html_data");

                    // Only a non-null text of length zero is rejected with a toast.
                    if (replyText != null && replyText.length() == 0) {
                        showToast("Reply can't be empty",0);
                    } else {
                        // The notification setting defaults to true when the editor does not send
                        // it.
                        postReplySettings = data.getBooleanExtra("isNotificationEnabled",true);
                        requestPostForumReplySettings();
                    }
                    break;
                case HTML_EDITOR_INTENT:
                    // The edit targets the post last chosen through the adapter's gutterFeedMenus.
                    // Any failure is printed and reported to the user.
                    try {
                        ((MainActivity)mContext).editForumPostReply(mContext,forumTopicProfileAdapter.gutterFeedMenus.getAction_id()+"",data.getStringExtra("html_data"),forumTopicProfileAdapter.gutterFeedMenus.getUrl(),forumTopicProfileAdapter);
                    }catch (Exception e){e.printStackTrace();showToast("Unable to edit post",0);}
                    break;
            }
        }
    }

    /**
     * The current body is passed for editing, and the result comes back under the edit code.
     */
    public void startEditActivity(ForumModel currentItem){
        Intent intent = new Intent(mContext,HtmlEditorActivity.class);
        intent.putExtra("editBody", currentItem.getBody());
        startActivityForResult(intent,HTML_EDITOR_INTENT);
    }

    /**
     * A quote uses the create code, so the quoted text is posted as a new reply. The post's title
     * is passed as userName.
     */
    public void startQuoteActivity(ForumModel currentItem){
        Intent intent = new Intent(mContext,HtmlEditorActivity.class);
        intent.putExtra("quotedBody", currentItem.getBody());
        intent.putExtra("isQuote",true);
        intent.putExtra("userName",currentItem.getTitle());
        startActivityForResult(intent,HTML_CREATE_INTENT);
    }

}
