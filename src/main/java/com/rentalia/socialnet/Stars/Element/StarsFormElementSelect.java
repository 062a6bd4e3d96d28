/*
 * Renders a choice field as a read-only text input backed by a hidden Spinner whose items are the
 * values of the multiOptions JSON object. init records each option's key, label and zero-based
 * position, with the position kept as a string tag. getValue maps the spinner's selected item id
 * back to a key through that tag, and render preselects the option whose key equals the stored
 * value. Focusing the text input reveals the spinner and opens its dropdown. When the element has
 * children, each selection shows or hides them, down to three levels, by matching the selected key
 * against each child's key; a hidden element also hides its own descendants.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.KeyValue;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class StarsFormElementSelect extends com.rentalia.socialnet.Stars.Element.StarsFormElement {

    private String[] multiOptions;
    private ArrayAdapter<String> spinnerAdapter;
    private TextView textView;
    private TextView tvTitle,tvDescription;
    EditText textInputEditText;
    private KeyValue keyValue;
    /**
     * Controls whether a click opens the dropdown; focus gain sets it and focus loss clears it.
     */
    boolean canShow=true;

    @Override
    public void init(JSONObject options)
    {
        this.options=new JSONObject();
        this.options=options;
        super.init(options);
        setMultiOptions(options);
    }

    public String[] getMultiOptions() {
        return multiOptions;
    }

    private void setMultiOptions(JSONObject jsonObject) {
        try{
        // The list is assigned before parsing, so a missing multiOptions object leaves it empty
        // rather than null. Each option's tag is its position, which getValue relies on.
        this.multiOptionsKeyValues=new ArrayList();
        JSONObject mOptionsOBJ = jsonObject.getJSONObject("multiOptions");
        Iterator<String> iter = mOptionsOBJ.keys();
        String key;
        int i=0;
        while (iter.hasNext()) {
            key = iter.next();
            keyValue=new KeyValue();
            keyValue.setKey(key);
            keyValue.setValue(mOptionsOBJ.optString(key));
            keyValue.setTag(String.valueOf(i));
            this.multiOptionsKeyValues.add(keyValue);
            i++;
        }
            multiOptions=new String[multiOptionsKeyValues.size()];
            i=0;
            for (KeyValue keyValue: multiOptionsKeyValues) {
                multiOptions[i]=keyValue.getValue();
                i++;
            }
            // multiOptions keeps the labels in the same order as multiOptionsKeyValues, so adapter
            // position i corresponds to tag String.valueOf(i).
            spinnerAdapter = new ArrayAdapter<>(mContext, R.layout.lv_form_spinner, multiOptions);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void render(LinearLayout linearLayout) {
        setmLinearLayout(linearLayout);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 5);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.form_spinner, null);
        view.setLayoutParams(params);
        TextInputLayout textInputLayout = view.findViewById(R.id.textInputLayout);
        textInputEditText = view.findViewById(R.id.textInputEditText);
        // textView aliases the input, so isValid shows its error on the visible field.
        textView = textInputEditText;
        // A null key listener stops typed input; the field only serves as a tap target and a place
        // for the hint.
        textInputEditText.setKeyListener(null);
        textInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    //close
                    canShow=false;
                } else {
                    //open
                    textInputEditText.setText(" ");
                    spinner.setVisibility(View.VISIBLE);
                    canShow=true;
                    spinner.performClick();


                }
            }
        });
        textInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canShow) {
                    spinner.performClick();
                }
            }
        });

        spinner= view.findViewById(R.id.spSelect);
        spinner.setVisibility(View.GONE);
        tvTitle =  view.findViewById(R.id.tvTitle);
        tvDescription =  view.findViewById(R.id.tvDescription);
        ((MainActivity) mContext).setMaterialDesignEditText(textInputLayout, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), "#000000");
        spinner.setTag(getName());
        spinner.setAdapter(spinnerAdapter);
        // A blank stored value leaves the spinner hidden at its default selection. Otherwise
        // getValueKey falls back to position 0, so an unknown stored key selects the first option.
        if(value.trim().length() > 0) {
            int some = getValueKey();
            spinner.setSelection(some);
            textInputEditText.setText(" ");
            spinner.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(getLabel());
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
        // The separate title is always hidden at the end, which leaves the hint as the only place
        // the label shows.
        tvTitle.setVisibility(View.GONE);
        elementLinearLayout=  getLinearLayout(getPosition());
        elementLinearLayout.addView(view);
        // Child elements start hidden until their parent's selection listener reveals them.
        if(isChild()){
            elementLinearLayout.setVisibility(View.GONE);
        }
        mLinearLayout.addView(elementLinearLayout);
        try {if(hasChildren()) {
            setOnChangeListener();
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getValue() {
        String key = "";
        // With ArrayAdapter the item id equals the position, so the third option gives "2" and
        // matches the tag set in setMultiOptions. With no selection the id is INVALID_ROW_ID,
        // nothing matches, and "" is returned.
        String tag = String.valueOf(spinner.getSelectedItemId());

        for (KeyValue keyValue : multiOptionsKeyValues) {
            if (keyValue.getTag().equals(tag)) {
                key = keyValue.getKey();
                break;
            }
        }
        return key;
    }

    @Override
    public void setValue(String string) {
        this.value=string;
    }

    private void setOnChangeListener()
    {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A child is shown only when the second underscore-separated part of its key
                // contains the selected key. For example, "field_3_4" splits into field, 3 and 4,
                // so it shows for a selection of "3" and hides for "5". An empty selection hides
                // every child.
                for(StarsFormElement formElement: childElements){
                    String childName= formElement.getKey();
                    String parentValue = getValue();
                    String[] arrOfStr = childName.split("_", childName.length());
                    Log.d("ArrayList",String.valueOf(value));
                    LinearLayout _linearLayout=formElement.getElementLinearLayout();
                    Boolean hidden=false;
                    if (arrOfStr[1].contains(parentValue) && !parentValue.equals("")) {
                        _linearLayout.setVisibility(View.VISIBLE);
                    }else {
                        _linearLayout.setVisibility(View.GONE);
                        hidden=true;
                    }
                    try {
                        if (formElement.childElements.size()> 0) {
                            Iterator v = formElement.childElements.iterator();
                            while (v.hasNext()) {
                                StarsFormElement nestedChild=((StarsFormElement) v.next());
                                // nestedHidden starts from the first-level result, so hiding a
                                // child also hides its children and grandchildren even when their
                                // own match would pass.
                                Boolean nestedHidden=hidden;
                                String nestedChildName = nestedChild.getKey();
                                String[] arrOfStr2 = nestedChildName.split("_", nestedChild.getKey().length());
                                String nestedparentValue = formElement.getValue();
                                Log.d("ArrayList",String.valueOf(value));
                                LinearLayout _linearLayout2=nestedChild.getElementLinearLayout();
                                // Second-level elements are matched against the value of their own
                                // parent element, not against this spinner's value.
                                if (arrOfStr2[1].contains(nestedparentValue) && !nestedparentValue.equals("")) {
                                    _linearLayout2.setVisibility(View.VISIBLE);
                                }else {
                                    _linearLayout2.setVisibility(View.GONE);
                                    nestedHidden=true;
                                }
                                if(nestedHidden) {
                                    _linearLayout2.setVisibility(View.GONE);
                                }
                                //nested child
                                try {
                                    if (nestedChild.childElements.size()> 0) {
                                        Iterator w = nestedChild.childElements.iterator();
                                        while (w.hasNext()) {
                                            StarsFormElement nestedChild2=((StarsFormElement) w.next());
                                            String nestedChild2Name = nestedChild2.getKey();
                                            String[] arrOfStr3 = nestedChild2Name.split("_", nestedChild2.getKey().length());
                                            String nestedChild2Value = nestedChild.getValue();
                                            Log.d("ArrayList",String.valueOf(value));
                                            LinearLayout _linearLayout3=nestedChild2.getElementLinearLayout();
                                            if (arrOfStr3[1].contains(nestedChild2Value) && !nestedChild2Value.equals("")) {
                                                _linearLayout3.setVisibility(View.VISIBLE);
                                            }else {
                                                _linearLayout3.setVisibility(View.GONE);
                                            }
                                            // A third-level element is forced hidden when either
                                            // its parent or its grandparent was hidden during this
                                            // pass.
                                            if(nestedHidden) {
                                                _linearLayout3.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public Boolean isValid()
    {
        if(!required)
            return true;
        // Whitespace-only keys count as empty, and the error shows on the read-only input.
        if(getValue().trim().length()>0) {
            textView.setError(null);
            return true;
        } else{
            textView.setError(getValidationError());
            return false;
        }
    }

    // Position of the stored value among the options, or 0 if it is not found
    private int getValueKey(){
        // For example, with option keys a, b and c, a stored value of c gives 2, while an unknown
        // value gives 0.
        int index=0;
        int i=0;
        for (KeyValue keyValue : multiOptionsKeyValues) {
            if (keyValue.getKey().equals(value)) {
                index=i;
                break;
            }
            i++;
        }
        return index;
    }

}
