/*
 * Shows a list of checkboxes built from a "multiOptions" JSON object, headed by a Select All row.
 * init parses the options into key/value pairs and creates the adapter over the model list. render
 * then fills that list, preselects keys found in values, and inserts the Select All row at index
 * 0. The adapter and the element share the list, so each method that reads selections skips index
 * 0, and getValues reports one entry per option in display order.
 */
package com.rentalia.socialnet.Stars.Element;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.MultiCheckBoxAdapter;
import com.rentalia.socialnet.model.MultiCheckBoxModel;
import com.rentalia.socialnet.util.KeyValue;
import com.rentalia.socialnet.util.MyListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class StarsFormElementMultiCheckBox extends StarsFormElement{
  private String[] multiOptions;
  private MultiCheckBoxModel multiCheckBoxModel;
  /**
   * After render, index 0 holds the Select All row and the option rows follow in parse order.
   */
  private ArrayList<MultiCheckBoxModel> multiCheckBoxModelArrayList;
  private KeyValue keyValue;
  private MultiCheckBoxAdapter multiCheckBoxAdapter;
  private MyListView lvCheckBox;
  private TextView tvTitle;
  private TextView tvDescription;
  LinearLayout llMain;
  @Override
  public void init(JSONObject object){
    this.options = new JSONObject();
    multiCheckBoxModelArrayList = new ArrayList<>();
    this.options = object;
    super.init(object);
    // Runs after the model list is created, because the adapter is built over that same list.
    setMultiOptions(object);
  }

  @Override
  public void render(LinearLayout layout){
    setmLinearLayout(layout);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0,0,0,5);
    elementLinearLayout = (LinearLayout) getLinearLayout(this.getPosition());
    LinearLayout llcheckbox = (LinearLayout)this.getLayoutInflater().inflate(R.layout.form_multi_check_box,null);
    llcheckbox.setLayoutParams(layoutParams);
    tvTitle = llcheckbox.findViewById(R.id.tvTitle);
    tvDescription = llcheckbox.findViewById(R.id.tvDescription);
    lvCheckBox = llcheckbox.findViewById(R.id.lvCheckBox);
    lvCheckBox.setAdapter(multiCheckBoxAdapter);
    if(!this.getLabel().isEmpty()){
      tvTitle.setVisibility(View.VISIBLE);
      tvTitle.setText( Html.fromHtml( this.getLabel() ) );
      if(required){
        MainActivity.appendColoredText(tvTitle," *", Color.RED);
      }
    }
    if(!getDescription().isEmpty()){
      tvDescription.setVisibility(View.VISIBLE);
      tvDescription.setText(getDescription());
    }
    // Keys are also copied into multiOptions in option order for getMultiOptions, which returns
    // null until render has run.
    multiOptions = new String[this.multiOptionsKeyValues.size()];
    int optionIndex = 0;
    for(KeyValue kv:multiOptionsKeyValues) {
      multiOptions[optionIndex++] = kv.getKey();
      multiCheckBoxModel = new MultiCheckBoxModel();
      multiCheckBoxModel.setSelected(false);
      multiCheckBoxModel.setKey(kv.getKey());
      multiCheckBoxModel.setTitle(kv.getValue());
      // If values is null the loop throws, the exception is printed, and the option stays
      // unselected.
      try {
        for (String s : values) {
          if (kv.getKey().equals(s)) {
            multiCheckBoxModel.setSelected(true);
          }
        }
      } catch (Exception e){
        e.printStackTrace();
      }
      this.multiCheckBoxModelArrayList.add(multiCheckBoxModel);
      this.multiCheckBoxAdapter.notifyDataSetChanged();
    }

    // The Select All row is added only when options exist, so with no options the list stays empty
    // and isAllChecked throws on get(0).
    if(multiCheckBoxModelArrayList.size()>0) {
      MultiCheckBoxModel selectAll = new MultiCheckBoxModel();
      selectAll.setTitle("Select All");
      this.multiCheckBoxModelArrayList.add(0, selectAll);
      this.multiCheckBoxAdapter.notifyDataSetChanged();
    }

    elementLinearLayout.addView((llcheckbox));
    if(isChild()){
      elementLinearLayout.setVisibility(View.GONE);
    }
    mLinearLayout.addView(elementLinearLayout);
  }
  public String[] getMultiOptions() {
    return multiOptions;
  }

  public void setMultiOptions(JSONObject options) {
    try {
      multiOptionsKeyValues = new ArrayList<>();
      // If "multiOptions" is missing or is not an object, the exception is caught after the list
      // has been reset, leaving no options and no adapter. render then sets a null adapter and
      // builds no rows.
      JSONObject jsonObject = options.getJSONObject("multiOptions");
      Iterator<String> iter = jsonObject.keys();
      int counter = 0;
      while (iter.hasNext()) {
        String key = iter.next();
        this.keyValue = new KeyValue();
        this.keyValue.setKey(key.toString());
        this.keyValue.setValue(jsonObject.optString(key));
        // Tags are 0-based parse positions stored as strings.
        this.keyValue.setTag(String.valueOf(counter));
        multiOptionsKeyValues.add(this.keyValue);
        counter++;
      }
      this.multiCheckBoxAdapter = new MultiCheckBoxAdapter(this.mContext, R.layout.form_multi_checkbox_item, this.multiCheckBoxModelArrayList,this.childElements);
    } catch (Exception e){
      e.printStackTrace();
    }
  }
  public void setValue(String value){
    this.value = value;
  }

  /**
   * Rebuilds values with one slot per option, skipping the Select All row: the key when the option
   * is checked, otherwise "". For options a, b, c with only b checked the result is ["", "b", ""].
   * It also overwrites the inherited values field that render reads.
   */
  public ArrayList<String> getValues(){
    values = new ArrayList<>();
    for(int i = 1; i < multiCheckBoxModelArrayList.size(); i++) {
      multiCheckBoxModel = multiCheckBoxModelArrayList.get(i);
      if(multiCheckBoxModel.isSelected()){
        try {
          values.add(multiCheckBoxModelArrayList.get(i).getKey());
        } catch (Exception e){
          e.printStackTrace();
        }
      } else {
        values.add("");
      }
    }
    return values;
  }
  /**
   * A required field passes when any option row other than Select All is checked; otherwise the
   * title takes focus and shows the error.
   */
  public Boolean isValid(){
    if(required == false) return true;
    if(isAnyChecked(multiCheckBoxModelArrayList)){
      tvTitle.setError(null);
      return true;
    } else {
      tvTitle.requestFocus();
      tvTitle.setError("Choose at least one!");
      return false;
    }
  }

  private boolean isAnyChecked(ArrayList<MultiCheckBoxModel> multiCheckBoxModels){
    for(int i = 1; i < multiCheckBoxModels.size(); i++){
      if(multiCheckBoxModels.get(i).isSelected()){
        return true;
      }
    }
    return false;
  }

  /**
   * Reads only the Select All row's own flag, not whether each option is checked.
   */
  public boolean isAllChecked() {
    if(multiCheckBoxModelArrayList.get(0).isSelected()){
      return true;
    }
    return false;
  }



  /**
   * Returns the position of the option whose key equals value, or 0 when none matches, so a miss
   * looks the same as the first option. For keys x, y, z and value "y" the result is 1.
   */
  public int getValueKey() {
    int counter = 0;
    int posValue = 0;
    for( KeyValue kv: multiOptionsKeyValues){
      if(kv.getKey().equals(value)){
        posValue = counter;
        break;
      }
      counter++;}
    return posValue;}

  /**
   * Always empty; selections are read through getValues.
   */
  public String getValue() {return "";}
}
