/*
 * Turns JSON field descriptions into form element objects, keeps them in one ordered list, and
 * drives that list through rendering, validation, filling from server data and collecting the
 * entered values. addElement picks an element class from each description's type and recurses into
 * childOptions, so nested fields join the same flat list. The later passes all walk that list in
 * insertion order. The list must exist, through the Context constructor or init, and the subject
 * type must be set before elements are added, because each element copies it when created.
 * setListeners then adds subject-specific behaviour by finding elements by name and working on
 * their spinners and layouts, and values leave the form as RequestParams, a KeyValue list or a
 * JSONObject, each with its own per-type rules.
 */
package com.rentalia.socialnet.Stars;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.CreateFormActivity;
import com.rentalia.socialnet.Stars.Element.StarsFormElement;
import com.rentalia.socialnet.Stars.Element.StarsFormElementBlockList;
import com.rentalia.socialnet.Stars.Element.StarsFormElementButton;
import com.rentalia.socialnet.Stars.Element.StarsFormElementCheckbox;
import com.rentalia.socialnet.Stars.Element.StarsFormElementDate;
import com.rentalia.socialnet.Stars.Element.StarsFormElementFile;
import com.rentalia.socialnet.Stars.Element.StarsFormElementFloat;
import com.rentalia.socialnet.Stars.Element.StarsFormElementHTMLTextArea;
import com.rentalia.socialnet.Stars.Element.StarsFormElementHeading;
import com.rentalia.socialnet.Stars.Element.StarsFormElementMultiCheckBox;
import com.rentalia.socialnet.Stars.Element.StarsFormElementMultiText;
import com.rentalia.socialnet.Stars.Element.StarsFormElementPassword;
import com.rentalia.socialnet.Stars.Element.StarsFormElementRadio;
import com.rentalia.socialnet.Stars.Element.StarsFormElementSelect;
import com.rentalia.socialnet.Stars.Element.StarsFormElementText;
import com.rentalia.socialnet.Stars.Element.StarsFormElementTextarea;
import com.rentalia.socialnet.util.KeyValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates the elements but draws nothing itself: render hands its layout to each element in
 * turn.
 */
public class StarsForm {
    /**
     * Ordered list that every pass walks: top-level elements plus the child elements that
     * addElement promotes. It stays null until init runs.
     */
    private ArrayList<StarsFormElement> elements;
    /**
     * Passed to every element on creation and also inspected here: when it is a
     * CreateFormActivity, its url chooses the textarea class in addElement and the invite encoding
     * in getValues.
     */
    protected Context mContext;
    private LinearLayout mLinearLayout;
    /**
     * Set true by isValid when the event end time is before the start time; nothing in this class
     * sets it back to false.
     */
    public boolean errorShown = false;

    /**
     * Replaces the list with a fresh empty one, dropping any elements already added. addElement
     * needs this to have run, or its add throws inside the catch and the element is returned but
     * never stored.
     */
    public void init(){
        elements = new ArrayList<StarsFormElement>();
    }

    /**
     * Empty by default, which matches none of the cases in setListeners and skips the event date
     * check in isValid.
     */
    private String subjectType = "";

    public StarsForm(Context context){
        mContext = context;
        init();
    }

    /**
     * Leaves mContext and the list null; a caller using it must call setmContext and init before
     * adding elements.
     */
    public StarsForm(){
    }

