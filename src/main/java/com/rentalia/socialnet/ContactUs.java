/*
 * Builds the contact form on top of MainActivity's shared fields and helpers. getViews binds the
 * name, email and description fields and the send button, styles them with theme colors from
 * GlobalClass and stored preferences, and registers the activity as the click listener. A send
 * click hides the keyboard and runs sendContactUsValidations. Only on success does it pass the
 * three field texts to sendReqContactUs.
 */
package com.rentalia.socialnet;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.regex.Pattern;

public class ContactUs extends MainActivity implements View.OnClickListener {

    TextInputLayout tilName, tilEmail, tilDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactUs.this.setTitle("Contact Us");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_contact_us);
        // mContext is set before init and getViews run, and onClick later passes it to
        // hideKeyboardFrom.
        mContext = ContactUs.this;
        init();
        getViews();
    }

    private void getViews() {
        mEtFname = (EditText) findViewById(R.id.fNameET);
        mEtEmail = (EditText) findViewById(R.id.emailAddressET);
        sendButton = (Button) findViewById(R.id.sendButton);
        mEtDescription = (EditText) findViewById(R.id.mEtDescription);
        mPb = (ProgressBar) findViewById(R.id.mPb);

        // This single-color call runs first and the gradient call below is attempted after it, so
        // if any color string fails to parse, only this styling has been applied.
        setGradientDrawableShapeColor(sendButton, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));

        sendButton.setOnClickListener(this);

        try {
            int[] colors = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()),
                    Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] preferenceColors = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")),
                    Color.parseColor(retrievePrefVal("app_header_bg"))};
            setGradientDrawableShapeColor(sendButton, colors, preferenceColors);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tilName = (TextInputLayout) findViewById(R.id.tilName);
        tilEmail = (TextInputLayout) findViewById(R.id.tilEmail);
        tilDescription = (TextInputLayout) findViewById(R.id.tilDescription);

        setMaterialDesignEditText(tilName, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");
        setMaterialDesignEditText(tilEmail, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");
        setMaterialDesignEditText(tilDescription, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for any clicked view, before the id switch, using the email field
        // as the anchor view.
        GlobalClass.getInstance().hideKeyboardFrom(mContext, mEtEmail);
        switch (view.getId()) {
            case R.id.sendButton:
                if (sendContactUsValidations()) {
                    // The request receives the untrimmed field text, even though the email was
                    // validated in trimmed form.
                    sendReqContactUs(mEtFname.getText().toString(), mEtEmail.getText().toString(),
                            mEtDescription.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private boolean sendContactUsValidations() {
        if (GlobalClass.getInstance().checkEditText(mEtFname, "Name Cannot Be Empty")) {
            if (GlobalClass.getInstance().checkEditText(mEtEmail, "Email Cannot Be Empty")) {
                if (GlobalClass.getInstance().checkEditText(mEtDescription, "Description Cannot Be Empty")) {
                    final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
                    if (!EMAIL_ADDRESS_PATTERN.matcher(mEtEmail.getText().toString().trim())
                            .matches()) {
                        GlobalClass.getInstance().snakbar(mEtEmail, "Invalid Email Address", R.color.white, R.color.error);
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
