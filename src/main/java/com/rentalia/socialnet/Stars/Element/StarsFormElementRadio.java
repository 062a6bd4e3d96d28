/*
 * Renders an optional or required single-choice group built from the multiOptions JSON object,
 * where each key becomes a button tag and each value becomes its label. init parses the options,
 * and render builds one RadioButton per option, pre-checking the one whose key equals the stored
 * value. getValue reports the key of the checked button. When the element has children, a change
 * of selection shows or hides child elements, down to three levels, by matching the selected key
 * against each child's key. actionAfterRenderCompleted re-checks the stored choice so that this
 * matching runs once rendering is done.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.KeyValue;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class StarsFormElementRadio extends com.rentalia.socialnet.Stars.Element.StarsFormElement {
    RadioGroup radioGroup;
    ArrayList<RadioButton> radioButtons;
    TextView textView;
    String[] multiOptions;
    ArrayAdapter radioAdapter;
    Spinner radio;
    TextView textViewDescription;
    String value ="";
    LinearLayout linearLayout;
    ArrayList<KeyValue> multiOptionsKeyValues;
    KeyValue keyValue;
    /**
     * Id of the button that matched the stored value during render; it stays -1 when no option key
     * matches.
     */
    int checkedID = -1;
    @Override
    public void init(JSONObject options)
    {   this.options= new JSONObject();
        this.options = options;
        super.init(options);
        setMultiOptions(options);
    }


    /**
     * Keys are taken in the JSON iterator's order, and multiOptions holds the labels in that same
     * order. The list is assigned before parsing, so a missing or non-object multiOptions ends in
     * the catch with an empty, non-null list, and render then adds no buttons.
     */
    public void setMultiOptions(JSONObject jsonObject ) {
        try
        {
            multiOptionsKeyValues=new ArrayList();
            JSONObject mOptionsOBJ = jsonObject.getJSONObject("multiOptions");
            Iterator<String> iter = mOptionsOBJ.keys();
            String key;
            while (iter.hasNext()) {
                key = iter.next();
                keyValue=new KeyValue();
                keyValue.setKey(key.toString());
                keyValue.setValue(mOptionsOBJ.optString(key));
                this.multiOptionsKeyValues.add(keyValue);
            }
            multiOptions=new String[multiOptionsKeyValues.size()];
            int i=0;
            for (KeyValue keyValue: multiOptionsKeyValues) {
                multiOptions[i]=keyValue.getValue();
                i++;
            }
            radioAdapter = new ArrayAdapter(mContext, android.R.layout.simple_dropdown_item_1line, multiOptions);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String[] getMultiOptions() {
        return multiOptions;
    }

    @Override
    public void render(LinearLayout linearLayout) {
            setmLinearLayout(linearLayout);
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 5);
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.form_radio_row, null);
            view.setLayoutParams(params);
            radioGroup = view.findViewById(R.id.radiogroup);
            textView = view.findViewById(R.id.labelTv);
            if(getLabel().length()>0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getLabel());
            }
            radioButtons = new ArrayList<>();
            for(KeyValue rd: multiOptionsKeyValues){
                try {
                    RadioButton rb = new RadioButton(mContext); // dynamically creating RadioButton and adding to RadioGroup.
                    rb.setText(rd.getValue());
                    rb.setTag(rd.getKey());
                    rb.setTextSize(18);
                    // Ids are random rather than sequential, so checkedID is the only record of
                    // the chosen button for finding it again after render.
                    rb.setId((int)(Math.random() * 999999999));
                    // Pre-checks the option whose key equals the value from setValue; with the
                    // default value "" nothing is checked unless some option key is itself empty.
                    if(rd.getKey().equals(this.value)){
                            rb.setChecked(true);
                            checkedID=rb.getId();
                    }

                    rb.setButtonDrawable(((MainActivity)mContext).makeRadioBoxSelector(GlobalClass.getInstance().getApp_header_bg(),MainActivity.retrievePrefVal("app_header_bg")));
                    radioButtons.add(rb);
                    radioGroup.addView(rb);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            //write asterisk if the field is required
            if(required)
                MainActivity.appendColoredText(textView," *", Color.RED);
            elementLinearLayout=  getLinearLayout(getPosition());
            elementLinearLayout.addView(view);
            // Child elements start hidden, and a parent's selection listener reveals them.
            if(isChild()){
                elementLinearLayout.setVisibility(View.GONE);
            }
            mLinearLayout.addView(elementLinearLayout);
            // Clearing the check before the listener is attached leaves the group unchecked
            // without firing it, so children stay hidden until actionAfterRenderCompleted
            // re-checks checkedID.
            try {if(hasChildren()) {
                radioGroup.clearCheck();
                setOnChangeListener();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getValue() {
        String chkText = "";
        // Returns the tag (option key) of the first checked button, or "" when none is checked. It
        // depends on radioButtons, which render creates.
        for(RadioButton rd: radioButtons) {
            try{
                if (rd.isChecked()) {
                    chkText = (String) rd.getTag();
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return chkText;
    }

    @Override
    public Boolean isValid()
    {
        if(!required)
            return true;
        // Whitespace-only keys count as empty, and the error is shown on the label TextView.
        if(getValue().trim().length()>0) {
            textView.setError(null);
            return true;
        } else{
            textView.setError(getValidationError());
            return false;
        }
    }

    @Override
    public void setValue(String string) {
            this.value=string;
        }

    private void setOnChangeListener()
    {
        // Every change of selection re-evaluates the visibility of all children.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setChildren();
            }
        });
    }
    private void setChildren() {
        // A child is shown only when the second underscore-separated part of its key contains the
        // selected key. Because contains is a substring test, a child keyed "field_12" shows for a
        // selection of "1", "2" or "12". With nothing selected, every child is hidden. A key
        // without an underscore makes arrOfStr[1] throw; the catch swallows it and leaves that
        // child's visibility unchanged.
        for(StarsFormElement formElement: childElements){
            try{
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
                }
                try {
                    if (formElement.childElements.size()> 0) {
                        Iterator v = formElement.childElements.iterator();
                        while (v.hasNext()) {
                            StarsFormElement nestedChild=((StarsFormElement) v.next());
                            // hidden records only whether this second-level element failed its own
                            // match; the first-level element's visibility does not feed into it.
                            hidden=false;
                            String nestedChildName = nestedChild.getKey();
                            String[] arrOfStr2 = nestedChildName.split("_", nestedChild.getKey().length());
                            String nestedparentValue = formElement.getValue();
                            Log.d("ArrayList",String.valueOf(value));
                            LinearLayout _linearLayout2=nestedChild.getElementLinearLayout();
                            // Second-level elements are matched against the value of their own
                            // parent, not against this radio group's value.
                            if (arrOfStr2[1].contains(nestedparentValue) && !nestedparentValue.equals("")) {
                                _linearLayout2.setVisibility(View.VISIBLE);
                            }else {
                                _linearLayout2.setVisibility(View.GONE);
                                hidden=true;
                            }
                            if(hidden) {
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
                                        // A third-level element is forced hidden whenever its
                                        // second-level parent was hidden here, even if its own
                                        // match passes.
                                        if(hidden) {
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

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void actionAfterRenderCompleted() {
    // Re-checking the button with checkedID fires the listener set in render, which applies child
    // visibility for the stored choice. With checkedID -1 the lookup finds no button, and the
    // resulting exception is caught.
    if(hasChildren()) try {
        RadioButton radioButton = this.radioGroup.findViewById(this.checkedID);
        radioButton.setChecked(true);
    }catch (Exception e){
        e.printStackTrace();
    }
    }
}