    public Context getmContext() {
        return this.mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public LinearLayout getmLinearLayout() {
        return mLinearLayout;
    }

    public void setmLinearLayout(LinearLayout mLinearLayout) {
        this.mLinearLayout = mLinearLayout;
    }

    /**
     * Adds a top-level element; any children described under its childOptions are added too, as
     * the private overload explains.
     */
    public StarsFormElement addElement(String type,String name,JSONObject values) {
        return this.addElement(type, name, values, false);
    }

    /**
     * Builds one element and, recursively, its children. When isChild is false the element is put
     * into elements here; when it is true the calling loop lists it and the element's key is read
     * from values. Every failure is logged and swallowed, so the caller still gets an element
     * back, possibly a bare StarsFormElement that was never listed.
     */
    private StarsFormElement addElement(String type,String name,JSONObject values,Boolean isChild){
        // Fallback that is returned when the type cannot be read; for example, an empty type makes
        // the substring below throw before the switch runs.
        StarsFormElement formElement = new StarsFormElement();
        try {
            // Only the first letter is raised, so "text" becomes "Text" and "multi_checkbox"
            // becomes "Multi_checkbox". "blocklist", however, becomes "Blocklist" and falls to the
            // default case, because the match is case-sensitive.
            type = type.substring(0, 1).toUpperCase() + type.substring(1);
            String key;
            switch (type) {
                case "Text":
                    formElement = new StarsFormElementText();
                    break;
                case "File":
                    formElement = new StarsFormElementFile();
                    break;
                case "Textarea":
                    // The HTML editor variant is used only inside a CreateFormActivity whose url
                    // contains one of these create or edit paths. Every other textarea, including
                    // any created outside that activity, gets the plain class.
                    if (mContext instanceof CreateFormActivity) {
                        if (((CreateFormActivity) mContext).url.contains("blogs/create") || ((CreateFormActivity) mContext).url.contains("blogs/edit") ||
                                ((CreateFormActivity) mContext).url.contains("classifieds/create") || ((CreateFormActivity) mContext).url.contains("classifieds/edit") ||
                                ((CreateFormActivity) mContext).url.contains("/topic-create")) {
                            formElement = new StarsFormElementHTMLTextArea();
                        } else {
                            formElement = new StarsFormElementTextarea();
                        }
                    } else {
                        formElement = new StarsFormElementTextarea();
                    }
                    break;
                case "Submit":
                case "Button":
                    formElement = new StarsFormElementButton();
                    break;
                case "Select":
                    formElement = new StarsFormElementSelect();
                    break;
                case "Multiselect":
                case "Multicheckbox":
                case "MultiCheckbox":
                case "Multi_checkbox":
                    formElement = new StarsFormElementMultiCheckBox();
                    break;
                case "Password":
                    formElement = new StarsFormElementPassword();
                    break;
                case "BlockList":
                    formElement = new StarsFormElementBlockList();
                    break;
                case "MultiText":
                    formElement = new StarsFormElementMultiText();
                    break;
                case "Radio":
                    formElement = new StarsFormElementRadio();
                    // A radio is preset from the description's "value"; when that is missing, the
                    // error is logged and the element keeps its own default.
                    try {
                        formElement.setValue(values.getString("value"));
                    } catch (Exception e1){
                        e1.printStackTrace();
                    }
                    break;
                case "Checkbox":
                    formElement = new StarsFormElementCheckbox();
                    try{
                        // getInt accepts a number or a numeric string, so "value": 0 leaves the
                        // box unchecked and "value": 1 or "1" checks it.
                        int checked = values.getInt("value");
                        formElement.setValue(checked > 0);
                    }catch (Exception e1){
                        e1.printStackTrace();
                        // A missing or non-numeric value leaves the checkbox checked.
                        formElement.setValue(true);
                    }
                    break;
                case "Date":
                    formElement = new StarsFormElementDate();
                    break;
                case "Heading":
                    formElement = new StarsFormElementHeading();
                    break;
                case "Float":
                    formElement = new StarsFormElementFloat();
                    break;
                // Unknown types get the base class. It is still listed and rendered, and each
                // value collector treats it through its default branch.
                default:
                    formElement = new StarsFormElement();
            }
            formElement.setName(name);
            // The stored type is the capitalised one, so the collectors' own capitalisation leaves
            // it unchanged and their switches see the same spelling.
            formElement.setType(type);
            formElement.setmContext(mContext);
            try {
                if (isChild == true) {
                    key = values.getString("key");
                    formElement.setKey(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                formElement.setSubjectType(getSubjectType());
                // init receives the whole description, including childOptions. If it fails, the
                // element is still listed below.
                formElement.init(values);
            } catch (Exception e1){
                e1.printStackTrace();
            }
            // The parent is listed before its childOptions are walked, so it comes ahead of the
            // fields nested under it.
            if(isChild == false)
                elements.add(formElement);
            try {
                // A childOptions entry that is not an object makes getJSONObject throw, and the
                // catch below then adds no children at all. An empty object is skipped by the
                // length test.
                if (values.has("childOptions") && values.getJSONObject("childOptions").length() > 0 && !values.getJSONObject("childOptions").equals("false")) {
                    JSONObject childOptions = values.getJSONObject("childOptions");
                    Iterator<String> keysItr = childOptions.keys();
                    // isChild is reused across iterations. A child with non-empty childOptions
                    // sets it false, a child without childOptions sets it true, and a child whose
                    // childOptions is present but empty keeps whatever the previous sibling or the
                    // caller left. Example: a top-level parent with child A (no childOptions) and
                    // child B (non-empty childOptions) is listed as parent, A, B, then B's own
                    // children.
                    while (keysItr.hasNext()) {
                        String keyValue = null;
                        JSONObject childValues = null;
                        childValues = childOptions.optJSONObject(keysItr.next());
                        // A child entry that is not a JSONObject gives null here, so toString
                        // throws. The catch at the end of this block then abandons that child and
                        // every sibling after it.
                        Log.d("childValues", childValues.toString());
                        // Children without their own child options are listed in the form directly
                        if(childValues.has("childOptions")){
                            if(childValues.getJSONObject("childOptions").length() > 0 && !childValues.getJSONObject("childOptions").equals("false")){
                                isChild = false;
                            }
                        }else{
                            isChild = true;
                        }
                        // A missing type or name also throws out of the whole loop. A child marked
                        // isChild false is added to elements inside this recursive call, followed
                        // by its own children.
                        StarsFormElement childFormElement = addElement(childValues.getString("type"),childValues.getString("name"),childValues,isChild);
                        // The parent keeps a reference to each child, whether or not the child is
                        // also listed at top level.
                        formElement.addChildElement(childFormElement);
                        try {
                            // Sets the key on every child, because the recursive call reads it
                            // only when isChild is true. A child without "key" just logs the
                            // error.
                            keyValue = childValues.getString("key");
                            childFormElement.setKey(keyValue);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Children without further options join the list here, after the parent
                        // and after any siblings already added.
                        if(isChild == true)
                            elements.add(childFormElement);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return formElement;
    }

    /**
     * Runs each listed element's post-render hook. One element's failure is logged and the rest
     * still run.
     */
    public void actionAfterRenderCompleted(){
        try{
            for (StarsFormElement formElement : elements) {
                try {
                    formElement.actionAfterRenderCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders every listed element into the given layout, so list order is screen order. A failing
     * element is logged and skipped.
     */
    public void render(LinearLayout linearLayout){
        this.mLinearLayout = linearLayout;
        try{
            for (StarsFormElement formElement : elements) {
                try {
                    formElement.render(mLinearLayout);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // This log is outside the inner try: an element with a null name throws here, and
                // the outer catch stops rendering for the elements after it.
                Log.d("ELement = ", formElement.getName().toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the request parameters for submission. Only the types named below are sent; File,
     * Button, Submit, Heading, BlockList and unknown types fall to the default and send nothing.
     * The HTML textarea class is stored with type "Textarea", so it is sent like plain text.
     */
    public RequestParams getValues(){
        RequestParams values = new RequestParams();
        try {
            for (StarsFormElement formElement : elements) {
                String type = "",value = "",name = "";
                type = formElement.getType();
                value = formElement.getValue();
                name = formElement.getName();
                try{
                    // An empty type throws here, and the catch skips only that element.
                    type = type.substring(0, 1).toUpperCase() + type.substring(1);
                    switch (type) {
                        case "Text":
                        case "Textarea":
                        case "Checkbox":
                        case "Radio" :
                        case "Date":
                            values.put(name,value);
                            break;
                        case "MultiText":
                            ArrayList<String> multiTextItemString = formElement.getValues();
                            // Items are numbered from 1 by position, and blank items are left out
                            // without renumbering. For example, ["a", " ", "c"] gives options_1=a
                            // and options_3=c.
                            for (int index = 0; index < multiTextItemString.size(); index++) {
                                try {
                                    value = multiTextItemString.get(index);
                                    if (value.trim().length() > 0)
                                        values.put("options_" + (index + 1), value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "Multicheckbox":
                        case "MultiCheckbox":
                        case "Multiselect":
                        case "Multi_checkbox":
                            // && binds tighter than ||, so the name check applies only to the
                            // group invite URL; on an events invite URL this element is sent as
                            // users plus selectall. A context that is not a CreateFormActivity
                            // sends the values as indexed items below.
                            if (mContext instanceof CreateFormActivity && (((CreateFormActivity) mContext).url.contains("events/member/invite/") || ((CreateFormActivity) mContext).url.contains("groups/member/invite/") && formElement.getName().equalsIgnoreCase("users"))) {
                                // Selected values are joined with commas, so ["4", "9"] becomes
                                // users=4,9. The cast holds because addElement creates every multi
                                // type as StarsFormElementMultiCheckBox, and selectall reports
                                // isAllChecked as 1 or 0.
                                values.put("users", android.text.TextUtils.join(",", formElement.getValues()));
                                if (((StarsFormElementMultiCheckBox) formElement).isAllChecked()) {

                                    values.put("selectall", "1");
                                } else {

                                    values.put("selectall", "0");
                                }
                                break;
                            }
                            // Otherwise each item is sent under name[index], counting from 0, with
                            // blanks included. For example, tags with ["x", "y"] gives tags[0]=x
                            // and tags[1]=y.
                            ArrayList<String> multicheckbox = formElement.getValues();
                            for (int index = 0; index < multicheckbox.size(); index++) {
                                try {
                                    value = multicheckbox.get(index);
                                    values.put(formElement.getName() + "[" + index + "]", value.toString());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "Password":
                            values.put(name,value);
                            break;
                        case "Select":
                            try {
                                // A Select named album_id with value "0" is sent as album=123 in
                                // place of album_id; any other select is sent under its own name.
                                // If this test throws, for instance on a null value, the catch
                                // still sends the pair unchanged.
                                if(name.equals("album_id") && value.equals("0")){
                                    values.put("album","123");
                                }else{
                                    values.put(name,value);
                                }
                            } catch (Exception e) {
                                values.put(name,value);
                            }
                            break;
                        case "Float":
                            values.put(name,value);
                            break;
                        default:
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("ELement Value = ", value);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Returns false at the first element whose own check fails, so the elements after it are not
     * checked. Only for subject type "event" does it also compare the starttime and endtime date
     * fields.
     */
    public Boolean isValid(){
        Boolean isValid = true;
        try {
            for (StarsFormElement formElement : elements) {
                Boolean currentIsValid = formElement.isValid();
                if(currentIsValid == false){
                    isValid = false;
                    return isValid;
                }
            }
            if(getSubjectType().equals("event")){
                try{
                    // Times are read from the date fields' text views in this 12-hour pattern with
                    // an AM/PM marker.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");
                    String startDate = ((StarsFormElementDate)getElementByName("starttime")).textView.getText().toString().trim();
                    String endDate = ((StarsFormElementDate)getElementByName("endtime")).textView.getText().toString().trim();
                    Date strt_date = null;
                    Date end_date = null;
                    try {
                        // If either text fails to parse, a date stays null and compareTo below
                        // throws. The catch then leaves isValid true, as it also does when either
                        // field is missing and the cast to StarsFormElementDate fails.
                        strt_date = format.parse(startDate);
                        end_date = format.parse(endDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Only an end strictly before the start fails; equal times pass because
                    // compareTo returns 0.
                    if (strt_date.compareTo(end_date)>0) {
                        Toast.makeText(mContext,"End date should be greater than start date",Toast.LENGTH_LONG).show();
                        errorShown = true;
                        ((StarsFormElementDate)getElementByName("endtime")).textView.setError("End date should be greater than start date");
                        isValid = false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return isValid;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Copies server values into the listed elements by element name. flag is the fallback for
     * checkboxes: when there is no integer under the name, flag 1 checks the box and flag 0 or
     * less unchecks it.
     */
    public void populate(JSONObject data,int flag){
        try {
            for (StarsFormElement formElement : elements) {
                String type = formElement.getType();
                String value = "";
                int intValue = flag;
                try {
                    // A missing key leaves value empty, so text-like elements are then set to an
                    // empty string rather than left alone.
                    value = data.getString(formElement.getName());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // getInt also parses numeric strings, so "1" counts as checked; a missing key
                    // keeps the flag.
                    intValue = data.getInt(formElement.getName());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    type = type.substring(0, 1).toUpperCase() + type.substring(1);
                    switch (type) {
                        case "Text":
                            formElement.setValue(value);
                            break;
                        case "Select":
                            formElement.setValue(value);
                            break;
                        case "Textarea":
                            formElement.setValue(value);
                            break;
                        case "Checkbox":
                            Boolean flagValue = true;
                            if (intValue <= 0)
                                flagValue = false;
                            formElement.setValue(flagValue);
                            break;
                        case "Radio":
                            formElement.setValue(value);
                            break;
                        case "Date":
                            formElement.setValue(value);
                            break;
                        case "Float":
                            formElement.setValue(value);
                            break;
                        case "Multiselect":
                        case "Multicheckbox":
                        case "MultiCheckbox":
                        case "Multi_checkbox":
                            // A missing or non-array entry throws before values is replaced, so
                            // the element keeps what it had. Otherwise the list becomes the string
                            // form of each item; for example, [3, "7"] gives ["3", "7"].
                            JSONArray array = data.getJSONArray(formElement.getName());
                            formElement.values = new ArrayList<String>();
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    value = String.valueOf(array.get(i));
                                    formElement.values.add(value);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    // This second read only updates the local value for the log
                                    // line.
                                    if (String.valueOf(array.get(i)).trim().length() > 0)
                                        value = String.valueOf(array.get(i));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            break;
                        case "BlockList":
                            JSONArray arr = data.getJSONArray(formElement.getName());
                            formElement.values = new ArrayList<String>();
                            for (int i = 0; i < arr.length(); i++) {
                                try {
                                    value = String.valueOf(arr.get(i));
                                    formElement.values.add(value);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    if (String.valueOf(arr.get(i)).trim().length() > 0)
                                        value = String.valueOf(arr.get(i));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            break;
                        // Password, File, MultiText, Heading, Button, Submit and unknown types are
                        // not filled.
                        default:
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("ELement Value = ", value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType){
        this.subjectType = subjectType;
    }

    /**
     * Returns the first element whose name matches exactly, or a new bare StarsFormElement when
     * none matches; callers detect a miss by the length of its name. An element with a null name
     * makes equals throw to the caller.
     */
    public StarsFormElement getElementByName(String name){
        StarsFormElement starsFormElement = new StarsFormElement();
        for (StarsFormElement formElement : elements) {
           if(formElement.getName().equals(name)){
               starsFormElement = formElement;
               break;
           }
        }
        return starsFormElement;
    }

    /**
     * Subject types other than these four leave the form without extra listeners. The first switch
     * maps the type to an index, and the second runs that index's setup.
     */
    public void setListeners(){
        int option = -1;
        switch (getSubjectType()) {
            case "video":
                option = 0;
                break;
            case "album":
                option = 1;
                break;
            case "document":
                option = 2;
                break;
            case "user":
                option = 3;
                break;
        }
        switch (option) {
            case 0:
                this.setVideoListeners();
                break;
            case 1:
                this.setAlbumListeners();
                break;
            case 2:
                this.addDocumentListeners();
                break;
            case 3:
                this.hideTimePicker();
                break;
        }
    }

    /**
     * Makes the profile birth date field date-only when the form has it; without that field
     * nothing happens.
     */
    public void hideTimePicker(){
        StarsFormElement profileBirthDate = getElementByName("1_1_6_alias_birthdate");
        if(profileBirthDate.getName().length() <= 0){
            return;
        }
        profileBirthDate.setDateOnly(true);
    }

    /**
     * Needs the type, url and filedata elements, plus the type's spinner and the other two's
     * layouts. If any of these is missing, it returns without changing anything; otherwise both
     * layouts start hidden and the spinner choice reveals at most one.
     */
    public void setVideoListeners(){
        StarsFormElement videoType = getElementByName("type");
        StarsFormElement videoUrl = getElementByName("url");
        StarsFormElement videoFile = getElementByName("filedata");
        if(videoType.getName().length() <= 0 || videoUrl.getName().length() <= 0 || videoFile.getName().length() <= 0){
            return;
        }
        Spinner spinner = videoType.getSpinner();
        final LinearLayout videoUrlLayout = videoUrl.getElementLinearLayout();
        final LinearLayout videoButtonLayout = videoFile.getElementLinearLayout();
        if(spinner == null || videoUrlLayout == null || videoButtonLayout == null){
            return;
        }
        videoUrlLayout.setVisibility(View.GONE);
        videoButtonLayout.setVisibility(View.GONE);
        // Spinner positions index this option list, so the spinner must show its options in the
        // same order. Each item is read as a KeyValue.
        final ArrayList videoType_MultiOptionsKeyValues = videoType.getMultiOptionsKeyValues();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String value = ((KeyValue)videoType_MultiOptionsKeyValues.get(position)).getKey().toString();
                // Keys 1, 2 and iframely show the URL field, keys 3 and upload show the file
                // button, and any other key hides both.
                if (value.equals("1") || value.equals("2") || value.equals("iframely")) {
                    videoUrlLayout.setVisibility(View.VISIBLE);
                    videoButtonLayout.setVisibility(View.GONE);
                }else if(value.equals("3") || value.equals("upload")){
                    videoUrlLayout.setVisibility(View.GONE);
                    videoButtonLayout.setVisibility(View.VISIBLE);
                }else{
                    videoUrlLayout.setVisibility(View.GONE);
                    videoButtonLayout.setVisibility(View.GONE);
                }
                Log.d("Spinner Selected", "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("Spinner No Selected", "");
            }
        });
    }

    /**
     * Returns the named element's file input button, or null when the element is absent or has no
     * button.
     */
    public Button getFormButton(String name){
        StarsFormElement button = getElementByName(name);
        if(button.getName().length() <= 0){
            return null;
        }
        Button btn = button.getFileInputButton();
        if(btn == null){
            return null;
        }else{
            return btn;
        }
    }

    /**
     * Returns the named element's spinner, or null when the element is absent or has no spinner.
     */
    public Spinner getFormSpinner(String name){
        StarsFormElement formSpinner = getElementByName(name);
        if(formSpinner.getName().length() <= 0){
            return null;
        }
        Spinner spinner = formSpinner.getSpinner();
        if(spinner == null){
            return null;
        }else{
            return spinner;
        }
    }

    /**
     * Whenever the album spinner changes, key "0" shows every element's layout, and any other key
     * hides all but album, photo and submit. Elements hidden by a non-zero choice come back when
     * "0" is chosen again.
     */
    public void setAlbumListeners(){
        StarsFormElement albumFormElement = getElementByName("album");
        if(albumFormElement.getName().length() <= 0){
            return;
        }
        Spinner spinner = albumFormElement.getSpinner();
        if(spinner == null){
            return;
        }
        final ArrayList albumId_MultiOptionsKeyValues = albumFormElement.getMultiOptionsKeyValues();
        // The listener keeps this list object; if init later replaces elements, the listener still
        // walks the old list.
        final ArrayList<StarsFormElement> formElements = elements;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen option's key, read by spinner position as in setVideoListeners.
                String value = ((KeyValue)albumId_MultiOptionsKeyValues.get(position)).getKey().toString();
                try {
                    for (StarsFormElement formElement : formElements) {
                        LinearLayout elementLayout = formElement.getElementLinearLayout();
                        String elementName = formElement.getName();
                        // An element with no layout throws here, and the catch ends the pass, so
                        // the elements after it keep their previous visibility.
                        if (value.equals("0")){
                            elementLayout.setVisibility(View.VISIBLE);
                            continue;
                        }
                        if(!elementName.equals("album") && !elementName.equals("photo") && !elementName.equals("submit")){
                            elementLayout.setVisibility(View.GONE);
                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("Spinner Selected", "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("Spinner No Selected", "");
            }
        });
    }

    /**
     * Hides the subcategory and subsubcategory fields at the start; nothing in this class shows
     * them again. Each hide has its own try, so a failure on the first field does not stop the
     * second.
     */
    private void addDocumentListeners(){
        try {
            getElementByName("subcategory_id").getElementLinearLayout().setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            getElementByName("subsubcategory_id").getElementLinearLayout().setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Collects name/value pairs in list order. Every type except MultiText gives one entry
     * carrying getValue(), including File, Button and the multi types; MultiText gives only its
     * options_N items. Example: title "Hi" followed by a MultiText with ["a", "", "c"] gives
     * title=Hi, options_1=a, options_3=c.
     */
    public ArrayList<KeyValue> getFormValues(){
        ArrayList<KeyValue> postValues = new ArrayList<KeyValue>();
        try {
            for (StarsFormElement formElement : elements) {
                KeyValue tempKeyValue = new KeyValue();
                String type = "",value = "",key = "";
                type = formElement.getType();
                value = formElement.getValue();
                key = formElement.getName();
                try{
                    // If this throws on an empty type, no entry is added for that element.
                    type = type.substring(0, 1).toUpperCase() + type.substring(1);
                    switch (type) {
                        case "Text":
                            tempKeyValue.setValue(value);
                            break;
                        case "Select":
                            tempKeyValue.setValue(value);
                            break;
                        case "Textarea":
                            tempKeyValue.setValue(value);
                            break;
                        case "Checkbox":
                            tempKeyValue.setValue(value);
                            break;
                        case "Radio":
                            tempKeyValue.setValue(value);
                            break;
                        case "Date":
                            tempKeyValue.setValue(value);
                            break;
                        case "Password":
                            tempKeyValue.setValue(value);
                            break;
                        case "MultiText":
                            ArrayList<String> multiTextItemString = formElement.getValues();
                            for (int index = 0; index < multiTextItemString.size(); index++) {
                                try {
                                    value = multiTextItemString.get(index);
                                    if (value.trim().length() > 0) {
                                        tempKeyValue = new KeyValue();
                                        tempKeyValue.setKey("options_"+(index+1));
                                        tempKeyValue.setValue(value);
                                        postValues.add(tempKeyValue);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // The continue skips both the add and the setters below, so a
                            // MultiText element's own name never appears in the list.
                            continue;
                        default:
                            tempKeyValue.setValue(value);
                    }
                    postValues.add(tempKeyValue);
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("ELement Value = ", value);
                // The entry was already added to postValues above, so these setters change the
                // stored object; this is where each entry gets its name as key. MultiText elements
                // never reach here because of the continue; their items were added as options_N.
                tempKeyValue.setKey(key);
                tempKeyValue.setValue(value);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return postValues;
    }

    /**
     * Builds the same values as a JSONObject, so a repeated key is overwritten and the last
     * element written under it wins. Multi types are written under name[index] keys, skipping
     * blank items but keeping their index; for example, tags with ["a", "", "c"] gives tags[0]=a
     * and tags[2]=c.
     */
    public JSONObject getFormValuesJSON(){
        JSONObject postValues = new JSONObject();
        try {
            for (StarsFormElement formElement : elements) {
                KeyValue tempKeyValue = new KeyValue();
                String type = "",value = "",key = "";
                type = formElement.getType();
                value = formElement.getValue();
                key = formElement.getName();
                // The key starts as the element name, which is the key ordinary types are written
                // under.
                tempKeyValue.setKey(key);
                try{
                    type = type.substring(0, 1).toUpperCase() + type.substring(1);
                    switch (type) {
                        case "Text":
                            tempKeyValue.setValue(value);
                            break;
                        case "Select":
                            tempKeyValue.setValue(value);
                            break;
                        case "Textarea":
                            tempKeyValue.setValue(value);
                            break;
                        case "Checkbox":
                            tempKeyValue.setValue(value);
                            break;
                        case "Radio":
                            tempKeyValue.setValue(value);
                            break;
                        case "Date":
                            tempKeyValue.setValue(value);
                            break;
                        case "Password":
                            tempKeyValue.setValue(value);
                            break;
                        // Unlike getValues, these types are never sent as a joined users list
                        // here, whatever the context's url.
                        case "Multiselect":
                        case "Multicheckbox":
                        case "MultiCheckbox":
                        case "Multi_checkbox":
                            ArrayList<String> multicheckbox = formElement.getValues();
                            for (int index = 0; index < multicheckbox.size(); index++) {
                                try {
                                    value = multicheckbox.get(index);
                                    if(value.trim().length() > 0){
                                        key = formElement.getName() + "["+index+"]";
                                        tempKeyValue.setKey(key);
                                        tempKeyValue.setValue(value);
                                        postValues.put(tempKeyValue.getKey(),tempKeyValue.getValue());
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "MultiText":
                            ArrayList<String> multiTextItemString = formElement.getValues();
                            for (int index = 0; index < multiTextItemString.size(); index++) {
                                try {
                                    value = multiTextItemString.get(index);
                                    if(value.trim().length() > 0){
                                        // Each non-blank item is written as options_N; the
                                        // continue below skips the final put.
                                        tempKeyValue.setKey("options_"+(index+1));
                                        tempKeyValue.setValue(value);
                                        postValues.put(tempKeyValue.getKey(),tempKeyValue.getValue());
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            continue;
                        default:
                            tempKeyValue.setValue(value);
                    }
                    // For multi-select types this writes tempKeyValue once more: the last
                    // non-blank indexed pair, or the bare name with getValue() when every item was
                    // blank. Types not named in the switch are written as name to getValue().
                    postValues.put(tempKeyValue.getKey(),tempKeyValue.getValue());
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.d("Element Value = ", value);
                tempKeyValue.setKey(key);
                tempKeyValue.setValue(value);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return postValues;
    }

}
