/*
 * Hosts a Summernote rich-text editor that another screen opens for a result and that hands back
 * the written HTML. onCreate styles the post button and checkbox from theme colors. It then loads
 * the editor with the intent's "editBody" text or, when "isQuote" is set, with a quote block built
 * from "userName" and "quotedBody". The post button returns RESULT_OK with the HTML, the checkbox
 * state and the caller's "elementName". Back and the home arrow return RESULT_CANCELED with only
 * "elementName", so the caller can still tell which field the result belongs to.
 */
package com.rentalia.socialnet.htmleditor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.util.GlobalClass;

import in.nashapp.androidsummernote.Summernote;

public class HtmlEditorActivity extends MainActivity {

    Summernote summernote;
    Button postReplyBtn;
    CheckBox replySettingsCheckbox;

    /**
     * Request code given to the editor's file picker; onActivityResult checks it before forwarding
     * results to the editor.
     */
    final int HTML_EDITOR_IMAGE_INTENT=123;
    String editBody="";
    String quotedBody="";

    String elementName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_html_editor);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Social Net HTML Editor");
        mContext = this;

        postReplyBtn = findViewById(R.id.postReplyBtn);

        try {
            // Two color pairs, one from GlobalClass and one from saved preferences; if any of the
            // four strings fails to parse, the whole block is skipped and the button keeps its
            // layout background.
            int[] colors1 = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()),
                    Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] colors = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")),
                    Color.parseColor(retrievePrefVal("app_header_bg"))};
            setGradientDrawableShapeColor(postReplyBtn, colors1, colors);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        replySettingsCheckbox = findViewById(R.id.replySettingsCheckbox);
        replySettingsCheckbox.setButtonDrawable(makeCheckBoxSelector(GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg")));

        summernote = (Summernote) findViewById(R.id.summernote);
        summernote.setRequestCodeforFilepicker(HTML_EDITOR_IMAGE_INTENT);

        try {
            // Bundle.getString gives null for a missing key, so only a missing extras bundle
            // throws here; the label becomes "Done" whenever the intent carries any extras at all.
            elementName = getIntent().getExtras().getString("elementName");
            postReplyBtn.setText("Done");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            editBody = getIntent().getExtras().getString("editBody","");
            // Runs before the quote step, so a quote request replaces this text.
            summernote.setText(editBody);
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            if(getIntent().getExtras().getBoolean("isQuote",false)){
                try {
                    quotedBody = getIntent().getExtras().getString("quotedBody","");
                    String message ="<font color='" + "#267CF9" + "'>"+getIntent().getExtras().getString("userName","MentionsUser")+"</font>";
                    // Builds a blockquote with a yellow background holding the colored user name,
                    // a line break and the quoted text, followed by an empty paragraph for the
                    // reply.
                    Spannable changeText = new SpannableString("<blockquote><p><span style=\"background-color: rgb(255,255,0);\"><i>"+message+" "+getString(R.string.new_line)+quotedBody+"</i></span></p></blockquote><p><br></p>");
                    changeText.setSpan(new BackgroundColorSpan(Color.BLUE), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    summernote.setText(changeText.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        postReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Treats exactly "<br>" or "<p><br></p>", in any letter case, as empty and keeps
                // the activity open; any other content is returned to the caller.
                if (summernote.getText().toString().equalsIgnoreCase("<br>") || summernote.getText().toString().equalsIgnoreCase("<p><br></p>")) {
                    Toast.makeText(mContext, "Description can't be empty", Toast.LENGTH_SHORT).show();
                } else {
                    String html_data = summernote.getText();
                    boolean isNotificationEnabled = replySettingsCheckbox.isChecked();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("html_data", html_data);
                    returnIntent.putExtra("isNotificationEnabled", isNotificationEnabled);
                    returnIntent.putExtra("elementName", elementName);
                    // The caller reads "html_data", "isNotificationEnabled" and "elementName" from
                    // this result.
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==HTML_EDITOR_IMAGE_INTENT && resultCode==RESULT_OK){
            sendFileUploadRequest(intent);
        }
        // Every result, including the picker's, is also forwarded to the editor after the upload
        // step.
        summernote.onActivityResult(requestCode,resultCode, intent);
    }

    private void sendFileUploadRequest(Intent data) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow goes through onBackPressed so it sends the same cancel result; true is
        // returned for every item, so no item reaches the superclass handler.
        if(menuItem.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        returnData();
        super.onBackPressed();
    }

    /**
     * Sends elementName back even on cancel, so the caller can match the result to the field it
     * opened the editor for.
     */
    public void returnData() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("elementName", elementName);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

}
