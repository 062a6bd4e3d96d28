/*
 * Builds a single-line text input for a JSON-described form. `init` stores the options and passes
 * them to the base class. `render` inflates the shared edit-text wrapper, applies the label, hint,
 * required marker and description, then adds the field to its container in the main layout. A
 * value given through `setValue` before `render` is copied into the field. `getValue` and
 * `isValid` read the edit text that `render` assigns, so `render` must run first.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;

import org.json.JSONObject;

public class StarsFormElementText extends StarsFormElement {
    TextView tvTitle;
    TextView tvDescription;
    TextView textView;

    String value = "";
	
	@Override
	public void init(JSONObject options){

        this.options = new JSONObject();
		this.options = options;

		super.init(options);
			
	}
	
	/**
	 * Renders the text field into the main LinearLayout
	 */
	@Override
	public void render(LinearLayout mLinearLayout){
		this.setmLinearLayout(mLinearLayout);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, 0, 5);
		
		// The base class supplies a per-element container chosen by position; the inflated wrapper
		// goes into it, and the container then goes into the main layout.
		this.elementLinearLayout = this.getLinearLayout(this.getPosition());
		LinearLayout stars_form_edittext = (LinearLayout) this.getLayoutInflater().inflate(R.layout.form_edittext_wrapper, null);
        stars_form_edittext.setLayoutParams(p);

        TextInputLayout textInputLayout = stars_form_edittext.findViewById(R.id.textInputLayout);
		editText = stars_form_edittext.findViewById(R.id.edittext);
        tvTitle = stars_form_edittext.findViewById(R.id.tvTitle);
        tvDescription = stars_form_edittext.findViewById(R.id.tvDescription);
        ((MainActivity) mContext).setMaterialDesignEditText(textInputLayout, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), "#000000");

        // The label is parsed as HTML for both the title and the floating hint. For required
        // fields the title gets a red " *" and the hint gets the required_asterisk string
        // appended.
        if(!this.getLabel().isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Html.fromHtml(this.getLabel()));
            textInputLayout.setHint(Html.fromHtml(this.getLabel()));
            if (this.required) {
                MainActivity.appendColoredText(tvTitle, " *", Color.RED);
                textInputLayout.setHint(TextUtils.concat(Html.fromHtml(this.getLabel()), Html.fromHtml(mContext.getString(R.string.required_asterisk))));
            }
        }

        if(!this.getDescription().isEmpty()) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(this.getDescription());
        }

        editText.setTag(this.getName());
        // Only a non-empty stored value is written into the field; the default empty string leaves
        // it untouched.
        if(this.value.length() > 0) {
            editText.setText(this.value);
        }

        // The title is hidden whatever the label, so the label shows only through the hint.
        tvTitle.setVisibility(View.GONE);

		this.elementLinearLayout.addView(stars_form_edittext);
        // Child elements start with their container GONE.
        if(this.isChild())
            elementLinearLayout.setVisibility(View.GONE);
		this.mLinearLayout.addView(this.elementLinearLayout);


	}
	
	@Override
	public String getValue(){
        return editText.getText().toString();
	}

    @Override
    public void setValue(String value){
        this.value = value;
    }
	
	@Override
	public Boolean isValid(){
		if(!this.required){
			return true;
		}
		
		String val = this.getValue();

		if(val.trim().length() > 0){
			editText.setError(null);
			return true;
		}else{
			editText.requestFocus();
			editText.setError(this.getValidationError());

			return false;
		}

	}
}
