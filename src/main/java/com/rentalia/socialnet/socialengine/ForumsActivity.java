/*
 * Lists forum categories as an expandable list in which each header group holds ForumModel
 * children. getViews shows a loading dialog and creates the empty header list and child map that
 * the adapter is built on. It then wires the listeners, and getForumDataRequest is called with a
 * tag saying whether it is the first load or a pull to refresh. Tapping a child opens that forum's
 * topic list, passing its id, title and slug. Only one group stays expanded at a time.
 */
package com.rentalia.socialnet.socialengine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.ExpandableListAdapter;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.util.FontManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ForumsActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Forums");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_forum);

        mContext = this;
        fontManager = new FontManager();

        getViews();
        // The first load is tagged "firstrequest"; pull to refresh uses "refresh" for the same
        // request.
        getForumDataRequest("firstrequest");
    }

    private void getViews(){
        showLoadingDialog(mContext);

        // The adapter holds these same instances, so they must exist before it is built.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        swipeRefreshLayout =(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getForumDataRequest("refresh");
                // The spinner is turned off right after the request is issued, not when its
                // response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // get the listview
        expListView = (ExpandableListView)findViewById(R.id.lvExp);

        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Listview Child Click Listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                ForumModel forumModel;
                // Children are looked up in the map by the group's header value, so each header
                // needs a matching map entry.
                forumModel = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);

                intent = new Intent(mContext, ForumsTopicsActivity.class);
                intent.putExtra("id",forumModel.getForum_id());
                intent.putExtra("title",""+forumModel.getTitle());
                intent.putExtra("slug",forumModel.getSlug());

                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                return false;
            }
        });

        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Starts at -1 because no group is open yet. On the first expand, collapseGroup is
            // called with -1.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // This gives an accordion effect. Expanding group 4 while group 2 is open
                // collapses 2 and records 4, and expanding 4 again collapses nothing.
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });


    }



}
