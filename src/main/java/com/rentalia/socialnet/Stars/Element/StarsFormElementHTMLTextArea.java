/*
 * Shows a form field whose HTML value is drawn in a WebView under a read-only text input, and
 * opens a separate HTML editor activity to change it. render builds the views and sends focus,
 * clicks and touches on the WebView and its container to onTouch. onTouch launches the editor with
 * the current value and element name, for a result from the CreateFormActivity that mContext must
 * be. updateValue stores new HTML, redraws the WebView and clears the input when the value is
 * empty, while isValid only checks that a required value is not blank.
 */
package com.rentalia.socialnet.Stars.Element;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.rentalia.socialnet.CreateFormActivity;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.WebBrowser;
import com.rentalia.socialnet.htmleditor.HtmlEditorActivity;
import com.rentalia.socialnet.util.GlobalClass;

import org.json.JSONObject;

public class StarsFormElementHTMLTextArea extends StarsFormElement implements View.OnTouchListener{
  TextInputLayout textInputLayout;
  TextView tvTitle;
  TextView tvDescription;
  TextView textView;
  WebView editText;
  /**
   * Set false when the input loses focus and true when it gains it; a click opens the editor only
   * while it is true.
   */
  boolean canShow = true;
  EditText textInputEditText;
  @Override
  public void init(JSONObject object){
    this.options = new JSONObject();
    this.options = object;
    super.init(object);
  }

