/*
 * Lists the topics of one forum and opens the profile of a tapped topic. It also offers a floating
 * button that opens a create form for a new topic in this forum. The forum's title, id and slug
 * come from the launching extras, and that same Bundle is reused and changed for both onward
 * screens. getViews shows a loading dialog, binds the adapter to an empty list, and wires pull to
 * refresh to getForumTopicsDataRequest.
 */
package com.rentalia.socialnet.socialengine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentalia.socialnet.CreateFormActivity;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.ForumTopicsAdapter;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class ForumsTopicsActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get and set details for the model from intent extras
        receiveEnums();

        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_forum_topics);
        init();
        mContext = this;

        fab = (TextView) findViewById(R.id.fab);

        setTextColor(fab,GlobalClass.getInstance().getApp_header_color(),retrievePrefVal("app_header_color"));
        setGradientDrawableShapeColor(fab,GlobalClass.getInstance().getApp_header_bg(),retrievePrefVal("app_header_bg"));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, CreateFormActivity.class);
                // These keys are added to the shared extras Bundle, so they stay in it for later
                // taps on topics. The create URL uses this forum's id and slug; for id "7" and
                // slug "general" it becomes "forums/7/general/topic-create".
                extras.putString("url", "blogs/manage");
                extras.putString("create_url", "forums/"+id+"/"+slug+"/topic-create");
                extras.putString("title_create", "Create Topic");
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        getViews();
        getForumTopicsDataRequest("firstrequest");
    }

    private void receiveEnums(){
        // Must run before setTitle and before the fab listener, because both rely on title, id,
        // slug and extras set here.
        extras = getIntent().getExtras();

        title = extras.getString("title");
        id = extras.getString("id");
        slug = extras.getString("slug");
    }

    private void getViews(){
        showLoadingDialog(mContext);

        listView = (ListView) findViewById(R.id.listview);
        mDataForumModels = new ArrayList<>();
        forumTopicsAdapter = new ForumTopicsAdapter(mContext,mDataForumModels);

        swipeRefreshLayout =(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getForumTopicsDataRequest("refresh");
                // Same pattern as the other lists: the request is issued and the spinner stops at
                // once.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        listView.setAdapter(forumTopicsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                forumModel = new ForumModel();

                forumModel = mDataForumModels.get(position);

                // These keys are overwritten in the shared Bundle so that the next screen's
                // receiveEnums reads the tapped topic's id, title and slug. The fields id and slug
                // keep this forum's values.
                extras.putString("id", forumModel.getTopic_id());
                extras.putString("title", forumModel.getTitle());
                extras.putString("slug", forumModel.getSlug());

                gotoActivity(ForumsTopicProfileActivity.class,false,extras);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
            }
        });
    }


}
