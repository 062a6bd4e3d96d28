/*
 * Runs a one-to-one chat screen. It loads the conversation from the url passed in the launching
 * intent, then polls that url every five seconds on a main-thread Handler while the screen is
 * visible, and rebuilds the message list from each poll. Sending inserts the typed text at the
 * bottom of the reversed list at once and posts it to chat/whisper; the next poll that returns
 * messages replaces the whole list with the server's copy. Each request gets a fresh
 * MyTextHttpResponseHandler, which copies REQUEST_TYPE and showProgress when it is built, so both
 * must be set before it is constructed. userId starts as the intent's id and is overwritten by
 * each poll's userData.user_id, which later sends use as the recipient.
 */
package com.rentalia.socialnet.socialengine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.ChatWindowAdapter;
import com.rentalia.socialnet.model.MessageModel;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click and permission callbacks itself, so it can pass this to the views and to
 * AskPermission. Several fields it uses, such as url, body, user_id, mPb, mLayoutManager,
 * REQUEST_TYPE and mReqFlag, are inherited rather than declared here.
 */
public class UsersChatWindowActivity extends MainActivity implements View.OnClickListener, PermissionCallback, ErrorCallback {

    private static final String ACTIVITY_TAG = "MessageConversationScr";
    /**
     * Request codes for the pickers and for the matching storage-permission requests. These do not
     * match AddAttachment's dialog types, where 1 is a picture, 3 a video and 4 music, so
     * SELECT_VIDEO (1) is not dialog type 1.
     */
    private static final int SELECT_PICTURE = 100;
    private static final int SELECT_VIDEO = 1;
    private static final int SELECT_MUSIC = 2;
    /**
     * Set to the open chat's id in onCreate and never reset in this class, so after the screen
     * closes it still holds the last opened id.
     */
    public static String currentConversationID = "";
    /**
     * True from onResume until onPause, that is, while the screen is in the foreground.
     */
    public static boolean activityRunning = false;
    EditText editTextSendMessage;
    /**
     * Attachmentpath holds the filesystem path resolved by getAttachmentPath and prefills the
     * video and music dialogs.
     */
    String Attachmentpath, attachmentPic;
    /**
     * The adapter reads this list directly. Index 0 is the newest message and, with the reversed
     * layout, the bottom row, so every change must be followed by notifyDataSetChanged.
     */
    ArrayList<MessageModel> arrayListMessage;
    TextView textViewUserName;
    TextView textViewTap;
    RecyclerView listViewChat;
    Button imageViewSendMsg;
    ImageView imageViewBack, imageMessageAttachments, imageMessageDelete, addAttachmentPhoto;
    ChatWindowAdapter messageAdapter;
    /**
     * userId starts equal to conversation_id (the intent's id) and is replaced by userData.user_id
     * after each successful poll; sends post it as user_id.
     */
    String conversation_id, owner_id, userAvatar, messageUser, date, message_id, senderUserID, recipientUserID;
    MessageModel messageModel;
    RequestParams requestParams;
    JSONObject bodyResponse;
    boolean isFirstRequest = true;
    /**
     * Sender flag for each message, set while a poll response is parsed and reset to false at each
     * poll tick.
     */
    Boolean is_owner = false;