  @Override
  public void render(LinearLayout layout){
    setmLinearLayout(layout);
    setmLinearLayout(layout);
    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    params2.setMargins(0,0,0,5);
    elementLinearLayout = getLinearLayout(this.getPosition());
    LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.form_html_edittext, null);
    linearLayout.setLayoutParams(params2);
    TextInputLayout textInputLayout = linearLayout.findViewById(R.id.textInputLayout);
    editText = linearLayout.findViewById(R.id.edittext);
    tvTitle = linearLayout.findViewById(R.id.tvTitle);
    tvDescription = linearLayout.findViewById(R.id.tvDescription);
    ((MainActivity)mContext).setMaterialDesignEditText(textInputLayout,GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"),"#000000");
    textInputEditText = (EditText)linearLayout.findViewById(R.id.textInputEditText);
    textView = textInputEditText;
    // With no key listener the keyboard cannot edit the input, so the HTML changes only through
    // the editor.
    textInputEditText.setKeyListener(null);
    textInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          canShow = false;
        } else {
          editText.setVisibility(View.VISIBLE);
          canShow = true;
          // Gaining focus shows the WebView and opens the editor at once, so the tap that focuses
          // the field needs no second click.
          callTouchListener();
        }
      }
    });
    textInputEditText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (canShow) {
          callTouchListener();
        }
      }
    });
    tvTitle.setText(getLabel());
    if(!getLabel().isEmpty()){
      tvTitle.setVisibility(View.VISIBLE);
      tvTitle.setText(Html.fromHtml(getLabel()));
      textInputLayout.setHint(Html.fromHtml(getLabel()));
      if(required) {
        MainActivity.appendColoredText(tvTitle, " *", Color.RED);
        textInputLayout.setHint(TextUtils.concat(Html.fromHtml(getLabel()),Html.fromHtml(mContext.getString(R.string.required_asterisk))));
      }
    }
    if(!getDescription().isEmpty()){
      tvDescription.setVisibility(View.VISIBLE);
      tvDescription.setText(getDescription());
    }
    editText.setTag(getName());
    // The WebView is loaded only for a non-empty value; value must be non-null here because
    // length() is called on it.
    if(value.length() > 0){
      editText.getSettings();
      editText.setWebViewClient(webViewClient);
      setWebViewWithImageFit(editText, value);
    }
    // The title is hidden whatever the label is, so the label appears only as the input's hint,
    // with the required asterisk appended.
    tvTitle.setVisibility(View.GONE);
    elementLinearLayout.addView(linearLayout);
    if(isChild()){
      elementLinearLayout.setVisibility(View.GONE);
    }
    mLinearLayout.addView(elementLinearLayout);
    // Both the WebView and its container pass touches to onTouch, which consumes them, so the
    // WebView does not handle those touches itself.
    editText.setOnTouchListener(this);
    LinearLayout llWebView = linearLayout.findViewById(R.id.llWebView);
    llWebView.setOnTouchListener(this);
  }

  private long startClickTime;
  /**
   * Injects a synthetic ACTION_UP into the WebView so that onTouch runs its launch check without a
   * real touch. startClickTime holds the wall-clock time of the last ACTION_DOWN, or 0 before any.
   * The gap to now therefore normally exceeds the tap timeout and the editor opens; with
   * startClickTime 0 the gap is the whole current epoch millisecond count.
   */
  void callTouchListener(){
    MotionEvent touchDown = MotionEvent.obtain(
      SystemClock.uptimeMillis(),
      SystemClock.uptimeMillis() + 100,
      MotionEvent.ACTION_UP,
      0.0f,
      0.0f,
      0
    );
    editText.dispatchTouchEvent(touchDown);
  }
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      startClickTime = System.currentTimeMillis();
    }
    else if(event.getAction() == MotionEvent.ACTION_UP){
      if (System.currentTimeMillis()-startClickTime > ViewConfiguration.getTapTimeout()) {
        Intent intent = new Intent(this.mContext, HtmlEditorActivity.class);
        intent.putExtra("editBody",getValue());
        intent.putExtra("elementName", getName());
        ((CreateFormActivity) this.mContext).startActivityForResult(intent, ((CreateFormActivity) this.mContext).HTML_CREATE_INTENT);
      }
    }
    return true;
  }

  /**
   * A link navigation inside the rendered HTML opens the WebBrowser activity with that URL, and
   * returning true stops the WebView from loading it itself.
   */
  WebViewClient webViewClient = new WebViewClient() {

    public void onLoadResource(WebView view, String url) {}
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Intent intent = new Intent(mContext, WebBrowser.class);
      intent.putExtra("title","Browser");
      intent.putExtra("subject_type","link");
      intent.putExtra("url", url);
      mContext.startActivity(intent);
      return true;
    }
  };
  public String getValue(){
    return this.value;
  }
  public Boolean isValid(){
    // Optional fields always pass. A required field passes only when its value has non-whitespace
    // text, so " " fails, and the error is shown on the read-only input.
    if(required == false) return true;
    if(getValue().trim().length() >0){
      textView.setError(null);
      return true;
    } else {
      textView.setError(getValidationError());
      return false;
    }
  }
  public void setValue(String value){
    this.value = value;
  }
  /**
   * Stores and redraws the new HTML; setTextInputLayout then clears the input only when the value
   * is empty.
   */
  public void updateValue(String value)
  {
    this.value = value;
    setWebViewWithImageFit(editText, this.value);
    setTextInputLayout();
  }
  public void setTextInputLayout() {
    // Non-empty values leave the input untouched. clearFocus fires the focus listener's lost-focus
    // branch, which sets canShow false.
    if (!(this.value.length() <= 0)) return;
    if (this.value.equals("")) {
      textInputEditText.clearFocus();
      textInputEditText.getText().clear();
    }
  }
  /**
   * Inserts width="100%" before each "src" found from position 1 onward, so images fill the
   * WebView width, then loads the HTML on a transparent background. Positions come from the
   * unchanged htmlContent: for "<img src=a><img src=b>" the matches at 5 and 16 get the text
   * inserted at 5 and at 29.
   */
  public void setWebViewWithImageFit(WebView item, String htmlContent){
    StringBuilder sb = new StringBuilder(htmlContent);
    int index = 0;
    int i = 0;
    while (index != -1) {
      index = htmlContent.indexOf("src", index + 1);
      // each earlier insertion shifts later positions by 13 characters
      if (index != -1)
        sb.insert(index + i * 13, "width=\"100%\" ");
      i++;
    }
    item.setBackgroundColor(Color.TRANSPARENT);
    item.loadDataWithBaseURL("http://forms.example", sb.toString(), "text/html", "utf-8", null);
  }
}
