/*
 * Shows one message conversation as a scrolling list and polls the server for it. It also lets the
 * user send text with an optional attachment, copy or forward selected messages, and delete the
 * whole conversation. onCreate reads the conversation id and title from the intent extras, binds
 * the views and issues the first fetch. onStart and onResume start a handler loop that refetches
 * while isRefresh is true, and onPause and onStop cancel it. Every request goes through WebReq
 * with a MyTextHttpResponseHandler, and the shared REQUEST_TYPE value (1 fetch, 2 send, 3 delete,
 * 6 mark read) decides how a reply is applied.
 */
package com.rentalia.socialnet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rentalia.socialnet.adapters.ConversationMessageAdapter;
import com.rentalia.socialnet.model.ConversationMessageModel;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageConversationActivity extends MainActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    String userName;
    /**
     * Starts as the "id" extra and is overwritten by the conversation_id of every parsed reply;
     * used in the fetch and send URLs and in the delete and mark-read parameters.
     */
    String conversation_id;
    ProgressDialog progressdialog;
    RequestParams requestParams;
    Handler h;
    Runnable runnable;
    ConversationMessageAdapter messageAdapter;
    /**
     * Static, so other classes can read which conversation is open; set only in onCreate and never
     * cleared in this class.
     */
    public static String currentConversationID = "";
    /**
     * Static flag that is true from onResume until onPause.
     */
    public static boolean activityRunning;
    /**
     * Holds the "body" object of the latest reply whose status_code was "200".
     */
    JSONObject bodyResponse;

    TextView                        imageMessageAttachments;
    TextView                        imageMessageDelete;
    TextView                        messageAttachmentCount;
    /**
     * Badge drawn on messageAttachmentCount and handed to the attachment picker and attachment
     * dialog methods, which show the attachment count on it.
     */
    BadgeView                       badge;
    TextView                        textViewUserName;
    TextView                        textViewTap;
    EditText                        editTextSendMessage;
    Button                          imageViewSendMsg;
    ImageView                       imageViewBack;
    ListView                        listViewChat;

    /**
     * The same list instance is given to messageAdapter, so each change here must be followed by
     * notifyDataSetChanged for the RecyclerView to show it.
     */
    ArrayList<ConversationMessageModel> arrayListMessage;

    /**
     * Id of the last message in the most recently parsed reply, in array order; null until the
     * first reply is parsed, and sent as "message_id" with every fetch and send.
     */
    String                          message_id;

    /**
     * Read by the response handler's onStart to decide whether to show mPb; reqChat in mode 2
     * (polling) clears it so background refreshes do not flash the spinner.
     */
    boolean showProgress = true;

    /**
     * The conversation's user_id from the latest parsed reply, used to open the profile screen
     * when the header is tapped; unset until a reply has been parsed.
     */
    String                          userId;


    /**
     * Polling interval in milliseconds. The first poll runs 5000 ms after onResume, then every 5000
     * ms after that.
     */
    int delay = 5000;

    /**
     * Bar of selection actions (forward, copy, delete, close); ivCloseEditing hides it again.
     */
    public LinearLayout llEditConversation;
    public ImageView    ivForwardMessage, ivDeleteMessage;
    ImageView               ivCopyMessage;
    ImageView               ivCloseEditing;
    LinearLayout            mRoot;


    /**
     * Besides gating each poll tick, this decides whether the action bar delete item is visible; a
     * change shows there only after invalidateOptionsMenu rebuilds the menu.
     */
    public boolean isRefresh = true;


    /**
     * Setup order matters: mContext must be set before getViews, which builds dialogs and adapters
     * from it, and h must exist before onStart and onResume post the polling runnable to it. The
     * launching intent must carry extras holding "id" and "title"; the title sets both the screen
     * title and the header text. The first fetch uses mode 1, so the progress bar shows.
     */
    @SuppressLint({"ResourceAsColor", "RestrictedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_conversation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;

        getViews();

        extras = getIntent().getExtras();
        currentConversationID = conversation_id = extras.getString("id");
        setTitle(userName = extras.getString("title"));

        imageViewSendMsg.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        textViewTap.setOnClickListener(this);
        imageMessageDelete.setOnClickListener(this);
        imageMessageAttachments.setOnClickListener(this);

        textViewUserName.setText(userName);
        textViewUserName.setVisibility(View.VISIBLE);

        reqChat(1);
        // Created here because onStart and onResume, which the platform calls after onCreate, post
        // to this handler.
        h = new Handler();
    }

    /**
     * Binds the views, tints them with the header colors and builds the RecyclerView. Each color
     * helper gets the GlobalClass value plus the stored preference of the same name, which the
     * helpers can use as a fallback. Messages appear in mRecyclerView, whose adapter wraps
     * arrayListMessage; listViewChat is found but gets no adapter.
     */
    private void getViews()
    {
        progressdialog = new ProgressDialog(mContext);
        layoutInflater = (LayoutInflater) mContext.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);

        // Dialog list adapter whose rows reuse the base ArrayAdapter view and only recolor its
        // text to the header background color.
        mDialogAdopter = new ArrayAdapter<String>(mContext,
                R.layout.cus_dialog) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView,
                        parent);

                setTextColor(tv, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));

                return tv;
            }
        };

        mPb = (ProgressBar) findViewById(R.id.mPb);
        // MULTIPLY with white leaves the spinner drawable's own colors as they are.
        mPb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        textViewUserName =(TextView)findViewById(R.id.textView_username);
        textViewTap      =(TextView)findViewById(R.id.textView_tap);
        listViewChat     =(ListView)findViewById(R.id.listView_chat);
        imageViewSendMsg =(Button) findViewById(R.id.imageview_send);
        imageViewBack    =(ImageView) findViewById(R.id.imageView_back);
        imageMessageAttachments = (TextView)findViewById(R.id.message_attachments);
        messageAttachmentCount= (TextView) findViewById(R.id.Attachment_Count);
        badge = new BadgeView(mContext, messageAttachmentCount);
        imageMessageDelete = (TextView) findViewById(R.id.message_delete);
        // The strings are font glyph entities; Html.fromHtml turns them into the characters the
        // fontawesome typeface draws as icons.
        imageMessageAttachments.setText(Html.fromHtml(getString(R.string.attachment_font_awesome)).toString());
        imageMessageAttachments.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        imageMessageDelete.setText(Html.fromHtml(getString(R.string.delete_font_awesome)).toString());
        imageMessageDelete.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        editTextSendMessage=(EditText)findViewById(R.id.editText_send_message);
        mRoot = (LinearLayout) findViewById(R.id.llComposeMessage);

        setBackgroundColor(imageViewSendMsg, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setBackgroundColor(findViewById(R.id.llHeader), GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setTextColor(textViewUserName, GlobalClass.getInstance().getApp_header_color(), retrievePrefVal("app_header_color"));
        setTextColor(imageMessageDelete, GlobalClass.getInstance().getApp_header_color(), retrievePrefVal("app_header_color"));
        setGradientDrawableBorderColor(findViewById(R.id.llComposeMessage), GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 5);

        // The back arrow is tinted with the GlobalClass header color; if that string does not
        // parse, the stored preference color is tried instead. If that also fails, the outer catch
        // keeps the arrow untinted.
        try {
            Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_arrow, getTheme());
            try {
                mDrawable.setColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_color()), PorterDuff.Mode.MULTIPLY);
            } catch (Exception e) {
                e.printStackTrace();
                mDrawable.setColorFilter(Color.parseColor(retrievePrefVal("app_header_color")), PorterDuff.Mode.MULTIPLY);
            }
            imageViewBack.setImageDrawable(mDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mRecyclerView = (RecyclerView) findViewById(R.id.listing_list);
        arrayListMessage = new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);

        // The adapter gets the same list that mResponseMessages appends to.
        messageAdapter = new ConversationMessageAdapter(mContext, arrayListMessage);
        mRecyclerView.setAdapter(messageAdapter);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        llEditConversation = findViewById(R.id.llEditConversation);
        setBackgroundColor(llEditConversation, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));

        ivForwardMessage = findViewById(R.id.ivForwardMessage);
        ivForwardMessage.setOnClickListener(this);
        ivCloseEditing = findViewById(R.id.ivCloseEditing);
        ivCloseEditing.setOnClickListener(this);
        ivCopyMessage = findViewById(R.id.ivCopyMessage);
        ivCopyMessage.setOnClickListener(this);
        ivDeleteMessage = findViewById(R.id.ivDeleteMessage);
        ivDeleteMessage.setOnClickListener(this);

    }

    /**
     * The delete item is shown only while isRefresh is true, so it is hidden while a send is in
     * flight or while polling is switched off. ivCloseEditing calls invalidateOptionsMenu so that
     * this method runs again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.conversation_compose_menu, menu);

        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        if (isRefresh)
            deleteItem.setVisible(true);
        else deleteItem.setVisible(false);

        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                deleteConversationDialog();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Dispatches every click registered in onCreate and getViews by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens the profile screen of the conversation's user by passing the
            // "user/profile/<userId>" path, the id and the subject type in a bundle.
            case R.id.textView_tap: {
                Bundle bundle = new Bundle();
                bundle.putString("url", "user/profile/" + userId);
                bundle.putString("paramKey", "user_id");
                bundle.putString("id", userId);
                bundle.putString("subject_type", "user");
                intent = new Intent(mContext, PluginProfileActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.imageView_back:

                onBackPressed();

                break;

            case R.id.message_attachments:

                // attachmentType of -1 means no attachment is pending, so the type menu is
                // offered. Otherwise the dialog for the already chosen type is reopened so the
                // user can review or change it.
                if (attachmentType == -1)
                {
                    PopupMenu popups;
                    popups = new PopupMenu(mContext, imageMessageAttachments);
                    // PopupMenu hides item icons by default. This reaches its private mPopup
                    // helper by reflection and calls setForceShowIcon(true); any failure is only
                    // printed and the menu shows without icons.
                    try {
                        // Force the popup menu to show item icons
                        Field[] fields = popups.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popups);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                        .getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod(
                                        "setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    popups.getMenuInflater().inflate(R.menu.message_attachment_menu,
                            popups.getMenu());
                    popups.setOnMenuItemClickListener(this);
                    popups.show();
                }
                else renderAttachmentDialog(attachmentType, badge);

                break;

            case R.id.message_delete:

                deleteConversationDialog();
                Log.d("Delete", "delete messsage");
                break;

            case R.id.imageview_send:

                SendMessageRequest();
                break;
            case R.id.ivCloseEditing:
                // Leaves selection mode: clears the editing and selected flags on every model and
                // redraws, then empties the adapter's selection list, hides the bar and turns
                // polling back on. The menu is rebuilt so that the delete item returns.
                for (int mIndex = 0 ; mIndex < arrayListMessage.size() ; mIndex += 1) {
                    ConversationMessageModel mModel = arrayListMessage.get(mIndex);
                    mModel.setEditingEnable(false);
                    mModel.setMessageSelected(false);
                }
                messageAdapter.notifyDataSetChanged();
                messageAdapter.mSelectedMessage.clear();

                llEditConversation.setVisibility(View.GONE);
                isRefresh = true;
                invalidateOptionsMenu();
                break;
            case R.id.ivCopyMessage: {
                // Joins the selected messages, in list order, one per line as "[date] sender:
                // body". For example, two selected messages give two lines ending in newlines; if
                // none is selected the text is empty and only a toast appears. Selection mode is
                // closed either way.
                StringBuilder mMessages = new StringBuilder();
                ConversationMessageModel mModel;
                for (int mIndex = 0 ; mIndex < arrayListMessage.size() ; mIndex += 1) {
                    mModel = arrayListMessage.get(mIndex);
                    if (mModel.isMessageSelected())
                        mMessages.append("["+mModel.getmMessageDate()+"] "+mModel.getmMessageSenderName()+": "+mModel.getBody()+"\n");
                }
                String mMessageBody = mMessages.toString();
                if (mMessageBody.length() > 0) {
                    setClipboard(mContext, mMessageBody);
                } else showToast(mContext, "Please select atleast one message", Toast.LENGTH_SHORT, Gravity.CENTER);
                ivCloseEditing.performClick();
                break;
            }
            // Each selected message overwrites the "body" key, so the compose screen gets the body
            // of the last selected message in list order; with none selected it shows a toast and
            // stays in selection mode.
            case R.id.ivForwardMessage: {
                Bundle bundle = new Bundle();
                boolean isMessageForwaded = false;
                for (int mIndex = 0 ; mIndex < arrayListMessage.size() ; mIndex += 1) {
                    ConversationMessageModel mModel = arrayListMessage.get(mIndex);
                    if (mModel.isMessageSelected()) {
                        bundle.putString("body", mModel.getBody());
                        isMessageForwaded = true;
                    }
                }
                if (isMessageForwaded) {
                    gotoActivity(ComposeMessageActivity.class, false, bundle);
                } else showToast(mContext, "Please select atleast one message", Toast.LENGTH_SHORT, Gravity.CENTER);
                break;
            }
            case R.id.ivDeleteMessage:
                ArrayList<String> mMessageIds = new ArrayList<>();
                for (int mIndex = 0 ; mIndex < messageAdapter.mSelectedMessage.size() ; mIndex += 1) {
                    mMessageIds.add(messageAdapter.mSelectedMessage.get(mIndex).getmMessageId());
                }
                break;

        }
    }
    /**
     * Below HONEYCOMB the old text ClipboardManager takes a plain string; from HONEYCOMB on, the
     * text is wrapped in a ClipData labelled "Copied Text". The toast is shown in both cases.
     */
    private void setClipboard(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        showToast(mContext, "Copied to Clipboard!", Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Maps the attachment menu choice to an attachment type code: photo and music open the file
     * picker with types 1 and 2, while link and video open the attachment dialog with types 0 and
     * 3. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()){
            case R.id.addPhoto:
                startPickFileActivity(1, badge);
                break;
            case R.id.addLink:
                renderAttachmentDialog(0, badge);
                break;
            case R.id.addMusic:
                startPickFileActivity(2, badge);
                break;
            case R.id.addVideo:
                renderAttachmentDialog(3, badge);
                break;
        }
        return false;
    }

    /**
     * REQUEST_TYPE is set before the handler is constructed so the handler captures 3. A "204"
     * status in the reply is the only path that then finishes the screen through
     * goBackToProfieScreen.
     */
    protected void DeleteConversationReq()
    {
        Log.d("response", "DeleteConversation");
        showProgress = true;
        requestParams = new RequestParams();
        requestParams.add("conversation_ids",conversation_id);
        REQUEST_TYPE = 3;
        WebReq.addHeaderLoggedInUser();

        url = "messages/delete";
        WebReq.post(mContext, url, requestParams, new MyTextHttpResponseHandler());
    }

    //for Recurring

    @Override
    protected void onStart() {
        // Starts polling. When onResume follows, it first removes every pending callback, so only
        // one polling chain stays alive.
        recusiveCallForMessages();
        super.onStart();
    }

    /**
     * Each tick fetches only when isRefresh is true, but always re-posts itself, so clearing
     * isRefresh pauses polling without ending the chain. The runnable is kept in a field so that
     * onPause and onStop can remove it.
     */
    private void recusiveCallForMessages() {
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                        if (isRefresh) {
                            reqChat(2);
                            Log.d("response user id ", conversation_id);
                        }
                        runnable = this;
                h.postDelayed(runnable, delay);
            }
        }, delay);
    }

    /**
     * Mode 2 is the silent polling fetch; any other mode shows the progress bar. REQUEST_TYPE 1
     * makes a "200" reply go through mResponseMessages, which appends the returned messages.
     */
    protected void reqChat(int mode) {

        requestParams = new RequestParams();
        requestParams.add("conversation_id",conversation_id);
        WebReq.addHeaderLoggedInUser();
        REQUEST_TYPE = 1;
        if(mode == 2)
            showProgress = false;
        else
            showProgress = true;

        requestParams.add("message_id",message_id);

        url = "messages/view/id/" + conversation_id;
        WebReq.get(mContext, url, requestParams, new MyTextHttpResponseHandler());
    }

    /**
     * A send needs a connection and either non-blank text or a pending attachment. For example,
     * input of three spaces trims to "" and, with attachmentType -1, only shows the empty-message
     * toast. With an attachment, post_attach is "1" and getAttachmentParams adds its fields;
     * otherwise it is "0".
     */
    protected void SendMessageRequest() {
        final String messageText = editTextSendMessage.getText().toString().trim();
        if (!isConnected()) {
            showToast(mContext, "No internet connection!", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            if (messageText.length() < 1 &&  attachmentType == -1){
                showToast(mContext, "Empty message not allowed!", Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                // Turning isRefresh off stops polling while the send is in flight. A poll would
                // otherwise set REQUEST_TYPE back to 1 before the send reply arrives. Polling is
                // turned back on when the send request finishes, or by closing the edit bar.
                isRefresh = false;
                Log.d("response", "SendMessageRequest");
                requestParams = new RequestParams();
                if (attachmentType == -1) {
                    requestParams.put("post_attach", "0");
                } else {
                    requestParams.put("post_attach", "1");
                    getAttachmentParams(requestParams);
                }
                requestParams.add("body", messageText);
                requestParams.add("message_id", message_id);
                url = "messages/view/id/" + conversation_id;
                REQUEST_TYPE = 2;
                WebReq.addHeaderLoggedInUser();
                WebReq.post(mContext, url, requestParams, new MyTextHttpResponseHandler());
            }
        }
    }

    /**
     * Handles every request made by this screen. requestType captures REQUEST_TYPE when the
     * handler is constructed, which is right after each request method sets it, so it names the
     * request this handler serves. onStart and the "200" branch read the shared field instead,
     * which a later request may have changed.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {
        private final int requestType = REQUEST_TYPE;

        @Override
        public void onStart() {
            super.onStart();
            // mReqFlag is cleared while a request runs and set again in onFinish.
            mReqFlag = false;

            if(showProgress)
            {
                mPb.setVisibility(View.VISIBLE);
            }
            // Sends get a non-cancelable "Sending Message..." dialog on top of the spinner.
            if (REQUEST_TYPE == 2 && progressdialog != null) {
                progressdialog.setMessage("Sending Message...");
                progressdialog.setCancelable(false);
                progressdialog.show();
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            // Polling is turned back on when a send ends, whether it succeeded or failed.
            if (requestType == 2) {
                isRefresh = true;
            }

            mPb.setVisibility(View.INVISIBLE);
            if (progressdialog != null && progressdialog.isShowing()) {
                // hide keeps the single ProgressDialog instance so the next send can show it
                // again.
                progressdialog.hide();
            }


        }

        /**
         * The string failure and the array failure overloads only defer to the library; the object
         * overload below reports the error.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        /**
         * Shows a snackbar with GlobalClass's text for the status and throwable, unless the
         * activity is finishing and its views are going away.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            if (!((Activity) mContext).isFinishing()) {
                GlobalClass.getInstance().snakbar(mRoot,
                        GlobalClass.getInstance().webError(statusCode, throwable),
                        R.color.white, R.color.error);
            }
        }

        /**
         * Array and string success bodies are not used; every reply handled here is a JSON object.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONArray response) {
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            super.onSuccess(statusCode, headers, responseString);

        }

        /**
         * Routes on the status_code string. "200" applies the body by REQUEST_TYPE, "204" finishes
         * the screen only for a delete, and "400" with exceed_allow_uplod_limit shows a limit
         * toast. Any other code shows the reply's message. A missing key throws JSONException,
         * which is only printed.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {

            // Hide Progress

            mPb.setVisibility(View.INVISIBLE);

            // A null or key-less reply gets a snackbar, and no further handling happens.
            if (response == null || response.length() == 0) {
                GlobalClass.getInstance().snakbar(mRoot, "Request is Success But Empty Data",
                        R.color.white, R.color.error);
                return;
            }

            Log.d("response messages", ""+response.toString());

            try {
                switch (response.getString("status_code")) {
                    //handle success
                    case "200":

                        bodyResponse = response.getJSONObject("body");
                        Log.d("response 200", ""+bodyResponse.toString());

                        if (bodyResponse != null) {

                            // Only fetches (1) and sends (2) change the list; replies to the
                            // mark-read request (6) fall through with no effect.
                            switch (REQUEST_TYPE) {
                                case 1: {
                                    mResponseMessages(bodyResponse);
                                    break;
                                }
                                case 2: {
                                    // A successful send clears the input and the pending
                                    // attachment state before the returned messages are appended.
                                    editTextSendMessage.setText("");
                                    resetAllAttachmentsParams();
                                    mResponseMessages(bodyResponse);
                                    isRefresh = true;
                                    break;
                                }

                            }
                        }
                        break;

                    case "204":

                        if (requestType == 3)
                            goBackToProfieScreen();

                        break;
                    case "400":

                        if ((response.getString("error_code")).equalsIgnoreCase("exceed_allow_uplod_limit"))  {
                            showToast("Content Creation Limit Exceed", Toast.LENGTH_SHORT);
                        }
                        break;

                    default:
                        Log.d("response", response.getString("message"));
                        GlobalClass.getInstance().snakbar(mRoot , response.getString("message") , R.color.white , R.color.error);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Stops polling while the screen is not in front, removing the saved runnable and, through the
     * null token, every other pending callback on h.
     */
    @Override
    protected void onPause() {
        activityRunning = false;
        h.removeCallbacks(runnable);
        h.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("response chatActivity", "onStop called");
        h.removeCallbacks(runnable);
        h.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Sends the mark-read request before the activity is torn down; no case of the "200" switch
     * matches its REQUEST_TYPE of 6.
     */
    @Override
    protected void onDestroy() {
        setConversationRead();

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Clears any chain that onStart or an earlier resume left before scheduling a new one, so
     * polling never runs twice.
     */
    @Override
    protected void onResume() {
        activityRunning = true;
        h.removeCallbacksAndMessages(null);
        recusiveCallForMessages();
        super.onResume();
    }

    /**
     * Posts the conversation id under the "message_id" key with is_read set to "1". showProgress
     * is cleared so no spinner shows while the screen closes.
     */
    public void setConversationRead() {
        Log.d("response", "DeleteConversation");
        showProgress = false;
        requestParams = new RequestParams();
        requestParams.add("message_id",conversation_id);
        requestParams.add("is_read", "1");
        REQUEST_TYPE = 6;
        WebReq.addHeaderLoggedInUser();

        url = "messages/mark-message-read-unread";
        WebReq.post(mContext, url, requestParams, new MyTextHttpResponseHandler());
    }

    /**
     * Builds a confirmation dialog from a custom layout. The window background is made transparent
     * so the layout's own shape, tinted with the header and light background colors, is all that
     * shows. Cancel only dismisses it.
     */
    private void deleteConversationDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View                                dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.action_confirmation_dialog,null);
        TextView                            tvTitle = (TextView)dialogLayout.findViewById(R.id.tvTitle);
        TextView                            tvCancel = (TextView)dialogLayout.findViewById(R.id.tvCancel);
        TextView                            tvDescription = (TextView)dialogLayout.findViewById(R.id.tvDescription);
        Button                              btnSend = (Button)dialogLayout.findViewById(R.id.btnSend);

        builder.setView(dialogLayout);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvTitle.setText("Delete Conversation");
        tvDescription.setText("Are you sure you want to delete this Conversation?");
        setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setGradientDrawableBorderColor(dialogLayout, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 10);
        setGradientDrawableShapeColor(dialogLayout, GlobalClass.getInstance().getApp_light_bg(), retrievePrefVal("app_light_bg"));

        // The confirm button dismisses the dialog; a 204 reply finishes the screen.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                DeleteConversationReq();

            }

        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Parses a fetch or send reply. It first updates userId and conversation_id from
     * "conversation", then appends one model per entry of "messages" and finally scrolls to the
     * end and redraws. An exception outside the inner try blocks stops the loop, and any models
     * already added stay in the list without the redraw.
     */
    private void mResponseMessages(JSONObject response)
    {
        try
        {
            JSONObject conversation = response.getJSONObject("conversation");
            Log.d("message", conversation.toString());
            userId          =   conversation.getString("user_id");
            Log.d("User ID" , userId);
            conversation_id =   conversation.getString("conversation_id");
            Log.d("Conversation ID" , conversation_id);

            JSONArray messages = response.getJSONArray("messages");
            for (int index = 0; index < messages.length(); index++)
            {
                JSONObject objMessages = messages.getJSONObject(index);
                JSONObject objMessage = objMessages.getJSONObject("message");
                JSONObject objRecipient = objMessages.getJSONObject("recipient");
                JSONObject objSender = objMessages.getJSONObject("sender");

                ConversationMessageModel messageModel=new ConversationMessageModel();

                // After the loop, message_id holds the id of the last message in this reply; the
                // next fetch and send send it.
                message_id = objMessage.getString("message_id");
                messageModel.setmMessageId(objMessage.getString("message_id"));
                messageModel.setBody(objMessage.getString("body"));
                messageModel.setmMessageDate(objMessage.getString("date"));
                // "read" is optional; when it is missing the model keeps its default read state.
                try{
                    messageModel.setIsMessageRead(objMessage.getInt("read"));
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                // A message counts as the user's own when its sender and recipient user_id match;
                // owned messages use adapter view type 0 and others use 1.
                if (objSender.getString("user_id").equals(objRecipient.getString("user_id"))) {
                    messageModel.setOwner(true);
                    messageModel.setMessageAdapterViewType(0);
                } else {
                    messageModel.setOwner(false);
                    messageModel.setMessageAdapterViewType(1);
                }

                messageModel.setmUserImage(objSender.getString("image_profile"));
                messageModel.setmMessageSenderName(objSender.getString("displayname"));

                // A blank display name is replaced with "Deleted Member".
                if(objSender.getString("displayname").length() == 0)
                    messageModel.setmMessageSenderName("Deleted Member");


                //Handle Attachment
                try {

                    // This local hides the attachmentType used by the rest of the class; it holds
                    // only this message's type string, and "" means no attachment.
                    String attachmentType = objMessage.getString("attachment_type");

                    if (attachmentType.equals(""))
                    {
                        Log.d("AttachmentType", "Empty ");
                        messageModel.setmPostType("");
                        messageModel.setmAttachmentPic("");
                        messageModel.setmAttachLinkURL("");
                        messageModel.setmAttachmentTitle("");
                        messageModel.setmAttachmentDesc("");

                    }
                    else
                    {
                        JSONObject  objAttachment = objMessages.getJSONObject("attachment");
                        String mJSONAttachmentType = objMessages.getJSONObject("message").getString("attachment_type");

                        // Maps the server types core_link, album_photo and video to the post types
                        // link, photo and video, each with its own fields. An unknown type leaves
                        // the attachment fields of the model unset.
                        switch (mJSONAttachmentType) {
                            case "core_link":
                                Log.d("AttachmentType", attachmentType);
                                messageModel.setmPostType("link");
                                messageModel.setmAttachLinkURL(objAttachment.getString("uri"));
                                messageModel.setmAttachmentTitle(objAttachment.getString("title"));
                                messageModel.setmAttachmentDesc(objAttachment.getString("description"));

                                break;
                            case "album_photo":
                                Log.d("AttachmentType", attachmentType);
                                messageModel.setmPostType("photo");
                                messageModel.setmAttachmentPic(objAttachment.getString("image"));
                                messageModel.setmAttachLinkURL("");
                                messageModel.setmAttachmentTitle("");
                                messageModel.setmAttachmentDesc("");
                                messageModel.setmAlbumID(objAttachment.getString("album_id"));

                                break;
                            case "video":
                                Log.d("AttachmentType", attachmentType);
                                messageModel.setmPostType("video");
                                messageModel.setmAttachmentPic(objAttachment.getString("image"));
                                messageModel.setmVideoId(objAttachment.getString("video_id"));
                                messageModel.setmAttachmentTitle(objAttachment.getString("title"));
                                messageModel.setmAttachmentDesc(objAttachment.getString("description"));
                                messageModel.setmAttachLinkURL("");

                                break;
                            default:

                                break;
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Any missing attachment key resets every attachment field to "", so the
                    // message is shown as plain text.
                    e.printStackTrace();

                    Log.d("AttachmentType", "Empty ");
                    messageModel.setmPostType("");
                    messageModel.setmAttachmentPic("");
                    messageModel.setmAttachLinkURL("");
                    messageModel.setmAttachmentTitle("");
                    messageModel.setmAttachmentDesc("");
                }


                arrayListMessage.add(messageModel);
            }

            // Scrolls to the newest message, which is the last in the list.
            mRecyclerView.scrollToPosition(arrayListMessage.size()-1);
            messageAdapter.notifyDataSetChanged();


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Waits 500 ms on a Timer thread, then sets the shared profile and home refresh flags and
     * returns RESULT_OK with messageDeleted true to the caller before finishing.
     */
    private void goBackToProfieScreen() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                shouldProfileRefresh = true;
                shouldHomeRefresh = true;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("messageDeleted", true);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }, 500);
    }
}
