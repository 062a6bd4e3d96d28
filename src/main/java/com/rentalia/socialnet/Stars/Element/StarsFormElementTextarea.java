/*
 * Multi-line counterpart of the single-line text element. It follows the same init and render flow
 * over the same wrapper layout, then reshapes the edit text into a taller, wrapping, top-aligned
 * box. Its own `editText` field is assigned in `render` and read by `getValue` and `isValid`, so
 * `render` must run first. Validation here sets the error without moving focus.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;

import org.json.JSONObject;

public class StarsFormElementTextarea extends StarsFormElement {
	/**
	 * Assigned in `render`; `getValue` and `isValid` read it.
	 */
	EditText editText;
    TextView tvTitle;
    TextView tvDescription;
    TextView textView;
	@Override
	public void init(JSONObject options){
		this.options = new JSONObject();
		this.options = options;

		super.init(options);
		
	}
	
	/**
	 * Renders the multi-line text field into the main LinearLayout
	 */
	@Override
	public void render(LinearLayout mLinearLayout){
		this.setmLinearLayout(mLinearLayout);

		this.setmLinearLayout(mLinearLayout);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 0, 5);

        // The base class supplies a container chosen by position; it holds the wrapper and is then
        // added to the main layout.
        this.elementLinearLayout = this.getLinearLayout(this.getPosition());

        LinearLayout stars_form_edittext = (LinearLayout) this.getLayoutInflater().inflate(R.layout.form_edittext_wrapper, null);
        stars_form_edittext.setLayoutParams(p);

		editText = stars_form_edittext.findViewById(R.id.edittext);
        tvTitle = stars_form_edittext.findViewById(R.id.tvTitle);
        tvDescription = stars_form_edittext.findViewById(R.id.tvDescription);
        TextInputLayout textInputLayout = stars_form_edittext.findViewById(R.id.textInputLayout);

        ((MainActivity) mContext).setMaterialDesignEditText(textInputLayout, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), "#FFFFFF");
        ((MainActivity) mContext).setMaterialDesignEditText(textInputLayout, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), "#000000");
        // The title first gets the raw label, is replaced by the HTML-parsed label when the label
        // is non-empty, and is hidden again further down.
        tvTitle.setText(this.getLabel());

        if(!this.getLabel().isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Html.fromHtml(this.getLabel()));
            textInputLayout.setHint(Html.fromHtml(this.getLabel()));
            // Required fields get a red " *" on the title and the required_asterisk string
            // appended to the hint.
            if (this.required) {
                MainActivity.appendColoredText(tvTitle, " *", Color.RED);
                textInputLayout.setHint(TextUtils.concat(Html.fromHtml(this.getLabel()), Html.fromHtml(mContext.getString(R.string.required_asterisk))));
            }
        }

        if(!this.getDescription().isEmpty()) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(this.getDescription());
        }

        // The shared wrapper's edit text is made multi-line, given a minimum height of 80dp
        // converted with display density (at density 2.0 that is 160px), and has its text anchored
        // to the top.
        editText.setSingleLine(false);
        editText.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics()));
        editText.setGravity(Gravity.TOP);
        editText.setTag(this.getName());

        // Only a non-empty stored value overwrites the field.
        if(this.value.length() > 0) {
            editText.setText(this.value);
        }

        tvTitle.setVisibility(View.GONE);

		this.elementLinearLayout.addView(stars_form_edittext);

        // Child elements start with their container hidden.
        if(this.isChild())
            elementLinearLayout.setVisibility(View.GONE);
		this.mLinearLayout.addView(this.elementLinearLayout);

	}

	@Override
	public String getValue(){
		return String.valueOf( editText.getText().toString());
	}
	
	@Override
	public Boolean isValid(){
		if(!this.required){
			return true;
		}
		
		String val = String.valueOf(this.editText.getText().toString());

		if(val.trim().length() > 0){
			editText.setError(null);
			return true;
		}else{
			editText.setError(this.getValidationError());
			return false;
		}

	}
    @Override
    public void setValue(String value){
        this.value = value;
    }

}
