/*
 * Collects several free-text answers for one question, one outlined text field per entry of a
 * "fieldOptions" JSON array. init parses the entries into key/value pairs. render builds a field
 * for each entry, shows only the first two, and adds a tappable icon below them; each click on the
 * icon reveals the next hidden field. multiOptionsKeyValues, optionsList and optionsTextList are
 * parallel, index n in each being the same answer, and isValid and getValues rely on that.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.GridNoOfColumnsUtility;
import com.rentalia.socialnet.util.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarsFormElementMultiText extends StarsFormElement implements View.OnClickListener {
  TextInputLayout textInputLayout;
  KeyValue keyValue;
  TextView textView;
  ArrayList<EditText> optionsList;
  ArrayList<TextInputLayout> optionsTextList;
  String value = "";
  TextView toggle;
  /**
   * Index in optionsList of the next field to reveal; it starts at 2 because render already shows
   * indexes 0 and 1.
   */
  Integer currentEditTextShown = 2;
  @Override
  public void init(JSONObject object){
    this.options = new JSONObject();
    this.options = object;
    super.init(object);
    optionsList = new ArrayList();
    optionsTextList = new ArrayList();
    this.setMultiOptions(object);
  }
  public void setMultiOptions(JSONObject options) {
    try {
      multiOptionsKeyValues = new ArrayList<>();
      JSONArray elementOptions = options.getJSONArray("fieldOptions");
      // The loop counts from 1 so that each tag is the answer number, while array entry i-1 is
      // read.
      for(int i = 1 ; i < elementOptions.length() + 1; i++){
        try {
          JSONObject multiElement = elementOptions.getJSONObject(i-1);

          this.keyValue = new KeyValue();
          // type becomes the key and name the value. An entry missing either is skipped after its
          // exception is printed, and later tags keep their array positions, so tags can have
          // gaps.
          this.keyValue.setKey( multiElement.getString("type") );
          this.keyValue.setValue( multiElement.getString("name") );
          this.keyValue.setTag(String.valueOf(i));
          try {
            // hasValidator is optional: when it is absent the exception is printed and the
            // KeyValue keeps its default required flag.
            this.keyValue.setRequired( multiElement.getBoolean("hasValidator") );
          } catch (Exception e){
            e.printStackTrace();
          }
          multiOptionsKeyValues.add(this.keyValue);
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (Exception e){
          e.printStackTrace();
        }
      }
    } catch (Exception e){
      e.printStackTrace();
    }
  }
  @Override
  public void render(LinearLayout layout){
    setmLinearLayout(layout);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    // This one layoutParams object, with 3dp margins, is given to every field, so changing it
    // changes them all.
    int padding = (int)GridNoOfColumnsUtility.convertDpToPixel(3,mContext);
    layoutParams.setMargins(padding,padding,padding,padding);
    textView = getTextViewLayout();
    textView.setText(getLabel());
    LinearLayout linearLayout = getLinearLayout(this.getPosition());
    linearLayout.addView(textView);
    textView.setPadding(
      (int)GridNoOfColumnsUtility.convertDpToPixel(6,mContext),
      0,
      0,
      0);
    textView.setTypeface(null, Typeface.NORMAL);
    for(int i = 1; i < multiOptionsKeyValues.size() + 1; i++){
      keyValue = multiOptionsKeyValues.get(i-1);
      textInputLayout = setTextInputLayout();
      EditText ed = textInputLayout.getEditText();
      ed.setTag(keyValue.getTag());
      // Only answers 1 and 2 start visible; the rest wait for clicks on the toggle.
      if(i > 2){
        ed.setVisibility(View.GONE);
        textInputLayout.setVisibility(View.GONE);
      }
      textInputLayout.setHint("Answer "+i);
      optionsList.add(ed);
      optionsTextList.add(textInputLayout);
      // padding is reused here as the 5dp inner padding of each input.
      padding = (int)GridNoOfColumnsUtility.convertDpToPixel(5,mContext)  ;
      ed.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_form_text));
      linearLayout.addView(textInputLayout);
      ed.setPadding(padding,padding,padding,padding);
      textInputLayout.setLayoutParams(layoutParams);
    }
    // The container is attached before the toggle is added to it, so the icon still appears after
    // the last field.
    mLinearLayout.addView(linearLayout);

    toggle = getTextViewLayout();
    // The icon glyph is drawn with the bundled font-awesome font, and its colour follows the app
    // header setting.
    toggle.setText(Html.fromHtml("&#xf055;").toString());
    toggle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
    toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
    ((MainActivity) mContext).setTextColor(toggle, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
    toggle.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
    toggle.setClickable(true);
    toggle.setOnClickListener(this);
    linearLayout.addView(toggle);
    toggle.setPadding((int)GridNoOfColumnsUtility.convertDpToPixel(6,mContext),0,0,0);
  }

  /**
   * Builds one dense outlined text input with corner radii of 15 that wraps a new EditText,
   * coloured by MainActivity from the header setting; mContext must be a MainActivity.
   */
  private TextInputLayout setTextInputLayout() {
    EditText editText = new EditText(mContext);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT
    );
    TextInputLayout textLayout = new TextInputLayout(mContext,null, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense);
    LinearLayout.LayoutParams textlLayoutParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    );
    textLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
    textLayout.setBoxCornerRadii(15f,15f,15f,15f);
    textLayout.setLayoutParams(textlLayoutParams);
    textLayout.addView(editText,layoutParams);
    ((MainActivity)mContext).setMaterialDesignEditText(textLayout, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"),"#000000");
    return textLayout;
  }

  /**
   * Only the first two fields are checked, however many are shown, and each fails when its option
   * is required and its text is empty. With answers 1 and 2 required and only answer 1 filled,
   * answer 2 gets the error and the result is false. Passing fields have their error cleared, and
   * a field whose check throws is skipped and counts as valid.
   */
  public Boolean isValid(){
    Boolean isValid = true;
    int i = 1;
    for(i = 1; i < optionsTextList.size()+1; i++){
      if(i < 3) {
        try {
          EditText editText = optionsTextList.get(i - 1).getEditText();
          TextInputLayout textInputLayout = optionsTextList.get(i - 1);
          keyValue = multiOptionsKeyValues.get(i - 1);
          if (keyValue.getRequired() && editText.getText().toString().length() <= 0) {
            isValid = false;
            textInputLayout.setError(getValidationError());
          } else {
            textInputLayout.setError(null);
          }
        }catch (Exception e){
          e.printStackTrace();
        } } }
    return isValid;
  }

  public void setValue(String value){
    this.value = value;
  }

  @Override
  public void onClick(View view) {
    try {
      EditText editText = optionsList.get(currentEditTextShown);
      TextInputLayout textInputLayout = optionsTextList.get(currentEditTextShown);
      editText.setVisibility(View.VISIBLE);
      textInputLayout.setVisibility(View.VISIBLE);
      currentEditTextShown++;
    } catch(Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Returns each field's text in order, fields never revealed included, and overwrites the
   * inherited values field.
   */
  public ArrayList<String> getValues(){
    values = new ArrayList<>();
    for(int i = 1; i < optionsTextList.size() + 1; i++) {
      try {
        TextInputLayout textInputLayout = optionsTextList.get(i - 1);
        keyValue = multiOptionsKeyValues.get(i - 1);
         values.add(textInputLayout.getEditText().getText().toString());
      } catch (Exception e){
        e.printStackTrace();
      }
    }
    return values;
  }
  /**
   * Always empty; answers are read through getValues.
   */
  public String getValue(){
    return "";
  }
}