    EditText addAttachmentLink;
    LinearLayout mRoot;
    Uri selectedImageUri;
    SharedPreferences mPref;
    SharedPreferences.Editor editor;
    RelativeLayout myRoot;
    SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Read only when a response handler is built. True shows the progress bar and keeps the list;
     * false leaves the bar hidden and makes a non-empty reply clear the list first.
     */
    boolean showProgress = true;
    Bundle b = new Bundle();
    /**
     * Created on the main thread in onCreate, so polls run on the UI thread. onStart posts to it,
     * so it must exist before the first onStart.
     */
    Handler h;
    /**
     * Used both as the wait before the first poll and as the gap between polls, so a new chain
     * waits 5 s before it fetches anything.
     */
    int delay = 5000; //5 seconds
    /**
     * Holds the polling task only after that task has run once; before then it is null.
     */
    Runnable runnable;
    String userName, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_users_window);
        getSupportActionBar().hide();
        mContext = this;

        getViews();//getting views

        // The launching intent must carry extras. id, title, paramKey and url are each logged, and
        // Android's Log rejects a null message, so all four must be present.
        b = getIntent().getExtras();
        Log.d("response Bundle", b.getString("id"));
        // The same id serves as the conversation id for local messages and as the first recipient
        // id for sends.
        conversation_id = userId = b.getString("id");
        currentConversationID = conversation_id;
        userName = b.getString("title");
        Log.d("response Bundle", b.getString("title"));
        Log.d("response Bundle", b.getString("paramKey"));
        Log.d("response Bundle", b.getString("url"));
        // The initial load and every poll send a GET to this url with empty params.
        url = b.getString("url");

        imageViewSendMsg.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        textViewTap.setOnClickListener(this);
        imageMessageDelete.setOnClickListener(this);
        imageMessageAttachments.setOnClickListener(this);
        textViewUserName.setText(userName);

        textViewUserName.setVisibility(View.VISIBLE);
        textViewTap.setVisibility(View.GONE);
        //making API call
        reqChat(1, userId);
        // Created after the first request is sent. That response arrives asynchronously and does
        // not use h.
        h = new Handler();

    }


    private void getViews() {
        mPb = (ProgressBar) findViewById(R.id.mPb);
        // Tints the spinner white by multiplying its drawable.
        mPb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        myRoot = (RelativeLayout) findViewById(R.id.myRoot);
        // The error snackbars are shown from the message bar, as in a conversation.
        mRoot = (LinearLayout) findViewById(R.id.llComposeMessage);
        listViewChat = (RecyclerView) findViewById(R.id.listView_chat);
        arrayListMessage = new ArrayList<MessageModel>();
        // The adapter shares arrayListMessage, so later edits to that list reach the screen
        // through notifyDataSetChanged.
        messageAdapter = new ChatWindowAdapter(mContext, arrayListMessage);
        listViewChat.setAdapter(messageAdapter);

        // reverseLayout is true, so position 0 is drawn at the bottom and the list grows upward;
        // inserting at index 0 puts a message at the bottom.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayout.VERTICAL, true);
        listViewChat.setLayoutManager(mLayoutManager);

        textViewUserName = (TextView) findViewById(R.id.textView_username);
        textViewTap = (TextView) findViewById(R.id.textView_tap);
        imageViewSendMsg = (Button) findViewById(R.id.imageview_send);
        imageViewBack = (ImageView) findViewById(R.id.imageView_back);
        imageMessageAttachments = (ImageView) findViewById(R.id.message_attachments);
        imageMessageDelete = (ImageView) findViewById(R.id.message_delete);
        editTextSendMessage = (EditText) findViewById(R.id.editText_send_message);
        // Makes the field focusable on first touch. Returning false lets the EditText still handle
        // the touch, so the cursor and keyboard appear.
        editTextSendMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editTextSendMessage.setFocusable(true);
                editTextSendMessage.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Each theme color is taken from GlobalClass, with the stored preference of the same key
        // passed alongside it to the inherited helpers.
        setBackgroundColor(imageViewSendMsg, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));

        setTextColor(textViewUserName, GlobalClass.getInstance().getApp_header_color(), retrievePrefVal("app_header_color"));
        setTextColor(tvScrollHint, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setGradientDrawableShapeColor(findViewById(R.id.llHeader), GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setGradientDrawableBorderColor(findViewById(R.id.llComposeMessage), GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 5);

        // Colors the back arrow with the header color from GlobalClass. If that value is missing
        // or cannot be parsed, the stored preference is tried, and if that also fails the outer
        // catch leaves the arrow as the layout defines it.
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


        /*listView swipe refresh*/
        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pulling clears the list at once and restarts polling. The list stays empty and the
        // indicator keeps spinning through the 5 s delay, until the first poll's onFinish stops
        // it; as a silent poll, that reply then clears and refills the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                //here it clears all the old messages from the array and then adds new/update messages which are returns by request.
                arrayListMessage.clear();
                messageAdapter.notifyDataSetChanged();
                // Remove all Handler callbacks.
                h.removeCallbacksAndMessages(null);

                recusiveCallForMessages();

                swipeRefreshLayout.setRefreshing(true);

            }
        });

    }


    @Override
    public void onClick(View v) {

        // Only the back and send ids are handled. The other views registered in onCreate also
        // reach this method but match no branch.
        int id = v.getId();
        if (id == R.id.imageView_back) {
            onBackPressed();
        } else if (id == R.id.imageview_send) {
            // When the field is empty or there is no connection, nothing happens and the text
            // stays in place. Text made only of spaces is still sent.
            messageUser = editTextSendMessage.getText().toString();
            body = messageUser;
            // Display text for the local copy until a poll replaces it.
            date = "just now";
            Log.d("response message", messageUser + " ");

            if (!messageUser.equals("") && isConnected()){
                editTextSendMessage.setText("");
                userAvatar = retrievePrefVal("image_icon");
                //new message is being added to list to show on UI.
                MessageModel msg = new MessageModel("-99", conversation_id, user_id, body, date, userAvatar, userName, owner_id, "", true);
                messageModel = msg;
                arrayListMessage.add(0, msg);
                try {
                    messageAdapter.notifyDataSetChanged();
                    try {
                        // With a reversed layout, position 0 is at the bottom, so this shows the
                        // newest message.
                        int pos = mLayoutManager.findLastVisibleItemPosition();
                        listViewChat.getLayoutManager().scrollToPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    /*Api request for send msg to server*/
                    SendMessageRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("response message", messageUser + " ");
            }
        }

    }

    /**
     * Hides the soft keyboard only when some view has focus, because the window token comes from
     * that view.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onStart() {
        // Each onStart starts a new polling chain. onPause and onStop clear all pending posts, and
        // onResume clears them and starts a fresh chain, so only one chain is live while the
        // screen is visible.
        recusiveCallForMessages();
        super.onStart();
    }


    /**
     * Posts a task that waits delay, polls, and then posts itself again, forming an endless chain
     * on h until its callbacks are removed. Removing callbacks stops later polls but not a request
     * that has already been sent.
     */
    private void recusiveCallForMessages() {
        h.postDelayed(new Runnable() {
            public void run() {
                // Mode 2 marks a silent poll: no progress bar, and a non-empty reply replaces the
                // list.
                reqChat(2, userId);
                is_owner = false;
                Log.d("response user id ", userId);

                // Keeps the task so onPause and onStop can name it. Inside the anonymous Runnable,
                // the task can only be reached as this.
                runnable = this;
                h.postDelayed(runnable, delay);
            }
        }, delay);
    }

    /**
     * Sets REQUEST_TYPE and showProgress before the handler is built, because the handler copies
     * both when it is constructed. Mode 1 is the visible first load and mode 2 a silent poll.
     */
    protected void reqChat ( int mode, String id){
        requestParams = new RequestParams();
        WebReq.addHeaderLoggedInUser();
        // The response handler captures REQUEST_TYPE when it is created, so each response is
        // handled by the type of its own request, whether a poll (1) or a send (2).
        REQUEST_TYPE = 1;
        if (mode == 2) {
            showProgress = false;
        } else {
            showProgress = true;
        }

        Log.d("response url", url + " mParams: " + requestParams);
        WebReq.get(mContext, url, requestParams, new MyTextHttpResponseHandler());

    }

    /**
     * Posts the current messageUser with the latest userId to chat/whisper. REQUEST_TYPE 2 makes
     * the success handler return without touching the list, and showProgress true shows the
     * spinner while the message is sent.
     */
    protected void SendMessageRequest() {
        Log.d("response", "SendMessageRequest");
        showProgress = true;
        requestParams = new RequestParams();
        requestParams.add("message", messageUser);
        requestParams.add("user_id", userId);
        REQUEST_TYPE = 2;
        WebReq.addHeaderLoggedInUser();
        WebReq.post(mContext, "chat/whisper", requestParams, new MyTextHttpResponseHandler());

    }


    @Override
    protected void onPause() {

        // activityRunning becomes false as soon as the screen leaves the foreground.
        activityRunning = false;
        // runnable is null until the first poll has run, so this call alone would leave a first
        // task that is still waiting. The next line clears every callback and message on h.
        h.removeCallbacks(runnable); //stop handler when activity not visible
        // Remove all Handler callbacks.
        h.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onStop() {

        Log.d("response chatActivity", "onStop called");
        // Repeats the clearing done in onPause, so no poll stays queued while the screen is
        // stopped.
        h.removeCallbacks(runnable); //stop handler when activity not visible
        // Remove all Handler callbacks.
        h.removeCallbacksAndMessages(null);
        super.onStop();


    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onResume() {
        // onResume clears whatever onStart posted and starts the single chain that runs while the
        // screen is in the foreground.
        activityRunning = true;
        h.removeCallbacksAndMessages(null);
        recusiveCallForMessages();
        super.onResume();
    }

    /**
     * Builds a dialog from add_conversation_photo and shows only the widget for the given type.
     * Type 1 shows an image preview from selectedImageUri, 2 an empty link field, and 3 and 4 a
     * field prefilled with Attachmentpath; any other type gets a dialog with only its buttons.
     */
    public void AddAttachment(int attachment) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.add_conversation_photo, null);
        if (attachment == 1) {
            addAttachmentPhoto = (ImageView) view.findViewById(R.id.dialog_imageview);
            addAttachmentPhoto.setVisibility(View.VISIBLE);
            dialog.setView(view);
            addAttachmentPhoto.setImageURI(selectedImageUri);
        }
        if (attachment == 2) {
            addAttachmentLink = (EditText) view.findViewById(R.id.dialog_editText);
            addAttachmentLink.setVisibility(View.VISIBLE);
            dialog.setTitle("Add Link");
            dialog.setView(view);
        }
        if (attachment == 3) {
            addAttachmentLink = (EditText) view.findViewById(R.id.dialog_editText);
            addAttachmentLink.setVisibility(View.VISIBLE);
            dialog.setTitle("Add Video");
            dialog.setView(view);
            addAttachmentLink.setText(Attachmentpath);
        }
        if (attachment == 4) {
            addAttachmentLink = (EditText) view.findViewById(R.id.dialog_editText);
            addAttachmentLink.setVisibility(View.VISIBLE);
            dialog.setTitle("Add Music");
            dialog.setView(view);
            addAttachmentLink.setText(Attachmentpath);
        }
        // AlertDialog closes the dialog after either button's listener runs.
        dialog.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (attachment == 1) {
                    Log.d("Send Button", "Picture");
                } else if (attachment == 2) {
                    Log.d("Send Button", "Link");
                } else if (attachment == 3) {
                    Log.d("Send Button", "Video");
                } else if (attachment == 4) {
                    Log.d("Send Button", "Music");
                }
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Types 1, 3 and 4 open an image, video or audio picker, and any other type does nothing. On
     * Android 6 and later the picker opens only if WRITE_EXTERNAL_STORAGE is granted; otherwise
     * the permission is requested under that picker's own request code.
     */
    private void SelectAttachment(int AttachmentType) {
        if (AttachmentType == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // This replaces the PICK action set two lines above, so the intent is sent as
                    // GET_CONTENT and without a chooser, unlike the branch for older versions.
                    intent.setAction(intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_PICTURE);
                } else {
                    // The toast appears only when the system reports that a rationale is due; the
                    // permission is requested either way.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_PICTURE);
                }
            } else {
                //You already have the permission, just go ahead.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
        } else if (AttachmentType == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    intent.setAction(intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_VIDEO);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_VIDEO);
                }
            } else {
                //You already have the permission, just go ahead.
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Video"), SELECT_VIDEO);
                Log.d("Video", "Selected");
            }
        } else if (AttachmentType == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("audio/*");
                    intent.setAction(intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_MUSIC);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_MUSIC);
                }
            } else {
                //You already have the permission, just go ahead.
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Music"), SELECT_MUSIC);
                Log.d("Music", "Music Selected");

            }
        }
    }

    /**
     * Acts only on RESULT_OK. For each picker code it stores the returned Uri, resolves its path
     * when the Uri is non-null, and then opens the matching dialog type (100 to 1, 1 to 3, 2 to
     * 4), even when the Uri was null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Log.d("Result COde", String.valueOf(resultCode));

            if (requestCode == SELECT_PICTURE) {
                Log.d("Result Code", String.valueOf(requestCode));
                selectedImageUri = data.getData();
                Log.d("Selected Image", String.valueOf(selectedImageUri));
                if (null != selectedImageUri) {
                    Attachmentpath = getAttachmentPath(selectedImageUri, SELECT_PICTURE);
                    Log.d(ACTIVITY_TAG, "Image Path : " + Attachmentpath);

                }
                AddAttachment(1);
            } else if (requestCode == SELECT_VIDEO) {
                Log.d("Result Code", String.valueOf(requestCode));
                selectedImageUri = data.getData();
                Log.d("Selected Video", String.valueOf(selectedImageUri));
                if (null != selectedImageUri) {
                    Attachmentpath = getAttachmentPath(selectedImageUri, SELECT_VIDEO);
                    Log.d(ACTIVITY_TAG, "Video Path : " + Attachmentpath);
                }
                AddAttachment(3);

            } else if (requestCode == SELECT_MUSIC) {
                Log.d("Result Code", String.valueOf(requestCode));
                selectedImageUri = data.getData();
                Log.d("Selected Music", String.valueOf(selectedImageUri));
                if (null != selectedImageUri) {
                    Attachmentpath = getAttachmentPath(selectedImageUri, SELECT_MUSIC);
                    Log.d(ACTIVITY_TAG, "Music Path : " + Attachmentpath);
                }
                AddAttachment(4);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext, "MentionsUser cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns a picked content Uri into a filesystem path with two queries. The first column of the
     * picked Uri's first row is read as a document id and cut after its last colon, so image:42
     * gives 42; then the image, video or audio MediaStore table is queried for _id 42 and its DATA
     * column is read.
     */
    public String getAttachmentPath(Uri selectedImageUri, int AttachmentType) {
        Cursor cursor;
        cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
        try {
            // Precondition: each query returns a non-null cursor with at least one row.
            cursor.moveToFirst();
            String document_id = cursor.getString(0);
            // If there is no colon, lastIndexOf returns -1 and the whole string is used as the id.
            String id = document_id.substring(document_id.lastIndexOf(":") + 1);

            if (AttachmentType == SELECT_PICTURE) {
                // The first cursor is closed before the variable is reused, and the finally block
                // closes whichever cursor the variable holds last.
                cursor.close();
                cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{id}, null);
                cursor.moveToFirst();
                Attachmentpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            if (AttachmentType == SELECT_VIDEO) {
                cursor.close();
                cursor = getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{id}, null);
                cursor.moveToFirst();
                Attachmentpath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            }
            if (AttachmentType == SELECT_MUSIC) {
                cursor.close();
                cursor = getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{id}, null);
                cursor.moveToFirst();
                Attachmentpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            }
        } finally {
            cursor.close();
        }
        // Returns the field, so a type that matches none of the three codes returns the path from
        // an earlier pick.
        return Attachmentpath;
    }


    private void reqPermission() {
        // Asks for the camera and both storage permissions through AskPermission with request code
        // 20, reporting to this activity's PermissionCallback and ErrorCallback methods below.
        new AskPermission.Builder(this)
                .setPermissions(Manifest.permission.CAMERA
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE)
                .setCallback(this)
                .setErrorCallback(this)
                .request(20);
    }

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
     * Because it is an inner class, it reads and writes the activity's list, views and userId
     * directly from the callbacks below.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {

        // Captured when the handler is created for its request.
        final int requestType = REQUEST_TYPE;
        final boolean requestShowsProgress = showProgress;

        @Override
        public void onStart() {
            super.onStart();
            // mReqFlag stays false from this request's start until its finish. When requests
            // overlap, whichever finishes first sets it back to true.
            mReqFlag = false;
            if (requestShowsProgress) {
                mPb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            // Runs after both success and failure, so the spinner and the pull-to-refresh
            // indicator always stop here.
            mPb.setVisibility(View.INVISIBLE);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // No snackbar is shown once the activity is finishing.
            if (!((Activity) mContext).isFinishing())
                GlobalClass.getInstance().snakbar(mRoot, GlobalClass.getInstance().webError(statusCode, throwable), R.color.white, R.color.error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A null reply, or one with no keys, only shows a snackbar.
            if (response == null || response.length() == 0) {
                GlobalClass.getInstance().snakbar(mRoot, "Request is Success But Empty Data", R.color.white, R.color.error);
            } else {
                Log.d("response messages", "" + response.toString());
                try {
                    // status is compared as text with true and false, and any other value does
                    // nothing. A missing key throws JSONException, which is printed and otherwise
                    // ignored.
                    String status = response.getString("status");
                    if (status.equals("true")) {
                        Log.d("response true", "" + response.toString());
                        new JSONObject();
                        if (response != null) {
                            //if request is for sending message, do nothing.
                            if (requestType == 2) {
                                return;
                            } else {
                                // Every poll reply must contain userData. Its user_id becomes the
                                // recipient of later sends.
                                JSONObject userWithID = response.getJSONObject("userData");
                                Log.d("response userData", userWithID.toString());
                                userId = userWithID.getString("user_id");
                                Log.d(ACTIVITY_TAG, userId.toString());
                                JSONArray jsonArrayMessages = response.getJSONArray("messages");
                                Log.d("response messages", jsonArrayMessages.toString());
                                if (jsonArrayMessages != null && jsonArrayMessages.length() != 0) {
                                    // Only silent polls clear the list; the first load appends to
                                    // the empty list. An empty messages array leaves the current
                                    // list, including any local copy, unchanged.
                                    if (!requestShowsProgress) {
                                        //jab bhi nai request hogi, then old messages remove from list.
                                        arrayListMessage.clear();
                                    }

                                    // Each element is inserted at index 0, which reverses the
                                    // order. A reply of [a, b, c] gives the list [c, b, a], so the
                                    // reply's last element sits at position 0, the bottom row.
                                    for (int i = 0; i < jsonArrayMessages.length(); i++) {
                                        Log.d("response messages each ", jsonArrayMessages.getJSONObject(i).toString());
                                        JSONObject subCategeory_obj = jsonArrayMessages.getJSONObject(i);
                                        Log.d("response messages each ", subCategeory_obj.toString());
                                        message_id = subCategeory_obj.getString("whisper_id");
                                        body = subCategeory_obj.getString("body");
                                        date = subCategeory_obj.getString("date");
                                        String self = subCategeory_obj.getString("self");
                                        // self equal to 1 marks the logged-in user's own message,
                                        // which gets the stored own avatar; other messages get
                                        // userData.image_profile.
                                        if (self.equals("1")) {
                                            is_owner = true;
                                            userAvatar = retrievePrefVal("image_icon");
                                        } else {
                                            is_owner = false;
                                            userAvatar = response.getJSONObject("userData").getString("image_profile");
                                        }

                                        // Every message gets the same conversation_id, user_id,
                                        // userName, owner_id and attachmentPic. Only the id, body,
                                        // date, avatar and sender flag vary.
                                        MessageModel msg = new MessageModel(message_id, conversation_id, user_id, body, date, userAvatar, userName, owner_id, attachmentPic, is_owner);
                                        messageModel = msg;

                                        messageModel.setAttachment_Pic(attachmentPic);
                                        //Adding messages to list
                                        arrayListMessage.add(0, msg);
                                    }
                                    textViewUserName.setVisibility(View.VISIBLE);
                                    try {
                                        //Bind new messages in desending order on UI.
                                        messageAdapter.notifyDataSetChanged();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if (status.equals("false")) {
                        // A false status shows the server's message text. A missing message key
                        // throws and is ignored.
                        Log.d("response", response.getString("message"));
                        GlobalClass.getInstance().snakbar(mRoot, response.getString("message"), R.color.white, R.color.error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
