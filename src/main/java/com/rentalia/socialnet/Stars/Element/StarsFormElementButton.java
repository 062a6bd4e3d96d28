package com.rentalia.socialnet.Stars.Element;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;


/**
 * The form's submit button, showing the label. It has the id form_button_submit, so the screen
 * that holds the form finds it after render and handles its clicks. It sends no value.
 */
public class StarsFormElementButton extends StarsFormElement {

    Button button;

    @Override
    public void render(LinearLayout layout) {
        setmLinearLayout(layout);
        elementLinearLayout = getLinearLayout(getPosition());
        button = new Button(mContext);
        button.setId(R.id.form_button_submit);
        button.setText(Html.fromHtml(getLabel()));
        button.setTag(getName());
        button.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 10);
        button.setLayoutParams(layoutParams);
        ((MainActivity) mContext).setMaterialDesignShapeColor(button, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        elementLinearLayout.addView(button);
        if (isChild()) {
            elementLinearLayout.setVisibility(View.GONE);
        }
        mLinearLayout.addView(elementLinearLayout);
    }
}
