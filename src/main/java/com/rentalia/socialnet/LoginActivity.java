/*
 * Shows the sign-in screen and closes itself as soon as a session exists, checking both when
 * created and each time it resumes. getViews binds the email, password, login, forgot-password and
 * sign-up views, routes their clicks to this activity's inherited click handler, and colours them
 * from GlobalClass values with stored preferences as fallback.
 */
package com.rentalia.socialnet;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.util.GlobalClass;

public class LoginActivity extends MainActivity {

    ImageView ivBack, ivBG;
    TextView tvSingupLogin;
    TextInputLayout tilEmail, tilPassword;
    TextView tvSignHeader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.signin);
        // The layout must be set before getViews runs findViewById.
        setContentView(R.layout.activity_login);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation is enabled but the action bar is hidden, so ivBack below serves as the
        // on-screen back control.
        getSupportActionBar().hide();
        mContext = this;
        init();
        getViews();

        // A user who is already signed in never sees this screen.
        if (isLoggedIn())
            finish();
    }


    private void getViews(){
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivBG = findViewById(R.id.ivBG);
        // Loads the bg_login drawable as a bitmap into the full-screen background view.
        Glide
                .with(mContext)
                .load(R.drawable.bg_login)
                .asBitmap()
                .into(ivBG);

        tvSignHeader = findViewById(R.id.tvSignHeader);
        mBtnLogin = (Button) findViewById(R.id.login_btn_login);
        // The login, forgot-password and sign-up views pass this activity as the click listener,
        // so all three go to the inherited onClick, which tells them apart by view.
        mBtnLogin.setOnClickListener(this);

        mEtEmail = findViewById(R.id.login_et_email);
        mEtPass = findViewById(R.id.login_et_pass);


        textViewForgotPassword = (TextView) findViewById(R.id.textView_forgot_password);
        textViewForgotPassword.setOnClickListener(this);

        tvSingupLogin = (TextView) findViewById(R.id.tvSingupLogin);
        tvSingupLogin.setOnClickListener(this);

        mPb = (ProgressBar) findViewById(R.id.mPb);
        try{
            // A colour string that Color.parseColor cannot read throws an exception, which is
            // caught, and the spinner keeps its default tint.
            mPb.getIndeterminateDrawable().setColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()), PorterDuff.Mode.SRC_IN);
        }catch(Exception e){
            e.printStackTrace();
        }


        setTextColor(textViewForgotPassword, GlobalClass.getInstance().getApp_links_color(), retrievePrefVal("app_links_color"));
        setTextColor(tvSignHeader, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setTextColor(tvSingupLogin, GlobalClass.getInstance().getApp_links_color(), retrievePrefVal("app_links_color"));
        setTextColor((TextView)findViewById(R.id.tvOR), GlobalClass.getInstance().getApp_links_color(), retrievePrefVal("app_links_color"));


        try{
            // The login button gets a two-colour gradient from drawer heading to header. If any of
            // the four colour strings fails to parse, the whole gradient is skipped.
            int[] drawerColors = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] drawerPrefColors = {Color.parseColor(MainActivity.retrievePrefVal("app_drawer_heading_bg")), Color.parseColor(MainActivity.retrievePrefVal("app_header_bg"))};
            ((MainActivity)mContext).setGradientDrawableShapeColor(mBtnLogin, drawerColors, drawerPrefColors);

        }catch(Exception e){
            e.printStackTrace();
        }


        tilEmail = (TextInputLayout) findViewById(R.id.tilEmail);
        tilPassword = (TextInputLayout) findViewById(R.id.tilPassword);


        // Both input layouts take the header colour, with the stored preference as fallback, and
        // the last argument "#000000".
        setMaterialDesignEditText(tilEmail, GlobalClass.getInstance().getApp_header_bg(),  MainActivity.retrievePrefVal("app_header_bg"), "#000000" );
        setMaterialDesignEditText(tilPassword, GlobalClass.getInstance().getApp_header_bg(),  MainActivity.retrievePrefVal("app_header_bg"), "#000000" );

    }

    @Override
    protected void onResume() {

        // Verifies is user already login then finish this activity
        super.onResume();

        // Checked again on every resume, so returning here after a successful sign-in closes the
        // screen.
        if (isLoggedIn()){
            finish();
        }

    }

}
