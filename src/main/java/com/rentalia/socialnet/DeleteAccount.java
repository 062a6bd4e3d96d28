/*
 * Shows the delete-account screen: it sets the title, the up button and the layout, then gets the
 * delete button, tints it with a gradient and shows the loading dialog. The activity itself is the
 * button's click listener.
 */
package com.rentalia.socialnet;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import com.rentalia.socialnet.util.GlobalClass;

public class DeleteAccount extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Delete Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_delete_account);
        // mContext must be set before init and getViews, which use it for the loading dialog.
        mContext = this;
        init();
        getViews();
    }

    private void getViews() {

        deleteAccountBtn = (Button) findViewById(R.id.delete_account_btn);
        try {
            // Passes the header colours from GlobalClass and from saved preferences. If parseColor
            // fails on any of the four values, the button keeps its default look.
            int[] gradientsColors = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] gradientsColorsPref = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")), Color.parseColor(retrievePrefVal("app_header_bg"))};
            setGradientDrawableShapeColor(deleteAccountBtn, gradientsColors, gradientsColorsPref);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deleteAccountBtn.setOnClickListener(this);

        showLoadingDialog(mContext);
    }
}
