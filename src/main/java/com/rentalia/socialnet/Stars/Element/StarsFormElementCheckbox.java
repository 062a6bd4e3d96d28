/*
 * Turns one yes/no field of a server-built form into a CheckBox and reads the answer back. Before
 * render there is no box, so getValue falls back to the stored value. After render, getValue and
 * isValid read the live checked state, so a tick made in the UI wins over setValue.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.util.GlobalClass;


/**
 * A single checkbox with the label as its text. The checked state given by setValue(Boolean)
 * before render is shown at render; the value is "1" when checked and "0" when not.
 */
public class StarsFormElementCheckbox extends StarsFormElement {

    public CheckBox checkbox;
    TextView tvDescription;

    @Override
    public void render(LinearLayout layout) {
        setmLinearLayout(layout);
        elementLinearLayout = getLinearLayout(getPosition());
        checkbox = new CheckBox(mContext);
        checkbox.setText(Html.fromHtml(getLabel()));
        // Required fields get a red " *" after the label.
        if (required) {
            MainActivity.appendColoredText(checkbox, " *", Color.RED);
        }
        checkbox.setTag(getName());
        // Only the exact string "1" checks the box, so "0", "" or "true" all leave it unchecked.
        checkbox.setChecked("1".equals(value));
        checkbox.setButtonDrawable(((MainActivity) mContext).makeCheckBoxSelector(GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg")));
        checkbox.setPadding(10, 0, 0, 0);
        elementLinearLayout.addView(checkbox);
        if (!getDescription().isEmpty()) {
            tvDescription = new TextView(mContext);
            tvDescription.setText(getDescription());
            elementLinearLayout.addView(tvDescription);
        }
        elementLinearLayout.setPadding(0, 5, 0, 5);
        if (isChild()) {
            elementLinearLayout.setVisibility(View.GONE);
        }
        mLinearLayout.addView(elementLinearLayout);
    }

    @Override
    public String getValue() {
        // A value never set reads as "" here, not "0".
        if (checkbox == null) {
            return value;
        }
        return checkbox.isChecked() ? "1" : "0";
    }

    @Override
    public Boolean isValid() {
        // For a required field, success clears any earlier error on the box, so a later call after
        // the user ticks it removes the message.
        if (!required) {
            return true;
        }
        if (checkbox.isChecked()) {
            checkbox.setError(null);
            return true;
        }
        checkbox.setError(getValidationError());
        return false;
    }
}
