/*
 * Builds the change-password screen on top of MainActivity's shared fields and helpers. onCreate
 * sets the title and layout, then getViews binds the three password fields and the save button,
 * applies theme colors from GlobalClass and stored preferences, and wires the save click. A click
 * validates the fields in a fixed order. Only when every check passes does it hide the keyboard
 * and hand the old, new and repeated passwords to changePasswordReq.
 */
package com.rentalia.socialnet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.util.GlobalClass;

public class ChangePasswordActivity extends MainActivity {

    TextInputLayout tilOldPassword, tilNewPassword, tilConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangePasswordActivity.this.setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_change_password);
        // mContext must be set before getViews runs, because getViews passes it to
        // showLoadingDialog.
        mContext = ChangePasswordActivity.this;
        init();
        getViews();
    }

    private void getViews() {
        showLoadingDialog(mContext);
        changePasswordSaveBtn = (Button) findViewById(R.id.save_btn_changePassword);
        mEtPass = (EditText) findViewById(R.id.passwordET);
        mEtRePass = (EditText) findViewById(R.id.ConfirmPasswordET);
        mOldPasswordET = (EditText) findViewById(R.id.oldPasswordET);

        // Each theme color goes through Color.parseColor, which throws on a string it cannot read;
        // the catch then skips the gradient styling so the screen still opens.
        try {
            int[] colors = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()),
                    Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] preferenceColors = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")),
                    Color.parseColor(retrievePrefVal("app_header_bg"))};
            setGradientDrawableShapeColor(changePasswordSaveBtn, colors, preferenceColors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        changePasswordSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nested checks stop at the first field whose check fails, so only one message
                // shows at a time, in the order old, new, repeated.
                if (GlobalClass.getInstance().checkEditText(mOldPasswordET, "Old Password Cannot Be Empty")) {
                    if (GlobalClass.getInstance().checkEditText(mEtPass, "New Password Cannot Be Empty")) {
                        if (GlobalClass.getInstance().checkEditText(mEtRePass, "New Password (again) Cannot Be Empty")) {
                            // Mismatch is tested before length, so a pair like "abc" and "abd"
                            // reports a mismatch rather than being too short. Both tests use
                            // trimmed text, while the request at the end receives the raw field
                            // text.
                            if (!mEtPass.getText().toString().trim().contentEquals(mEtRePass.getText().toString().trim())) {
                                GlobalClass.getInstance().snakbar(mEtPass, "Password Does Not Match", R.color.white, R.color.error);
                            } else if (mEtPass.getText().toString().trim().length() < 6) {
                                GlobalClass.getInstance().snakbar(mEtPass, "Password Please enter at least 6 characters", R.color.white, R.color.error);
                            } else {

                                // getCurrentFocus returns null when nothing has focus, and the
                                // resulting exception is caught here, so hiding the keyboard is
                                // best-effort and the request is still sent.
                                try {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(ChangePasswordActivity.this.getCurrentFocus().getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                changePasswordReq(mOldPasswordET.getText().toString(), mEtPass.getText().toString(),
                                        mEtRePass.getText().toString());
                            }
                        }
                    }
                }
            }
        });

        tilOldPassword = (TextInputLayout) findViewById(R.id.tilOldPassword);
        tilNewPassword = (TextInputLayout) findViewById(R.id.tilNewPassword);
        tilConfirmPassword = (TextInputLayout) findViewById(R.id.tilConfirmPassword);

        setMaterialDesignEditText(tilOldPassword, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");
        setMaterialDesignEditText(tilNewPassword, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");
        setMaterialDesignEditText(tilConfirmPassword, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");
    }
}
