/*
 * Renders a numeric form field that takes decimal input, with an optional HTML-rendered label and
 * description, and reads the entered text back unchanged. setValue stores a preset that render
 * shows only if setValue runs first. isValid checks only that a required field is not blank.
 */
package com.rentalia.socialnet.Stars.Element;

import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;

import org.json.JSONObject;

public class StarsFormElementFloat extends StarsFormElement {

    TextView tvTitle,tvDescription;
    TextInputLayout textInputLayout;
    String value="";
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
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 5);
        elementLinearLayout = this.getLinearLayout(getPosition());
        LinearLayout layoutEditText = (LinearLayout) getLayoutInflater().inflate(R.layout.form_edittext_wrapper, null);
        layoutEditText.setLayoutParams(layoutParams);
        editText = (EditText) layoutEditText.findViewById(R.id.edittext);

        tvTitle = (TextView)layoutEditText.findViewById(R.id.tvTitle);
        tvDescription = (TextView)layoutEditText.findViewById(R.id.tvDescription);

        // The raw label is set first and replaced by its HTML rendering when non-empty; a red
        // asterisk marks required fields.
        tvTitle.setText(this.getLabel());
        if(!getLabel().isEmpty()){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Html.fromHtml(this.getLabel()));
            if(required){
                MainActivity.appendColoredText(tvTitle," *",0xFFFF0000);
            }
        }
        if(!getDescription().isEmpty()){
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(getDescription());
        }

        editText.setTag(this.getName());
        // The number class with the decimal flag lets the keyboard offer digits and a decimal
        // point; no sign flag is set.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        if(value.length()>0){
            editText.setText(value);
        }
        elementLinearLayout.addView(layoutEditText);
        this.mLinearLayout.addView(elementLinearLayout);
    }

    @Override
    public String getValue() {
        // Returns the text as typed; nothing here parses it as a number.
        return String.valueOf(editText.getText().toString());
    }

    @Override
    public Boolean isValid() {
        // Optional fields always pass; a required field needs non-whitespace text, and the field's
        // error is set or cleared to match.
        if (!this.required) return true;
        if (this.getValue().trim().length() > 0) {  editText.setError(null); return true; }
        else {
            editText.setError(this.getValidationError());
            return false;
        }
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
