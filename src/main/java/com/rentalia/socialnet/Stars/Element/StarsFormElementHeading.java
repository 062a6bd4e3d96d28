/*
 * Renders a form heading: a text view from the shared element layout, indented, and hidden while
 * the element is a child, that collects no input.
 */
package com.rentalia.socialnet.Stars.Element;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class StarsFormElementHeading extends StarsFormElement{
  String value = "";
  TextView textView;
  @Override
  public void init(JSONObject object){
    this.options = new JSONObject();
    this.options = object;
    super.init(object);
  }

  @Override
  public void render(LinearLayout layout){
    setmLinearLayout(layout);
    elementLinearLayout = getLinearLayout(this.getPosition());
    textView = getTextViewLayout();
    elementLinearLayout.addView(textView);
    elementLinearLayout.setPadding(20, 5, 5, 5);
    if(isChild()){
      elementLinearLayout.setVisibility(View.GONE);
    }
    mLinearLayout.addView(elementLinearLayout);
  }

  /**
   * Headings never fail validation, and getValue always returns "", so nothing that setValue
   * stores is ever reported.
   */
  public Boolean isValid(){
    return true;
  }

  public void setValue(String value){
    this.value = value;
  }

  public String getValue(){
    return "";
  }
}
