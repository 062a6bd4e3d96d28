/*
 * Base activity that the app's screens extend. It keeps their shared state in public fields, wraps
 * preferences and navigation, applies theme colours, and runs the server requests the screens
 * delegate to it. Most requests go through sendRequest or sendAsGuest with a ReqHandler subclass,
 * which flips mReqFlag, shows the loading UI and dispatches the reply's status_code to onOk,
 * onNoContent or onError. The handlers write back into fields and adapters the calling screen
 * assigned beforehand (url, id, slug, subject_type, lists and their adapters), so those must be
 * set before a request method runs. Started activities report to onActivityResult, which routes by
 * request code to the photo, payment, attachment and album paths.
 */
package com.rentalia.socialnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.rentalia.socialnet.Stars.StarsForm;
import com.rentalia.socialnet.adapters.ExpandableListAdapter;
import com.rentalia.socialnet.adapters.ForumTopicProfileAdapter;
import com.rentalia.socialnet.adapters.ForumTopicsAdapter;
import com.rentalia.socialnet.adapters.HomeFragmentsAdapter;
import com.rentalia.socialnet.adapters.NetworksExpandableListAdapter;
import com.rentalia.socialnet.adapters.PhotosViewerAdapter;
import com.rentalia.socialnet.adapters.PollProfileAdapter;
import com.rentalia.socialnet.adapters.PrivacyAdapter;
import com.rentalia.socialnet.adapters.SettingsAdapter;
import com.rentalia.socialnet.adapters.SubscriptionsAdapter;
import com.rentalia.socialnet.MentionHashtagsEmoji.adapter.MultipleImagsAttachmentsAdapter;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.model.GutterFeedMenus;
import com.rentalia.socialnet.model.ListingModel;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.model.NetworkModel;
import com.rentalia.socialnet.model.PhotoViewerModel;
import com.rentalia.socialnet.model.PollsModel;
import com.rentalia.socialnet.model.PrivacyModel;
import com.rentalia.socialnet.model.SettingsModel;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.model.Subscription;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;
import com.readystatesoftware.viewbadger.BadgeView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;
import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of nearly every screen: the state the screens share, preferences, navigation, theming
 * helpers, the shared click router of the account screens, and the requests the screens hand
 * over to it.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag shared by the theming helpers' failure messages.
     */
    public static String TAG = "MainActivity";
    /**
     * Static, so they are shared by every screen in the process. Actions set them, and onRestart
     * and userProfileServerRequest read and clear them to decide on a reload.
     */
    public static boolean shouldHomeRefresh, shouldProfileRefresh;
    /**
     * Has to match a FileProvider authority declared for the app; getUriForFile throws for an
     * authority it cannot find.
     */
    static final String FILE_PROVIDER_AUTHORITY = "com.rentalia.socialnet.provider";
    /**
     * Kept apart from the photo, picker and attachment codes, so onActivityResult can tell the
     * PayPal result from the others.
     */
    static final int PAYPAL_REQUEST_CODE = 1001;

    /**
     * Context used for requests and images. onCreate keeps a value a subclass set earlier, and
     * fills in the activity otherwise.
     */
    public Context mContext;
    public Context context;
    /**
     * True while no request runs. ReqHandler clears it in onStart and restores it in onFinish;
     * canSend refuses while it is false.
     */
    public boolean mReqFlag = true;
    public int REQUEST_TYPE;
    /**
     * Request code for screens opened from a listing tab; forwardListingResult passes only results
     * with this code on to the visible tab.
     */
    public int REQUEST_CODE_FLAG = 10002;
    /**
     * Built by showLoadingDialog and shown or dismissed by ReqHandler. When it is null, requests
     * run without a dialog.
     */
    public Dialog mLoadingDialog;
    /**
     * Optional inline spinner that ReqHandler shows and hides alongside the dialog.
     */
    public ProgressBar mPb;
    /**
     * init guarantees this is never null. It also carries the sign-up values from step to step.
     */
    public Bundle extras;
    public Intent intent;
    public LayoutInflater layoutInflater;
    public ArrayAdapter<String> mDialogAdopter;
    public Dialog cropDialog;
    public ProgressDialog progressDialog;
    public RequestParams params;
    public boolean showTopNotification;

    /**
     * id, url, slug, paramKey and subject_type name the item the request methods act on, and the
     * screen has to set them first. subject_type and attachedContentDescription start empty; the
     * others start null.
     */
    public String url, title, id, name, label, paramKey, headerTitle, subject_type = "", action_id, slug, body, type,
            user_id, displayname, user_image_normal, mUserCoverImage, image, socialImageUrlForSignup,
            facebook_uid, twitter_uid, twitter_token, twitter_secret, access_toke, code, email, first_name, last_name,
            paymentToken, paymentSecret, paymentUserID, paymentSubscriptionID, requestType, titleBottom,
            privacyValue, profileTypeValue, gender, replyText, attachedContentDescription = "";
    /**
     * attachmentType -1 means nothing attached. page and limit drive paging: page 1 and 20 rows
     * per request until a loadmore succeeds.
     */
    public int attachmentType = -1, mPicType, page = 1, limit = 20, totalItemCount, actualCount, pastVisiblesItems,
            visibleItemCount, totalItemCountPagination, gridNoOfColumns, hasVoted, canVote, pos;
    /**
     * loading is the pager's gate: true lets the scroll listener ask for more;
     * getListingProfileRequest sets it back after each attempt.
     */
    public boolean isCoverPhoto, isUserHimSelf, loading = true, postReplySettings;
    /**
     * A boxed Boolean, unlike its neighbours, so it can hold null when a screen assigns one.
     */
    public Boolean postRequest = false;
    /**
     * mUriProfilePic is reused by both camera paths as the capture target; attachedUri is the
     * first photo or the uploaded file of the attachment.
     */
    public Uri mUriProfilePic, attachedUri;
    public com.facebook.AccessToken access_token;
    public com.facebook.CallbackManager callbackManager;
    public com.facebook.GraphRequest request;

    /**
     * The widget fields stay null until a screen assigns them. A method that uses one expects the
     * calling screen to have a view in that role.
     */
    public EditText mEtFname, mEtEmail, mEtDescription, mEtPass, mEtRePass, mOldPasswordET, postReplyEt, searchEt;
    public Button sendButton, changePasswordSaveBtn, deleteAccountBtn, mBtnLogin, signInBtn, signUpBtn,
            savePhotoFinalSignupBtn, skipPhotoFinalSignupBtn, formSubmitButton, postReplyBtn, btnAddPhoto, btnDone;
    public TextView textViewForgotPassword, fab, tvMessageCount, tvNotificationCount, tvRequestCount, userNameHeader,
            userName_tv_header, blogTitleTv, blogBodyTv, likeThisTv, postCommentTv, totalCommentsTv, totalLikesTv,
            viewsTv, votesTv, showResultsTv, ownerTitleTv, tvScrollHint;
    public LinearLayout facebookSignUpBtn, twitterSignUpBtn, mLinearLayout, listingImagesLayout, llPlayer;
    public CircleImageView mImgDrawerProfile, imageView, user_iv_header, userImageView;
    public ImageView ivCoverPhoto, backArrowIv, ivBannerImage;
    public WebView webview, videoWebView, wvBodyTv;
    public VideoView vvPLayer;
    public YoutubePlayerView mYoutubePlayerView;
    public ExpandableListView elvNetworks, expListView;
    public ListView listView, listview, privacyListview, settingsListView;
    public RecyclerView mRecyclerView, rvPhotos;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Spinner genderSpinner, typeSearchSpinner;
    public CheckBox replySettingsCheckbox;
    public View dummyView, headerView;

    /**
     * Shared adapters and models. The request handlers refresh whichever of them the calling
     * screen set up.
     */
    public LinearLayoutManager mLayoutManager;
    public HomeFragmentsAdapter adapter;
    public StarsForm form;
    public FontManager fontManager;
    public NetworksExpandableListAdapter networksExpandableListAdapter;
    /**
     * Titles of the network groups, in display order; each title is also the key of its networks
     * in the map below.
     */
    public List<String> expandableListTitle = new ArrayList<>();
    /**
     * A LinkedHashMap, so the groups keep the order in which NetworksHandler inserts them.
     */
    public LinkedHashMap<String, List<NetworkModel>> networksExpandableListDetail = new LinkedHashMap<>();
    public PrivacyAdapter privacyAdapter;
    /**
     * Privacy and form-option lists are assigned by the screens that use them; they start null.
     */
    public ArrayList<PrivacyModel> privacyMData, privacyMDataChild, formValuesArrayList, formValuesArrayListPublishTypes;
    public ArrayList<String> formValuesMultiOptions;
    public PrivacyModel privacyModel, pModelChild;
    public SettingsAdapter settingsAdapter;
    public ArrayList<SettingsModel> settingsMData;
    public SettingsModel settingsModel;
    public SubscriptionsAdapter subscriptionsAdapter;
    public ArrayList<Subscription> subscriptionArrayList;
    /**
     * Index i matches option item id i, which setGutterMenu assigns, so a tapped item's id selects
     * its model here.
     */
    public ArrayList<MenusModel> menusData = new ArrayList<>();
    public MenusModel menusModel;
    /**
     * The screen's options menu. setGutterMenu fills it, but only when the screen stored it here.
     */
    public Menu listingMenu;
    public ListingModel listingModel;
    public ArrayList<ListingModel> listingDataArray = new ArrayList<>();
    /**
     * Member rows of this screen; addRemoveFriend replaces the menu of the affected member's rows.
     */
    public ArrayList<Subject> userDataArray = new ArrayList<>();
    public RecyclerView.Adapter mAdapter;
    public Subject subjectModel;
    /**
     * Poll options, shown by mPollAdapter, whose layoutType togglePollResults switches.
     */
    public ArrayList<PollsModel> mDataArray = new ArrayList<>();
    public PollProfileAdapter mPollAdapter;
    public PollsModel pollsModel;
    /**
     * One list used two ways: a forum's topics, or a topic's posts, depending on the screen.
     */
    public ArrayList<ForumModel> mDataForumModels = new ArrayList<>();
    public ForumModel forumModel;
    public ForumTopicsAdapter forumTopicsAdapter;
    public ForumTopicProfileAdapter forumTopicProfileAdapter;
    public ExpandableListAdapter listAdapter;
    /**
     * Forum categories in order; each header object is also the key of its forums in
     * listDataChild.
     */
    public List<ForumModel> listDataHeader = new ArrayList<>();
    public HashMap<ForumModel, List<ForumModel>> listDataChild = new HashMap<>();
    /**
     * Photos of the item page. The first request replaces them and loadmore appends.
     */
    public ArrayList<PhotoViewerModel> photoViewerModelArrayList = new ArrayList<>();
    /**
     * The photos attached to the post being written; getAttachmentParams sends them all.
     */
    public ArrayList<Uri> mPostSelctedPhotos = new ArrayList<>();
    public PhotosViewerAdapter photosViewerAdapter;
    /**
     * Starts empty; the shown code neither reads nor fills it.
     */
    public ArrayList<Uri> selectedPhotoPathsUriArrayList = new ArrayList<>();
    public MultipleImagsAttachmentsAdapter multipleImagsAttachmentsAdapter;
    /**
     * Single-entry starting arrays whose placeholder text serves as the spinners' first row. The
     * privacy arrays are filled by the instance initializer further down.
     */
    public String[] genderArray = {"Gender"}, profileTypesArray = {"Profile Type"}, profileTypesArrayValues = {""},
            privacyTitlesArray, privacyIconsArray, privacyArrayValues;
    public View.OnLayoutChangeListener layoutChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may set mContext before calling up; keep theirs.
        if (mContext == null) {
            mContext = this;
        }
        // context always names this activity, even when a subclass set mContext to something else.
        context = this;
    }

    /**
     * Common setup after the layout is set: the launch extras (never null afterwards), the
     * launch intent and an inflater.
     */
    public void init() {
        // Called by screens after setting their layout; it reads the launch intent only once.
        intent = getIntent();
        extras = getIntent().getExtras();
        if (extras == null) {
            // An empty Bundle instead of null, so later extras.getString and putString calls need
            // no null check.
            extras = new Bundle();
        }
        // Kept for screens that inflate rows or headers after init.
        layoutInflater = LayoutInflater.from(this);
    }

    // ---------------------------------------------------------------------------------------
    // Preferences, state and navigation

    public static String retrievePrefVal(String key) {
        // Static, so adapters and fragments can read preferences without holding an activity; the
        // storage is GlobalClass's singleton.
        return GlobalClass.getInstance().retrievePreferencesValues(key);
    }

    public void setPrefVal(String key, String value) {
        GlobalClass.getInstance().setPreferencesValues(key, value);
    }

    public boolean isConnected() {
        return GlobalClass.isOnline(this);
    }

    public boolean isLoggedIn() {
        // Any non-empty "login" value counts. storeLoginPrefs writes "true" and logout writes "",
        // so a pending sign-up that only reached the plan screen reads as logged out.
        return retrievePrefVal("login").length() > 0;
    }

    /**
     * Set to "false" by the final sign-up step only, so the earlier steps close themselves once
     * the account exists.
     */
    public boolean isSignUpFinish() {
        // A string comparison: the key still empty, or holding anything other than "false", means
        // sign-up is not finished.
        return retrievePrefVal("signupInProcess").equals("false");
    }

    /**
     * Ends the session on this device and shows the landing screen.
     */
    public void logout() {
        // Each key is written as "", not removed, so every later retrievePrefVal of it still gets
        // a string and isLoggedIn sees length 0.
        for (String key : new String[]{"login", "oauth_token", "oauth_secret", "user_id", "level_id", "image_icon",
                "cover", "approved", "username", "image_profile", "enabled", "image", "email", "displayname", "social",
                "cover_profile", "facebook_uid", "twitter_uid", "twitter_token", "twitter_secret", "access_token",
                "signupInProcess", "firstStep", "secondStep"}) {
            setPrefVal(key, "");
        }
        Intent landing = new Intent(this, LandingActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the landing screen
        // cannot return to a signed-in screen.
        landing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(landing);
        finish();
    }

    /**
     * A null bundle starts the screen without extras. finishCurrent removes this screen so Back
     * skips it.
     */
    public void gotoActivity(Class<?> activity, boolean finishCurrent, Bundle bundle) {
        Intent next = new Intent(this, activity);
        if (bundle != null) {
            next.putExtras(bundle);
        }
        startActivity(next);
        if (finishCurrent) {
            finish();
        }
    }

    /**
     * Stores the session of a signed-in user, as the social sign-in does.
     */
    void storeLoginPrefs(JSONObject body) throws JSONException {
        // oauth_secret, oauth_token and the user object are required, and getJSONObject or
        // getString throws JSONException when one is missing. The user fields use optString, so an
        // absent one is stored as "".
        JSONObject user = body.getJSONObject("user");
        setPrefVal("oauth_secret", body.getString("oauth_secret"));
        setPrefVal("oauth_token", body.getString("oauth_token"));
        for (String key : new String[]{"user_id", "level_id", "image_icon", "cover", "approved", "username",
                "image_profile", "enabled", "image", "email", "displayname"}) {
            setPrefVal(key, user.optString(key));
        }
        // Marks the session as an email/password one. finalSignUpRequest reads "social" to decide
        // which social credentials to add.
        setPrefVal("social", "normal");
        // Written last, after every other session key, so isLoggedIn turns true only once the
        // session is complete.
        setPrefVal("login", "true");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the Back key on every screen that does not handle it
        // itself.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---------------------------------------------------------------------------------------
    // Messages to the user

    public void showLoadingDialog(Context ctx) {
        // Only builds the dialog; ReqHandler.onStart shows it once a request begins. Being
        // non-cancelable, it blocks the screen until onFinish dismisses it.
        mLoadingDialog = new Dialog(ctx, R.style.DialogTheme);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(new ProgressBar(ctx));
        mLoadingDialog.setCancelable(false);
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void showToast(Context ctx, String msg, int duration) {
        Toast.makeText(ctx, msg, duration).show();
    }

    /**
     * gravity positions the toast, with zero offsets, e.g. Gravity.TOP for
     * showReceivedNotification's banner.
     */
    public void showToast(Context ctx, String msg, int duration, int gravity) {
        Toast toast = Toast.makeText(ctx, msg, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * A shown action_confirmation_dialog: title, description and the button's text, the button in
     * the header colour. onConfirm runs on the button and closes the dialog; with null the caller
     * wires the button. Cancel closes it.
     */
    public Dialog confirmDialog(String dialogTitle, String description, String button, final Runnable onConfirm) {
        // Inflated without a parent, so the layout's root parameters are not applied; the
        // AlertDialog provides the frame.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.action_confirmation_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        Button btnSend = dialogView.findViewById(R.id.btnSend);
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setText(dialogTitle);
        ((TextView) dialogView.findViewById(R.id.tvDescription)).setText(description);
        btnSend.setText(button);
        // The header background from GlobalClass wins; when it does not parse, the stored pref
        // "app_header_bg" is used.
        setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        // Without onConfirm the button has no listener. Callers such as menuClickProcess then find
        // btnSend on the returned dialog and wire it themselves.
        if (onConfirm != null) {
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the action runs, so an action that opens another
                    // dialog does not stack on this one.
                    dialog.dismiss();
                    onConfirm.run();
                }
            });
        }
        dialogView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Shown before returning, so callers can look up its views with dialog.findViewById.
        dialog.show();
        return dialog;
    }

    public static int convertDpToPixel(float dp, Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Truncates instead of rounding: 20 dp at density 2.625 is 52.5 and gives 52 px.
        return (int) (dp * metrics.density);
    }

    /**
     * Reformats a date between two SimpleDateFormat patterns; the input comes back unchanged when
     * it does not parse.
     */
    public static String dateFormatter(String date, String inPattern, String outPattern) {
        try {
            // Both formats use the device locale. A parse failure, a null date or a bad pattern
            // lands in the catch and returns the input unchanged.
            return new SimpleDateFormat(outPattern, Locale.getDefault())
                    .format(new SimpleDateFormat(inPattern, Locale.getDefault()).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Appends text in the given colour, e.g. the red " *" of a required form field.
     */
    public static void appendColoredText(TextView textView, String text, int color) {
        // The start offset is taken before appending. With "Email" (length 5) and " *" appended,
        // the span covers offsets 5 to 7, so only the star is coloured.
        int start = textView.getText().length();
        textView.append(text);
        // Rebuilt from the TextView's whole current text; SpannableString keeps the spans it
        // already had, so earlier colouring survives.
        Spannable spannable = new SpannableString(textView.getText());
        spannable.setSpan(new ForegroundColorSpan(color), start, textView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public String getRealPathFromURI(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the provider for the file-path column; a null cursor, e.g. for an unknown provider,
        // falls back to the uri's own path.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty result also falls back to the uri's path. The finally below closes the
            // cursor on every return.
            return cursor.moveToFirst() ? cursor.getString(column) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Theming: the first colour comes from GlobalClass, the second from the stored settings.

    static int pickColor(String color, String defaultColor) {
        try {
            // Tries the first colour; anything Color.parseColor rejects (empty, malformed, null)
            // falls through to the default.
            return Color.parseColor(color);
        } catch (Exception e) {
            // Not guarded: an unparseable default throws out of pickColor, so each caller wraps
            // the call in its own try.
            return Color.parseColor(defaultColor);
        }
    }

    /**
     * A failure is only logged and leaves the view's current text colour as it was.
     */
    public void setTextColor(TextView textView, String color, String defaultColor) {
        try {
            textView.setTextColor(pickColor(color, defaultColor));
        } catch (Exception e) {
            Log.d(TAG, "text colour not set: " + e);
        }
    }

    public void setTextColor(TextView textView, String color, String prefColor, String defaultColor) {
        // Three-level fallback. With color "" and prefColor "#FF0000", pickString returns
        // "#FF0000", pickColor fails on "" and uses "#FF0000"; if prefColor is also bad,
        // defaultColor is used.
        setTextColor(textView, color, pickString(prefColor, defaultColor));
    }

    /**
     * Returns the first colour string that parses, so a third fallback can follow the pref.
     */
    static String pickString(String color, String defaultColor) {
        try {
            // Parsed only to validate: the string itself is returned, so pickColor can parse it
            // again later with its own fallback.
            Color.parseColor(color);
            return color;
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public void setBackgroundColor(View view, String color, String defaultColor) {
        try {
            view.setBackgroundColor(pickColor(color, defaultColor));
        } catch (Exception e) {
            Log.d(TAG, "background not set: " + e);
        }
    }

    /**
     * The int fallback makes this variant always set some colour, even when both strings fail to
     * parse.
     */
    public void setBackgroundColor(View view, String color, String defaultColor, int fallbackColor) {
        try {
            view.setBackgroundColor(pickColor(color, defaultColor));
        } catch (Exception e) {
            view.setBackgroundColor(fallbackColor);
        }
    }

    public void setGradientDrawableShapeColor(View view, String color, String defaultColor) {
        // mutate() gives this view its own drawable state, so recolouring does not change other
        // views that share the same background resource. A background that is not a
        // GradientDrawable fails the cast and is only logged.
        try {
            ((GradientDrawable) view.getBackground().mutate()).setColor(pickColor(color, defaultColor));
        } catch (Exception e) {
            Log.d(TAG, "shape colour not set: " + e);
        }
    }

    public void setGradientDrawableShapeColor(View view, String color, String prefColor, String defaultColor) {
        setGradientDrawableShapeColor(view, color, pickString(prefColor, defaultColor));
    }

    /**
     * Colours are used only when at least two are given, since a gradient needs two; otherwise the
     * defaults are applied.
     */
    public void setGradientDrawableShapeColor(View view, int[] colors, int[] defaultColors) {
        try {
            GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
            drawable.setColors(colors.length > 1 ? colors : defaultColors);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } catch (Exception e) {
            Log.d(TAG, "gradient not set: " + e);
        }
    }

    public void setGradientBackgroundColor(View view, int[] colors, int[] defaultColors) {
        // Replaces the background with a new left-to-right gradient instead of tinting the
        // existing shape, so a missing or non-gradient background is no problem here.
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                colors.length > 1 ? colors : defaultColors));
    }

    public void setGradientDrawableBorderColor(View view, String color, String defaultColor, int strokeWidth) {
        // strokeWidth is in pixels; the 3-argument overload below uses 1 px.
        try {
            ((GradientDrawable) view.getBackground().mutate()).setStroke(strokeWidth, pickColor(color, defaultColor));
        } catch (Exception e) {
            Log.d(TAG, "border not set: " + e);
        }
    }

    public void setGradientDrawableBorderColor(View view, String color, String defaultColor) {
        setGradientDrawableBorderColor(view, color, defaultColor, 1);
    }

    /**
     * Tints the outline and hint of a material text field; textColor is the typed text's colour.
     */
    public void setMaterialDesignEditText(TextInputLayout layout, String color, String defaultColor, String textColor) {
        try {
            // The tint is applied to the outline stroke and the floating hint.
            int tint = pickColor(color, defaultColor);
            layout.setBoxStrokeColor(tint);
            layout.setHintTextColor(android.content.res.ColorStateList.valueOf(tint));
            if (layout.getEditText() != null) {
                // The typed text's colour has no fallback: an unparseable textColor throws here,
                // after the stroke and hint are already set, and is only logged.
                layout.getEditText().setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            Log.d(TAG, "text field colour not set: " + e);
        }
    }

    public void setMaterialDesignShapeColor(View view, String color, String defaultColor) {
        try {
            // Tinting, unlike setColor on a shape, leaves the background drawable in place and
            // keeps the material ripple.
            view.setBackgroundTintList(android.content.res.ColorStateList.valueOf(pickColor(color, defaultColor)));
        } catch (Exception e) {
            Log.d(TAG, "button colour not set: " + e);
        }
    }

    public void setSelectedTabIndicatorColor(TabLayout tabLayout, String color, String defaultColor) {
        try {
            tabLayout.setSelectedTabIndicatorColor(pickColor(color, defaultColor));
        } catch (Exception e) {
            Log.d(TAG, "indicator colour not set: " + e);
        }
    }

    /**
     * Gives every tab the given outer margins so the indicator stays as wide as its title.
     */
    public void wrapTabIndicatorToTitle(TabLayout tabLayout, int externalMargin, int internalMargin) {
        // A TabLayout's first child is its strip of tab views. Anything else returns without
        // change.
        View tabStrip = tabLayout.getChildAt(0);
        if (!(tabStrip instanceof android.view.ViewGroup)) {
            return;
        }
        android.view.ViewGroup strip = (android.view.ViewGroup) tabStrip;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // Dropping the minimum width and horizontal padding makes each tab exactly as wide as
            // its title, and the indicator follows the tab's width.
            tab.setMinimumWidth(0);
            tab.setPadding(0, tab.getPaddingTop(), 0, tab.getPaddingBottom());
            if (tab.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
                android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                // Outer edges get externalMargin, gaps between tabs get internalMargin. Three tabs
                // with 16 and 8 give 16/8, 8/8, 8/16; a single tab gets 16 on both sides.
                lp.leftMargin = i == 0 ? externalMargin : internalMargin;
                lp.rightMargin = i == strip.getChildCount() - 1 ? externalMargin : internalMargin;
                tab.requestLayout();
            }
        }
    }

    /**
     * Tints the toolbar's overflow (three dots) icon with the header text colour.
     */
    public void setOverflowButtonColor(Activity activity) {
        try {
            // Expects the action bar view to be an androidx Toolbar; a missing view or another
            // type throws and is logged.
            androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.action_bar);
            Drawable overflow = toolbar.getOverflowIcon();
            if (overflow != null) {
                // setTint colours all states of the overflow icon.
                overflow.setTint(pickColor(GlobalClass.getInstance().getApp_header_color(), retrievePrefVal("app_header_color")));
            }
        } catch (Exception e) {
            Log.d(TAG, "overflow colour not set: " + e);
        }
    }

    public StateListDrawable makeCheckBoxSelector(String color, String defaultColor) {
        return makeSelector(color, defaultColor, false);
    }

    public StateListDrawable makeRadioBoxSelector(String color, String defaultColor) {
        return makeSelector(color, defaultColor, true);
    }

    /**
     * A check mark as a square (or, for radios, a circle): filled in the theme colour when
     * checked, an outline of that colour otherwise.
     */
    StateListDrawable makeSelector(String color, String defaultColor, boolean round) {
        // The colour falls back twice: the given colour, then the default, then a fixed blue when
        // both fail.
        int tint;
        try {
            tint = pickColor(color, defaultColor);
        } catch (Exception e) {
            tint = Color.parseColor("#267CF9");
        }
        // Both states are 20 dp squares or circles, so the box keeps its size when toggled.
        int size = convertDpToPixel(20, this);
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        checked.setColor(tint);
        checked.setSize(size, size);
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // The unchecked state is just a 2 dp outline in the same colour, with no fill.
        unchecked.setStroke(convertDpToPixel(2, this), tint);
        unchecked.setSize(size, size);
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first entry that matches. The empty state set matches every
        // state, so it must be added last or the checked look would never show.
        selector.addState(new int[]{android.R.attr.state_checked}, checked);
        selector.addState(new int[]{}, unchecked);
        return selector;
    }

    // ---------------------------------------------------------------------------------------
    // Requests: one handler shape for the requests kept here

    /**
     * Shows the loading dialog while a request runs, blocks a second one through mReqFlag, and
     * routes the reply by its "status_code": 200 to onOk, 204 to onNoContent, anything else to
     * onError with the server's message.
     */
    public abstract class ReqHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            // Cleared before anything else, so a second tap during this request is refused by
            // canSend.
            mReqFlag = false;
            try {
                // Shown only when a screen built one and it is not already up. Exceptions are
                // swallowed because the window may be gone.
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                if (mPb != null) {
                    mPb.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish follows both success and failure, so the flag always comes back and the
            // next request can go.
            mReqFlag = true;
            try {
                if (mPb != null) {
                    mPb.setVisibility(View.GONE);
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // The HTTP status is ignored; the body's status_code decides.
                // {"status_code":204,"message":"Saved"} toasts "Saved";
                // {"status_code":400,"message":"Bad"} calls onError("Bad").
                switch (response.getInt("status_code")) {
                    case 200:
                        onOk(response);
                        break;
                    case 204:
                        onNoContent(response);
                        break;
                    default:
                        onError(response.optString("message"));
                        break;
                }
            } catch (JSONException e) {
                // A missing or non-numeric status_code, or a JSONException thrown by onOk or
                // onNoContent, ends up here as "Invalid response".
                e.printStackTrace();
                onError("Invalid response");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Failure with a JSON error body; the message comes from GlobalClass.webError, built
            // from the status code and exception only.
            onError(GlobalClass.getInstance().webError(statusCode, throwable));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The variant for a non-JSON body, such as an HTML error page, mapped the same way.
            onError(GlobalClass.getInstance().webError(statusCode, throwable));
        }

        /**
         * The only required hook. A JSONException thrown here is caught by onSuccess.
         */
        public abstract void onOk(JSONObject response) throws JSONException;

        public void onNoContent(JSONObject response) throws JSONException {
            // Default 204 handling: the server's message, or "Success" when it sends none.
            showToast(response.optString("message", "Success"), Toast.LENGTH_SHORT);
        }

        public void onError(String message) {
            showToast(message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * For requests whose 200 and 204 replies both only confirm: shows the server's message (or
     * the given one) and closes the dialog the request came from, if any.
     */
    public class DoneHandler extends ReqHandler {
        /**
         * Toast text used when the reply carries no "message".
         */
        final String done;
        /**
         * May be null. When set, it is dismissed only if still showing, so a dialog the user
         * already closed is left alone.
         */
        final Dialog dialog;

        public DoneHandler(String done, Dialog dialog) {
            this.done = done;
            this.dialog = dialog;
        }

        @Override
        public void onOk(JSONObject response) {
            // 200 and 204 take the same path, so an endpoint may answer with either code.
            onNoContent(response);
        }

        @Override
        public void onNoContent(JSONObject response) {
            showToast(response.optString("message", done), Toast.LENGTH_SHORT);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Runs after the toast and the dismiss, so a subclass's onDone may open a new screen
            // or dialog.
            onDone(response);
        }

        /** What the screen does once the server confirmed. */
        public void onDone(JSONObject response) {
        }
    }

    /**
     * Sends a request with the signed-in user's headers unless one is already running.
     */
    public boolean sendRequest(String method, String requestUrl, RequestParams requestParams, ReqHandler handler) {
        // False means nothing was sent and no handler callback will run, so callers that changed
        // their UI first must undo it themselves.
        if (!canSend()) {
            return false;
        }
        // Sets the signed-in user's headers before every call, so a request never carries the
        // headers left from a guest call.
        WebReq.addHeaderLoggedInUser();
        // The method must be exactly "GET" or "DELETE"; any other string, including lower case, is
        // sent as POST.
        if (method.equals("GET")) {
            WebReq.get(mContext, requestUrl, requestParams, handler);
        } else if (method.equals("DELETE")) {
            // WebReq.delete sends no params: they go in the url
            WebReq.delete(mContext, requestUrl, requestParams, handler);
        } else {
            WebReq.post(mContext, requestUrl, requestParams, handler);
        }
        return true;
    }

    /** Whether a request may go now: the device is online and no other request runs. */
    boolean canSend() {
        // Offline is checked before the busy flag, so without a network the user sees the network
        // message even while a request runs.
        if (!isConnected()) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return false;
        }
        if (!mReqFlag) {
            showToast("Request Already In Progress", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /** Posts without a session (sign-in, sign-up): only the app's consumer headers go. */
    void sendAsGuest(String requestUrl, RequestParams requestParams, ReqHandler handler) {
        // Only the failure toast tells the caller when nothing was sent.
        if (canSend()) {
            // Clears every header first, so headers from an earlier signed-in call do not go with
            // the sign-in or sign-up.
            WebReq.removeAllHeaders();
            WebReq.addHeader();
            WebReq.post(mContext, requestUrl, requestParams, handler);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Account screens: the shared click router

    @Override
    public void onClick(View v) {
        // One router for ids from many layouts; an id absent from the current screen's layout
        // simply never arrives here.
        switch (v.getId()) {
            case R.id.tvTerms:
                goToBrowserIntent("help/terms", getString(R.string.terms_of_services));
                break;
            case R.id.tvPrivacy:
                goToBrowserIntent("help/privacy", getString(R.string.privacy_policy));
                break;
            case R.id.signinBtn:
                gotoActivity(LoginActivity.class, false, null);
                break;
            case R.id.signupBtn:
            case R.id.tvSingupLogin:
                gotoActivity(SignupActivity.class, false, null);
                break;
            case R.id.login_btn_login:
                loginRequest();
                break;
            case R.id.textView_forgot_password:
                forgotPasswordRequest();
                break;
            case R.id.delete_account_btn:
                deleteAccountRequest();
                break;
            case R.id.drawer_profile_img:
                profileDialogWithCrop();
                break;
            case R.id.savePhotoFinalSignupBtn:
            case R.id.skipPhotoFinalSignupBtn:
                // Skipping the photo empties the "image" pref, so finalSignUpRequest sends no
                // photo.
                if (v.getId() == R.id.skipPhotoFinalSignupBtn) {
                    setPrefVal("image", "");
                }
                // The extras that carried the earlier steps' values go on to the plan screen,
                // marked with where they came from.
                extras.putString("previousActivity", "ThirdStepSignupActivity");
                gotoActivity(SubscriptionActivity.class, false, extras);
                break;
            case R.id.notifications_icon:
                openMiniListing("core_mini_notification", "Notifications");
                break;
            case R.id.messages_icon:
                openMiniListing("core_mini_messages", "Messages");
                break;
            case R.id.request_icon:
                openMiniListing("core_mini_friend_request", "Friend Requests");
                break;
            case R.id.totalLikesTv:
            case R.id.likeThisTv:
            case R.id.postCommentTv:
            case R.id.totalCommentsTv:
            case R.id.ownerTitleTv:
                itemLinkClick(v);
                break;
            case R.id.showResultsTv:
                togglePollResults();
                break;
            default:
                break;
        }
    }

    /**
     * The listing name also serves as its url.
     */
    void openMiniListing(String listingName, String listingTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("name", listingName);
        bundle.putString("title", listingTitle);
        bundle.putString("url", listingName);
        gotoActivity(ListingActivity.class, false, bundle);
    }

    /**
     * Signs in with the login screen's email and password. A user whose plan still waits for a
     * payment is sent to the plan screen instead of home.
     */
    void loginRequest() {
        // Short-circuit: an empty email is reported first and the password is not checked until
        // the email passes.
        if (!GlobalClass.getInstance().checkEditText(mEtEmail, "Please enter email")
                || !GlobalClass.getInstance().checkEditText(mEtPass, "Please enter password")) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        // The email is trimmed; the password is sent exactly as typed.
        requestParams.put("email", mEtEmail.getText().toString().trim());
        requestParams.put("password", mEtPass.getText().toString());
        requestParams.put("device_type", "android");
        // Device id and push token are stored preferences; an unset one goes as "".
        requestParams.put("device_uuid", retrievePrefVal("device_uuid"));
        requestParams.put("registration_id", retrievePrefVal("token"));
        // Sent without session headers, since no session exists yet.
        sendAsGuest("login", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                loginResponse(response.getJSONObject("body"));
            }
        });
    }

    /**
     * A signed-in reply: the session is stored and home opens, or, while the chosen plan waits
     * for its payment, the plan screen opens with the pending session.
     */
    void loginResponse(JSONObject body) throws JSONException {
        // A plan still awaiting payment: the pending token, secret and user id travel in the
        // bundle instead of the preferences, so the user is not logged in until the plan is
        // settled.
        if (body.optInt("subscription_required") == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("previousActivity", "LoginActivity");
            bundle.putString("token", body.getString("oauth_token"));
            bundle.putString("secret", body.getString("oauth_secret"));
            bundle.putString("user_id", body.getJSONObject("user").getString("user_id"));
            bundle.putString("subscription_id", body.optString("subscription_id"));
            bundle.putString("profile_type", body.getJSONObject("user").optString("profile_type"));
            // Finishes the current screen, so Back from the plan screen does not return to the
            // login form.
            gotoActivity(SubscriptionActivity.class, true, bundle);
            return;
        }
        // May throw JSONException before anything navigates; ReqHandler then reports "Invalid
        // response".
        storeLoginPrefs(body);
        Intent home = new Intent(this, HomeScreen.class);
        // Clears the back stack so Back from home does not return to login or sign-up.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
    }

    void forgotPasswordRequest() {
        // Only the email is needed; the reply's message goes into a long toast.
        if (!GlobalClass.getInstance().checkEditText(mEtEmail, "Please enter email")) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", mEtEmail.getText().toString().trim());
        sendAsGuest("forgot-password", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                showToast(response.optString("message"), Toast.LENGTH_LONG);
            }
        });
    }

    void deleteAccountRequest() {
        // Nothing is sent until the user confirms the system dialog; Cancel just closes it.
        new AlertDialog.Builder(this)
                .setTitle("Delete Account")
                .setMessage("Are you sure you want to delete your account? This cannot be undone.")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequest("POST", "members/settings/delete", new RequestParams(), new ReqHandler() {
                            @Override
                            public void onOk(JSONObject response) {
                                // A 200 logs out without a toast, while a 204 toasts the server's
                                // message first; both clear the session.
                                logout();
                            }

                            @Override
                            public void onNoContent(JSONObject response) {
                                showToast(response.optString("message", "Account deleted"), Toast.LENGTH_SHORT);
                                logout();
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The last sign-up call: every value of the three steps (the step screens pass them on as
     * extras), the chosen plan and the photo. The new user is signed in.
     */
    public void finalSignUpRequest() {
        RequestParams requestParams = new RequestParams();
        // Only String extras are sent; "previousActivity" and the social image url are skipped. An
        // extras bundle holding "email" as a String and a Boolean flag sends only "email".
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("socialImageUrlForSignup") && !key.equals("previousActivity")) {
                requestParams.put(key, value);
            }
        }
        // ip and the device fields are stored preferences; an unset one goes as "".
        requestParams.put("ip", retrievePrefVal("ip"));
        // Both validation flags are always "0" for this call.
        requestParams.put("account_validation", "0");
        requestParams.put("fields_validation", "0");
        requestParams.put("device_type", "android");
        requestParams.put("device_uuid", retrievePrefVal("device_uuid"));
        requestParams.put("registration_id", retrievePrefVal("token"));
        // "social" chooses the extra credentials. "facebook" and "twitter" add their ids and
        // tokens; "normal" or an empty value adds none.
        String social = retrievePrefVal("social");
        if (social.equals("facebook")) {
            requestParams.put("facebook_uid", retrievePrefVal("facebook_uid"));
            requestParams.put("access_token", retrievePrefVal("access_token"));
            requestParams.put("code", retrievePrefVal("code"));
        } else if (social.equals("twitter")) {
            requestParams.put("twitter_uid", retrievePrefVal("twitter_uid"));
            requestParams.put("twitter_token", retrievePrefVal("twitter_token"));
            requestParams.put("twitter_secret", retrievePrefVal("twitter_secret"));
        }
        String photoPath = retrievePrefVal("image");
        // The photo is attached only if its file still exists. A FileNotFoundException is only
        // logged, so sign-up goes on without a photo.
        if (photoPath.length() > 0 && new java.io.File(photoPath).exists()) {
            try {
                requestParams.put("photo", new java.io.File(photoPath));
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        sendAsGuest("signup", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // while a paid plan waits, the plan screen still has to open
                if (response.getJSONObject("body").optInt("subscription_required") != 1) {
                    // Marks sign-up finished, which isSignUpFinish reads.
                    setPrefVal("signupInProcess", "false");
                }
                // The step prefs are emptied once the server has accepted the sign-up, paid plan
                // or not.
                setPrefVal("firstStep", "");
                setPrefVal("secondStep", "");
                // From here the sign-up reply is handled exactly like a login reply.
                loginResponse(response.getJSONObject("body"));
            }
        });
    }

    /**
     * Starts the PayPal payment for a paid plan; its result comes back to onActivityResult.
     */
    public void initializePayPalPayment(Subscription subscription) {
        // The same configuration goes to both the SDK's service and its payment activity.
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
                .clientId(getString(R.string.paypal_client_id));
        Intent service = new Intent(this, PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(service);
        // The plan's price, currency and label become the sale shown to the user.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(subscription.getPrice()), subscription.getCurrency(),
                subscription.getLabel(), PayPalPayment.PAYMENT_INTENT_SALE);
        Intent pay = new Intent(this, PaymentActivity.class);
        pay.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        pay.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        // The outcome returns to onActivityResult under PAYPAL_REQUEST_CODE.
        startActivityForResult(pay, PAYPAL_REQUEST_CODE);
    }

    /**
     * Tells the server which plan the pending user took, with the payment id of a paid plan ("" for
     * a free one); the server's sign-in reply then starts the session.
     */
    public void serverRequestAfterSuccessfulPaymentResponse(String paymentId) {
        // Checks connectivity and the busy flag but then posts directly, so addHeaderLoggedInUser
        // is not called. The pending session's token and secret go through addPaymentHeaderForUser
        // instead.
        if (!canSend()) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        // paymentUserID, paymentSubscriptionID, paymentToken and paymentSecret have to be filled
        // by the plan screen before this runs.
        requestParams.put("user_id", paymentUserID);
        requestParams.put("subscription_id", paymentSubscriptionID);
        // package_id is read from the launch extras, not from a field.
        requestParams.put("package_id", extras.getString("package_id"));
        requestParams.put("payment_id", paymentId);
        WebReq.addPaymentHeaderForUser(paymentToken, paymentSecret);
        WebReq.post(mContext, "signup/subscription", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // A successful plan reply carries a sign-in body, so the same code as login stores
                // the session and opens home.
                loginResponse(response.getJSONObject("body"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo picks are checked outside the if/else chain below, so they run regardless of the
        // other branches.
        if ((requestCode == PICK_PHOTO_CAMERA || requestCode == PICK_PHOTO_GALLERY) && resultCode == Activity.RESULT_OK) {
            photoPicked(requestCode, data);
        }
        // Every result passes through; forwardListingResult itself keeps only REQUEST_CODE_FLAG.
        forwardListingResult(requestCode, resultCode, data);
        if (requestCode == PAYPAL_REQUEST_CODE) {
            // Only an OK result with a confirmation reaches the server. A confirmation-less OK
            // does nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                PaymentConfirmation confirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirmation != null) {
                    serverRequestAfterSuccessfulPaymentResponse(confirmation.getProofOfPayment().getPaymentId());
                }
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                // The SDK rejected the payment extras it was given.
                showToast("Invalid payment", Toast.LENGTH_SHORT);
            } else {
                // Any other result, including RESULT_CANCELED, counts as cancelled.
                showToast("Payment cancelled", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == PICK_PHOTO_REQUEST || requestCode == TAKE_PHOTO_REQUEST
                || requestCode == PICK_VIDEO_REQUEST || requestCode == PICK_MUSIC_REQUEST) {
            // Picker results for attachments; a cancelled pick is ignored.
            if (resultCode == Activity.RESULT_OK) {
                onAttachmentPicked(requestCode, data);
            }
        } else if (requestCode == PHOTO_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            // Photos chosen in PhotoPicker for an album.
            uploadPickedPhotos(data);
        }
    }

    /**
     * PhotoPicker's photos go into its album through the album form's upload (album, photo_0 ...);
     * the page then shows them.
     */
    void uploadPickedPhotos(Intent data) {
        // The picked uris come back in the extra named photoViewerModelArrayList, with the target
        // url and album id beside them.
        ArrayList<Uri> picked = data.getParcelableArrayListExtra("photoViewerModelArrayList");
        RequestParams requestParams = new RequestParams();
        requestParams.put("album", data.getStringExtra("album_id"));
        try {
            for (int i = 0; i < picked.size(); i++) {
                // Keys count from 0: two photos go as photo_0 and photo_1, each a cache copy named
                // after the picked file.
                requestParams.put("photo_" + i, copyToCache(picked.get(i)));
            }
        } catch (java.io.IOException e) {
            // One unreadable photo cancels the whole upload, so the album never gets a partial
            // set.
            showToast("The file could not be read", Toast.LENGTH_SHORT);
            return;
        }
        sendRequest("POST", data.getStringExtra("url"), requestParams, new DoneHandler("Photos added", null) {
            @Override
            public void onDone(JSONObject response) {
                // After a confirmed upload the page reloads, so the new photos show.
                userProfileServerRequest("self");
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // In-app browser

    public void goToBrowserIntent(String pageUrl, String pageTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", pageUrl);
        bundle.putString("title", pageTitle);
        // Marked as a page, so the browser screen fetches it through reqWebBrowser.
        bundle.putString("subject_type", "page");
        gotoActivity(WebBrowser.class, false, bundle);
    }

    /**
     * Fetches the page at url through the API and shows its HTML.
     */
    public void reqWebBrowser() {
        RequestParams requestParams = new RequestParams();
        // Consumer headers always go; user headers are added only when signed in, so public pages
        // such as terms also load for guests.
        WebReq.addHeader();
        if (isLoggedIn()) {
            WebReq.addHeaderLoggedInUser();
        }
        // Calls WebReq directly, skipping canSend's checks, though its ReqHandler still flips
        // mReqFlag and the loading UI.
        WebReq.get(mContext, url, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                JSONObject pageBody = response.optJSONObject("body");
                // The HTML is either body.response or, when body is a plain string, body itself.
                String html = pageBody != null ? pageBody.optString("response") : response.optString("body");
                // The API base url serves as the page's base, so relative links and images in the
                // HTML resolve against the server.
                webview.loadDataWithBaseURL(GlobalClass.getInstance().BASE_URL, html, "text/html", "UTF-8", null);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Hooks the screens override

    public void reqAppSettings() {
    }

    /**
     * Reloads the screen's profile once a change was saved (onRestart, menu actions); profile
     * screens override it. An item page (ListingProfileActivity) reloads its item, a playlist
     * (PlaylistSongsActivity) and a poll (PollProfile) their page.
     */
    protected void userProfileServerRequest(String userType) {
        // Each branch clears shouldProfileRefresh before reloading, so onRestart does not repeat
        // the reload. Screens of other types do nothing unless they override this.
        if (this instanceof com.rentalia.socialnet.socialengine.ListingProfileActivity) {
            shouldProfileRefresh = false;
            getListingProfileRequest("firstrequest");
        } else if (this instanceof com.rentalia.socialnet.socialengine.PlaylistSongsActivity) {
            shouldProfileRefresh = false;
            ((com.rentalia.socialnet.socialengine.PlaylistSongsActivity) this).serverRequest("refresh");
        } else if (this instanceof com.rentalia.socialnet.socialengine.PollProfile) {
            shouldProfileRefresh = false;
            ((com.rentalia.socialnet.socialengine.PollProfile) this).serverRequest("refresh");
        }
    }

    /**
     * Hook called when attachment photos are picked; screens that preview the photo override it.
     */
    public void loadProfileServerPic() {
    }

    public void showUserProfile(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putString("paramKey", "user_id");
        // Opens the generic profile screen, with the member's profile url and user_id as the key
        // the profile screen sends.
        bundle.putString("url", "user/profile/" + userId);
        bundle.putString("subject_type", "user");
        gotoActivity(com.rentalia.socialnet.socialengine.PluginProfileActivity.class, false, bundle);
    }

    // ---- messages

    /**
     * A screen opened from a tab's row or from the listing's button (request REQUEST_CODE_FLAG,
     * started by the activity) reports back to that tab's fragment: a deleted conversation leaves
     * the list, a new one refreshes it. The tab is the fragment the pager shows, which after a
     * rotation is the one restored, not the one the adapter was built with.
     */
    void forwardListingResult(int requestCode, int resultCode, Intent data) {
        // Requires a built pager adapter with at least one page. instantiateItem returns the
        // fragment the pager already holds at the current position.
        if (requestCode == REQUEST_CODE_FLAG && adapter != null && viewPager != null && adapter.getCount() > 0) {
            ((Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---- content: item pages and the global search form

    /**
     * Loads the item page of ListingProfileActivity from url, with the item's id under paramKey:
     * "firstrequest" fills the page, "loadmore" adds the next page of its photos.
     */
    public void getListingProfileRequest(final String reqType) {
        // loadmore asks for page + 1 and anything else for page 1. page itself changes only on
        // success, so after a failed loadmore at page 3 the next try asks for 4 again.
        final int nextPage = reqType.equals("loadmore") ? page + 1 : 1;
        RequestParams requestParams = new RequestParams();
        // The item's key is sent only when both paramKey and id are set.
        if (paramKey != null && id != null) {
            requestParams.put(paramKey, id);
        }
        // limit and page go as strings, e.g. "20" and "1".
        requestParams.put("limit", "" + limit);
        requestParams.put("page", "" + nextPage);
        if (!sendRequest("GET", url, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // Committed only on success, so page always names the last page actually loaded.
                page = nextPage;
                JSONObject itemBody = response.getJSONObject("body");
                // The first page fills the header and then clears the old photos, before this
                // reply's photos are added.
                if (!reqType.equals("loadmore")) {
                    showListingProfile(itemBody);
                    photoViewerModelArrayList.clear();
                }
                // an item's photos, or an album's ("images"), whose taps open the album viewer
                JSONArray photos = itemBody.has("photos") ? itemBody.optJSONArray("photos") : itemBody.optJSONArray("images");
                // The null check in the loop condition makes an item without either array add no
                // photos.
                for (int i = 0; photos != null && i < photos.length(); i++) {
                    PhotoViewerModel photo = new PhotoViewerModel();
                    photo.setUri(Uri.parse(photos.getJSONObject(i).getString("image")));
                    photo.setPhoto_id(photos.getJSONObject(i).optString("photo_id"));
                    photo.setAlbum_id(photos.getJSONObject(i).optString("album_id"));
                    // Each photo keeps the page it came from and the item's type, for the album
                    // viewer.
                    photo.setmPage(page);
                    photo.setmSubjectType(subject_type);
                    photoViewerModelArrayList.add(photo);
                }
                // The server's total photo count, which the scroll listener compares against to
                // stop asking for more.
                totalItemCountPagination = itemBody.optInt("totalPhotoCount");
                // The photo strip is hidden when there are no photos at all.
                listingImagesLayout.setVisibility(photoViewerModelArrayList.isEmpty() ? View.GONE : View.VISIBLE);
                photosViewerAdapter.notifyDataSetChanged();
                // Reopens the gate, so scrolling may ask for the next page.
                loading = true;
            }
        })) {
            // Reached when sendRequest refused, for being offline or busy; the gate reopens so a
            // later scroll can try again.
            loading = true;
        }
    }

    /**
     * Title, owner, banner, body, counts, like label, gutter menu and, for a video, its player.
     * HTML bodies (blogs, classifieds: the HTML editor's) go to the web view, others to the text.
     */
    void showListingProfile(JSONObject item) throws JSONException {
        // An album reply nests its title and fields under "album"; other items carry them at the
        // top level.
        JSONObject head = item.has("album") ? item.getJSONObject("album") : item;
        // document_title wins over title; a reply with neither throws JSONException and the page
        // is not filled.
        title = head.has("document_title") ? head.getString("document_title") : head.getString("title");
        // Titles over 35 characters are cut to the first 34 plus "...": a 40-character title
        // becomes 37 characters, a 35-character title stays whole.
        blogTitleTv.setText(title.length() > 35 ? title.substring(0, 34) + "..." : title);
        user_id = item.optString("owner_id");
        // A missing owner_title clears the byline rather than leaving the previous one.
        ownerTitleTv.setText(item.has("owner_title") ? "By " + item.getString("owner_title") : "");
        if (item.optString("owner_image_normal").length() > 0) {
            com.squareup.picasso.Picasso.with(mContext).load(item.getString("owner_image_normal")).into(imageView);
        }
        if (item.optString("image_normal").length() > 0) {
            com.squareup.picasso.Picasso.with(mContext).load(item.getString("image_normal")).into(ivBannerImage);
        }
        // The body wins; items without one show their description.
        String text = item.has("body") ? item.getString("body") : item.optString("description");
        // Only blog and classified bodies go to the web view; the text view is hidden for them,
        // and the web view for everything else.
        if ("blog".equals(subject_type) || "classified".equals(subject_type)) {
            blogBodyTv.setVisibility(View.GONE);
            wvBodyTv.loadDataWithBaseURL(GlobalClass.getInstance().BASE_URL, text, "text/html", "UTF-8", null);
        } else {
            wvBodyTv.setVisibility(View.GONE);
            // Html.fromHtml still renders simple markup (bold, links) in the text view.
            blogBodyTv.setText(android.text.Html.fromHtml(text));
        }
        // Vote counts are hidden on item pages.
        votesTv.setVisibility(View.GONE);
        // Html.fromHtml turns the entity into its glyph character and toString drops the spans;
        // only the likes and comments labels get the icon font here.
        viewsTv.setText(android.text.Html.fromHtml("&#xf06e; " + item.optInt("view_count")).toString());
        totalLikesTv.setText(android.text.Html.fromHtml("&#xf164; " + item.optInt("like_count")).toString());
        totalLikesTv.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        totalCommentsTv.setText(android.text.Html.fromHtml("&#xf075; " + item.optInt("comment_count")).toString());
        totalCommentsTv.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        // The like link shows "unlike" when the user already likes the item; itemLinkClick reads
        // the label back to choose the action.
        likeThisTv.setText(item.optBoolean("is_like") ? R.string.unlike : R.string.like);
        try {
            // A bad gutter menu is only logged, so the rest of the page still shows.
            setGutterMenu(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("video".equals(subject_type)) {
            // For videos only: an uploaded file plays in the native view, and a linked one in an
            // iframe.
            llPlayer.setVisibility(View.VISIBLE);
            if (item.optString("video_url").length() > 0) {
                // an uploaded file plays in the video view
                vvPLayer.setVisibility(View.VISIBLE);
                // Playback starts at once, with standard media controls.
                vvPLayer.setMediaController(new android.widget.MediaController(mContext));
                vvPLayer.setVideoPath(item.getString("video_url"));
                vvPLayer.start();
            } else {
                // a linked video plays in its embed page
                videoWebView.setVisibility(View.VISIBLE);
                // The iframe fills the web view. A missing iframe_url gives an iframe with an
                // empty src.
                videoWebView.loadDataWithBaseURL(GlobalClass.getInstance().BASE_URL, "<iframe width=\"100%\" height=\"100%\" src=\""
                        + item.optString("iframe_url") + "\" frameborder=\"0\" allowfullscreen></iframe>", "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * The item-page links of ListingProfileActivity, PollProfile and PlaylistSongsActivity, for
     * the item in id and subject_type.
     */
    void itemLinkClick(View v) {
        Bundle bundle = new Bundle();
        // Every link carries the item's id and type, and the likes-comments url.
        bundle.putString("id", id);
        bundle.putString("subject_type", subject_type);
        bundle.putString("url", "likes-comments");
        switch (v.getId()) {
            case R.id.totalLikesTv:
                gotoActivity(com.rentalia.socialnet.socialengine.LikesActivity.class, false, bundle);
                break;
            case R.id.likeThisTv:
                // Decided by the label's current text: "unlike" sends unlike, anything else sends
                // like.
                likeUnlike(likeThisTv.getText().toString().equals(getString(R.string.unlike)) ? "unlike" : "like");
                break;
            case R.id.ownerTitleTv:
                // user_id here is the item owner's id, which showListingProfile stored from
                // owner_id.
                showUserProfile(user_id);
                break;
            default:
                // Covers postCommentTv and totalCommentsTv. The refresh flag makes onRestart
                // reload the page, so the comment count follows.
                shouldProfileRefresh = true;
                gotoActivity(com.rentalia.socialnet.socialengine.CommentsActivity.class, false, bundle);
                break;
        }
    }

    /**
     * Fills the search screen's type list from the search form; the chosen key is sent as type.
     */
    public void reqSearchForm() {
        RequestParams requestParams = new RequestParams();
        // form=1 asks the search endpoint for its form fields instead of results.
        requestParams.put("form", "1");
        sendRequest("GET", "search", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                JSONArray searchForm = response.getJSONObject("body").getJSONArray("form");
                final ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> labels = new ArrayList<>();
                for (int i = 0; i < searchForm.length(); i++) {
                    JSONObject element = searchForm.getJSONObject(i);
                    // Only the field named "type" feeds the spinner; other form fields are
                    // ignored.
                    if (element.getString("name").equals("type")) {
                        JSONObject options = element.getJSONObject("multiOptions");
                        java.util.Iterator<String> it = options.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            // keys and labels are filled in step, so spinner position i maps back
                            // to keys.get(i).
                            keys.add(key);
                            labels.add(options.getString(key));
                        }
                    }
                }
                ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, labels);
                typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSearchSpinner.setAdapter(typeAdapter);
                // Until the user picks a type, the first key is used; with no options, type is "".
                type = keys.isEmpty() ? "" : keys.get(0);
                typeSearchSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long rowId) {
                        // Stores the server key, not the label, since the key is what the search
                        // sends.
                        type = keys.get(position);
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // ---- forums: categories, a forum's topics, a topic's posts and what a post's menu does

    /**
     * The forum categories (ForumsActivity): each becomes a header of listDataHeader with its
     * forums, titles and counts, in listDataChild. "refresh" loads them again.
     */
    public void getForumDataRequest(String reqType) {
        sendRequest("GET", "forums", new RequestParams(), new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // Rebuilt from scratch each time, so a refresh never duplicates categories.
                JSONArray categories = response.getJSONObject("body").getJSONArray("response");
                listDataHeader.clear();
                listDataChild.clear();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    ForumModel header = new ForumModel();
                    header.setTitle(category.getString("title"));
                    List<ForumModel> forums = new ArrayList<>();
                    JSONArray forumArray = category.getJSONArray("forums");
                    for (int j = 0; j < forumArray.length(); j++) {
                        JSONObject forum = forumArray.getJSONObject(j);
                        ForumModel child = new ForumModel();
                        child.setForum_id(forum.getString("forum_id"));
                        child.setTitle(forum.getString("title"));
                        child.setSlug(forum.getString("slug"));
                        // The counts are stored with their labels, e.g. "Topics: 12", ready to
                        // display.
                        child.setTopic_count("Topics: " + forum.getString("topic_count"));
                        child.setPost_count("Posts: " + forum.getString("post_count"));
                        forums.add(child);
                    }
                    listDataHeader.add(header);
                    // The header object itself is the key that finds its forums.
                    listDataChild.put(header, forums);
                }
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The topics of the forum id/slug (ForumsTopicsActivity), latest post first, into
     * mDataForumModels. A topic whose last poster is gone keeps a null display name.
     */
    public void getForumTopicsDataRequest(String reqType) {
        // The forum's id and slug form the url path; both must be set first.
        sendRequest("GET", "forums/" + id + "/" + slug, new RequestParams(), new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                JSONArray topics = response.getJSONObject("body").getJSONArray("response");
                mDataForumModels.clear();
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject topic = topics.getJSONObject(i);
                    ForumModel model = new ForumModel();
                    model.setTopic_id(topic.getString("topic_id"));
                    model.setForum_id(topic.getString("forum_id"));
                    model.setTitle(topic.getString("title"));
                    model.setSlug(topic.getString("slug"));
                    // The counts are stored with their labels, e.g. "Views: 40", as the adapter
                    // shows them.
                    model.setView_count("Views: " + topic.getString("view_count"));
                    model.setPost_count("Posts: " + topic.getString("post_count"));
                    model.setModified_date(topic.getString("modified_date"));
                    JSONObject lastPostBy = topic.optJSONObject("last_post_by");
                    // Without last_post_by, the poster's name, id and image stay unset on the
                    // model.
                    if (lastPostBy != null) {
                        model.setDisplayname(lastPostBy.getString("displayname"));
                        model.setLast_posted_user_id(lastPostBy.getString("user_id"));
                        model.setImage(lastPostBy.getString("image"));
                    }
                    mDataForumModels.add(model);
                }
                forumTopicsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A page of the posts of the topic id/slug (ForumsTopicProfileActivity), newest first: the
     * first request and "refresh" load page 1 afresh, "loadmore" (the adapter, on binding the
     * last row) appends the next page. The total tells the adapter when to stop; the topic's own
     * menu comes as the gutter menu.
     */
    public void getForumTopicsProfileDataRequest(String reqType) {
        final boolean more = reqType.equals("loadmore");
        // A loadmore while any request is running returns quietly, without canSend's busy toast,
        // since the adapter can ask again on the next bind.
        if (more && !mReqFlag) {
            // a page is on its way; binding the last row again asks once it is in
            return;
        }
        final int nextPage = more ? page + 1 : 1;
        RequestParams requestParams = new RequestParams();
        // page and limit go as numbers here, unlike the string values in getListingProfileRequest.
        requestParams.put("page", nextPage);
        requestParams.put("limit", limit);
        sendRequest("GET", "forums/topic/" + id + "/" + slug, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                JSONObject body = response.getJSONObject("body");
                JSONArray posts = body.getJSONArray("response");
                // Updated only after a successful reply, like the other paged requests.
                page = nextPage;
                // A first request or refresh replaces the list; loadmore appends below the rows
                // already shown.
                if (!more) {
                    mDataForumModels.clear();
                }
                for (int i = 0; i < posts.length(); i++) {
                    mDataForumModels.add(forumPostModel(posts.getJSONObject(i)));
                }
                // totalItemCount is required; the adapter uses it to stop asking for pages once
                // every post is loaded.
                forumTopicProfileAdapter.setTotalProductsCount(body.getInt("totalItemCount"));
                forumTopicProfileAdapter.notifyDataSetChanged();
                try {
                    // The topic's own menu; a bad menu is only logged so the posts still show.
                    setGutterMenu(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** A post of a topic as the adapter shows it; its title is the poster's name. */
    ForumModel forumPostModel(JSONObject post) throws JSONException {
        ForumModel model = new ForumModel();
        // Every field is read with getString, so a post missing any of them fails the whole reply
        // with "Invalid response".
        model.setPost_id(post.getString("post_id"));
        model.setTopic_id(post.getString("topic_id"));
        model.setUser_id(post.getString("user_id"));
        model.setTitle(post.getString("displayname"));
        model.setBody(post.getString("body"));
        model.setCreation_date(post.getString("creation_date"));
        model.setModified_date(post.getString("modified_date"));
        model.setImage(post.getString("image"));
        // the poster's number of posts; a post has no views of its own
        model.setPost_count("Posts: " + post.getString("post_count"));
        // An empty view count, so the adapter shows no view count for a post.
        model.setView_count("");
        ArrayList<GutterFeedMenus> menus = new ArrayList<>();
        JSONArray menuArray = post.getJSONArray("menu");
        for (int i = 0; i < menuArray.length(); i++) {
            JSONObject item = menuArray.getJSONObject(i);
            GutterFeedMenus menu = new GutterFeedMenus();
            menu.setName(item.getString("name"));
            menu.setLabel(item.getString("label"));
            menu.setUrl(item.getString("url"));
            // Every menu item has to carry urlParams.post_id; it becomes the action id the menu
            // acts on.
            menu.setAction_id(item.getJSONObject("urlParams").getString("post_id"));
            menus.add(menu);
        }
        model.setGutterFeedMenuses(menus);
        return model;
    }

    /**
     * Posts the editor's reply (replyText) to the topic, with its notification choice
     * (postReplySettings); the new post goes to the bottom of the list, where the newest is.
     */
    public void requestPostForumReplySettings() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("body", replyText);
        // The watch checkbox goes as "1" or "0".
        requestParams.put("watch", postReplySettings ? "1" : "0");
        sendRequest("POST", "forums/topic/" + id + "/" + slug + "/post-reply", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                JSONObject body = response.getJSONObject("body");
                // Inserted at index 0, where the newest post sits, then scrolled to, so the user
                // sees the reply at once.
                mDataForumModels.add(0, forumPostModel(body.getJSONObject("response")));
                // The new total keeps the adapter's stop point right after the extra post.
                forumTopicProfileAdapter.setTotalProductsCount(body.getInt("totalItemCount"));
                forumTopicProfileAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(0);
                showToast(response.optString("message"), Toast.LENGTH_SHORT);
            }
        });
    }

    /** Saves the edited html of a post; the adapter puts the saved post in its row. */
    public void editForumPostReply(Context ctx, String actionId, String html, String editUrl, final ForumTopicProfileAdapter topicAdapter) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("post_id", actionId);
        requestParams.put("body", html);
        sendRequest("POST", editUrl, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // The saved post is rebuilt with forumPostModel and handed to the adapter, which
                // replaces its row.
                topicAdapter.topicPostEditResponse(forumPostModel(response.getJSONObject("body").getJSONObject("response")));
                showToast(response.optString("message"), Toast.LENGTH_SHORT);
            }
        });
    }

    /** Sends the report dialog's reason and description; the dialog closes once it is sent. */
    public void reportForumPostReply(Context ctx, String actionId, String reportType, String category, String description, String reportUrl, final Dialog dialog) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", reportType);
        requestParams.put("id", actionId);
        requestParams.put("category", category);
        requestParams.put("description", description);
        // The dialog closes only after the server confirms; on an error it stays open with the
        // user's text.
        sendRequest("POST", reportUrl, requestParams, new DoneHandler("", dialog));
    }

    /** Deletes a post; the adapter closes its confirmation and drops the row. */
    public void deleteTopicPostReq(String postId, String deleteUrl) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("post_id", postId);
        // The adapter removes the row only after the server confirms.
        sendRequest("POST", deleteUrl, requestParams, new DoneHandler("", null) {
            @Override
            public void onDone(JSONObject response) {
                forumTopicProfileAdapter.topicPostDeletedResponse();
            }
        });
    }

    /** Whether the posts are taller than the list, so that older ones lie out of sight. */
    public boolean isRecyclerScrollable() {
        // True when the content's total height exceeds the visible height.
        return mRecyclerView.computeVerticalScrollRange() > mRecyclerView.getHeight();
    }

    /** Blinks the scroll hint three times between full and the given alpha, then hides it. */
    public void animateScrollHint(float alpha) {
        // Each round fades for 600 ms and returns for 600 ms, so three rounds take 3.6 s before
        // the hint is gone.
        blinkScrollHint(alpha, 3);
    }

    private void blinkScrollHint(final float alpha, final int times) {
        // Recursion ends at zero rounds by hiding the hint, which stays at full alpha.
        if (times == 0) {
            tvScrollHint.setVisibility(View.GONE);
            return;
        }
        // The fade-back starts from the end action of the fade-out, so the two steps run in order
        // instead of together.
        tvScrollHint.animate().alpha(alpha).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                tvScrollHint.animate().alpha(1f).setDuration(600).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        blinkScrollHint(alpha, times - 1);
                    }
                });
            }
        });
    }

    // ---- media: albums and photos, polls, music

    /**
     * Likes ("like") or unlikes ("unlike") the item named by id and subject_type. Where the
     * screen has the like link and the like count, they show the server's answer.
     */
    public void likeUnlike(String action) {
        RequestParams requestParams = new RequestParams();
        // The item is the screen's subject_type and id; the action word is the request url itself.
        requestParams.put("subject_type", subject_type);
        requestParams.put("subject_id", id);
        sendRequest("POST", action, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                JSONObject likeBody = response.getJSONObject("body");
                // Screens without the like link or count skip that part; the server's answer is
                // applied as is.
                if (likeThisTv != null) {
                    likeThisTv.setText(likeBody.getBoolean("is_like") ? R.string.unlike : R.string.like);
                }
                if (totalLikesTv != null) {
                    totalLikesTv.setText(android.text.Html.fromHtml("&#xf164; " + likeBody.getString("like_count")).toString());
                }
            }
        });
    }

    /**
     * The poll page's results link: switches the options between the vote buttons and the
     * results.
     */
    void togglePollResults() {
        // Flips between 1 and 2; any other starting value goes to 2. 1 becomes 2 and 2 becomes 1,
        // and the link's text follows.
        mPollAdapter.layoutType = mPollAdapter.layoutType == 2 ? 1 : 2;
        showResultsTv.setText(mPollAdapter.layoutType == 2 ? "Show Questions" : "Show Results");
        mPollAdapter.notifyDataSetChanged();
    }

    // ---- profiles: gutter menus, friendship, group/event members

    /**
     * The shared handler of every screen's option or gutter menu (HomeScreen overrides it for the
     * drawer). The item's url is the server's; its urlParams were copied into the model by the
     * screen's menu parser.
     */
    public void menuClickProcess(final MenusModel menusModel) {
        // Routing is by the item's name; unknown names do nothing.
        final String menuUrl = menusModel.getUrl();
        switch (menusModel.getName()) {
            case "edit": {
                Bundle bundle = new Bundle();
                bundle.putString("create_url", menuUrl);
                // the photo pager names its form ("Edit Photo"); other screens use the item's label
                bundle.putString("title_create", "photo".equals(menusModel.getType()) && title != null ? title : menusModel.getLabel());
                // The item's own id is preferred; otherwise the screen's id is used.
                bundle.putString("id", menusModel.getId() != null ? menusModel.getId() : id);
                if (menusModel.getType() != null) {
                    bundle.putString("type", menusModel.getType());
                }
                gotoActivity(CreateFormActivity.class, false, bundle);
                break;
            }
            case "delete":
                // subject_type gives the noun, with underscores turned into spaces: "blog" asks to
                // delete "this blog?", an empty type says "this item?". Confirming posts the url
                // and closes the screen.
                confirmMenuAction(menusModel, "Are you sure you want to delete this " + (subject_type != null && subject_type.length() > 0 ? subject_type.replace("_", " ") : "item") + "?", new Runnable() {
                    @Override
                    public void run() {
                        postMenuAction(menusModel, true);
                    }
                });
                break;
            case "report":
            case "user_profile_report":
                reportMenuDialog(menusModel);
                break;
            case "share":
            case "make_profile_photo":
                postMenuAction(menusModel, false);
                break;
            case "add_friend":
            case "remove_friend":
            case "cancel_request":
            case "accept_request":
            case "user_profile_block":
            case "user_profile_unblock": {
                // The dialog is built without an action and the button is wired here. Position -1
                // makes addRemoveFriend reload the profile afterwards, and the dialog closes on
                // success.
                final Dialog dialog = confirmMenuAction(menusModel, friendActionText(menusModel.getName()), null);
                dialog.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addRemoveFriend(menusModel.getUser_id(), mContext, menuUrl, -1, 24, dialog);
                    }
                });
                break;
            }
            case "user_home_edit":
            case "cover_upload": {
                // Both items open the photo editor; the flag chooses between the cover and the
                // profile picture.
                boolean cover = menusModel.getName().equals("cover_upload");
                Bundle bundle = new Bundle();
                bundle.putBoolean("coverImage", cover);
                bundle.putString("title_create", menusModel.getLabel());
                bundle.putString("create_url", menuUrl);
                // The item's id is preferred, then its user_id; the key sent with it defaults to
                // "user_id".
                bundle.putString("id", menusModel.getId() != null ? menusModel.getId() : menusModel.getUser_id());
                bundle.putString("paramKey", menusModel.getParamKey() != null ? menusModel.getParamKey() : "user_id");
                // The editor starts with the current cover or profile image, whichever the item
                // edits.
                bundle.putString("image", cover ? mUserCoverImage : user_image_normal);
                gotoActivity(EditPhotoActivity.class, false, bundle);
                break;
            }
            case "user_profile_send_message": {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", menusModel.getUser_id());
                // The recipient's name and image come from the profile screen's fields.
                bundle.putString("displayname", displayname);
                bundle.putString("user_image", user_image_normal);
                gotoActivity(ComposeMessageActivity.class, false, bundle);
                break;
            }
            case "add_photos": {
                // PhotoPicker hands the picked photos back with this url and album (onActivityResult)
                Intent picker = new Intent(this, com.rentalia.socialnet.socialengine.PhotoPicker.class);
                // The picker hands the url and album back in its result.
                picker.putExtra("url", menuUrl);
                picker.putExtra("album_id", menusModel.getAlbum_id());
                // The result goes to uploadPickedPhotos through onActivityResult.
                startActivityForResult(picker, PHOTO_PICKER_REQUEST);
                break;
            }
            case "invite": {
                Bundle bundle = new Bundle();
                bundle.putString("create_url", menuUrl);
                bundle.putString("title_create", menusModel.getLabel());
                // The invite form is keyed by the screen's id, not the item's.
                bundle.putString("id", id);
                gotoActivity(CreateFormActivity.class, false, bundle);
                break;
            }
            case "cover_remove":
            case "join":
            case "leave":
            case "request_member":
            case "cancel_member_request":
                // The item's label, lower-cased, becomes the question: "Join Group" asks "Are you
                // sure you want to join group?". Confirming posts the url and reloads the profile.
                confirmMenuAction(menusModel, "Are you sure you want to " + menusModel.getLabel().toLowerCase(Locale.getDefault()) + "?", new Runnable() {
                    @Override
                    public void run() {
                        postMenuAction(menusModel, false);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The question for each friendship or block action; other names get a generic prompt.
     */
    static String friendActionText(String name) {
        switch (name) {
            case "remove_friend":
                return "Are you sure you want to remove this member as a friend?";
            case "accept_request":
                return "Would you like to confirm this member as a friend?";
            case "add_friend":
                return "Would you like to add this member as a friend?";
            case "cancel_request":
                return "Do you want to cancel your friend request?";
            case "user_profile_block":
                return "Do you want to block this member?";
            case "user_profile_unblock":
                return "Do you want to unblock this member?";
            default:
                return "Please confirm the action!";
        }
    }

    /**
     * The confirm dialog of the menu actions (action_confirmation_dialog, titled with the item's
     * label). onConfirm runs on the button and closes the dialog; with null the caller wires it.
     */
    Dialog confirmMenuAction(MenusModel menusModel, String description, final Runnable onConfirm) {
        // The item's label serves as both the title and the button text.
        Dialog dialog = confirmDialog(menusModel.getLabel(), description, menusModel.getLabel(), onConfirm);
        // A transparent window lets the rounded, coloured root below show its own shape.
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        // Takes the parent of the title to be the layout's root, and styles it with a 10 px
        // header-coloured border and a light fill.
        View dialogView = (View) dialog.findViewById(R.id.tvTitle).getParent();
        setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 10);
        setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), retrievePrefVal("app_light_bg"));
        return dialog;
    }

    /** The item's urlParams as request values (a cover item names its own key). */
    static RequestParams menuParams(MenusModel menusModel) {
        // Every urlParam that setGutterMenu copied goes back, under its usual name.
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", menusModel.getType());
        // A model with its own paramKey sends its id under that key instead of "id".
        requestParams.put(menusModel.getParamKey() != null ? menusModel.getParamKey() : "id", menusModel.getId());
        requestParams.put("user_id", menusModel.getUser_id());
        requestParams.put("photo_id", menusModel.getPhoto());
        requestParams.put("album_id", menusModel.getAlbum_id());
        requestParams.put("subject_id", menusModel.getSubjectId());
        return requestParams;
    }

    /**
     * POSTs a menu item's url. A delete closes the screen with RESULT_OK; a new profile photo is
     * stored; other actions reload the profile so its menu and header follow the server.
     */
    void postMenuAction(final MenusModel menusModel, final boolean closeAfter) {
        // Used for delete, share, profile photo and membership actions; 200 and 204 end the same
        // way.
        sendRequest("POST", menusModel.getUrl(), menuParams(menusModel), new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                JSONObject reply = response.optJSONObject("body");
                // A reply with a new profile image stores it and marks home for a refresh, so the
                // drawer picks it up.
                if (reply != null && reply.has("image_profile")) {
                    setPrefVal("image_profile", reply.optString("image_profile"));
                    shouldHomeRefresh = true;
                }
                done(response);
            }

            @Override
            public void onNoContent(JSONObject response) {
                done(response);
            }

            void done(JSONObject response) {
                showToast(response.optString("message", "Success"), Toast.LENGTH_SHORT);
                // A delete closes the item's screen with RESULT_OK and flags both home and profile
                // for reload.
                if (closeAfter) {
                    shouldHomeRefresh = true;
                    shouldProfileRefresh = true;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Other actions reload the profile, so its menu and header follow the server.
                    userProfileServerRequest("self");
                }
            }
        });
    }

    /** The report dialog (report_layout): a category and a required description, POSTed to the item's url. */
    void reportMenuDialog(final MenusModel menusModel) {
        // Indexed by the spinner position, so these entries line up with the spinner's rows.
        final String[] categories = {"spam", "abuse", "inappropriate", "licensed", "other"};
        View dialogView = LayoutInflater.from(this).inflate(R.layout.report_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        final Spinner categorySpinner = dialogView.findViewById(R.id.categorySpinner);
        final EditText input = dialogView.findViewById(R.id.descriptionTv);
        Button btnSend = dialogView.findViewById(R.id.btnSend);
        setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or spaces-only text is refused before anything is sent; the dialog stays
                // open.
                if (input.getText().toString().trim().length() == 0) {
                    showToast("Description can't be empty", Toast.LENGTH_SHORT);
                    return;
                }
                RequestParams requestParams = menuParams(menusModel);
                // getSelectedItemPosition is -1 when nothing is selected, so Math.max falls back
                // to the first category.
                requestParams.put("category", categories[Math.max(0, categorySpinner.getSelectedItemPosition())]);
                requestParams.put("description", input.getText().toString());
                // The same dialog goes to DoneHandler, so it closes only on a confirmed report.
                sendRequest("POST", menusModel.getUrl(), requestParams, new DoneHandler("Success", dialog));
            }
        });
        dialogView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The base menu of the screens that keep no parser of their own (PollProfile,
     * PlaylistSongsActivity): body.gutterMenu as option items whose ids index menusData.
     */
    public void setGutterMenu(JSONObject body) {
        // A new list each time, so ids from an earlier menu do not index into the wrong models.
        menusData = new ArrayList<>();
        if (listingMenu != null) {
            listingMenu.clear();
        }
        JSONArray gutterMenu = body.optJSONArray("gutterMenu");
        for (int i = 0; gutterMenu != null && i < gutterMenu.length(); i++) {
            JSONObject item = gutterMenu.optJSONObject(i);
            MenusModel model = new MenusModel();
            model.setName(item.optString("name"));
            model.setLabel(item.optString("label"));
            model.setUrl(item.optString("url"));
            JSONObject urlParams = item.optJSONObject("urlParams");
            if (urlParams != null) {
                // Missing urlParams become null rather than "", which lets the id check below see
                // that nothing was sent.
                model.setType(urlParams.optString("type", null));
                model.setId(urlParams.optString("id", null));
                model.setUser_id(urlParams.optString("user_id", null));
                model.setPhoto(urlParams.optString("photo_id", null));
                model.setAlbum_id(urlParams.optString("album_id", null));
                model.setSubjectId(urlParams.optString("subject_id", null));
                java.util.Iterator<String> keys = urlParams.keys();
                // With neither id nor user_id, the first urlParams key becomes the item's key:
                // {"blog_id":"7"} gives paramKey blog_id and id "7", which menuParams then sends
                // under that name.
                if (model.getId() == null && model.getUser_id() == null && keys.hasNext()) {
                    String key = keys.next();
                    model.setParamKey(key);
                    model.setId(urlParams.optString(key));
                }
            }
            if (listingMenu != null) {
                // The option item's id is its index, which keeps each item paired with its model
                // in menusData.
                listingMenu.add(0, i, i, model.getLabel());
            }
            menusData.add(model);
        }
    }

    public void addRemoveFriend(String userId, Context ctx, String reqUrl, int position, int actionCode) {
        // Variant without a dialog to close.
        addRemoveFriend(userId, ctx, reqUrl, position, actionCode, null);
    }

    /**
     * Friendship and block actions (the url names the action; the member is user_id). The reply's
     * new menu replaces the menu of that member's rows in this screen's lists; an action from a
     * profile's own menu (position -1) reloads the profile.
     */
    public void addRemoveFriend(final String userId, Context ctx, String reqUrl, final int position, int actionCode, final Dialog dialog) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userId);
        sendRequest("POST", reqUrl, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // The reply's "menus" object, with the next action for that member, becomes the
                // new menu of that member's rows.
                JSONObject reply = response.getJSONObject("body");
                MenusModel model = new MenusModel();
                JSONObject menus = reply.getJSONObject("menus");
                model.setName(menus.getString("name"));
                model.setLabel(menus.getString("label"));
                model.setUrl(menus.getString("url"));
                model.setUser_id(menus.getJSONObject("urlParams").getString("user_id"));
                // This screen's own rows, then below the rows of every HomeFragmentsParent
                // fragment on the screen, get the new menu and friendship type.
                updateMemberRows(userDataArray, mAdapter, userId, model, reply.optString("friendship_type"));
                for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof com.rentalia.socialnet.fragments.HomeFragmentsParent) {
                        com.rentalia.socialnet.fragments.HomeFragmentsParent tab = (com.rentalia.socialnet.fragments.HomeFragmentsParent) fragment;
                        updateMemberRows(tab.userDataArray, tab.mAdapter, userId, model, reply.optString("friendship_type"));
                    }
                }
                // Handing on to onNoContent shares its toast, dialog close and profile reload with
                // a 204 reply.
                onNoContent(response);
            }

            @Override
            public void onNoContent(JSONObject response) {
                showToast(response.optString("message", "Success"), Toast.LENGTH_SHORT);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only an action from a profile's own menu reloads the profile; list rows were
                // already updated above.
                if (position < 0) {
                    userProfileServerRequest("self");
                }
            }
        });
    }

    static void updateMemberRows(ArrayList<Subject> rows, RecyclerView.Adapter rowsAdapter, String userId, MenusModel model, String friendshipType) {
        // A screen without member rows is skipped.
        if (rows == null) {
            return;
        }
        for (Subject row : rows) {
            // Only rows of this member that already show a menu are updated; rows without one stay
            // without.
            if (userId.equals(row.getUser_id()) && row.getMenusModel() != null) {
                row.setMenusModel(model);
                row.setFriendship_type(friendshipType);
            }
        }
        if (rowsAdapter != null) {
            // One full refresh after all matching rows have changed.
            rowsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A group/event member action; a remove goes as DELETE (whose params are dropped, so the
     * member rides in the query). The reply's body goes back to the row's adapter.
     */
    public void sendGroupEventRequest(String reqUrl, String actionId, final com.rentalia.socialnet.adapters.GroupMembersAdapter membersAdapter, String method) {
        ReqHandler handler = new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                // The adapter always gets an object: the reply's body, or an empty one when there
                // is none.
                membersAdapter.serverRequestResponse(response.optJSONObject("body") != null ? response.optJSONObject("body") : new JSONObject());
                showToast(response.optString("message", "Success"), Toast.LENGTH_SHORT);
            }

            @Override
            public void onNoContent(JSONObject response) {
                // 200 and 204 feed the adapter the same way.
                onOk(response);
            }
        };
        // The method is compared in lower case; any value other than "delete" posts.
        if (method.equals("delete")) {
            // The member goes into the query, after "&" when the url already has a query:
            // "members/remove" becomes "members/remove?user_id=12". Uri.encode escapes the value.
            sendRequest("DELETE", reqUrl + (reqUrl.contains("?") ? "&" : "?") + "user_id=" + Uri.encode(actionId), null, handler);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("user_id", actionId);
            sendRequest("POST", reqUrl, requestParams, handler);
        }
    }

    /**
     * Back on a screen after a photo, cover or form saved a change (those set
     * shouldProfileRefresh): a profile reloads itself.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag was set by the screen that saved a change; userProfileServerRequest clears it
        // when it reloads.
        if (shouldProfileRefresh) {
            userProfileServerRequest("self");
        }
    }

    // ---- account
    // Settings requests, the contact form and the profile/cover photo picker.

    static final int PICK_PHOTO_CAMERA = 2001;
    /**
     * These codes must differ from every other request code, since onActivityResult tells results
     * apart only by code.
     */
    static final int PICK_PHOTO_GALLERY = 2002;
    static final int PHOTO_PICKER_REQUEST = 2003;
    /**
     * The camera returns no data for a file target, so its path is kept here for photoPicked.
     */
    String cameraPhotoPath;

    /**
     * Loads the networks: group 0 holds the joined ones (the adapter offers Leave there), group 1
     * the others (Join). Both groups stay, even when empty, so the positions keep their meaning.
     */
    public void reqNetworkSettings() {
        // Loading and joining or leaving share one handler; the server answers both with the full
        // lists.
        sendRequest("GET", "members/settings/network", new RequestParams(), new NetworksHandler());
    }

    public void leaveJoinNetworks(String action, int networkId) {
        RequestParams requestParams = new RequestParams();
        // The action word names the key: "leave" with network 5 sends leave_id=5, "join" sends
        // join_id.
        requestParams.put(action + "_id", String.valueOf(networkId));
        sendRequest("POST", "members/settings/network", requestParams, new NetworksHandler());
    }

    class NetworksHandler extends ReqHandler {
        @Override
        public void onOk(JSONObject response) throws JSONException {
            // Both arrays are required; a reply missing either fails with "Invalid response" and
            // the list keeps its old content.
            JSONObject networksBody = response.getJSONObject("body");
            expandableListTitle.clear();
            networksExpandableListDetail.clear();
            // Each pair is the reply key and the group's title; this order makes joined networks
            // group 0 and the others group 1.
            String[][] groups = {{"joinedNetworks", getString(R.string.my_networks)}, {"availableNetworks", getString(R.string.available_networks)}};
            for (String[] group : groups) {
                JSONArray networks = networksBody.getJSONArray(group[0]);
                List<NetworkModel> models = new ArrayList<>();
                for (int i = 0; i < networks.length(); i++) {
                    JSONObject each = networks.getJSONObject(i);
                    NetworkModel model = new NetworkModel();
                    model.setNetwork_id(each.getInt("network_id"));
                    model.setTitle(each.getString("title"));
                    model.setDescription(each.optString("description"));
                    model.setField_id(each.optInt("field_id"));
                    model.setMember_count(each.optInt("member_count"));
                    model.setPattern(each.optString("pattern"));
                    model.setHide(each.optInt("hide"));
                    model.setAssignment(each.optString("assignment"));
                    // The flag follows the group, which the adapter reads to offer Leave or Join.
                    model.setJoined(group[0].equals("joinedNetworks"));
                    models.add(model);
                }
                expandableListTitle.add(group[1]);
                networksExpandableListDetail.put(group[1], models);
            }
            networksExpandableListAdapter.notifyDataSetChanged();
            // Every group is expanded after a reload, so a change never collapses the list.
            for (int i = 0; i < expandableListTitle.size(); i++) {
                elvNetworks.expandGroup(i);
            }
            // Load replies usually have no message; a join or leave reply's message is toasted.
            if (response.has("message")) {
                showToast(response.getString("message"), Toast.LENGTH_SHORT);
            }
        }
    }

    public void changePasswordReq(String oldPassword, String newPassword, String confirmPassword) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("oldPassword", oldPassword);
        requestParams.put("password", newPassword);
        requestParams.put("passwordConfirm", confirmPassword);
        // The screen closes only once the server accepts the change; on an error it stays for
        // another try.
        sendRequest("POST", "members/settings/password", requestParams, new DoneHandler("Password changed", null) {
            @Override
            public void onDone(JSONObject response) {
                finish();
            }
        });
    }

    public void sendReqContactUs(String name, String email, String description) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("name", name);
        // Only the email is trimmed; the name and message go as typed.
        requestParams.put("email", email.trim());
        requestParams.put("body", description);
        sendRequest("POST", "help/contact", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                onNoContent(response);
            }

            @Override
            public void onNoContent(JSONObject response) {
                showToast(response.optString("message", "Message sent"), Toast.LENGTH_LONG);
                // Both reply codes toast and close the form.
                finish();
            }
        });
    }

    /**
     * Offers the camera or the gallery in cropDialog, listing the choices through mDialogAdopter
     * (both made by the screen). The picked picture lands in onActivityResult.
     */
    public void profileDialogWithCrop() {
        // Cleared first, so each opening lists the two choices once, not again on every tap.
        mDialogAdopter.clear();
        mDialogAdopter.add(getString(R.string.take_photo));
        mDialogAdopter.add(getString(R.string.choose_from_gallery));
        ListView choices = new ListView(this);
        choices.setAdapter(mDialogAdopter);
        choices.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long rowId) {
                cropDialog.dismiss();
                if (position == 0) {
                    // A unique file in the app's external pictures folder. The camera writes into
                    // it through a FileProvider uri, and the real path is kept for photoPicked.
                    java.io.File photo = new java.io.File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
                            "IMG_" + System.currentTimeMillis() + ".jpg");
                    mUriProfilePic = androidx.core.content.FileProvider.getUriForFile(MainActivity.this, FILE_PROVIDER_AUTHORITY, photo);
                    cameraPhotoPath = photo.getAbsolutePath();
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, mUriProfilePic);
                    // Lets the camera app write to the provider uri.
                    camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(camera, PICK_PHOTO_CAMERA);
                } else {
                    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                    gallery.setType("image/*");
                    startActivityForResult(gallery, PICK_PHOTO_GALLERY);
                }
            }
        });
        cropDialog.setContentView(choices);
        cropDialog.show();
    }

    /**
     * Keeps the picked picture as a local file, stores its path in pref "image" (or "cover_image"
     * for a cover) and shows it.
     */
    void photoPicked(int requestCode, Intent data) {
        // Starts from the camera's file; a gallery pick replaces it with a cache copy.
        String path = cameraPhotoPath;
        if (requestCode == PICK_PHOTO_GALLERY) {
            // A gallery result without a uri is ignored.
            if (data == null || data.getData() == null) {
                return;
            }
            java.io.File copy = new java.io.File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (java.io.InputStream in = getContentResolver().openInputStream(data.getData());
                 java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // A failed copy stores nothing, so the previous picture stays in the preference.
                showToast("Could not read the picture", Toast.LENGTH_SHORT);
                return;
            }
            path = copy.getAbsolutePath();
        }
        // isCoverPhoto chooses the key; finalSignUpRequest later uploads the "image" path.
        setPrefVal(isCoverPhoto ? "cover_image" : "image", path);
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(path);
        ImageView target = isCoverPhoto ? ivCoverPhoto : mImgDrawerProfile;
        // A path that does not decode, or a screen without the target view, stores the path but
        // shows nothing.
        if (target != null && picture != null) {
            target.setImageBitmap(picture);
        }
    }

    // ---------------------------------------------------------------------------------------
    // ---- feed and notifications
    // Post actions (like, delete, share, report), the attachments of a post or message (one kind
    // at a time: attachmentType -1 none, 0 link, 1 photos, 2 music, 3 video) and the notification
    // calls. Videos and songs are uploaded when attached (videos/create, music/playlist/add-song)
    // and the post or message then names them by id.

    static final int PICK_PHOTO_REQUEST = 100, PICK_VIDEO_REQUEST = 1, PICK_MUSIC_REQUEST = 2, TAKE_PHOTO_REQUEST = 200;
    /** The badge of the attachment held now, and the one the next picked file goes to. */
    BadgeView attachmentBadge, pendingBadge;
    /** The server's id of the attached video or song. */
    String attachedMediaId;

    // The privacy choices of a post (titles, FontAwesome icons, the auth_view values sent);
    // PostSomeThingActivity opens its network picker for "multiple_networks".
    {
        // The three privacy arrays run in parallel: index i is the title, its icon entity and the
        // auth_view value sent. "Multiple Networks" is at index 4.
        privacyTitlesArray = new String[]{"Everyone", "Friends & Networks", "Friends Only", "Only Me", "Multiple Networks"};
        privacyIconsArray = new String[]{"&#xf0ac;", "&#xf0c0;", "&#xf007;", "&#xf023;", "&#xf0e8;"};
        privacyArrayValues = new String[]{"everyone", "networks", "friends", "onlyme", "multiple_networks"};
    }

    /**
     * Likes or unlikes a post (or, with commentId, a comment), or deletes a post. The row has
     * already changed on screen; the button is off while the request runs.
     */
    public void likeUnlikeDelete(String actionId, Context ctx, final String reqUrl, String commentId, final LinearLayout likeBtn) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("action_id", actionId);
        // comment_id goes only when given, so the same url serves the post and its comments.
        if (commentId != null && commentId.length() > 0) {
            requestParams.put("comment_id", commentId);
        }
        // An empty action id marks a comment on the item this screen shows, so the screen's
        // subject is sent instead.
        if (actionId == null || actionId.length() == 0) {
            // a comment on an album, photo or item: the one this screen shows (id, subject_type)
            requestParams.put("subject_type", subject_type);
            requestParams.put("subject_id", id);
        }
        if (likeBtn != null) {
            // The button stays off until onFinish, so repeated taps cannot send the same like
            // twice.
            likeBtn.setEnabled(false);
        }
        if (!sendRequest("POST", reqUrl, requestParams, new ReqHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (likeBtn != null) {
                    likeBtn.setEnabled(true);
                }
            }

            // Nothing to apply: the row already shows the new state.
            @Override
            public void onOk(JSONObject response) {
            }

            @Override
            public void onNoContent(JSONObject response) {
                // Deletions are confirmed with a toast; likes are silent.
                if (reqUrl.endsWith("delete")) {
                    showToast(response.optString("message", "Deleted"), Toast.LENGTH_SHORT);
                }
            }
        }) && likeBtn != null) {
            // When sendRequest refused, no onFinish will run, so the button comes back on here.
            likeBtn.setEnabled(true);
        }
    }

    /**
     * Deletes a comment (commentId, with the type and id of what it belongs to) or a post, from a
     * confirmation dialog that closes once the server agrees.
     */
    public void likeUnlikeDelete(String actionId, Context ctx, String reqUrl, String commentId, String commentType, String subjectId, final Dialog dialog) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("action_id", actionId);
        if (commentId != null && commentId.length() > 0) {
            requestParams.put("comment_id", commentId);
        }
        // The comment's owner (type and id) goes only when a type is given.
        if (commentType != null && commentType.length() > 0) {
            requestParams.put("subject_type", commentType);
            requestParams.put("subject_id", subjectId);
        }
        sendRequest("POST", reqUrl, requestParams, new DoneHandler("Deleted", dialog));
    }

    /** Shares the item on the user's wall with a message; the feed then shows the new entry. */
    public void shareFeed(String shareId, Context ctx, String reqUrl, String message, String shareType, String actionId, final Dialog dialog) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", shareId);
        requestParams.put("type", shareType);
        requestParams.put("body", message);
        requestParams.put("action_id", actionId);
        sendRequest("POST", reqUrl, requestParams, new DoneHandler("Shared", dialog) {
            @Override
            public void onDone(JSONObject response) {
                // Each feed fragment on the screen reloads, so the shared entry appears.
                for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment) {
                        ((com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment) fragment).serverRequest("refresh");
                    }
                }
            }
        });
    }

    /** Sends a report of a feed item: the menu's url with its urlParams, the category and the text. */
    public void reportFeedMenu(Context ctx, GutterFeedMenus gutterFeedMenus, String category, String description, final Dialog dialog) {
        RequestParams requestParams = new RequestParams();
        // The menu's own urlParams go first; category and description are added after them.
        if (gutterFeedMenus.getUrlParams() != null) {
            for (com.rentalia.socialnet.model.UrlParams urlParam : gutterFeedMenus.getUrlParams()) {
                requestParams.put(urlParam.getUrlParamKey(), urlParam.getUrlParamValue());
            }
        }
        requestParams.put("category", category);
        requestParams.put("description", description);
        sendRequest("POST", gutterFeedMenus.getUrl(), requestParams, new DoneHandler("Reported", dialog));
    }

    /**
     * The dialog of one attachment kind: a link (0) or video URL (3) to enter, or the attached
     * photos (1) or song (2) to change or remove. A video from the device goes to the picker.
     */
    public void renderAttachmentDialog(final int attachType, final BadgeView badge) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.add_conversation_photo, null);
        final Dialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
        TextView tvSource = (TextView) dialogView.findViewById(R.id.dialog_textView);
        final Spinner source = (Spinner) dialogView.findViewById(R.id.dialog_spinner);
        ImageView photo = (ImageView) dialogView.findViewById(R.id.dialog_imageview);
        final EditText link = (EditText) dialogView.findViewById(R.id.dialog_editText);
        Button btnRemove = (Button) dialogView.findViewById(R.id.dialog_button);
        Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        // True when this kind is the one already attached, which turns on Remove and the change
        // labels.
        final boolean attached = attachmentType == attachType;
        setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        // Photos and music say Change when attached; links and videos always say Attach.
        btnSend.setText(attached && (attachType == 1 || attachType == 2) ? "Change" : "Attach");
        btnRemove.setText("Remove");
        btnRemove.setVisibility(attached ? View.VISIBLE : View.GONE);
        // Any kind other than 0, 1 or 2 gets the video layout.
        switch (attachType) {
            case 0:
                tvTitle.setText("Add Link");
                link.setVisibility(View.VISIBLE);
                link.setHint("Link");
                break;
            case 1:
                tvTitle.setText("Attached Photos");
                photo.setVisibility(View.VISIBLE);
                photo.setImageURI(attachedUri);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(attachedContentDescription);
                break;
            case 2:
                tvTitle.setText("Attached Music");
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(attachedContentDescription);
                break;
            default:
                tvTitle.setText("Add Video");
                tvSource.setVisibility(View.VISIBLE);
                tvSource.setText("Video Source");
                source.setVisibility(View.VISIBLE);
                source.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                        new String[]{"External Source", "My Device"}));
                link.setVisibility(View.VISIBLE);
                link.setHint("Video URL");
                break;
        }
        // A link or video url already attached is placed back in the field for editing.
        if (attached && (attachType == 0 || attachType == 3)) {
            link.setText(attachedContentDescription);
        }
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllAttachmentsParams();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos, music and a device video go to the system picker; only a link or
                // external video url continues below.
                if (attachType == 1 || attachType == 2 || (attachType == 3 && source.getSelectedItemPosition() == 1)) {
                    dialog.dismiss();
                    startPickFileActivity(attachType, badge);
                    return;
                }
                String url = link.getText().toString().trim();
                if (url.length() == 0) {
                    showToast(attachType == 0 ? "Enter link!" : "Enter url!", Toast.LENGTH_LONG);
                    return;
                }
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + url;
                }
                // A link needs no upload: it is attached at once, with a badge count of 1.
                if (attachType == 0) {
                    attachmentType = 0;
                    attachedContentDescription = url;
                    showAttachmentBadge(badge, 1);
                    dialog.dismiss();
                    return;
                }
                RequestParams requestParams = new RequestParams();
                // An external video is first uploaded as an iframely video, and the reply's video
                // id becomes the attachment.
                requestParams.put("post_attach", "1");
                requestParams.put("type", "iframely");
                requestParams.put("url", url);
                uploadAttachment(3, "videos/create", requestParams, url, null, badge, dialog);
            }
        });
        dialog.show();
    }

    /** Opens the system picker: photos (1, several at once), music (2) or a video (3). */
    public void startPickFileActivity(int attachType, BadgeView badge) {
        // The result arrives later in onActivityResult, so the badge to update is remembered here.
        pendingBadge = badge;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        switch (attachType) {
            case 1:
                pick.setType("image/*");
                // Only photos allow several at once; they come back as ClipData.
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(pick, "Select Pictures"), PICK_PHOTO_REQUEST);
                break;
            case 2:
                pick.setType("audio/*");
                startActivityForResult(Intent.createChooser(pick, "Select Music"), PICK_MUSIC_REQUEST);
                break;
            default:
                pick.setType("video/*");
                startActivityForResult(Intent.createChooser(pick, "Select Video"), PICK_VIDEO_REQUEST);
                break;
        }
    }

    /** Another kind is attached already: asks before replacing it with attachType. */
    public void clearAttachmentConfirmationDialog(final int attachType, final BadgeView badge) {
        confirmDialog("Media Already Attached", "Only one kind of attachment can be sent. Remove the attached one and attach this instead?",
                "Yes", new Runnable() {
                    @Override
                    public void run() {
                        // The old attachment is cleared before the new one is picked, so only one
                        // kind is ever held.
                        resetAllAttachmentsParams();
                        // Photos go straight to the picker; the other kinds reopen their dialog.
                        if (attachType == 1) {
                            startPickFileActivity(1, badge);
                        } else {
                            renderAttachmentDialog(attachType, badge);
                        }
                    }
                });
    }

    /**
     * The attachment's fields for a post or message that sends post_attach=1: type link (uri),
     * photo (files photo, photo_1 ...), music (song_id) or video (video_id).
     */
    public void getAttachmentParams(RequestParams requestParams) {
        // Any other kind, including -1, adds nothing, so a post without an attachment carries no
        // attachment fields.
        switch (attachmentType) {
            case 0:
                requestParams.put("type", "link");
                requestParams.put("uri", attachedContentDescription);
                break;
            case 1:
                requestParams.put("type", "photo");
                // The picked photos are used when there are any; otherwise the single attachedUri.
                ArrayList<Uri> photos = new ArrayList<>(mPostSelctedPhotos);
                if (photos.isEmpty() && attachedUri != null) {
                    photos.add(attachedUri);
                }
                for (int i = 0; i < photos.size(); i++) {
                    try {
                        // Three photos go as photo, photo_1 and photo_2; an unreadable one is
                        // skipped with a toast and the others still go.
                        requestParams.put(i == 0 ? "photo" : "photo_" + i, copyToCache(photos.get(i)));
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                        showToast("The file could not be read", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case 2:
                requestParams.put("type", "music");
                requestParams.put("song_id", attachedMediaId);
                break;
            case 3:
                requestParams.put("type", "video");
                requestParams.put("video_id", attachedMediaId);
                break;
            default:
                break;
        }
    }

    public void resetAllAttachmentsParams() {
        // Every field of every kind is reset, whichever kind was attached.
        attachmentType = -1;
        attachedUri = null;
        mPostSelctedPhotos.clear();
        attachedContentDescription = "";
        attachedMediaId = null;
        // The badge hides, and it is no longer counted as showing an attachment.
        if (attachmentBadge != null) {
            attachmentBadge.hide();
        }
    }

    /** Where a photo comes from: the gallery picker or the camera. */
    public void picDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Add Photo")
                .setItems(new String[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The gallery choice reuses the photo picker path with the remembered
                            // badge.
                            startPickFileActivity(1, pendingBadge);
                            return;
                        }
                        // The camera writes into a unique cache file, and onAttachmentPicked falls
                        // back to its uri when the result has no data.
                        java.io.File picture = new java.io.File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                        mUriProfilePic = androidx.core.content.FileProvider.getUriForFile(MainActivity.this, FILE_PROVIDER_AUTHORITY, picture);
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, mUriProfilePic);
                        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(camera, TAKE_PHOTO_REQUEST);
                    }
                })
                .show();
    }

    /** The picker results (request codes 100 and 200 photos, 1 video, 2 music). */
    void onAttachmentPicked(int requestCode, Intent data) {
        ArrayList<Uri> picked = new ArrayList<>();
        // Several picked items come as ClipData and are checked first; otherwise the single data
        // uri is used.
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                picked.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            picked.add(data.getData());
        } else if (requestCode == TAKE_PHOTO_REQUEST && mUriProfilePic != null) {
            picked.add(mUriProfilePic);
        }
        if (picked.isEmpty()) {
            return;
        }
        if (requestCode == PICK_PHOTO_REQUEST || requestCode == TAKE_PHOTO_REQUEST) {
            // 1 marks gallery photos and 2 camera photos.
            mPicType = requestCode == PICK_PHOTO_REQUEST ? 1 : 2;
            mPostSelctedPhotos.clear();
            mPostSelctedPhotos.addAll(picked);
            attachedUri = picked.get(0);
            mUriProfilePic = attachedUri;
            attachmentType = 1;
            // The description counts them: one photo gives "1 photo", three give "3 photos".
            attachedContentDescription = picked.size() + (picked.size() == 1 ? " photo" : " photos");
            loadProfileServerPic();
            showAttachmentBadge(pendingBadge, picked.size());
            return;
        }
        boolean video = requestCode == PICK_VIDEO_REQUEST;
        Uri file = picked.get(0);
        RequestParams requestParams = new RequestParams();
        requestParams.put("post_attach", "1");
        // Videos go as type "upload" with the file under "filedata"; songs as "wall" with
        // "Filedata". The two endpoints use different key names.
        requestParams.put("type", video ? "upload" : "wall");
        try {
            requestParams.put(video ? "filedata" : "Filedata", copyToCache(file));
        } catch (java.io.IOException e) {
            showToast("The file could not be read", Toast.LENGTH_SHORT);
            return;
        }
        uploadAttachment(video ? 3 : 2, video ? "videos/create" : "music/playlist/add-song", requestParams,
                displayName(file), file, pendingBadge, null);
    }

    /** Uploads a video or song; once the server has it, it is the attachment. */
    void uploadAttachment(final int attachType, String uploadUrl, RequestParams requestParams, final String description,
                          final Uri file, final BadgeView badge, final Dialog dialog) {
        sendRequest("POST", uploadUrl, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                JSONObject uploaded = response.getJSONObject("body");
                // A video's id is nested under "response"; a song's id sits directly in the body.
                attachedMediaId = attachType == 3 ? uploaded.getJSONObject("response").getString("video_id") : uploaded.getString("song_id");
                // The attachment changes only after a successful upload; a failed one keeps what
                // was held before.
                attachmentType = attachType;
                attachedUri = file;
                attachedContentDescription = description;
                showAttachmentBadge(badge, 1);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    void showAttachmentBadge(BadgeView badge, int count) {
        // Remembered so resetAllAttachmentsParams can hide the same badge later.
        attachmentBadge = badge;
        if (badge != null) {
            badge.setText(String.valueOf(count));
            badge.show();
        }
    }

    String displayName(Uri uri) {
        // Starts with the uri's last path segment, replaced by the provider's display name when it
        // has one; a null name becomes "attachment".
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "no display name: " + e);
        }
        return name == null ? "attachment" : name;
    }

    /**
     * A copy of the picked content in the cache, as the HTTP client sends files: in a folder of its
     * own, so that the upload carries the picked file's name.
     */
    java.io.File copyToCache(Uri uri) throws java.io.IOException {
        // A folder per copy, named by nanoTime, so two files with the same name never overwrite
        // each other.
        java.io.File folder = new java.io.File(getCacheDir(), "uploads/" + System.nanoTime());
        folder.mkdirs();
        // Characters outside letters, digits, dot, underscore and hyphen become "_": "my song
        // (1).mp3" becomes "my_song__1_.mp3".
        java.io.File copy = new java.io.File(folder, displayName(uri).replaceAll("[^A-Za-z0-9._-]", "_"));
        try (java.io.InputStream in = getContentResolver().openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            // openInputStream may return null; that is raised as FileNotFoundException so callers
            // treat it as an unreadable file.
            if (in == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    /**
     * Marks one notification read (key "action_id", value its id) or, with an empty key, all of
     * them; the list is then loaded again.
     */
    public void reqMarkRead(final String key, String value, String markUrl) {
        RequestParams requestParams = new RequestParams();
        // An empty key sends no id, which marks every notification read.
        if (key.length() > 0) {
            requestParams.put(key, value);
        }
        sendRequest("POST", markUrl, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                onNoContent(response);
            }

            @Override
            public void onNoContent(JSONObject response) {
                // Marking a single notification is silent; only mark-all toasts and reloads the
                // lists.
                if (key.length() > 0) {
                    return;
                }
                showToast(response.optString("message", "Marked as read"), Toast.LENGTH_SHORT);
                // Every notification fragment on the screen reloads, so the read state shows.
                for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof com.rentalia.socialnet.fragments.NotificationFragment) {
                        ((com.rentalia.socialnet.fragments.NotificationFragment) fragment).serverRequest("refresh");
                    }
                }
            }
        });
    }

    /** A banner at the top for new "requests", "notifications" or "messages". */
    public void showReceivedNotification(String type) {
        String text;
        switch (type) {
            case "requests":
                text = "You have new friend requests";
                break;
            case "messages":
                text = "You have new messages";
                break;
            default:
                text = "You have new notifications";
                break;
        }
        // Shown at the top of the screen as a long toast.
        showToast(this, text, Toast.LENGTH_LONG, android.view.Gravity.TOP);
    }

    /** New counts from the server; screens with badges decide when to show the banner. */
    void showPopUp(int friendRequests, int notifications, int messages) {
        // Nothing shows unless the screen turned showTopNotification on and at least one count is
        // above zero.
        if (showTopNotification && friendRequests + notifications + messages > 0) {
            // Messages come first, then notifications, then requests: counts (2, 0, 1) show the
            // messages banner.
            showReceivedNotification(messages > 0 ? "messages" : notifications > 0 ? "notifications" : "requests");
        }
    }
}
