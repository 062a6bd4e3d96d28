package com.rentalia.socialnet.Stars.Element;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalia.socialnet.util.KeyValue;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One field of a server-built form. This plain element is used for unknown types and as the
 * blank result of StarsForm.getElementByName, so it renders only an empty container, is always
 * valid and its value is "". The typed elements extend it and share its state: the label,
 * description and required flag read by init, the containers of render, and the child elements
 * whose visibility follows this element's value.
 */
public class StarsFormElement implements View.OnClickListener {

    protected JSONObject options;
    protected Context mContext;
    /** The form's container, given to render. */
    protected LinearLayout mLinearLayout;
    /** This element's own container inside the form; hiding it hides the element. */
    protected LinearLayout elementLinearLayout;
    protected boolean required = false;
    protected String value = "";
    public EditText editText;
    public ArrayList<String> values = new ArrayList<>();
    protected Button fileInputButton;
    protected Spinner spinner;
    protected ArrayList<KeyValue> multiOptionsKeyValues = new ArrayList<>();
    /** Created here, so an adapter given this list in init sees the children added later. */
    protected ArrayList<StarsFormElement> childElements = new ArrayList<>();

    private String name = "";
    private String type = "";
    private String key;
    private String label = "";
    private String description = "";
    private String subjectType = "";
    private int position;
    private boolean dateOnly = false;

    /**
     * Reads the attributes every element has: "label", "description", and "hasValidator", which
     * makes the field required.
     */
    public void init(JSONObject options) {
        this.options = options;
        if (options == null) {
            return;
        }
        label = options.optString("label", "");
        description = options.optString("description", "");
        required = options.optBoolean("hasValidator", false);
    }

    public void render(LinearLayout layout) {
        setmLinearLayout(layout);
        elementLinearLayout = getLinearLayout(getPosition());
        if (isChild()) {
            elementLinearLayout.setVisibility(View.GONE);
        }
        mLinearLayout.addView(elementLinearLayout);
    }

    public void actionAfterRenderCompleted() {
    }

    public void setmLinearLayout(LinearLayout mLinearLayout) {
        this.mLinearLayout = mLinearLayout;
    }

    /**
     * A new vertical container, as wide as the form, for one element.
     */
    public LinearLayout getLinearLayout(int position) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    public LinearLayout getElementLinearLayout() {
        return elementLinearLayout;
    }

    /**
     * A new bold TextView holding the label.
     */
    public TextView getTextViewLayout() {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(Html.fromHtml(getLabel()));
        textView.setTypeface(null, Typeface.BOLD);
        return textView;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only the children of another element get a key, so they are the ones with one.
     */
    public boolean isChild() {
        return key != null;
    }

    public boolean hasChildren() {
        return childElements.size() > 0;
    }

    public void addChildElement(StarsFormElement childElement) {
        childElements.add(childElement);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getValidationError() {
        return "This field is required";
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A yes/no value, stored as "1" or "0".
     */
    public void setValue(Boolean value) {
        this.value = value != null && value ? "1" : "0";
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public Boolean isValid() {
        return true;
    }

    public boolean getDateOnly() {
        return dateOnly;
    }

    public void setDateOnly(boolean dateOnly) {
        this.dateOnly = dateOnly;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public ArrayList<KeyValue> getMultiOptionsKeyValues() {
        return multiOptionsKeyValues;
    }

    public Button getFileInputButton() {
        return fileInputButton;
    }

    @Override
    public void onClick(View view) {
    }
}
