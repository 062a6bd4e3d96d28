/*
 * Renders an optional or required password field into a form container. init stores the JSON
 * options, and render inflates a text-input wrapper with a masked EditText and a reveal toggle.
 * getValue and isValid then read that EditText directly. setValue only stores a string that render
 * copies into the field, so it has to be called before render to prefill the field.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;

import org.json.JSONObject;

public class StarsFormElementPassword extends com.rentalia.socialnet.Stars.Element.StarsFormElement {
TextView textView ;
TextView tvTitle , tvDescription;

TextInputLayout textInputLayout;
@Override
public void init(JSONObject options)
{
        this.options=new JSONObject();
        this.options=options;
        super.init(options);

    }
@Override
    public void render(LinearLayout linearLayout) {
        setmLinearLayout(linearLayout);
        setmLinearLayout(linearLayout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 5);
        // The inflated row goes into a per-position wrapper layout, and that wrapper is appended
        // to the form container set just above.
        elementLinearLayout=  getLinearLayout(getPosition());
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.form_edittext_wrapper, null);
        view.setLayoutParams(params);
        TextInputLayout textInputLayout = view.findViewById(R.id.textInputLayout);
        // Lets the user switch between masked and plain text; the masking itself comes from the
        // input type set further down.
        textInputLayout.setPasswordVisibilityToggleEnabled(true);
        ((MainActivity) mContext).setMaterialDesignEditText(textInputLayout, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), "#FFFFFF");
        editText= view.findViewById(R.id.edittext);
        tvTitle =  view.findViewById(R.id.tvTitle);
        tvDescription =  view.findViewById(R.id.tvDescription);
        ((MainActivity) mContext).setMaterialDesignEditText(textInputLayout, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), "#000000");
        tvTitle.setText(getLabel());
        // With a non-empty label, the label also becomes the floating hint, and the
        // required-asterisk string is appended to it when the field is required.
        if(!getLabel().isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Html.fromHtml(getLabel()));
            textInputLayout.setHint(Html.fromHtml(getLabel()));
            if (required) {
                MainActivity.appendColoredText(tvTitle, " *", Color.RED);
                textInputLayout.setHint(TextUtils.concat(Html.fromHtml(getLabel()), Html.fromHtml(mContext.getString(R.string.required_asterisk))));

            }
        }
        if(!getDescription().isEmpty()){
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(getDescription());
        }
        editText.setTag(getName());
        editText.setSingleLine(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The stored value is only a starting text; edits made by the user are never written back
        // into it.
        if(value.length()>0){
            editText.setText(value);
        }
        // The separate title is hidden whatever the label is, so the hint set above is the only
        // place where the label appears.
        tvTitle.setVisibility(View.GONE);
        elementLinearLayout.addView(view);
        mLinearLayout.addView(elementLinearLayout);
    }
    @Override
    public String getValue() {
        // Reads the live EditText, so this works only after render and ignores the stored value
        // field.
        return String.valueOf(editText.getText().toString());
    }

    @Override
    public Boolean isValid()
    {
        if(!required)
            return true;

        // Whitespace-only input counts as empty, so "   " fails validation on a required field and
        // shows the validation error on the EditText.
        if(getValue().trim().length()>0) {
            editText.setError(null);
            return true;
        } else{
            editText.setError(getValidationError());
            return false;
        }
    }

    @Override
    public void setValue(String string) {
        this.value=string;
    }

}
