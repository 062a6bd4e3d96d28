/*
 * Renders a file field: a plain-weight label, a "Select File" button tagged with the element name,
 * and an inflated photo preview layout, all in one container added to the form. Clicks on this
 * element do nothing.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.GridNoOfColumnsUtility;

import org.json.JSONObject;

public class StarsFormElementFile extends StarsFormElement {

    TextView textView;
    @Override
    public void init(JSONObject options) {
        this.options = new JSONObject();
        this.options = options;
        super.init(options);
    }

    @Override
    public void render(LinearLayout mLinearLayout) {
        this.setmLinearLayout(mLinearLayout);
        LayoutInflater mLayoutInflater = getLayoutInflater();
        
        fileInputButton = (Button) mLayoutInflater.inflate(R.layout.form_button_file, null);
        fileInputButton.setText("Select File");
        fileInputButton.setTag(this.getName());
        textView = this.getTextViewLayout();
		textView.setTypeface(null, Typeface.NORMAL);
        elementLinearLayout = this.getLinearLayout(getPosition());
        elementLinearLayout.addView(textView);
        // A left padding of 6 dp is converted to pixels for the device density.
        textView.setPadding((int) GridNoOfColumnsUtility.convertDpToPixel(6, mContext),0,0,0);

        elementLinearLayout.addView(fileInputButton);
        // The button was inflated without a parent, so it has layout params only after addView
        // supplies LinearLayout defaults; that is why this cast follows addView.
        LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) fileInputButton.getLayoutParams();
        // The button wraps its width and gets 10 px margins above and below.
        buttonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        buttonLayoutParams.setMargins(0,10,0,10);
        fileInputButton.setLayoutParams(buttonLayoutParams);

        LinearLayout layoutPhotoPreview = (LinearLayout) mLayoutInflater.inflate(R.layout.form_photos_preview, null);
        elementLinearLayout.addView(layoutPhotoPreview);
        ((MainActivity)mContext).setMaterialDesignShapeColor(fileInputButton, GlobalClass.getInstance().getApp_header_bg(),MainActivity.retrievePrefVal("app_header_bg"));
        this.mLinearLayout.addView(elementLinearLayout);
    }

    @Override
    public void onClick(View view) {


    }

}
