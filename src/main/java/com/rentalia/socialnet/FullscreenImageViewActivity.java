/*
 * Shows one image in a TouchImageView, loaded by Picasso from the "imageURL" extra.
 */
package com.rentalia.socialnet;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.util.TouchImageView;

public class FullscreenImageViewActivity extends AppCompatActivity {
    TouchImageView ivSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image_view);

        ivSelected = (TouchImageView)findViewById(R.id.ivSelected);

        Picasso.with(this).load(getIntent().getStringExtra("imageURL")).into(ivSelected);
    }

    @Override
    public void onBackPressed() {
        // finish comes before overridePendingTransition(0, 0), so the screen closes without an
        // exit animation.
        finish();
        overridePendingTransition(0,0);
    }
}
