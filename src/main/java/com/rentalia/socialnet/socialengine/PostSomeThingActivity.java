/*
 * Screen for composing and sending a feed post with a privacy choice, optional mentions, hashtags
 * and emoji, and one attachment kind at a time (link, photo or video, plus an audio path).
 * onCreate builds and colors the views, then sharingFromOtherApps turns an incoming share intent
 * into text or photo attachments. The attachment buttons route through the inherited
 * attachmentType to dialogs; video and audio files are uploaded first, and the returned ids are
 * kept in fields for the final post. When the integrate_mentions preference is "true", onStart
 * fetches suggested friends, and their arrival triggers the emoji fetch. reqPost then sends
 * activity/post to the target named by the mSwitch extra, while mReqFlag blocks it during any
 * pending request and the shared REQUEST_TYPE, copied by each text handler, picks how a response
 * is parsed.
 */
package com.rentalia.socialnet.socialengine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.percolate.caffeine.ViewUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.MentionHashtagsEmoji.MentionsLoaderUtils;
import com.rentalia.socialnet.MentionHashtagsEmoji.adapter.EmojiAdapter;
import com.rentalia.socialnet.MentionHashtagsEmoji.adapter.RecyclerItemClickListener;
import com.rentalia.socialnet.MentionHashtagsEmoji.adapter.UsersAdapter;
import com.rentalia.socialnet.MentionHashtagsEmoji.mentions.Mentions;
import com.rentalia.socialnet.MentionHashtagsEmoji.mentions.QueryListener;
import com.rentalia.socialnet.MentionHashtagsEmoji.mentions.SuggestionsListener;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.EmojiModel;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.Mention;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.MentionsUser;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.MessageModel;
import com.rentalia.socialnet.model.PhotoViewerModel;
import com.rentalia.socialnet.util.DynamicWidthSpinner;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostSomeThingActivity extends MainActivity implements View.OnClickListener, SuggestionsListener, QueryListener {
    private static final String ACTIVITY_TAG = "PostSome";

    /**
     * Default shared preferences; the editor is taken once in onCreate and kept for the life of
     * the activity.
     */
    public SharedPreferences mPref;
    public SharedPreferences.Editor mPrefEditor;
    protected TextView mTvPost, Attachment_Count_link;
    protected EditText mEtPost;
    protected TextView Attachment_Count_camera;
    protected AppCompatImageView mImgMain;
    protected TextView messageAttachmentCount;
    /**
     * Picture source read by loadProfileServerPic: 1 marks a gallery pick, 2 a camera shot; any
     * other value leaves both flags unchanged.
     */
    protected int mPicType;
    protected boolean mFlagGalery, mFlagCam;
    protected ProgressBar mPb;
    /**
     * Mention tags of the form user_<id>=<name>, added when a suggestion is tapped and removed by
     * removeMentionID; reqPost joins them with & into composer[tag].
     */
    public ArrayList<String> composer_tags;
    MessageModel messageModel;
    ArrayList<MessageModel> arrayListMessage;
    /**
     * True while no request is in flight: both response handlers clear it in onStart and set it
     * back in onFinish, and reqPost refuses to post while it is false.
     */
    public boolean mReqFlag = true;
    /**
     * Set when the activity was opened by a single or multiple send intent.
     */
    public boolean isFromOtherApp=false;
    public Intent otherSharingIntent;
    private GridLayoutManager mGridLayoutManager;
    protected int mPage = 1;
    public BadgeView photobadge;
    CircleImageView civUserImage;
    TextView tvUserName;
    ImageView backArrowIv;

    TextView mImgPic, mVideoMain, mLinkMain, mSmileys, mMentions;

    RelativeLayout mRoot;
    ArrayList<EmojiModel> mEmojiData;
    EmojiModel mEmojiModel;
    /**
     * Request codes shared by startActivityForResult and requestPermissions in SelectAttachment,
     * so a result can be matched to the picker kind that asked for it.
     */
    private static final int SELECT_PICTURE = 100;
    private static final int SELECT_VIDEO = 1;
    private static final int SELECT_MUSIC = 2;
    /**
     * SDAttachmentType holds "link", "photo" or "video" once something is attached and is null or
     * empty otherwise; checkMediaAttachedAlready reads it before replacing. Attachmentpath holds
     * the link URL or the local file path of an upload.
     */
    String SDAttachmentType, post_Type, Attachmentpath, albumID, VideoId, LinkTitle, LinkDescription, LinkURL,AudioID,AudioType;
    EditText addAttachmentLink;
    ImageView addAttachmentPhoto;
    ImageView ivSpinnerIcon;
    TextView addAttachmentTextview;
    Spinner addAttachmentSpinner;
    /**
     * Gates the progress bar in MyTextHttpResponseHandler.onStart; onFinish hides the bar whatever
     * its value.
     */
    boolean showProgress = true;
    /**
     * Becomes true once a link, video or audio attachment is ready, and is sent as post_attach by
     * CreateAudio; the 400 content-limit response resets it.
     */
    boolean post_attach = false;
    /**
     * Video source chosen in the attachment dialog: "1" for the You Tube entry, "2" for Vimeo,
     * "iframely" for an external URL and "upload" for a file from the device; empty until a source
     * is picked.
     */
    String VideoType = "";
    Bundle b = new Bundle();
    Uri selectedImageUri;
    Boolean is_owner = false;
    /**
     * Counts uploadProgress calls; the handler also adds this value to the bar on each tick, so
     * the simulated progress moves faster with every later upload.
     */
    int id = 0;
    BadgeView linkbadge, videoBadge;
    Button SelectAttachment;
    /**
     * Body object of the latest MyTextHttpResponseHandler response, overwritten by each one.
     */
    JSONObject bodyResponse;
    private UsersAdapter usersAdapter;
    List<MentionsUser> users;
    private HashTagHelper mEditTextHashTagHelper;
    private MentionsLoaderUtils mentionsLoaderUtils;
    DynamicWidthSpinner privacySpinner;
    private Mentions mentions;
    File uploadFile;
    ProgressDialog progressdialog;
    /**
     * Reused by each request method here; reqPost builds its own local params instead.
     */
    RequestParams requestParams;
    public LinearLayout llAttachedVideo;
    public ImageView ivAttachedVideoImage;
    public TextView tvVideoName, tvVideoDescription;
    /**
     * Set to "uploadVideo" while a video upload runs, so onProgress and onFailure in
     * MyTextHttpResponseHandler drive the upload dialog; cleared when a new attachment starts.
     */
    String requestType = "";
    /**
     * new_content_creation_attach is sent as post_attach by CreateVideo; it is set just before a
     * video request and reset on its success or on the content-limit error. responseAttachedMedia
     * records that the user declined to replace an existing attachment.
     */
    boolean responseAttachedMedia = false, new_content_creation_attach = false;
    /**
     * Lets AddAttachment ignore the first onItemSelected call the source spinner makes after its
     * adapter is set, so reopening the dialog keeps the current link text; later selections clear
     * the field.
     */
    boolean shouldCallSpinnerOnItemSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout brings its own toolbar, so the theme's action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_post_some_thing);

        // mContext must be set before the adapter, inflater and Picasso calls below, which all use
        // it.
        mContext = this;
        photoViewerModelArrayList = new ArrayList<>();
        privacySpinner = (DynamicWidthSpinner) findViewById(R.id.privacySpinner);
        ivSpinnerIcon = (ImageView) findViewById(R.id.ivSpinnerIcon);
        layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        mDialogAdopter = new ArrayAdapter<String>(PostSomeThingActivity.this, R.layout.cus_dialog);
        mRoot = (RelativeLayout) findViewById(R.id.mRoot);
        fontManager = new FontManager();
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefEditor = mPref.edit();

        mTvPost = (TextView) findViewById(R.id.post_tv_post);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        civUserImage = (CircleImageView) findViewById(R.id.civUserImage);
        mTvPost.setOnClickListener(this);
        TextView mTvPostTitle = (TextView) findViewById(R.id.title);
        mEtPost = (EditText) findViewById(R.id.post_et_post);
        mImgMain = (AppCompatImageView) findViewById(R.id.post_img_main);
        // Name and avatar of the signed-in user come from stored preferences.
        tvUserName.setText(retrievePrefVal("displayname"));
        Picasso.with(mContext).load(retrievePrefVal("image_profile")).into(civUserImage);

        // Color.parseColor throws on a malformed or missing color string; the border then keeps
        // its default color.
        try {
            civUserImage.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each setTextColor call passes the theme value from GlobalClass and the stored preference
        // with the same key.
        setTextColor(mTvPost, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        setTextColor(mTvPostTitle, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        setTextColor(tvUserName, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));

        // Tapping the arrow icon beside the privacy spinner opens the spinner's dropdown as if the
        // spinner itself were tapped.
        ivSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               privacySpinner.performClick();
            }
        });
        mImgPic = (TextView) findViewById(R.id.post_img_pic);
        mImgPic.setOnClickListener(this);
        mVideoMain = (TextView) findViewById(R.id.post_vid);
        mVideoMain.setOnClickListener(this);
        mLinkMain = (TextView) findViewById(R.id.post_link);
        mLinkMain.setOnClickListener(this);
        mSmileys = (TextView) findViewById(R.id.post_smileys);
        mSmileys.setOnClickListener(this);
        mMentions = (TextView) findViewById(R.id.post_mentions);
        mMentions.setOnClickListener(this);

        // The five attachment buttons use fixed colors, so both color arguments are the same
        // literal.
        setTextColor(mImgPic, "#542B7D", "#542B7D");
        setTextColor(mVideoMain, "#F34400", "#F34400");
        setTextColor(mLinkMain, "#4CAF4F", "#4CAF4F");
        setTextColor(mSmileys, "#FF9800", "#FF9800");
        setTextColor(mMentions, "#2B94FF", "#2B94FF");

        // The toolbar shape gets the header background, with the stored preference and a fixed hex
        // color as the further arguments.
        setGradientDrawableShapeColor(findViewById(R.id.toolbar),GlobalClass.getInstance().getApp_header_bg(),retrievePrefVal("app_header_bg"),"#267CF9");

        // Html.fromHtml turns the HTML in each string resource into plain text, which the Font
        // Awesome typeface draws as an icon.
        mMentions.setText(Html.fromHtml(getString(R.string.add_user)).toString());
        mMentions.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        mSmileys.setText(Html.fromHtml(getString(R.string.status_smiley)).toString());
        mSmileys.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        // Created here so mention clicks and reqPost always find a list, even when mentions are
        // off.
        composer_tags = new ArrayList<String>();
        mImgPic.setText(Html.fromHtml(getString(R.string.photo_font_awesome)).toString());
        mImgPic.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        mVideoMain.setText(Html.fromHtml(getString(R.string.video_font_awesome)).toString());
        mVideoMain.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        mLinkMain.setText(Html.fromHtml(getString(R.string.post_link_font_awesome)).toString());
        mLinkMain.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        messageAttachmentCount = (TextView) findViewById(R.id.Attachment_Count);
        Attachment_Count_link = (TextView) findViewById(R.id.Attachment_Count_link);
        Attachment_Count_camera = (TextView) findViewById(R.id.Attachment_Count_camera);

        // Each badge is anchored to one count view and shown with "1" when that attachment kind is
        // present; the code that shows one badge hides the others.
        linkbadge = new BadgeView(mContext, Attachment_Count_link);
        videoBadge = new BadgeView(mContext, messageAttachmentCount);
        photobadge = new BadgeView(mContext, Attachment_Count_camera);

        mPb = (ProgressBar) findViewById(R.id.pb);
        backArrowIv = (ImageView) findViewById(R.id.backArrowIv);
        backArrowIv.setOnClickListener(this);

        try {
            // The back arrow is tinted with the header color, falling back to the stored
            // preference and then to white when a color string cannot be parsed; the outer catch
            // leaves the default icon if a step still throws.
            Drawable drawable = (ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_arrow, getTheme()));
            try {
                drawable.setColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_color()), PorterDuff.Mode.MULTIPLY);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    drawable.setColorFilter(Color.parseColor(retrievePrefVal("app_header_color")), PorterDuff.Mode.MULTIPLY);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    drawable.setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                }
            }
            backArrowIv.setImageDrawable(drawable);
        } catch (Exception e2) {
            e2.printStackTrace();
        }


        //Code for privacy settings
        CustomPrivacyAdapter adaptor = new CustomPrivacyAdapter(mContext);
        // The selected row index picks the matching entry of privacyArrayValues into privacyValue,
        // which reqPost sends as auth_view; the adapter's title and icon arrays must line up with
        // that values array.
        privacySpinner.setAdapter(adaptor);
        privacySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                privacyValue = privacyArrayValues[i];
                if (privacyValue != null && privacyValue == "multiple_networks") {
                    selectMultipleNetworks();
                }
                Log.d("response ", "privacyValue: " + privacyValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        try {

            // Callers can open the screen straight into the photo picker with the post_photo extra
            // or into the video dialog with post_video; only the presence of the extra is checked.
            if (getIntent().hasExtra("post_photo")) {
                startPickFileActivity(1, photobadge);
            } else if (getIntent().hasExtra("post_video")) {
                renderAttachmentDialog(3, videoBadge);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Emoji, mentions and hashtag highlighting are set up only when the integrate_mentions
        // preference is "true"; otherwise mRecyclerView is not assigned here.
        if (retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
            mSmileys.setVisibility(View.VISIBLE);
            mMentions.setVisibility(View.VISIBLE);
            mEmojiData = new ArrayList<EmojiModel>();
            mRecyclerView = (RecyclerView) findViewById(R.id.list);
            mRecyclerView.setHasFixedSize(true);
            mAdapter = new EmojiAdapter(mEmojiData, getApplicationContext(), mEtPost);
            mRecyclerView.setAdapter(mAdapter);
            // Three rows scrolling sideways; setHasFixedSize tells RecyclerView that adapter
            // changes do not alter the grid's own size.
            mGridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mGridLayoutManager);

            // The underscore is passed as an extra character allowed inside a hashtag, so a tag
            // like #my_tag is colored as one tag; no click listener is set.
            char[] chars = new char[]{'_'};
            mEditTextHashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.feed_link_color), null, chars);
            mEditTextHashTagHelper.handle(mEtPost);
        }

        // Every key event in the editor is forwarded to onKeyUp so Back is handled there;
        // returning false lets the EditText still process the key.
        mEtPost.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                onKeyUp(keyCode, event);
                return false;
            }
        });
        llAttachedVideo = (LinearLayout) findViewById(R.id.llAttachedVideo);
        ivAttachedVideoImage = (ImageView) findViewById(R.id.ivAttachedVideoImage);
        tvVideoName = (TextView) findViewById(R.id.tvVideoName);
        tvVideoDescription = (TextView) findViewById(R.id.tvVideoDescription);
        // The attached-video preview texts use the header background color.
        setTextColor(tvVideoName, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setTextColor(tvVideoDescription, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));

        // Typed text gets the header background color, falling back to the stored preference when
        // the GlobalClass value does not parse.
        try {
            mEtPost.setTextColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
        } catch (Exception e) {
            try {
                mEtPost.setTextColor(Color.parseColor(retrievePrefVal("app_header_bg")));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            e.printStackTrace();
        }

        // Runs last so the badges, views and adapters the share handlers use already exist.
        sharingFromOtherApps();
    }

    private void sharingFromOtherApps() {
        otherSharingIntent=getIntent();
        String action=otherSharingIntent.getAction();
        String type=otherSharingIntent.getType();
        if (Intent.ACTION_SEND.equals(action)&&type!=null){
            isFromOtherApp=true;
            if ("text/plain".equals(type)){
                handleSendText(otherSharingIntent);
            }else if (type.startsWith("image/")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        handleSendImage(otherSharingIntent);
                    } else {
                        // shouldShowRequestPermissionRationale is true after an earlier denial, so
                        // a short toast explains the request alongside the system prompt.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                        }
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 400);
                    }
                } else {
                    handleSendImage(otherSharingIntent);

                }
            }
        }else if (Intent.ACTION_SEND_MULTIPLE.equals(action)&&type!=null){
            isFromOtherApp=true;
            if (type.startsWith("image/")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        handleSendMultipleImages(otherSharingIntent);
                    } else {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                        }
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 500);
                    }
                } else {
                    handleSendMultipleImages(otherSharingIntent);

                }
            }
        }
    }
    void handleSendText(Intent intent){
        String ST=intent.getStringExtra(Intent.EXTRA_TEXT);
        List<String> stringList=extractUrls(ST!=null?ST:"");
        try {
            attachedContentDescription=stringList.get(0);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (ST!=null) {
            getIntent().putExtra("mSwitch", "post");
            if (ST.contains("youtu.be")||ST.contains("youtube.com")||ST.contains("vimeo.com")){
                attachmentType=3;
                renderAttachmentDialog(3,linkbadge);
            }else {
                mEtPost.setText(ST);
                if (attachedContentDescription.length()>0) {
                    attachmentType=0;
                    renderAttachmentDialog(0, linkbadge);
                }
            }
        }
    }
    /**
     * The shared stream Uri becomes the photo attachment: the selected-photos list is reset, the
     * Uri is kept in attachedUri, the photo dialog opens, and a PhotoViewerModel marked as not
     * from the camera is appended before the grid adapter is told to refresh. A null Uri changes
     * only the reset list and attachedUri.
     */
    public void handleSendImage(Intent intent){
        Uri uri_image_sharing=intent.getParcelableExtra(Intent.EXTRA_STREAM);
        mPostSelctedPhotos=new ArrayList<>();
        attachedUri=uri_image_sharing;
        if (uri_image_sharing!=null){
            attachmentType=1;
            getIntent().putExtra("mSwitch","post");
            renderAttachmentDialog(1,photobadge);
            PhotoViewerModel photoViewerModel=new PhotoViewerModel();
            photoViewerModel.setUri(uri_image_sharing);
            photoViewerModel.setCamImage(false);
            photoViewerModelArrayList.add(photoViewerModel);
            multipleImagsAttachmentsAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Same flow for several images; the stream list is read twice, once into IS to build one
     * PhotoViewerModel per Uri and once into mPostSelctedPhotos. Each element is cast to Uri; an
     * exception there or in the adapter is caught, and the models added so far stay in the list.
     */
    public void handleSendMultipleImages(Intent intent){
        ArrayList<Parcelable> IS=intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        mPostSelctedPhotos=
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (IS!=null){
            attachmentType=1;
            getIntent().putExtra("mSwitch", "post");
            renderAttachmentDialog(1,photobadge);
            try {
                for (int i=0;i<IS.size();i++){
                    PhotoViewerModel photoViewerModel=new PhotoViewerModel();
                    photoViewerModel.setUri((Uri) IS.get(i));
                    photoViewerModel.setCamImage(false);
                    photoViewerModelArrayList.add(photoViewerModel);
                }
                multipleImagsAttachmentsAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        while (m.find()) {
            result.add(input.substring(m.start(0), m.end(0)));
        }

        return result;
    }

    /**
     * This will init a mentions feature so we can properly detect certain characters and
     * handle the mention span click events
     * <p>
     * See {@link RecyclerItemClickListener}
     */
    private void initMentions() {
        if (mentions == null) {
            mentions = new Mentions.Builder(this, mEtPost)
                    .suggestionsListener(this)
                    .queryListener(this)
                    .build();
        }

        // The loader is rebuilt on every call so searches run against the users list just loaded,
        // while the Mentions object is built only once for mEtPost.
        mentionsLoaderUtils = new MentionsLoaderUtils(this, users);
    }

    /**
     * Replaces users with the entries of the response array, reading id, label as the first name,
     * and image_profile; a JSON error stops parsing but keeps the users read so far. After setting
     * up mentions and the suggestion list, it sends the emoji request, so the friends and emoji
     * requests run one after the other.
     */
    private void loadUsers(JSONObject jsonObject) {
        users = new ArrayList<>();

        try {
            totalItemCount = jsonObject.getInt("totalItemCount");
            JSONArray jsonArray = jsonObject.getJSONArray("response");
            Log.d("Response", jsonArray.toString());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Log.d("responseeach", jsonObject1.toString());
                MentionsUser mentionsUser = new MentionsUser();
                mentionsUser.setUserId(jsonObject1.getString("id"));
                mentionsUser.setFirstName(jsonObject1.getString("label"));
                mentionsUser.setImageUrl(jsonObject1.getString("image_profile"));
                users.add(mentionsUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initMentions();
        setupMentionsList();
        if (retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
            getEmoicons();
        }
    }

    /**
     * Appends one EmojiModel per entry of the emoicons array, reading symbol as the code and icon
     * as the image; getEmoicons clears the list before its request, so a repeated load does not
     * duplicate entries. The grid is refreshed once after the loop and not at all if parsing
     * throws.
     */
    private void loadEmoicons(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("emoicons");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                mEmojiModel = new EmojiModel();
                mEmojiModel.setCode(jsonObject1.getString("symbol"));
                mEmojiModel.setImage(jsonObject1.getString("icon"));
                mEmojiData.add(mEmojiModel);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once: an existing adapter means the list and its touch listener are already in place,
     * which matters because each onStart reloads users. A tap inserts a Mention span into the
     * editor and records a tag; for id 42 and name Ann Lee the tag is user_42=Ann Lee. Tapping the
     * same user twice adds the tag twice.
     */
    private void setupMentionsList() {
        if (usersAdapter != null) {
            return;
        }
        RecyclerView mentionsList = (RecyclerView) ViewUtils.findViewById(this, R.id.mentions_list);
        mentionsList.setLayoutManager(new LinearLayoutManager(this));
        mentionsList.setAdapter(usersAdapter = new UsersAdapter(this));
        mentionsList.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        MentionsUser mentionsUser = usersAdapter.getItem(position);
                        if (mentionsUser != null) {

                            Mention mention = new Mention();
                            mention.setMentionId(mentionsUser.getUserId());
                            mention.setMentionName(mentionsUser.getFullName());
                            mentions.insertMention(mention);
                            String tag = "user_" + mentionsUser.getUserId() + "=" + mentionsUser.getFullName();
                            composer_tags.add(tag);
                        }
                    }
                })
        );
    }

    /**
     * Matching is by the whole id in the tag prefix. For example, "5" matches "user_5=..." but
     * not "user_15=...".
     */
    public void removeMentionID(String mentionID) {
        for (int i = 0; i < composer_tags.size(); i++) {
            if (composer_tags.get(i).startsWith("user_" + mentionID + "=")) {
                composer_tags.remove(i);
                // Stepping back one index after a removal keeps the element that shifted into slot
                // i from being skipped, so every matching tag goes, duplicates included.
                i--;
            }
        }
    }

    /**
     * Searches the locally loaded users, not the server; the local users list hides the field of
     * the same name. A non-empty result replaces the adapter content and records the query; an
     * empty or null result shows the empty view instead.
     */
    @Override
    public void onQueryReceived(final String query) {
        List<MentionsUser> users = mentionsLoaderUtils.searchUsers(query);
        if (users != null && !users.isEmpty()) {
            usersAdapter.clear();
            usersAdapter.setCurrentQuery(query);
            usersAdapter.addAll(users);
            showMentionsList(true);
        } else {
            showMentionsList(false);
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
        if (display) {
            ViewUtils.showView(this, R.id.mentions_list_layout);
        } else {
            ViewUtils.hideView(this, R.id.mentions_list_layout);
        }
    }

    /**
     * Always makes the suggestions area visible, then shows either the list or the empty view.
     */
    private void showMentionsList(boolean show) {
        ViewUtils.showView(this, R.id.mentions_list_layout);
        if (show) {
            ViewUtils.showView(this, R.id.mentions_list);
            ViewUtils.hideView(this, R.id.mentions_empty_view);
        } else {
            ViewUtils.hideView(this, R.id.mentions_list);
            ViewUtils.showView(this, R.id.mentions_empty_view);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backArrowIv:
                onBackPressed();
                break;
            case R.id.post_img_pic:
                if (attachmentType == -1) {
                    startPickFileActivity(1, photobadge);
                } else if (attachmentType == 1) {
                    renderAttachmentDialog(1, photobadge);
                } else {
                    clearAttachmentConfirmationDialog(1, photobadge);
                }
                break;
            case R.id.post_vid:
                if (attachmentType == -1 || attachmentType == 3) {
                    renderAttachmentDialog(3, videoBadge);
                } else {
                    clearAttachmentConfirmationDialog(3, videoBadge);
                }
                break;
            case R.id.post_link:
                if (attachmentType == -1||attachmentType ==0) {
                    renderAttachmentDialog(0, linkbadge);
                } else {
                    clearAttachmentConfirmationDialog(0, linkbadge);
                }
                break;
            case R.id.post_tv_post:
                // Text is trimmed only for this check, so a post of spaces with no attachment is
                // rejected, while reqPost sends the untrimmed text as body.
                String post = mEtPost.getText().toString().trim();
                if (attachmentType==-1&&post.equals("")) {
                    showToast(mContext, "Post can't be empty", Toast.LENGTH_LONG, Gravity.CENTER);
                } else reqPost();
                break;
            case R.id.post_smileys:
                // Toggles the emoji grid; mRecyclerView is assigned in onCreate only when mentions
                // are enabled.
                if (mRecyclerView.getVisibility() == View.VISIBLE) {
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.post_mentions:
                // An @ at the cursor starts a mentions query; a space goes before it unless the
                // text is empty or already ends in a space. Example: "hi" with the cursor at the
                // end becomes "hi @".
                if (mEtPost.getText().toString().endsWith(" ") || mEtPost.getText().length() == 0) {
                    mEtPost.getText().insert(mEtPost.getSelectionStart(), "@");
                } else {
                    mEtPost.getText().insert(mEtPost.getSelectionStart(), " @");
                }
                break;
        }
    }

    /**
     * When SDAttachmentType records an attachment, a confirmation dialog asks before replacing it;
     * otherwise the chosen action runs at once. sdType 1 opens picDialog, 2 the link dialog and 3
     * the video dialog; other values do nothing.
     */
    private void checkMediaAttachedAlready(final int sdType) {
        Log.d("response ", "in checkMediaAttachedAlready ");
        if (SDAttachmentType != null && SDAttachmentType.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.action_confirmation_dialog, null);
            builder.setView(dialogView);
            final Dialog customDialog = builder.create();
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
            TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
            Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
            TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
            tvTitle.setText("Media Already Attached");
            tvDescription.setText("You have already attached media with your post. Do you want to ignore that and attach another?");
            btnSend.setText("YES");
            setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 10);
            setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
            setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), retrievePrefVal("app_light_bg"));
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // YES drops the current attachment: preview, request state, flags, path and
                    // all three badges are reset before the new dialog opens, so the new choice
                    // starts from an empty state.
                    mImgMain.setVisibility(View.GONE);
                    mImgMain.setImageURI(null);
                    requestType = "";
                    SDAttachmentType = "";
                    new_content_creation_attach = false;
                    post_attach = false;
                    post_Type = "";
                    Attachmentpath = "";
                    videoBadge.hide();
                    photobadge.hide();
                    linkbadge.hide();
                    switch (sdType) {
                        case 1:
                            picDialog();
                            break;
                        case 2:
                            AddAttachment(2);
                            break;
                        case 3:
                            AddAttachment(3);
                            break;
                    }

                    customDialog.cancel();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel keeps the existing attachment and records the refusal in
                    // responseAttachedMedia.
                    new_content_creation_attach = false;
                    responseAttachedMedia = true;
                    customDialog.cancel();
                }
            });
            customDialog.show();
        } else {
            switch (sdType) {
                case 1:
                    picDialog();
                    break;
                case 2:
                    AddAttachment(2);
                    break;
                case 3:
                    AddAttachment(3);
                    break;
            }
        }
    }

    /**
     * Builds privacyValue as a comma-separated list of the checked networks. Example: networks 1
     * and 2 give "network_1, network_2, ", and the trailing ", " is cut to leave "network_1,
     * network_2"; networks 1 and 3 give "network_1, network_3".
     */
    private void selectMultipleNetworks() {
        View dialogView = getLayoutInflater().inflate(R.layout.select_multiple_networks, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(dialogView);
        // set dialog message
        alertDialogBuilder.setMessage("Select the networks with which you want to share this post?");

        final AlertDialog ad = alertDialogBuilder.show();
        final CheckBox network1 = (CheckBox) dialogView.findViewById(R.id.network_1);
        final CheckBox network2 = (CheckBox) dialogView.findViewById(R.id.network_2);
        final CheckBox network3 = (CheckBox) dialogView.findViewById(R.id.network_3);
        final Button doneAction = (Button) dialogView.findViewById(R.id.done_action);
        final Button cancelAction = (Button) dialogView.findViewById(R.id.cancel_action);
        doneAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyValue = "";
                // With nothing checked the dialog stays open, so the user must tick at least one
                // network or cancel.
                if (!network1.isChecked() && !network2.isChecked() && !network3.isChecked()) {
                    return;
                } else {
                    if (network1.isChecked()) {
                        privacyValue += "network_1, ";
                    }
                    if (network2.isChecked()) {
                        privacyValue += "network_2, ";
                    }
                    if (network3.isChecked()) {
                        privacyValue += "network_3";
                    }
                    if (privacyValue.endsWith(", ")) {
                        privacyValue = privacyValue.substring(0, privacyValue.length() - 2);
                    }
                }
                ad.dismiss();
            }
        });
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts the privacy spinner back on its first row; when that changes the
                // selection, the spinner listener sets privacyValue from privacyArrayValues[0].
                privacySpinner.setSelection(0);
                ad.dismiss();
            }
        });
    }

    /**
     * One dialog layout serves photo preview (1), link (2), video (3) and music (4); the
     * attachment value picks which fields show and what Send does.
     */
    public void AddAttachment(int attachment) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext)
                .inflate(R.layout.add_conversation_photo, null);
        addAttachmentPhoto = (ImageView) dialogView.findViewById(R.id.dialog_imageview);
        addAttachmentLink = (EditText) dialogView.findViewById(R.id.dialog_editText);
        SelectAttachment = (Button) dialogView.findViewById(R.id.dialog_button);
        addAttachmentTextview = (TextView) dialogView.findViewById(R.id.dialog_textView);
        TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        addAttachmentSpinner = (Spinner) dialogView.findViewById(R.id.dialog_spinner);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
        List<String> list = new ArrayList();
        // When old_version is "true" in GlobalClass or preferences, the source spinner offers You
        // Tube and Vimeo (VideoType "1" and "2"); otherwise External Source (iframely) and My
        // Device (upload).
        if (GlobalClass.getInstance().getOld_version().equalsIgnoreCase("true")||retrievePrefVal("old_version").equalsIgnoreCase("true")) {
            list.add("You Tube");
            list.add("Vimeo");
        }else {
            list.add("External Source");
            list.add("My Device");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addAttachmentSpinner.setAdapter(dataAdapter);
        shouldCallSpinnerOnItemSelected = false;
        builder.setView(dialogView);
        final Dialog customDialog = builder.create();
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        addAttachmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                String selectedSpinner = parent.getItemAtPosition(position).toString();
                if (selectedSpinner.equals("External Source") || selectedSpinner.equals("You Tube") || selectedSpinner.equals("Vimeo")) {
                    addAttachmentLink.setVisibility(View.VISIBLE);
                    // The first callback only arms the flag and keeps the current link text; from
                    // then on switching source clears the field.
                    if (shouldCallSpinnerOnItemSelected) {
                        addAttachmentLink.setText("");
                    } else {
                        shouldCallSpinnerOnItemSelected = true;
                    }
                    if (selectedSpinner.equals("You Tube")) {
                        VideoType = "1";
                    } else if (selectedSpinner.equals("Vimeo")) {
                        VideoType = "2";
                    } else VideoType = "iframely";
                    addAttachmentLink.setOnTouchListener(null);
                } else if (selectedSpinner.equals("My Device")) {
                    addAttachmentLink.setVisibility(View.VISIBLE);
                    VideoType = "upload";
                    // After the first callback, choosing My Device clears the field and opens the
                    // video picker at once.
                    if (shouldCallSpinnerOnItemSelected) {
                        addAttachmentLink.setText("");
                        SelectAttachment(3);
                    } else {
                        shouldCallSpinnerOnItemSelected = true;
                    }
                    // With My Device the link field acts as a button: releasing a touch opens the
                    // picker, and returning true consumes the event so the field never takes focus
                    // or shows the keyboard.
                    addAttachmentLink.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                SelectAttachment(3);
                            }
                            return true;
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (attachment == 1) {
            addAttachmentPhoto.setVisibility(View.VISIBLE);
            addAttachmentPhoto.setImageURI(selectedImageUri);
        }
        if (attachment == 2) {
            addAttachmentLink.setVisibility(View.VISIBLE);
            tvTitle.setText("Add Link");
            addAttachmentLink.setText(Attachmentpath);
        }
        if (attachment == 3) {
            addAttachmentTextview.setVisibility(View.VISIBLE);
            addAttachmentSpinner.setVisibility(View.VISIBLE);
            addAttachmentLink.setVisibility(View.VISIBLE);
            tvTitle.setText("Add Video");
            addAttachmentTextview.setText("Video Source");
            addAttachmentLink.setText(Attachmentpath);
            // For an upload the field shows only the file name of the stored path, empty when
            // there is no path, and the spinner moves to its second row.
            if (VideoType.equalsIgnoreCase("iframely") || VideoType.equalsIgnoreCase("1") || VideoType.equalsIgnoreCase("2")) {
                addAttachmentLink.setText(Attachmentpath);
            } else if (VideoType.equalsIgnoreCase("upload")) {
                String name = "";
                try {
                    if (Attachmentpath != null && Attachmentpath.length() > 0) {
                        name = new File(Attachmentpath).getName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addAttachmentLink.setText(name);
                addAttachmentSpinner.setSelection(1);
            }
        }
        if (attachment == 4) {
            addAttachmentLink.setVisibility(View.VISIBLE);
            tvTitle.setText("Add Music");
            addAttachmentLink.setText(Attachmentpath);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
            }
        });
        setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 10);
        setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), retrievePrefVal("app_light_bg"));

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending first hides the video and link count views and the photo badge, whatever
                // kind is being attached.
                messageAttachmentCount.setVisibility(View.INVISIBLE);
                Attachment_Count_link.setVisibility(View.INVISIBLE);
                photobadge.hide();
                requestType = "";
                if (attachment == 2) {
                    Attachmentpath = addAttachmentLink.getText().toString();
                    if (Attachmentpath.length() > 0) {
                        if (Attachmentpath.contains("http://") || Attachmentpath.contains("https://")) {
                        } else {
                            Attachmentpath = "http://" + addAttachmentLink.getText().toString();
                        }
                        Log.d("AttachLinkPAth", Attachmentpath.toString());

                        linkbadge.setText("1");
                        linkbadge.show();
                        videoBadge.hide();
                        Log.d("response ", "hide video videoBadge");
                        Attachment_Count_link.setVisibility(View.VISIBLE);
                        // A link replaces any video: the video id is dropped and the preview image
                        // cleared.
                        VideoId = null;
                        SDAttachmentType = "link";
                        try {
                            mImgMain.setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        post_attach = true;
                        customDialog.cancel();
                    } else {
                        showToast(mContext, "Enter link!", Toast.LENGTH_LONG);
                    }
                } else if (attachment == 3) {
                    // An upload needs a picked file path and a URL source needs text in the field;
                    // either way the request is marked as a video upload and
                    // new_content_creation_attach is set before CreateVideo reads it, then the
                    // progress dialog opens. With nothing entered, a toast is shown and the dialog
                    // stays.
                    if (VideoType.equalsIgnoreCase("upload")) {
                        if (Attachmentpath != null && Attachmentpath.length() > 0) {
                            requestType = "uploadVideo";
                            new_content_creation_attach = true;
                            CreateVideo();
                            uploadProgress();
                            customDialog.cancel();
                        } else {
                            showToast(mContext, "Select video!", Toast.LENGTH_LONG);
                        }
                    } else if (VideoType.equalsIgnoreCase("iframely") || VideoType.equalsIgnoreCase("1") || VideoType.equalsIgnoreCase("2")) {
                        if (addAttachmentLink.getText().toString().length() > 0) {
                            requestType = "uploadVideo";
                            new_content_creation_attach = true;
                            CreateVideo();
                            uploadProgress();
                            customDialog.cancel();
                        } else {
                            showToast(mContext, "Enter url!", Toast.LENGTH_LONG);
                        }
                    }
                } else if (attachment == 4 && Attachmentpath != null && Attachmentpath.length() > 0) {
                    AudioType = "wall";
                    CreateAudio();
                    customDialog.cancel();
                } else {
                    customDialog.cancel();
                }
            }
        });
        customDialog.show();
    }

    /**
     * Opens the system content picker for images (1), videos (3) or audio (4), with the result
     * coming back under SELECT_PICTURE, SELECT_VIDEO or SELECT_MUSIC. From Android M on, the
     * write-storage permission is needed first; without it the permission is requested under the
     * same code and no picker opens in this call. Before M a titled chooser wraps the intent.
     * Other values do nothing.
     */
    private void SelectAttachment(int attachment) {
        Intent intent;
        if (attachment == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(Intent.ACTION_PICK);
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, SELECT_PICTURE);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                    }
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_PICTURE);
                }
            } else {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), SELECT_PICTURE);
            }
        } else if (attachment == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(Intent.ACTION_PICK);
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(intent, SELECT_VIDEO);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                    }
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_VIDEO);
                }
            } else {
                Intent i = new Intent();
                i.setType("video/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Video"), SELECT_VIDEO);
                Log.d("Video", "Selected");
            }
        } else if (attachment == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(Intent.ACTION_PICK);
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("audio/*");
                    startActivityForResult(intent, SELECT_MUSIC);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                    }
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_MUSIC);
                }
            } else {
                Intent i = new Intent();
                i.setType("audio/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Music"), SELECT_MUSIC);
                Log.d("Music", "Music Selected");
            }
        }
    }

    /**
     * Shows a non-cancelable horizontal dialog and starts a background thread that posts an empty
     * message every 200 ms; the main-thread handler adds id to the bar on each message. Example:
     * on the first upload id is 1, so the simulated bar climbs one point per 200 ms; on the
     * second, two points. Real byte counts from onProgress are written to the same bar through
     * progressUpdate.
     */
    public void uploadProgress() {
        id++;
        progressdialog = new ProgressDialog(mContext);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressdialog.setCancelable(false);
        progressdialog.setTitle("File Uploading");
        progressdialog.setMessage("Uploading in progress");
        progressdialog.setMax(100);

        progressdialog.show();

        // Advances the progress bar through the handler every 200 ms
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (progressdialog.getProgress() <= progressdialog.getMax()) {
                        Thread.sleep(200);
                        handle.sendMessage(handle.obtainMessage());

                        if (progressdialog.getProgress() == progressdialog.getMax()) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets the bar to an absolute percentage; any exception, such as no dialog yet, is logged and
     * ignored.
     */
    public void progressUpdate(int progress) {
        try {
            progressdialog.setProgress(progress);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the upload done by setting the bar to 100 with the success message; the dialog stays
     * on screen, and nothing happens when no dialog was created.
     */
    public void completed() {

        if (progressdialog != null) {
            progressdialog.setMessage("File Uploaded Successfully");
            progressdialog.setProgress(100);

        }

    }

    /**
     * Same as completed() with a caller-supplied message, used for the failure text.
     */
    public void completed(String message) {

        if (progressdialog != null) {
            progressdialog.setMessage(message);
            progressdialog.setProgress(100);

        }

    }
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and its messages update the dialog on the UI thread even though the ticks come from the
     * worker thread.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressdialog.incrementProgressBy(id);
        }
    };

    protected void CreateVideo() {

        Log.d("response", "SendMessageRequest");
        requestParams = new RequestParams();
        // post_attach is "1" while new_content_creation_attach is true, which AddAttachment sets
        // just before calling here.
        requestParams.add("post_attach", String.valueOf(new_content_creation_attach ? 1 : 0));
        requestParams.add("type", VideoType);
        if (VideoType.equalsIgnoreCase("iframely") || VideoType.equalsIgnoreCase("1") || VideoType.equalsIgnoreCase("2")) {
            Attachmentpath = addAttachmentLink.getText().toString().trim();
            if (Attachmentpath.contains("http://") || Attachmentpath.contains("https://")) {
            } else {
                Attachmentpath = "http://" + Attachmentpath;
            }
            requestParams.add("url", Attachmentpath);
        } else {
            try {
                if (Attachmentpath != null) {
                    requestParams.put("filedata", new File(Attachmentpath));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

        REQUEST_TYPE = 4;
        WebReq.addHeaderLoggedInUser();
        WebReq.setRetryRule();
        WebReq.post(mContext, "/videos/create", requestParams, new MyTextHttpResponseHandler());
    }
    /**
     * Uploads the file at Attachmentpath to the music playlist endpoint as Filedata with AudioType
     * as type; Attachmentpath must not be null, which AddAttachment checks before calling.
     * REQUEST_TYPE 5 makes the handler keep the returned song_id in AudioID.
     */
    protected void CreateAudio(){
        Log.d("response","SendMessageRequest");
        requestParams=new RequestParams();
        // post_attach here comes from the post_attach field, not from new_content_creation_attach
        // as in CreateVideo.
        requestParams.add("post_attach",String.valueOf(post_attach ? 1:0));
        requestParams.add("type",AudioType);
        if (Attachmentpath.length()>0){
            try {
                uploadFile = new File(Attachmentpath);
                requestParams.put("Filedata", uploadFile);
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }
        }
        REQUEST_TYPE=5;
        WebReq.addHeaderLoggedInUser();
        WebReq.setRetryRule();
        WebReq.post(mContext,"music/playlist/add-song",requestParams, new PostSomeThingActivity.MyTextHttpResponseHandler());
    }

    @Override
    public void loadProfileServerPic() {

        try {
            Glide.with(mContext).load(mUriProfilePic.toString()).asBitmap().placeholder(R.mipmap.ic_launcher).into(mImgMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        photobadge.setText("1");
        photobadge.show();
        SDAttachmentType = "photo";
        videoBadge.hide();
        linkbadge.hide();
        switch (mPicType) {
            case 1:
                mFlagGalery = true;
                mFlagCam = false;
                break;
            case 2:
                mFlagGalery = false;
                mFlagCam = true;
                break;
        }
    }

    @Override
    protected void onStart() {
        //Getting Friends List
        if (retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
            // Runs on every start, including a return from a picker, so friends are fetched again;
            // the guard in setupMentionsList and the clear in getEmoicons keep that from stacking
            // listeners or duplicating emoji.
            gettingFriends();
        }
        super.onStart();
    }

    /**
     * Asks user/suggest for up to 100 users under REQUEST_TYPE 1, which routes the response to
     * loadUsers; url and limit are shared fields overwritten here.
     */
    private void gettingFriends() {
        Log.d("response", "Getting Users Suggested Friends");
        requestParams = new RequestParams();
        limit = 100;
        requestParams.add("limit", "" + limit);
        WebReq.addHeaderLoggedInUser();
        REQUEST_TYPE = 1;
        url = "user/suggest";
        Log.d("response ", "Params: " + requestParams + " url: " + url);
        WebReq.get(mContext, url, requestParams, new MyTextHttpResponseHandler());
    }

    /**
     * Clears the emoji list, then requests the activity endpoint with limit 0 and emoicons 1 under
     * REQUEST_TYPE 2, whose response goes to loadEmoicons.
     */
    private void getEmoicons() {
        Log.d("response", "Getting Users Suggested Friends");
        mEmojiData.clear();
        requestParams = new RequestParams();
        requestParams.add("limit", "0");
        requestParams.add("emoicons", "1");
        WebReq.addHeaderLoggedInUser();
        REQUEST_TYPE = 2;
        url = "activity";
        Log.d("response ", "Params: " + requestParams + " url: " + url);
        WebReq.get(mContext, url, requestParams, new MyTextHttpResponseHandler());
    }

    //my request handler
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {
        /**
         * A field initializer runs when the handler is built, so each caller must set REQUEST_TYPE
         * before constructing it, as each request method here does; later writes to the shared
         * field do not reach an existing handler.
         */
        private final int reqType = REQUEST_TYPE;

        @Override
        public void onStart() {
            super.onStart();
            // Any request through this handler, the friend and emoji loads included, blocks
            // reqPost until onFinish.
            mReqFlag = false;
            if (showProgress) {
                mPb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            mPb.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            if (!((Activity) mContext).isFinishing()) {
                GlobalClass.getInstance().snakbar(mRoot, GlobalClass.getInstance().webError(statusCode, throwable), R.color.white, R.color.error);
                if (requestType.equals("uploadVideo")) {
                    completed("Action Failed");
                }
            }
            mPb.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Multiplying by 100 before dividing keeps the percentage from truncating to 0; 512000
            // of 2048000 bytes gives 25. Only video uploads feed the dialog.
            int progress = (int) ((bytesWritten * 100) / totalSize);
            if (requestType.equals("uploadVideo")) {
                progressUpdate(progress);
                Log.d("UploadingProgress", String.valueOf(progress));
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            mPb.setVisibility(View.INVISIBLE);
            if (response == null || response.length() == 0) {
                GlobalClass.getInstance().snakbar(mRoot, "Request is Success But Empty Data", R.color.white, R.color.error);
                return;
            }
            Log.d("response messages", "" + response.toString());
            try {
                String statusCode2 = response.getString("status_code");
                if (statusCode2.equals("200")) {
                    bodyResponse = response.getJSONObject("body");
                    Log.d("response 200", "" + bodyResponse.toString());
                    JSONObject data = new JSONObject();
                    if (bodyResponse == null) {

                    } else {
                        // reqType is the REQUEST_TYPE value captured when this handler was
                        // created, so the body is parsed by the branch for this request:
                        // 1 users, 2 emoji, 4 video, 5 audio.
                        if (reqType == 1) {
                            loadUsers(bodyResponse);
                        }
                        if (reqType == 2) {
                            loadEmoicons(bodyResponse);
                        }
                        // A video result stores video_id for the post, loads the returned
                        // thumbnail into the preview, completes the dialog and marks the
                        // attachment as a video, hiding the link badge.
                        if (reqType == 4) {
                            JSONObject jsonObject1 = bodyResponse.getJSONObject("response");
                            Log.d("VideoId", jsonObject1.toString());
                            VideoId = jsonObject1.getString("video_id");
                            Picasso.with(mContext).load(jsonObject1.getString("image")).into(mImgMain);
                            completed();
                            videoBadge.setText("1");
                            videoBadge.show();
                            linkbadge.hide();
                            Log.d("response ", "hide linkbadge");
                            messageAttachmentCount.setVisibility(View.VISIBLE);
                            SDAttachmentType="video";
                            post_attach=true;
                            new_content_creation_attach = false;
                        }
                        // An audio result keeps song_id from the body in AudioID and marks the
                        // post as carrying an attachment.
                        if(reqType==5){
                            JSONObject jsonObject = response.getJSONObject("body");
                            AudioID=jsonObject.getString("song_id");
                            Log.d("AudioId",jsonObject.toString());
                            post_attach=true;
                            completed();
                        }
                    }
                }  else if (statusCode2.equals("204")) {
                    if (reqType == 3) {
                        finish();
                    }
                } else if (statusCode2.equals("400")) {
                    if (response.getString("error_code").equalsIgnoreCase("exceed_allow_uplod_limit")) {
                        Toast.makeText(mContext, "Content Creation Limit Exceed", Toast.LENGTH_LONG).show();
                        post_attach = false;
                        new_content_creation_attach = false;
                    }
                }else {
                    // optJSONObject yields null when there is no body object; the inner lookup
                    // then throws, and the catch still shows the top-level message.
                    bodyResponse = response.optJSONObject("body");
                    try {
                        String type = bodyResponse.getJSONObject("message").getString("type");
                        Log.d("response", type + " ");
                        GlobalClass.getInstance().snakbar(mRoot, response.getString("message"), R.color.white, R.color.error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            GlobalClass.getInstance().snakbar(mRoot, response.getString("message"), R.color.white, R.color.error);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handler for the final post: mReqType names what is being sent, and only "L" has a success
     * branch.
     */
    class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
        private String mReqType;

        MyJsonHttpResponseHandler(String reqType) {
            this.mReqType = reqType;
        }

        @Override
        public void onStart() {
            super.onStart();
            mReqFlag = false;
            mPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            mPb.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            GlobalClass.getInstance().showSnakbarInfinate(mPb).setAction("Refresh", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reqPost();
                }
            });
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response ", response + " ");
            if (response == null || response.length() == 0) {
                GlobalClass.getInstance().snakbar(mPb, "Request is Success But Empty Data", R.color.white, R.color.error);
                return;
            }
            try {
                switch (mReqType) {
                    case "L":
                        // status_code 201 or 204 counts as posted: the editor is cleared, a
                        // success snackbar shown and the screen closed two seconds later; other
                        // codes do nothing here.
                        int responseCode = response.getInt("status_code");
                        if (responseCode == 201 || responseCode == 204) {
                            mEtPost.setText("");
                            GlobalClass.getInstance().snakbar(mPb, "Update Posted Successfully", R.color.white, R.color.success);
                            goBackToHomeScreen();
                        }
                        break;
                }


            } catch (JSONException e) {
                // A missing or non-numeric status_code throws here and its message is shown as a
                // toast.
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the post to activity/post. Offline, it shows a persistent snackbar whose Refresh
     * retries; with a request pending it shows a notice instead. The mSwitch extra must be
     * present, since its lowercase value picks the target; share intents set it to "post". A value
     * outside the switch sends nothing.
     */
    protected void reqPost() {
        if (!GlobalClass.isOnline(mContext)) {
            GlobalClass.getInstance().showSnakbarInfinate(mPb).setAction("Refresh", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reqPost();
                }
            });
        } else {
            if (mReqFlag) {
                WebReq.addHeaderLoggedInUser();
                RequestParams requestParams = new RequestParams();
                // auth_view carries the privacy choice from the spinner or the network dialog.
                requestParams.put("auth_view", privacyValue);
                Log.d("Auth View", privacyValue);
                if (attachmentType == -1) {
                    requestParams.put("post_attach", "0");
                } else {
                    requestParams.put("post_attach", "1");
                    // With an attachment, getAttachmentParams adds its fields to the same params.
                    getAttachmentParams(requestParams);
                }
                if (retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
                    try {
                        // Tags are joined with &, so user_5=Ann and user_9=Bo become
                        // user_5=Ann&user_9=Bo.
                        requestParams.put("composer[tag]", TextUtils.join("&", composer_tags));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String key = getIntent().getStringExtra("mSwitch");
                url = "activity/post";
                switch (key.toLowerCase()) {
                    // user, group, event and communite send a subject_type and the id from the
                    // matching extra; memberlist reads memberid as an int, 0 when absent; members
                    // sends only the community id; post sends only the body.
                    case "user":
                        requestParams.put("subject_type", "user");
                        requestParams.put("subject_id", getIntent().getStringExtra("user_id"));
                        requestParams.put("body", mEtPost.getText().toString());
                        WebReq.post(mContext, url, requestParams, new MyJsonHttpResponseHandler("L"));
                        break;
                    case "group":
                        requestParams.put("subject_type", "group");
                        requestParams.put("subject_id", getIntent().getStringExtra("group_id"));
                        requestParams.put("body", mEtPost.getText().toString());
                        WebReq.post(mContext, url, requestParams, new MyJsonHttpResponseHandler("L"));
                        break;
                    case "memberlist":
                        requestParams.put("subject_type", "user");
                        requestParams.put("subject_id", getIntent().getIntExtra("memberid", 0));
                        requestParams.put("body", mEtPost.getText().toString());
                        WebReq.post(mContext, url, requestParams, new MyJsonHttpResponseHandler("L"));
                        break;
                    case "event":
                        requestParams.put("subject_type", "event");
                        requestParams.put("subject_id", getIntent().getStringExtra("event_id"));
                        requestParams.put("body", mEtPost.getText().toString());
                        WebReq.post(mContext, url, requestParams, new MyJsonHttpResponseHandler("L"));
                        break;
                    case "communite":
                        requestParams.put("subject_type", "communite");
                        requestParams.put("subject_id", getIntent().getStringExtra("community_id"));
                        requestParams.put("body", mEtPost.getText().toString());
                        WebReq.post(mContext, url, requestParams, new MyJsonHttpResponseHandler("L"));
                        break;
                    case "members":
                        requestParams.put("subject_id", getIntent().getStringExtra("community_id"));
                        requestParams.put("body", mEtPost.getText().toString());
                        WebReq.post(mContext, url, requestParams, new MyJsonHttpResponseHandler("L"));
                        break;
                    case "post":
                        requestParams.put("body", mEtPost.getText().toString());
                        WebReq.post(mContext, url, requestParams, new MyJsonHttpResponseHandler("L"));
                        break;

                }
            } else {
                GlobalClass.getInstance().snakbar(mPb, "Request Already In Progress", R.color.white, R.color.error);
            }
        }
    }

    //home screen change
    private void goBackToHomeScreen() {
        // The two-second Timer delay leaves the success snackbar visible before
        // setResult(RESULT_OK) and finish run on the timer's thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 2000);

    }

    /**
     * Returns a timestamped path IMG_yyyyMMdd_HHmmss.png in an app folder under the public
     * Pictures directory, creating the folder when needed. Returns null when the folder cannot be
     * created or type is not 1. Only the path is built; no file is written.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FeelTheBeat");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".png");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Feeds the privacy spinner from privacyTitlesArray and privacyIconsArray; the row position
     * also indexes privacyArrayValues, so the three arrays must match in length and order. getItem
     * returns null, so callers rely on positions only.
     */
    public class CustomPrivacyAdapter extends BaseAdapter {
        Context context;
        LayoutInflater xmlInflater = null;

        CustomPrivacyAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return privacyTitlesArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused; the ViewHolder stored in the tag saves the
            // findViewById calls on recycled rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                xmlInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = xmlInflater.inflate(R.layout.post_something_privacy_item, null);
                viewHolder.tvPrivacyIcon = (TextView) convertView.findViewById(R.id.tvPrivacyIcon);
                viewHolder.tvPrivacyTitle = (TextView) convertView.findViewById(R.id.tvPrivacyTitle);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvPrivacyTitle.setText(privacyTitlesArray[position]);
            ((MainActivity) context).setTextColor(viewHolder.tvPrivacyTitle, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
            viewHolder.tvPrivacyIcon.setText(Html.fromHtml(privacyIconsArray[position]).toString());
            viewHolder.tvPrivacyIcon.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));

            return convertView;
        }
    }

    /**
     * Caches a privacy row's title and icon views in the row's tag.
     */
    public static class ViewHolder {
        TextView tvPrivacyTitle, tvPrivacyIcon;
        View view;

    }
}
