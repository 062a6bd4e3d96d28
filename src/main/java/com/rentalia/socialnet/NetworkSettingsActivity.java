/*
 * Shows network settings as an expandable list of groups. An empty title list and an empty ordered
 * map are bound to the adapter first, and reqNetworkSettings is then called to fetch the data,
 * with a loading dialog shown meanwhile.
 */
package com.rentalia.socialnet;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.rentalia.socialnet.adapters.NetworksExpandableListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NetworkSettingsActivity extends MainActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Network Settings");
        mContext = this;
        setContentView(R.layout.activity_network_settings);
        // The loading dialog is shown before the request starts.
        showLoadingDialog(mContext);

        elvNetworks = (ExpandableListView) findViewById(R.id.elvNetworks);
        expandableListTitle = new ArrayList<String>();
        // LinkedHashMap keeps groups in insertion order, so they appear in the order they are
        // added.
        networksExpandableListDetail = new LinkedHashMap<>();

        networksExpandableListAdapter = new NetworksExpandableListAdapter(this, expandableListTitle, networksExpandableListDetail);
        elvNetworks.setAdapter(networksExpandableListAdapter);

        // init() runs after the adapter is bound and before reqNetworkSettings is called.
        init();
        getViews();
        reqNetworkSettings();
    }


    private void getViews() {


    }


}
