/*
 * Lets the user write a message to one or more friends, optionally with a link, photo, video or
 * song attached, and sends it to the messages/compose endpoint. onCreate reads optional recipient
 * and body extras, then getViews wires the form. Typing in the send-to field fetches friend
 * suggestions from user/suggest and filters them locally; picking one adds a removable button and
 * a Subject to recipientsData. The attachment dialog can upload a video or song first and keep the
 * id the server returns. Every request uses one MyTextHttpResponseHandler, which branches on the
 * single inherited REQUEST_TYPE field (1 suggestions, 4 video, 5 music, 6 send) and clears
 * mReqFlag while a request is running.
 */
package com.rentalia.socialnet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rentalia.socialnet.adapters.FriendsSuggestionAdapter;
import com.rentalia.socialnet.model.FriendsSuggestionModel;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeMessageActivity extends MainActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PermissionCallback, ErrorCallback, TextWatcher, View.OnFocusChangeListener {
    EditText ComposeSubject, ComposeSendTo, ComposeMessage;
    /**
     * Backs the suggestion adapter, so it is the filtered list the user sees; item click positions
     * index into it directly.
     */
    ArrayList<FriendsSuggestionModel> arrayListMessage;
    /**
     * Full suggestion set from the last user/suggest response, kept as a shallow clone of
     * arrayListMessage so local filtering can rebuild the visible list without another request.
     */
    ArrayList<FriendsSuggestionModel> allFriendSuggestions;
    /**
     * Chosen recipients; only their user ids are read, to build toValues and to keep chosen
     * friends out of the suggestions.
     */
    ArrayList<Subject> recipientsData;
    LinearLayout ReceipentLayout;
    ImageView BackButton, ComposeAttachment, ReceipentCancle;
    TextView ReceipentFriend, AttachmentCount;
    BadgeView badge;
    /**
     * Limit becomes "100" in onCreate and is sent as the page size; SearchFriend holds the current
     * send-to text and stays null until the user first types.
     */
    String Limit, SearchFriend, friendId, friendName, friendImage;
    RequestParams requestParams;
    JSONObject bodyResponse;
    /**
     * Request codes passed both to startActivityForResult and to requestPermissions in
     * SelectAttachment, one per media kind.
     */
    private static final int SELECT_PICTURE = 100;
    private static final int SELECT_VIDEO = 1;
    private static final int SELECT_MUSIC = 2;
    EditText addAttachmentLink;
    Spinner addAttachmentSpinner;
    ImageView addAttachmentPhoto;
    Button SelectAttachment, SendConversation;
    TextView addAttachmentTextview;
    File uploadFile;
    /**
     * Starts false each time a dialog opens, so the spinner's first selection callback only flips
     * it and keeps any prefilled link text; later selections clear the text.
     */
    boolean shouldCallSpinnerOnItemSelected;
    Uri selectedImageUri;
    /**
     * VideoType is "1" for You Tube, "2" for Vimeo, "iframely" for an external link and "upload"
     * for a device file; the empty string means no video source is chosen yet.
     */
    String VideoId, VideoType = "", AudioType, AudioID;
    String attachmentVideoId;
    String post_Type;
    /**
     * True once an attachment is ready; cancelling the dialog only resets state when this is set.
     */
    boolean post_attach = false;
    /**
     * Holds either a URL, for links and external videos, or a local file path for uploads; the
     * empty string means nothing is chosen.
     */
    String Attachmentpath = "";
    /**
     * Step used by the progress handler; it grows by one on each progress dialog, so later dialogs
     * fill faster.
     */
    int id = 0;
    View attachmentActionView;
    /**
     * Item total reported by the last suggestion response; filterSuggestions compares it with the
     * cache size to decide whether to ask the server again.
     */
    int totalItemCount = 0;
    /**
     * Marks which upload is running, so that onProgress only moves the bar for "uploadMusic" or
     * "uploadVideo", and onFailure knows to call completed.
     */
    String requestType = "uploadProgress";
    TextInputLayout tilMessage, tilSubject, tilSendTo;
    /**
     * Sent as post_attach 1 or 0 on the video and music create requests, and reset to false once
     * the server returns an id.
     */
    boolean new_content_creation_attach = false;
    boolean showProgress = true;
    ListView listViewFriendSuggestion;
    FriendsSuggestionModel friendModel;
    LinearLayout llSendMessage;
    RelativeLayout myRoot;
    LinearLayout mRoot;
    FriendsSuggestionAdapter mFriendAdapter;

    ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_message);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Compose");
        mContext = this;
        arrayListMessage = new ArrayList<>();
        recipientsData = new ArrayList<>();
        allFriendSuggestions = new ArrayList<>();

        try {
            if (this.getIntent().hasExtra("user_id")) {
                user_id = this.getIntent().getStringExtra("user_id");
            }
            if (this.getIntent().hasExtra("displayname")) {
                displayname = this.getIntent().getStringExtra("displayname");
            }
            if (this.getIntent().hasExtra("user_image")) {
                user_image_normal = this.getIntent().getStringExtra("user_image");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.getIntent().hasExtra("body")) {
                body = this.getIntent().getStringExtra("body");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getViews();
        // Set after getViews; the first suggestion request runs from onStart, which comes after
        // onCreate, so the limit is already in place.
        Limit = String.valueOf(100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conversation_compose_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_attachment);
        menuItem.setVisible(true);
        attachmentActionView = menuItem.getActionView();
        AttachmentCount = (TextView) attachmentActionView.findViewById(R.id.Attachment_Count);
        badge = new BadgeView(mContext, AttachmentCount);
        attachmentActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_attachment:
                if (attachmentType == -1) {
                    PopupMenu popup = new PopupMenu(mContext, attachmentActionView);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.message_attachment_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(this);
                    popup.show();
                } else {
                    renderAttachmentDialog(attachmentType, badge);
                }
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    private void getViews() {
        // Builds the form, tints it with the header colour from GlobalClass or preferences,
        // pre-adds an optional recipient and sets up the suggestion list and its adapter.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Adapter for the shared dialog list; each row is tinted with the header colour when it is
        // drawn.
        mDialogAdopter = new ArrayAdapter<String>(mContext, R.layout.cus_dialog) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView listItem = (TextView) super.getView(position, convertView, parent);
                setTextColor(listItem, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
                return listItem;
            }
        };

        BackButton = (ImageView) findViewById(R.id.imageView_back);
        ComposeAttachment = (ImageView) findViewById(R.id.compose_attachments);
        AttachmentCount = (TextView) findViewById(R.id.Attachment_Count);
        badge = new BadgeView(mContext, AttachmentCount);
        ComposeSendTo = (EditText) findViewById(R.id.compose_SendTo);
        ComposeSubject = (EditText) findViewById(R.id.compose_Subject);
        ComposeMessage = (EditText) findViewById(R.id.compose_Message);

        try {
            // Prefills the message with the body extra.
            ComposeMessage.setText(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SendConversation = (Button) findViewById(R.id.sendMessage);
        ReceipentLayout = (LinearLayout) findViewById(R.id.receipent_layout);
        ReceipentFriend = (TextView) findViewById(R.id.receipent_friend);
        ReceipentCancle = (ImageView) findViewById(R.id.receipent_cancel);
        ReceipentCancle.setOnClickListener(this);

        BackButton.setOnClickListener(this);
        ComposeAttachment.setOnClickListener(this);
        SendConversation.setOnClickListener(this);
        // Only the send-to field drives suggestions; subject and message just hide the list
        // through onFocusChange.
        ComposeSendTo.addTextChangedListener(this);
        ComposeSubject.setOnFocusChangeListener(this);
        ComposeMessage.setOnFocusChangeListener(this);

        myRoot = (RelativeLayout) findViewById(R.id.myRoot);
        mRoot = (LinearLayout) findViewById(R.id.mRoot);
        mRoot.setOnClickListener(this);
        llSendMessage = (LinearLayout) findViewById(R.id.llSendMessage);
        llSendMessage.setOnClickListener(this);
        myRoot.setOnClickListener(this);

        setBackgroundColor(findViewById(R.id.llHeader), GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));

        // Color.parseColor throws on a malformed colour string; the catch then leaves the send
        // button's default background instead of ending setup.
        try {
            int[] colors = new int[]{Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] colors1 = new int[]{Color.parseColor(retrievePrefVal("app_drawer_heading_bg")), Color.parseColor(retrievePrefVal("app_header_bg"))};

            setGradientDrawableShapeColor(findViewById(R.id.sendMessage), colors, colors1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        tilMessage = (TextInputLayout) findViewById(R.id.tilMessage);
        tilSubject = (TextInputLayout) findViewById(R.id.tilSubject);
        tilSendTo = (TextInputLayout) findViewById(R.id.tilSendTo);

        setMaterialDesignEditText(tilMessage, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");
        setMaterialDesignEditText(tilSubject, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");
        setMaterialDesignEditText(tilSendTo, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), "#000000");

        // onStart shows mLoadingDialog only when it is non-null, and the handler dismisses it
        // after suggestion or send requests.
        showLoadingDialog(mContext);

        listViewFriendSuggestion = (ListView) findViewById(R.id.listView_friendSuggestion);

        // Hidden until the user types in the send-to field.
        listViewFriendSuggestion.setVisibility(View.GONE);

        // Makes the send-to field focusable again on touch; returning false lets the normal touch
        // handling place the cursor and open the keyboard.
        ComposeSendTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ComposeSendTo.setFocusable(true);
                ComposeSendTo.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Turns the tapped suggestion into a recipient: a button labelled with the name and a
        // trailing space, a cancel icon on the right and the friend id as its tag, plus a Subject
        // in recipientsData.
        listViewFriendSuggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object value = parent.getItemAtPosition(pos);
                String selected = value.toString();
                final Button myButton = new Button(mContext);
                // position indexes arrayListMessage, the adapter's own list, so every read of the
                // item must happen before the remove below.
                myButton.setText(arrayListMessage.get(position).getFriendName() + " ");
                myButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cancel, 0);
                setTextColor(myButton, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
                myButton.setTextSize(10);
                myButton.setTag(arrayListMessage.get(position).getFriendId());

                ReceipentLayout.addView(myButton);

                try {
                    subjectModel = new Subject();
                    subjectModel.setUser_id(arrayListMessage.get(position).getFriendId());
                    recipientsData.add(subjectModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("exception", 0);
                }
                // Dropping the item from the visible list stops the same friend from being picked
                // twice; filterSuggestions also skips the friend later through
                // recipientAlreadyAdded.
                arrayListMessage.remove(position);
                mFriendAdapter.notifyDataSetChanged();

                // Tapping a recipient button removes it. The loop keeps the last index whose user
                // id matches the tag, so with recipients [12, 34] a tap on 34 removes index 1. The
                // friend can then be suggested again, because recipientAlreadyAdded no longer
                // finds them.
                myButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String f_id = (String) v.getTag();
                            showToast("friend id" + f_id, 0);
                            boolean idFoundInRecipients = false;
                            int index = -1;
                            for (int i = 0; i < recipientsData.size(); i++) {
                                if (f_id.equals(recipientsData.get(i).getUser_id())) {
                                    Log.d("responce ", " Ids Matched f_id: " + f_id + " user_id: " + recipientsData.get(i).getUser_id());
                                    idFoundInRecipients = true;
                                    index = i;
                                }
                            }
                            if (idFoundInRecipients == true) {
                                try {
                                    recipientsData.remove(index);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ReceipentLayout.removeView(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


        mFriendAdapter = new FriendsSuggestionAdapter(mContext, arrayListMessage);
        listViewFriendSuggestion.setAdapter(mFriendAdapter);


        // A user_id extra pre-selects one recipient. recipientsData gets the Subject, and
        // arrayListMessage is still empty at this point, so the new model sits at index 0, where
        // the button reads its name and id. The first suggestion response clears arrayListMessage
        // again.
        try {
            if (user_id != null && !user_id.isEmpty()) {

                try {

                    subjectModel = new Subject();
                    subjectModel.setUser_id(user_id);
                    subjectModel.setDisplayname(displayname);
                    recipientsData.add(subjectModel);

                    friendModel = new FriendsSuggestionModel(user_id, displayname, user_image_normal);
                    friendModel.setFriendId(user_id);
                    friendModel.setFriendName(displayname);
                    friendModel.setFriendImage(user_image_normal);
                    arrayListMessage.add(friendModel);
                    final Button myButton = new Button(mContext);
                    myButton.setText(arrayListMessage.get(0).getFriendName() + " ");
                    myButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cancel, 0);
                    setTextColor(myButton, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
                    myButton.setTextSize(10);
                    myButton.setTag(arrayListMessage.get(0).getFriendId());
                    ReceipentLayout.addView(myButton);

                    // With the recipient already known, focus moves straight to the subject.
                    ComposeSubject.setFocusableInTouchMode(true);
                    ComposeSubject.setFocusable(true);
                    ComposeSubject.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("response ", "Filter Text: " + s.toString());
        SearchFriend = s.toString();
        if (allFriendSuggestions.size() <= 0) {
            gettingFriends();
        } else {
            filterSuggestions();
        }
        listViewFriendSuggestion.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds arrayListMessage from the cache. It skips chosen recipients and keeps names that
     * contain the search text, ignoring case; an empty search keeps everyone. If nothing matches
     * and the server reported more items than are cached, for example 250 total against 100 cached
     * while searching "zed", it fetches again with the search term and leaves the adapter refresh
     * to the response.
     */
    public void filterSuggestions() {
        arrayListMessage.clear();
        if (allFriendSuggestions.size() <= 0) {
            mFriendAdapter.notifyDataSetChanged();
            return;
        }
        Boolean found = false;
        for (int i = 0; i < allFriendSuggestions.size(); i++) {
            friendModel = allFriendSuggestions.get(i);

            friendName = friendModel.getFriendName();
            friendId = friendModel.getFriendId();
            boolean exist = recipientAlreadyAdded(friendId);
            if (!exist) {
                // SearchFriend is set in onTextChanged just before this method runs, so it is
                // non-null here.
                if (SearchFriend.equals("")) {
                    arrayListMessage.add(friendModel);
                    found = true;
                } else if (friendName.toLowerCase().contains(SearchFriend.toLowerCase())) {
                    found = true;
                    arrayListMessage.add(friendModel);
                }
            }


        }
        if (!found && totalItemCount > allFriendSuggestions.size()) {
            gettingFriends();
        } else {
            mFriendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d("TextChanged", s.toString());
    }

    @Override
    protected void onStart() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        gettingFriends();
        super.onStart();
    }

    private void gettingFriends() {
        // Sets REQUEST_TYPE to 1 before sending, because the shared handler reads that field when
        // the response arrives to decide how to parse it.
        Log.d("response", "Getting Users " + SearchFriend);
        requestParams = new RequestParams();
        requestParams.add("search", SearchFriend);
        requestParams.add("limit", Limit);
        WebReq.addHeaderLoggedInUser();
        REQUEST_TYPE = 1;
        url = "user/suggest";
        Log.d("response ", "Params: " + requestParams + " url: " + url);
        WebReq.get(mContext, url, requestParams, new MyTextHttpResponseHandler());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendMessage:
                sendMessage();
                Log.d("Send Message", "Sending.........");
                break;
            case R.id.imageView_back:
                onBackPressed();
                break;
            case R.id.compose_attachments:
                if (attachmentType == -1) {
                    PopupMenu popup = new PopupMenu(mContext, ComposeAttachment);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.message_attachment_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(this);
                    popup.show();
                } else {
                    renderAttachmentDialog(attachmentType, badge);
                }
                break;
            case R.id.llSendMessage:
            case R.id.myRoot:
            case R.id.mRoot:
                hideListView();
                break;
            default:
                listViewFriendSuggestion.setVisibility(View.GONE);
                break;
        }
    }

    public void sendMessage() {
        // Checks run in order: at least one recipient, a non-empty subject, a non-empty message,
        // then mReqFlag, which the handler clears while any request is running. Recipient ids are
        // joined with a trailing comma, so recipients 12 and 34 give "12,34,".
        if (recipientsData.size() <= 0) {
            this.showToast("Please select at least one recipient.", 0);
            return;
        }
        if (ComposeSubject.getText().toString().length() <= 0) {
            this.showToast("Subject cannot be empty.", 0);

            return;
        }

        if (ComposeMessage.getText().toString().length() <= 0) {
            this.showToast("Message cannot be empty.", 0);

            return;
        }

        if (!mReqFlag) {
            showToast("Request Already In Progress", 0);
            return;
        }

        showProgress = true;
        requestParams = new RequestParams();
        // Without an attachment, post_attach is "0"; otherwise the inherited getAttachmentParams
        // adds the attachment fields to the same params.
        if (attachmentType == -1) {
            requestParams.put("post_attach", "0");
        } else {
            requestParams.put("post_attach", "1");
            getAttachmentParams(requestParams);
        }

        requestParams.add("title", ComposeSubject.getText().toString());
        requestParams.add("body", ComposeMessage.getText().toString());

        String toValues = "";

        try {
            subjectModel = new Subject();
            for (int i = 0; i < recipientsData.size(); i++) {
                subjectModel = recipientsData.get(i);
                toValues += subjectModel.getUser_id() + ",";
            }
            requestParams.add("toValues", toValues);


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        // REQUEST_TYPE 6 makes the handler open the new conversation on success and dismiss the
        // loading dialog in onFinish.
        REQUEST_TYPE = 6;
        WebReq.setRetryRule();
        WebReq.addHeaderLoggedInUser();
        WebReq.post(mContext, "/messages/compose", requestParams, new MyTextHttpResponseHandler());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_attachment:
                if (attachmentType == -1) {
                    PopupMenu popup = new PopupMenu(mContext, ComposeAttachment);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.message_attachment_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(this);
                    popup.show();
                } else {
                    renderAttachmentDialog(attachmentType, badge);
                }
                break;
            case R.id.addLink:
                renderAttachmentDialog(0, badge);
                break;
            case R.id.addPhoto:
                startPickFileActivity(1, badge);
                break;
            case R.id.addVideo:
                renderAttachmentDialog(3, badge);
                break;
            default:
                break;
        }
        return false;
    }

    public void AddAttachment(final int attachment) {

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        LayoutInflater li = LayoutInflater.from(mContext);
        View alertLayout = li.inflate(R.layout.add_conversation_photo, null);

        addAttachmentPhoto = (ImageView) alertLayout.findViewById(R.id.dialog_imageview);
        addAttachmentLink = (EditText) alertLayout.findViewById(R.id.dialog_editText);
        SelectAttachment = (Button) alertLayout.findViewById(R.id.dialog_button);
        addAttachmentTextview = (TextView) alertLayout.findViewById(R.id.dialog_textView);
        addAttachmentSpinner = (Spinner) alertLayout.findViewById(R.id.dialog_spinner);
        TextView tvTitle = (TextView) alertLayout.findViewById(R.id.tvTitle);
        TextView tvCancel = (TextView) alertLayout.findViewById(R.id.tvCancel);
        Button btnSend = (Button) alertLayout.findViewById(R.id.btnSend);

        alert.setView(alertLayout);

        final Dialog customDialog = alert.create();
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        List<String> categories = new ArrayList<>();
        // Either the global flag or the stored preference set to "true" switches the spinner to
        // the You Tube and Vimeo choices.
        if (GlobalClass.getInstance().getOld_version().equalsIgnoreCase("true") || retrievePrefVal("old_version").equalsIgnoreCase("true")) {
            categories.add("You Tube");
            categories.add("Vimeo");
        } else {
            categories.add("External Source");
            categories.add("My Device");
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        addAttachmentSpinner.setAdapter(dataAdapter);
        // Reset before the listener is attached. The spinner reports its initial selection once
        // laid out, and that first callback must not wipe the prefilled link or open the picker.
        shouldCallSpinnerOnItemSelected = false;
        addAttachmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object value = parent.getItemAtPosition(position);
                String selected = value.toString();
                if (selected.equals("External Source") || selected.equals("You Tube") || selected.equals("Vimeo")) {
                    addAttachmentLink.setVisibility(View.VISIBLE);
                    if (shouldCallSpinnerOnItemSelected) {
                        addAttachmentLink.setText("");
                    } else {
                        shouldCallSpinnerOnItemSelected = true;
                    }

                    if (selected.equals("You Tube")) {
                        VideoType = "1";
                    } else if (selected.equals("Vimeo")) {
                        VideoType = "2";
                    } else {
                        VideoType = "iframely";
                    }
                    addAttachmentLink.setOnTouchListener(null);
                } else if (selected.equals("My Device")) {
                    addAttachmentLink.setVisibility(View.VISIBLE);
                    VideoType = "upload";
                    if (shouldCallSpinnerOnItemSelected) {
                        addAttachmentLink.setText("");
                        SelectAttachment(3);
                    } else {
                        shouldCallSpinnerOnItemSelected = true;
                    }

                    // Consumes every touch so the field cannot be edited by hand; the video
                    // chooser opens on ACTION_UP.
                    addAttachmentLink.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                SelectAttachment(3);
                            }
                            return true;
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Only the last path segment is shown, so "/sdcard/clip.mp4" becomes "clip.mp4". It stays
        // empty when no path is stored.
        String Filename = "";
        try {
            if (Attachmentpath != null && Attachmentpath.length() > 0) {
                File file = new File(Attachmentpath);
                Filename = file.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (attachment == 1) {
            addAttachmentPhoto.setVisibility(View.VISIBLE);

            tvTitle.setText("Add Photo");
            addAttachmentPhoto.setImageURI(selectedImageUri);
            try {
                badge.show();
                badge.setText("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            post_attach = true;

        }
        if (attachment == 2) {
            addAttachmentLink.setVisibility(View.VISIBLE);

            tvTitle.setText("Add Link");
            addAttachmentLink.setText(Filename);
        }
        if (attachment == 3) {
            addAttachmentTextview.setVisibility(View.VISIBLE);
            addAttachmentSpinner.setVisibility(View.VISIBLE);
            addAttachmentLink.setVisibility(View.VISIBLE);
            tvTitle.setText("Add Video");
            // A URL source shows the whole stored link. A device upload shows the filename and
            // selects index 1, which is "My Device" in the non-legacy list.
            if (VideoType.equalsIgnoreCase("iframely") || VideoType.equalsIgnoreCase("1") || VideoType.equalsIgnoreCase("2")) {
                addAttachmentLink.setText(Attachmentpath);
            } else if (VideoType.equalsIgnoreCase("upload")) {
                addAttachmentLink.setText(Filename);
                addAttachmentSpinner.setSelection(1);
            } else {
                addAttachmentLink.setText(Filename);
            }
            addAttachmentTextview.setText("Video Source");
        }
        if (attachment == 4) {
            tvTitle.setText("Add Music");
            addAttachmentLink.setVisibility(View.VISIBLE);
            addAttachmentLink.setText(Filename);
        }

        setGradientDrawableBorderColor(alertLayout, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 10);
        setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setGradientDrawableShapeColor(alertLayout, GlobalClass.getInstance().getApp_light_bg(), retrievePrefVal("app_light_bg"));

        btnSend.setOnClickListener(new View.OnClickListener() {
            // Types 2, 3 and 4 require text in the link field. The dialog is cancelled at the end
            // of every path that gets past that check, including the branches that only show a
            // toast.
            @Override
            public void onClick(View v) {
                requestType = "";
                if (attachment == 2 || attachment == 3 || attachment == 4) {
                    if (!(addAttachmentLink.getText().toString().length() > 0)) {
                        showToast(mContext, "Please select attachment", 1);
                        return;
                    }
                }
                if (attachment == 2) {
                    Attachmentpath = addAttachmentLink.getText().toString();
                    if (!Attachmentpath.contains("http://") && !Attachmentpath.contains("https://")) {
                        Attachmentpath = "http://" + Attachmentpath;
                    }
                    Log.d("AttachLinkPAth", Attachmentpath.toString());
                    try {
                        badge.show();
                        badge.setText("1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    post_attach = true;

                } else if (attachment == 3) {
                    // A device video needs a stored path. URL videos need text in the field. Both
                    // start CreateVideo and then the simulated progress dialog.
                    if (VideoType.equalsIgnoreCase("upload")) {
                        if (Attachmentpath != null && Attachmentpath.length() > 0) {
                            requestType = "uploadVideo";
                            new_content_creation_attach = true;
                            CreateVideo();
                            showProgressDialog();
                        } else {
                            showToast(mContext, "Select video!", 1);
                        }
                    } else if (VideoType.equalsIgnoreCase("iframely") || VideoType.equalsIgnoreCase("1") || VideoType.equalsIgnoreCase("2")) {
                        if ((addAttachmentLink.getText().toString().length() > 0)) {
                            requestType = "uploadVideo";
                            new_content_creation_attach = true;
                            CreateVideo();
                            showProgressDialog();
                        } else {
                            showToast(mContext, "Enter url!", 1);

                        }
                    }
                } else if (attachment == 4) {
                    // Music always uses the "wall" type and uploads the file stored in
                    // Attachmentpath.
                    AudioType = "wall";
                    requestType = "uploadMusic";
                    new_content_creation_attach = true;
                    CreateAudio();
                    showProgressDialog();
                }
                customDialog.cancel();
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            // State is only cleared when an attachment had been marked ready; only the link type
            // also forgets its path.
            @Override
            public void onClick(View v) {
                if (post_attach) {
                    try {
                        badge.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new_content_creation_attach = false;
                    VideoType = "";
                    post_attach = false;
                    if (attachment == 2) {
                        Attachmentpath = "";
                    }
                }
                customDialog.cancel();
            }
        });

        customDialog.show();

    }

    public void showProgressDialog() {
        // Each call raises id. A background thread posts a tick every 200 ms until the bar reaches
        // its maximum, and each tick adds id. With id 1 that takes 100 ticks, about 20 seconds;
        // with id 2 it takes 50 ticks. progressUpdate can jump the bar forward with real upload
        // progress, which ends the loop sooner.
        id++;
        progressdialog = new ProgressDialog(mContext);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressdialog.setCancelable(false);
        progressdialog.setTitle("File Uploading");
        progressdialog.setMessage("Uploading in progress");
        progressdialog.setMax(100);
        progressdialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (progressdialog.getProgress() < progressdialog.getMax()) {
                        Thread.sleep(200);
                        handle.sendMessage(handle.obtainMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created as a field, so it is bound to the UI thread's looper and the increments run on the
     * UI thread.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressdialog.incrementProgressBy(id);
        }
    };

    protected void CreateVideo() {
        // Sends the URL for link sources and the file as filedata for device uploads. If the file
        // is missing, the exception is logged and the request is sent without it. REQUEST_TYPE 4
        // makes the handler read body.response.video_id into attachmentVideoId.
        Log.d("response", "SendMessageRequest");
        showProgress = false;
        attachmentVideoId = "";

        requestParams = new RequestParams();
        requestParams.add("post_attach", String.valueOf(new_content_creation_attach ? 1 : 0));
        requestParams.add("type", VideoType);

        if (VideoType.equalsIgnoreCase("iframely") || VideoType.equalsIgnoreCase("1") || VideoType.equalsIgnoreCase("2")) {
            // The text is trimmed here, unlike in the link branch of the dialog, before the scheme
            // check.
            Attachmentpath = addAttachmentLink.getText().toString().trim();
            if (!Attachmentpath.contains("http://") && !Attachmentpath.contains("https://")) {
                Attachmentpath = "http://" + Attachmentpath;
            }
            requestParams.add("url", Attachmentpath);
        } else {
            try {
                requestParams.put("filedata", new File(Attachmentpath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }


        REQUEST_TYPE = 4;
        WebReq.addHeaderLoggedInUser();
        WebReq.setRetryRule();
        WebReq.post(mContext, "videos/create", requestParams, new MyTextHttpResponseHandler());
    }

    protected void CreateAudio() {
        // When Attachmentpath is empty no file part is added. REQUEST_TYPE 5 makes the handler
        // store body.song_id in AudioID.
        Log.d("response", "SendMessageRequest");
        showProgress = false;
        requestParams = new RequestParams();

        requestParams.add("post_attach", String.valueOf(new_content_creation_attach ? 1 : 0));
        requestParams.add("type", AudioType);
        if (Attachmentpath.length() > 0) {
            try {
                uploadFile = new File(Attachmentpath);
                requestParams.put("Filedata", uploadFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        REQUEST_TYPE = 5;
        WebReq.addHeaderLoggedInUser();
        WebReq.setRetryRule();
        WebReq.post(mContext, "music/playlist/add-song", requestParams, new MyTextHttpResponseHandler());
    }


    public void uploadMusic() {
        // Same tick scheme as showProgressDialog, but this dialog stays cancelable and dismisses
        // itself when progress reaches max.
        id++;
        progressdialog = new ProgressDialog(mContext);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressdialog.setTitle("File Uploading");
        progressdialog.setMessage("Uploading in progress");
        progressdialog.setMax(100);
        progressdialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (progressdialog.getProgress() <= progressdialog.getMax()) {
                        Thread.sleep(200);
                        handle.sendMessage(handle.obtainMessage());
                        if (progressdialog.getProgress() == progressdialog.getMax()) {
                            progressdialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    public void progressUpdate(int progress) {
        // Called from onProgress; if no progress dialog has been created, the NullPointerException
        // is caught and logged.
        try {
            progressdialog.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void completed(String message) {
        // Does nothing unless a progress dialog exists, so a failure before any upload shows no
        // toast.
        if (progressdialog != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            progressdialog.dismiss();
        }
    }


    /**
     * Shared by every request on this screen. onStart and onFinish bracket the mReqFlag busy
     * state, and the response callbacks branch on REQUEST_TYPE.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Only suggestion and send requests close the loading dialog; uploads use
            // progressdialog instead.
            if (mLoadingDialog != null && (REQUEST_TYPE == 1 || REQUEST_TYPE == 6))
                mLoadingDialog.dismiss();
            mReqFlag = true;
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Converts bytes to a percentage, so 512000 of 2048000 bytes gives 25.
            int progress = (int) ((bytesWritten * 100) / totalSize);
            if (requestType.equals("uploadMusic") || requestType.equals("uploadVideo")) {
                progressUpdate(progress);
                Log.d("UploadingProgress", String.valueOf(progress));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Skips the snackbar when the activity is already finishing. requestType starts as
            // "uploadProgress", so a failure before any upload also reaches completed.
            if (!((Activity) mContext).isFinishing()) {
                GlobalClass.getInstance().snakbar(mRoot,
                        GlobalClass.getInstance().webError(statusCode, throwable),
                        R.color.white, R.color.error);
                if (requestType.equals("uploadProgress") || requestType.equals("uploadVideo") || requestType.equalsIgnoreCase("uploadMusic")) {
                    completed("Action Failed");
                }
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

            // A null or empty body is reported as an error and nothing else runs.
            if (jsonObject == null || jsonObject.length() == 0) {
                GlobalClass.getInstance().snakbar(mRoot, "Request is Success But Empty Data",
                        R.color.white, R.color.error);
                return;
            }
            Log.d("response messages", "" + jsonObject.toString());
            try {
                // The status is read from the JSON body as a string rather than from the HTTP
                // status code.
                switch (jsonObject.getString("status_code")) {
                    case "200":
                        bodyResponse = jsonObject.getJSONObject("body");
                        Log.d("response 200", "" + bodyResponse.toString());

                        JSONObject response = new JSONObject();
                        response = bodyResponse;
                        if (response != null) {
                            // Rebuilds the suggestion list from the response, leaving out chosen
                            // recipients, then caches a copy. A total of 0 just refreshes an empty
                            // list.
                            if (REQUEST_TYPE == 1) {
                                arrayListMessage.clear();
                                if (response.getInt("totalItemCount") == 0) {
                                    mFriendAdapter.notifyDataSetChanged();
                                    break;
                                } else {
                                    totalItemCount = response.getInt("totalItemCount");
                                    JSONArray arr = response.getJSONArray("response");
                                    Log.d("Response", arr.toString());

                                    JSONObject obj;
                                    for (int i = 0; i < arr.length(); i++) {
                                        obj = arr.getJSONObject(i);
                                        Log.d("responseeach", obj.toString());
                                        friendId = obj.getString("id");
                                        friendName = obj.getString("label");
                                        friendImage = obj.getString("image_profile");
                                        friendModel = new FriendsSuggestionModel(friendId, friendName, friendImage);
                                        friendModel.setFriendId(friendId);
                                        friendModel.setFriendName(friendName);
                                        friendModel.setFriendImage(friendImage);

                                        boolean exists = recipientAlreadyAdded(friendId);
                                        if (!exists) {
                                            arrayListMessage.add(friendModel);
                                        }
                                    }
                                    // The clone is shallow: it shares the models but is a separate
                                    // list, so later clears of arrayListMessage leave the cache
                                    // intact.
                                    allFriendSuggestions = (ArrayList<FriendsSuggestionModel>) arrayListMessage.clone();
                                    mFriendAdapter.notifyDataSetChanged();

                                }
                            } else if (REQUEST_TYPE == 2) {

                            } else if (REQUEST_TYPE == 4) {
                                JSONObject modelVideoId = response.getJSONObject("response");
                                Log.d("modelVideoId", modelVideoId.toString());
                                // The stored video id is what later marks the video as attached;
                                // the badge then shows 1.
                                attachmentVideoId = modelVideoId.getString("video_id");
                                if (requestType.equals("uploadVideo")) {
                                    completed("File Uploaded Successfully");
                                }
                                try {
                                    badge.show();
                                    badge.setText("1");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                post_attach = true;
                                new_content_creation_attach = false;
                            } else if (REQUEST_TYPE == 5) {
                                JSONObject modelAudioId = jsonObject.getJSONObject("body");
                                AudioID = modelAudioId.getString("song_id");
                                if (requestType.equals("uploadMusic")) {
                                    completed("File Uploaded Successfully");
                                }
                                try {
                                    badge.show();
                                    badge.setText("1");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.d("AudioId", modelAudioId.toString());
                                post_attach = true;
                                new_content_creation_attach = false;

                            } else if (REQUEST_TYPE == 6) {
                                // Opens the new conversation using its id and title. setResult(1)
                                // is set before finish so the caller receives result code 1.
                                JSONObject conversation = bodyResponse.getJSONObject("conversation");

                                Intent intent = new Intent(mContext, MessageConversationActivity.class);

                                intent.putExtra("id", conversation.getString("conversation_id"));
                                try {
                                    intent.putExtra("title", conversation.getString("title"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    intent.putExtra("title", conversation.getString("title"));
                                }
                                intent.putExtra("headerTitle", conversation.getString("title"));
                                intent.putExtra("paramKey", "conversation_id");
                                intent.putExtra("url", "url");
                                startActivity(intent);
                                setResult(1);
                                finish();
                                overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);

                                Log.d("Send", "Send Message");
                            }
                        }

                        break;
                    case "204":
                        // For a send request a 204 is only logged; onFinish still closes the
                        // loading dialog.
                        if (REQUEST_TYPE == 3) {
                            finish();
                        } else if (REQUEST_TYPE == 6) {
                            Log.d("Send", "Send Message");
                        }
                        break;
                    case "400":
                        // The upload limit error cancels the pending attachment by clearing both
                        // flags.
                        if (jsonObject.getString("error_code").equalsIgnoreCase("exceed_allow_uplod_limit")) {
                            showToast("Content Creation Limit Exceed", 0);
                            post_attach = false;
                            new_content_creation_attach = false;
                        }
                        break;
                    default:
                        // If the body has no "message" key, getString throws and the catch below
                        // logs it instead of showing a snackbar.
                        Log.d("response", jsonObject.getString("message"));
                        GlobalClass.getInstance().snakbar(mRoot,
                                jsonObject.getString("message"),
                                R.color.white, R.color.error);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * action 1 picks an image, 3 a video and 4 audio. On API 23 and above the picker opens only if
     * WRITE_EXTERNAL_STORAGE is granted; otherwise the permission is requested with the same
     * request code as the picker. Below API 23 the intent is wrapped in a chooser.
     */
    private void SelectAttachment(int action) {
        if (action == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_PICTURE);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showToast("Storage Permission Required", 0);
                    }
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_PICTURE);
                }
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        SELECT_PICTURE);
            }
        }
        else if (action == 3) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_VIDEO);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showToast("Storage Permission Required", 0);
                    }
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_VIDEO);
                }
            } else {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Video"), SELECT_VIDEO);
                Log.d("Video", "Selected");
            }
        } else if (action == 4) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_MUSIC);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showToast("Storage Permission Required", 0);
                    }
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_MUSIC);
                }
            } else {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Music"), SELECT_MUSIC);
                Log.d("Music", "Music Selected");
            }
        }
    }

    /**
     * These callbacks belong to the AskPermission request made in reqPermission; all four are
     * empty, so its outcome is not acted on here.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    @Override
    public void onShowRationalDialog(PermissionInterface permissionInterface, int requestCode) {
    }

    @Override
    public void onShowSettings(PermissionInterface permissionInterface, int requestCode) {
    }

    /**
     * Asks for camera and both storage permissions in one request with code 20; results go to the
     * empty callbacks above.
     */
    private void reqPermission() {
        new AskPermission.Builder(this).setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .setCallback(this)
                .setErrorCallback(this)
                .request(20);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void hideKeyboard() {
        // Uses the focused view's window token; if nothing has focus the keyboard is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (hasFocus) {
            switch (id) {
                case R.id.compose_Message:
                case R.id.compose_Subject:
                    listViewFriendSuggestion.setVisibility(View.GONE);
                    break;
                case R.id.compose_SendTo:
                    if (SearchFriend != null && SearchFriend.length() > 0) {
                        listViewFriendSuggestion.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    listViewFriendSuggestion.setVisibility(View.GONE);
                    break;
            }
        } else {
            listViewFriendSuggestion.setVisibility(View.GONE);
        }
    }

    public void hideListView() {
        listViewFriendSuggestion.setVisibility(View.GONE);

    }

    /**
     * Linear scan by user id. An empty recipient list returns false, so every suggestion is kept.
     */
    private boolean recipientAlreadyAdded(String friendId) {
        if (recipientsData.size() > 0) {
            for (int i = 0; i < recipientsData.size(); i++) {
                if (recipientsData.get(i).getUser_id().equals(friendId)) {
                    return true;
                }
            }
        }
        return false;
    }

}
