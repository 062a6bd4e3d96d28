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

    public static String TAG = "MainActivity";
    public static boolean shouldHomeRefresh, shouldProfileRefresh;
    static final String FILE_PROVIDER_AUTHORITY = "com.rentalia.socialnet.provider";
    static final int PAYPAL_REQUEST_CODE = 1001;

    public Context mContext;
    public Context context;
    public boolean mReqFlag = true;
    public int REQUEST_TYPE;
    public int REQUEST_CODE_FLAG = 10002;
    public Dialog mLoadingDialog;
    public ProgressBar mPb;
    public Bundle extras;
    public Intent intent;
    public LayoutInflater layoutInflater;
    public ArrayAdapter<String> mDialogAdopter;
    public Dialog cropDialog;
    public ProgressDialog progressDialog;
    public RequestParams params;
    public boolean showTopNotification;

    public String url, title, id, name, label, paramKey, headerTitle, subject_type = "", action_id, slug, body, type,
            user_id, displayname, user_image_normal, mUserCoverImage, image, socialImageUrlForSignup,
            facebook_uid, twitter_uid, twitter_token, twitter_secret, access_toke, code, email, first_name, last_name,
            paymentToken, paymentSecret, paymentUserID, paymentSubscriptionID, requestType, titleBottom,
            privacyValue, profileTypeValue, gender, replyText, attachedContentDescription = "";
    public int attachmentType = -1, mPicType, page = 1, limit = 20, totalItemCount, actualCount, pastVisiblesItems,
            visibleItemCount, totalItemCountPagination, gridNoOfColumns, hasVoted, canVote, pos;
    public boolean isCoverPhoto, isUserHimSelf, loading = true, postReplySettings;
    public Boolean postRequest = false;
    public Uri mUriProfilePic, attachedUri;
    public com.facebook.AccessToken access_token;
    public com.facebook.CallbackManager callbackManager;
    public com.facebook.GraphRequest request;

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

    public LinearLayoutManager mLayoutManager;
    public HomeFragmentsAdapter adapter;
    public StarsForm form;
    public FontManager fontManager;
    public NetworksExpandableListAdapter networksExpandableListAdapter;
    public List<String> expandableListTitle = new ArrayList<>();
    public LinkedHashMap<String, List<NetworkModel>> networksExpandableListDetail = new LinkedHashMap<>();
    public PrivacyAdapter privacyAdapter;
    public ArrayList<PrivacyModel> privacyMData, privacyMDataChild, formValuesArrayList, formValuesArrayListPublishTypes;
    public ArrayList<String> formValuesMultiOptions;
    public PrivacyModel privacyModel, pModelChild;
    public SettingsAdapter settingsAdapter;
    public ArrayList<SettingsModel> settingsMData;
    public SettingsModel settingsModel;
    public SubscriptionsAdapter subscriptionsAdapter;
    public ArrayList<Subscription> subscriptionArrayList;
    public ArrayList<MenusModel> menusData = new ArrayList<>();
    public MenusModel menusModel;
    public Menu listingMenu;
    public ListingModel listingModel;
    public ArrayList<ListingModel> listingDataArray = new ArrayList<>();
    public ArrayList<Subject> userDataArray = new ArrayList<>();
    public RecyclerView.Adapter mAdapter;
    public Subject subjectModel;
    public ArrayList<PollsModel> mDataArray = new ArrayList<>();
    public PollProfileAdapter mPollAdapter;
    public PollsModel pollsModel;
    public ArrayList<ForumModel> mDataForumModels = new ArrayList<>();
    public ForumModel forumModel;
    public ForumTopicsAdapter forumTopicsAdapter;
    public ForumTopicProfileAdapter forumTopicProfileAdapter;
    public ExpandableListAdapter listAdapter;
    public List<ForumModel> listDataHeader = new ArrayList<>();
    public HashMap<ForumModel, List<ForumModel>> listDataChild = new HashMap<>();
    public ArrayList<PhotoViewerModel> photoViewerModelArrayList = new ArrayList<>();
    public ArrayList<Uri> mPostSelctedPhotos = new ArrayList<>();
    public PhotosViewerAdapter photosViewerAdapter;
    public ArrayList<Uri> selectedPhotoPathsUriArrayList = new ArrayList<>();
    public MultipleImagsAttachmentsAdapter multipleImagsAttachmentsAdapter;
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
        context = this;
    }

    /**
     * Common setup after the layout is set: the launch extras (never null afterwards), the
     * launch intent and an inflater.
     */
    public void init() {
        intent = getIntent();
        extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        layoutInflater = LayoutInflater.from(this);
    }

    // ---------------------------------------------------------------------------------------
    // Preferences, state and navigation

    public static String retrievePrefVal(String key) {
        return GlobalClass.getInstance().retrievePreferencesValues(key);
    }

    public void setPrefVal(String key, String value) {
        GlobalClass.getInstance().setPreferencesValues(key, value);
    }

    public boolean isConnected() {
        return GlobalClass.isOnline(this);
    }

    public boolean isLoggedIn() {
        return retrievePrefVal("login").length() > 0;
    }

    /**
     * Set to "false" by the final sign-up step only, so the earlier steps close themselves once
     * the account exists.
     */
    public boolean isSignUpFinish() {
        return retrievePrefVal("signupInProcess").equals("false");
    }

    /**
     * Ends the session on this device and shows the landing screen.
     */
    public void logout() {
        for (String key : new String[]{"login", "oauth_token", "oauth_secret", "user_id", "level_id", "image_icon",
                "cover", "approved", "username", "image_profile", "enabled", "image", "email", "displayname", "social",
                "cover_profile", "facebook_uid", "twitter_uid", "twitter_token", "twitter_secret", "access_token",
                "signupInProcess", "firstStep", "secondStep"}) {
            setPrefVal(key, "");
        }
        Intent landing = new Intent(this, LandingActivity.class);
        landing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(landing);
        finish();
    }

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
        JSONObject user = body.getJSONObject("user");
        setPrefVal("oauth_secret", body.getString("oauth_secret"));
        setPrefVal("oauth_token", body.getString("oauth_token"));
        for (String key : new String[]{"user_id", "level_id", "image_icon", "cover", "approved", "username",
                "image_profile", "enabled", "image", "email", "displayname"}) {
            setPrefVal(key, user.optString(key));
        }
        setPrefVal("social", "normal");
        setPrefVal("login", "true");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---------------------------------------------------------------------------------------
    // Messages to the user

    public void showLoadingDialog(Context ctx) {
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

    public void showToast(Context ctx, String msg, int duration, int gravity) {
        Toast toast = Toast.makeText(ctx, msg, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static int convertDpToPixel(float dp, Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density);
    }

    /**
     * Reformats a date between two SimpleDateFormat patterns; the input comes back unchanged when
     * it does not parse.
     */
    public static String dateFormatter(String date, String inPattern, String outPattern) {
        try {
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
        int start = textView.getText().length();
        textView.append(text);
        Spannable spannable = new SpannableString(textView.getText());
        spannable.setSpan(new ForegroundColorSpan(color), start, textView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public String getRealPathFromURI(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(column) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Theming: the first colour comes from GlobalClass, the second from the stored settings.

    static int pickColor(String color, String defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.parseColor(defaultColor);
        }
    }

    public void setTextColor(TextView textView, String color, String defaultColor) {
        try {
            textView.setTextColor(pickColor(color, defaultColor));
        } catch (Exception e) {
            Log.d(TAG, "text colour not set: " + e);
        }
    }

    public void setTextColor(TextView textView, String color, String prefColor, String defaultColor) {
        setTextColor(textView, color, pickString(prefColor, defaultColor));
    }

    /**
     * Returns the first colour string that parses, so a third fallback can follow the pref.
     */
    static String pickString(String color, String defaultColor) {
        try {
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

    public void setBackgroundColor(View view, String color, String defaultColor, int fallbackColor) {
        try {
            view.setBackgroundColor(pickColor(color, defaultColor));
        } catch (Exception e) {
            view.setBackgroundColor(fallbackColor);
        }
    }

    public void setGradientDrawableShapeColor(View view, String color, String defaultColor) {
        try {
            ((GradientDrawable) view.getBackground().mutate()).setColor(pickColor(color, defaultColor));
        } catch (Exception e) {
            Log.d(TAG, "shape colour not set: " + e);
        }
    }

    public void setGradientDrawableShapeColor(View view, String color, String prefColor, String defaultColor) {
        setGradientDrawableShapeColor(view, color, pickString(prefColor, defaultColor));
    }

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
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                colors.length > 1 ? colors : defaultColors));
    }

    public void setGradientDrawableBorderColor(View view, String color, String defaultColor, int strokeWidth) {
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
            int tint = pickColor(color, defaultColor);
            layout.setBoxStrokeColor(tint);
            layout.setHintTextColor(android.content.res.ColorStateList.valueOf(tint));
            if (layout.getEditText() != null) {
                layout.getEditText().setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            Log.d(TAG, "text field colour not set: " + e);
        }
    }

    public void setMaterialDesignShapeColor(View view, String color, String defaultColor) {
        try {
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
        View tabStrip = tabLayout.getChildAt(0);
        if (!(tabStrip instanceof android.view.ViewGroup)) {
            return;
        }
        android.view.ViewGroup strip = (android.view.ViewGroup) tabStrip;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setMinimumWidth(0);
            tab.setPadding(0, tab.getPaddingTop(), 0, tab.getPaddingBottom());
            if (tab.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
                android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) tab.getLayoutParams();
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
            androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.action_bar);
            Drawable overflow = toolbar.getOverflowIcon();
            if (overflow != null) {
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
        int tint;
        try {
            tint = pickColor(color, defaultColor);
        } catch (Exception e) {
            tint = Color.parseColor("#267CF9");
        }
        int size = convertDpToPixel(20, this);
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        checked.setColor(tint);
        checked.setSize(size, size);
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        unchecked.setStroke(convertDpToPixel(2, this), tint);
        unchecked.setSize(size, size);
        StateListDrawable selector = new StateListDrawable();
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
            mReqFlag = false;
            try {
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
                e.printStackTrace();
                onError("Invalid response");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            onError(GlobalClass.getInstance().webError(statusCode, throwable));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            onError(GlobalClass.getInstance().webError(statusCode, throwable));
        }

        public abstract void onOk(JSONObject response) throws JSONException;

        public void onNoContent(JSONObject response) throws JSONException {
            showToast(response.optString("message", "Success"), Toast.LENGTH_SHORT);
        }

        public void onError(String message) {
            showToast(message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends a request with the signed-in user's headers unless one is already running.
     */
    public boolean sendRequest(String method, String requestUrl, RequestParams requestParams, ReqHandler handler) {
        if (!isConnected()) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return false;
        }
        if (!mReqFlag) {
            showToast("Request Already In Progress", Toast.LENGTH_SHORT);
            return false;
        }
        WebReq.addHeaderLoggedInUser();
        if (method.equals("GET")) {
            WebReq.get(mContext, requestUrl, requestParams, handler);
        } else {
            WebReq.post(mContext, requestUrl, requestParams, handler);
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Account screens: the shared click router

    @Override
    public void onClick(View v) {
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
                if (v.getId() == R.id.skipPhotoFinalSignupBtn) {
                    setPrefVal("image", "");
                }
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
            default:
                break;
        }
    }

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
        if (!GlobalClass.getInstance().checkEditText(mEtEmail, "Please enter email")
                || !GlobalClass.getInstance().checkEditText(mEtPass, "Please enter password")) {
            return;
        }
        if (!isConnected()) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }
        if (!mReqFlag) {
            showToast("Request Already In Progress", Toast.LENGTH_SHORT);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", mEtEmail.getText().toString().trim());
        requestParams.put("password", mEtPass.getText().toString());
        requestParams.put("device_type", "android");
        requestParams.put("device_uuid", retrievePrefVal("device_uuid"));
        requestParams.put("registration_id", retrievePrefVal("token"));
        WebReq.removeAllHeaders();
        WebReq.addHeader();
        WebReq.post(mContext, "login", requestParams, new ReqHandler() {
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
        if (body.optInt("subscription_required") == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("previousActivity", "LoginActivity");
            bundle.putString("token", body.getString("oauth_token"));
            bundle.putString("secret", body.getString("oauth_secret"));
            bundle.putString("user_id", body.getJSONObject("user").getString("user_id"));
            bundle.putString("subscription_id", body.optString("subscription_id"));
            bundle.putString("profile_type", body.getJSONObject("user").optString("profile_type"));
            gotoActivity(SubscriptionActivity.class, true, bundle);
            return;
        }
        storeLoginPrefs(body);
        Intent home = new Intent(this, HomeScreen.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
    }

    void forgotPasswordRequest() {
        if (!GlobalClass.getInstance().checkEditText(mEtEmail, "Please enter email")) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", mEtEmail.getText().toString().trim());
        if (!isConnected() || !mReqFlag) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }
        WebReq.removeAllHeaders();
        WebReq.addHeader();
        WebReq.post(mContext, "forgot-password", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                showToast(response.optString("message"), Toast.LENGTH_LONG);
            }
        });
    }

    void deleteAccountRequest() {
        new AlertDialog.Builder(this)
                .setTitle("Delete Account")
                .setMessage("Are you sure you want to delete your account? This cannot be undone.")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequest("POST", "members/settings/delete", new RequestParams(), new ReqHandler() {
                            @Override
                            public void onOk(JSONObject response) {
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
        if (!isConnected() || !mReqFlag) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }
        RequestParams requestParams = new RequestParams();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("socialImageUrlForSignup") && !key.equals("previousActivity")) {
                requestParams.put(key, value);
            }
        }
        requestParams.put("ip", retrievePrefVal("ip"));
        requestParams.put("account_validation", "0");
        requestParams.put("fields_validation", "0");
        requestParams.put("device_type", "android");
        requestParams.put("device_uuid", retrievePrefVal("device_uuid"));
        requestParams.put("registration_id", retrievePrefVal("token"));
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
        if (photoPath.length() > 0 && new java.io.File(photoPath).exists()) {
            try {
                requestParams.put("photo", new java.io.File(photoPath));
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        WebReq.removeAllHeaders();
        WebReq.addHeader();
        WebReq.post(mContext, "signup", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                setPrefVal("signupInProcess", "false");
                setPrefVal("firstStep", "");
                setPrefVal("secondStep", "");
                loginResponse(response.getJSONObject("body"));
            }
        });
    }

    /**
     * Starts the PayPal payment for a paid plan; its result comes back to onActivityResult.
     */
    public void initializePayPalPayment(Subscription subscription) {
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
                .clientId(getString(R.string.paypal_client_id));
        Intent service = new Intent(this, PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(service);
        PayPalPayment payment = new PayPalPayment(new BigDecimal(subscription.getPrice()), subscription.getCurrency(),
                subscription.getLabel(), PayPalPayment.PAYMENT_INTENT_SALE);
        Intent pay = new Intent(this, PaymentActivity.class);
        pay.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        pay.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(pay, PAYPAL_REQUEST_CODE);
    }

    /**
     * Tells the server which plan the pending user took, with the payment id of a paid plan ("" for
     * a free one); the server's sign-in reply then starts the session.
     */
    public void serverRequestAfterSuccessfulPaymentResponse(String paymentId) {
        if (!isConnected() || !mReqFlag) {
            showToast("Network not available", Toast.LENGTH_SHORT);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", paymentUserID);
        requestParams.put("subscription_id", paymentSubscriptionID);
        requestParams.put("package_id", extras.getString("package_id"));
        requestParams.put("payment_id", paymentId);
        WebReq.addPaymentHeaderForUser(paymentToken, paymentSecret);
        WebReq.post(mContext, "signup/subscription", requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                loginResponse(response.getJSONObject("body"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYPAL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PaymentConfirmation confirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirmation != null) {
                    serverRequestAfterSuccessfulPaymentResponse(confirmation.getProofOfPayment().getPaymentId());
                }
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                showToast("Invalid payment", Toast.LENGTH_SHORT);
            } else {
                showToast("Payment cancelled", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == PICK_PHOTO_REQUEST || requestCode == TAKE_PHOTO_REQUEST
                || requestCode == PICK_VIDEO_REQUEST || requestCode == PICK_MUSIC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                onAttachmentPicked(requestCode, data);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // In-app browser

    public void goToBrowserIntent(String pageUrl, String pageTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", pageUrl);
        bundle.putString("title", pageTitle);
        bundle.putString("subject_type", "page");
        gotoActivity(WebBrowser.class, false, bundle);
    }

    /**
     * Fetches the page at url through the API and shows its HTML.
     */
    public void reqWebBrowser() {
        RequestParams requestParams = new RequestParams();
        WebReq.addHeader();
        if (isLoggedIn()) {
            WebReq.addHeaderLoggedInUser();
        }
        WebReq.get(mContext, url, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                JSONObject pageBody = response.optJSONObject("body");
                String html = pageBody != null ? pageBody.optString("response") : response.optString("body");
                webview.loadDataWithBaseURL(GlobalClass.getInstance().BASE_URL, html, "text/html", "UTF-8", null);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Hooks the screens override

    public void reqAppSettings() {
    }

    protected void userProfileServerRequest(String userType) {
    }

    public void loadProfileServerPic() {
    }

    public void showUserProfile(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putString("paramKey", "user_id");
        bundle.putString("url", "user/profile/" + userId);
        bundle.putString("subject_type", "user");
        gotoActivity(com.rentalia.socialnet.socialengine.PluginProfileActivity.class, false, bundle);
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
        if (commentId != null && commentId.length() > 0) {
            requestParams.put("comment_id", commentId);
        }
        if (likeBtn != null) {
            likeBtn.setEnabled(false);
        }
        sendRequest("POST", reqUrl, requestParams, new ReqHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (likeBtn != null) {
                    likeBtn.setEnabled(true);
                }
            }

            @Override
            public void onOk(JSONObject response) {
            }

            @Override
            public void onNoContent(JSONObject response) {
                if (reqUrl.endsWith("delete")) {
                    showToast(response.optString("message", "Deleted"), Toast.LENGTH_SHORT);
                }
            }
        });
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
        if (commentType != null && commentType.length() > 0) {
            requestParams.put("subject_type", commentType);
            requestParams.put("subject_id", subjectId);
        }
        sendRequest("POST", reqUrl, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                onNoContent(response);
            }

            @Override
            public void onNoContent(JSONObject response) {
                showToast(response.optString("message", "Deleted"), Toast.LENGTH_SHORT);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /** Shares the item on the user's wall with a message; the feed then shows the new entry. */
    public void shareFeed(String shareId, Context ctx, String reqUrl, String message, String shareType, String actionId, final Dialog dialog) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", shareId);
        requestParams.put("type", shareType);
        requestParams.put("body", message);
        requestParams.put("action_id", actionId);
        sendRequest("POST", reqUrl, requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                onNoContent(response);
            }

            @Override
            public void onNoContent(JSONObject response) {
                showToast(response.optString("message", "Shared"), Toast.LENGTH_SHORT);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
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
        if (gutterFeedMenus.getUrlParams() != null) {
            for (com.rentalia.socialnet.model.UrlParams urlParam : gutterFeedMenus.getUrlParams()) {
                requestParams.put(urlParam.getUrlParamKey(), urlParam.getUrlParamValue());
            }
        }
        requestParams.put("category", category);
        requestParams.put("description", description);
        sendRequest("POST", gutterFeedMenus.getUrl(), requestParams, new ReqHandler() {
            @Override
            public void onOk(JSONObject response) {
                onNoContent(response);
            }

            @Override
            public void onNoContent(JSONObject response) {
                showToast(response.optString("message", "Reported"), Toast.LENGTH_SHORT);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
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
        final boolean attached = attachmentType == attachType;
        setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        btnSend.setText(attached && (attachType == 1 || attachType == 2) ? "Change" : "Attach");
        btnRemove.setText("Remove");
        btnRemove.setVisibility(attached ? View.VISIBLE : View.GONE);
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
                if (attachType == 0) {
                    attachmentType = 0;
                    attachedContentDescription = url;
                    showAttachmentBadge(badge, 1);
                    dialog.dismiss();
                    return;
                }
                RequestParams requestParams = new RequestParams();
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
        pendingBadge = badge;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        switch (attachType) {
            case 1:
                pick.setType("image/*");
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
        View dialogView = LayoutInflater.from(this).inflate(R.layout.action_confirmation_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setText("Media Already Attached");
        ((TextView) dialogView.findViewById(R.id.tvDescription)).setText("Only one kind of attachment can be sent. Remove the attached one and attach this instead?");
        Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
        btnSend.setText("Yes");
        setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllAttachmentsParams();
                dialog.dismiss();
                if (attachType == 1) {
                    startPickFileActivity(1, badge);
                } else {
                    renderAttachmentDialog(attachType, badge);
                }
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
     * The attachment's fields for a post or message that sends post_attach=1: type link (uri),
     * photo (files photo, photo_1 ...), music (song_id) or video (video_id).
     */
    public void getAttachmentParams(RequestParams requestParams) {
        switch (attachmentType) {
            case 0:
                requestParams.put("type", "link");
                requestParams.put("uri", attachedContentDescription);
                break;
            case 1:
                requestParams.put("type", "photo");
                ArrayList<Uri> photos = new ArrayList<>(mPostSelctedPhotos);
                if (photos.isEmpty() && attachedUri != null) {
                    photos.add(attachedUri);
                }
                for (int i = 0; i < photos.size(); i++) {
                    try {
                        requestParams.put(i == 0 ? "photo" : "photo_" + i, copyToCache(photos.get(i)));
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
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
        attachmentType = -1;
        attachedUri = null;
        mPostSelctedPhotos.clear();
        attachedContentDescription = "";
        attachedMediaId = null;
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
                            startPickFileActivity(1, pendingBadge);
                            return;
                        }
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
            mPicType = requestCode == PICK_PHOTO_REQUEST ? 1 : 2;
            mPostSelctedPhotos.clear();
            mPostSelctedPhotos.addAll(picked);
            attachedUri = picked.get(0);
            mUriProfilePic = attachedUri;
            attachmentType = 1;
            attachedContentDescription = picked.size() + (picked.size() == 1 ? " photo" : " photos");
            showAttachmentBadge(pendingBadge, picked.size());
            loadProfileServerPic();
            return;
        }
        boolean video = requestCode == PICK_VIDEO_REQUEST;
        Uri file = picked.get(0);
        RequestParams requestParams = new RequestParams();
        requestParams.put("post_attach", "1");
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
                attachedMediaId = attachType == 3 ? uploaded.getJSONObject("response").getString("video_id") : uploaded.getString("song_id");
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
        attachmentBadge = badge;
        if (badge != null) {
            badge.setText(String.valueOf(count));
            badge.show();
        }
    }

    String displayName(Uri uri) {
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

    /** A copy of the picked content in the cache, as the HTTP client sends files. */
    java.io.File copyToCache(Uri uri) throws java.io.IOException {
        java.io.File copy = new java.io.File(getCacheDir(), System.currentTimeMillis() + "_" + displayName(uri).replaceAll("[^A-Za-z0-9._-]", "_"));
        try (java.io.InputStream in = getContentResolver().openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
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
                if (key.length() > 0) {
                    return;
                }
                showToast(response.optString("message", "Marked as read"), Toast.LENGTH_SHORT);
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
        showToast(this, text, Toast.LENGTH_LONG, android.view.Gravity.TOP);
    }

    /** New counts from the server; screens with badges decide when to show the banner. */
    void showPopUp(int friendRequests, int notifications, int messages) {
        if (showTopNotification && friendRequests + notifications + messages > 0) {
            showReceivedNotification(messages > 0 ? "messages" : notifications > 0 ? "notifications" : "requests");
        }
    }

    // AREA STUBS (temporary: each is filled by its job)

    public void menuClickProcess(MenusModel menusModel) {
    }

    public void setGutterMenu(JSONObject body) {
    }

    public void sendGroupEventRequest(String reqUrl, String actionId, com.rentalia.socialnet.adapters.GroupMembersAdapter membersAdapter, String method) {
    }

    public void reqNetworkSettings() {
    }

    public void leaveJoinNetworks(String action, int networkId) {
    }

    public void changePasswordReq(String oldPassword, String newPassword, String confirmPassword) {
    }

    public void sendReqContactUs(String name, String email, String description) {
    }

    public void profileDialogWithCrop() {
    }

    public void likeUnlike(String action) {
    }

    public void addRemoveFriend(String userId, Context ctx, String reqUrl, int position, int actionCode) {
    }

    public void addRemoveFriend(String userId, Context ctx, String reqUrl, int position, int actionCode, Dialog dialog) {
    }

    public void reportForumPostReply(Context ctx, String actionId, String reportType, String category, String description, String reportUrl, Dialog dialog) {
    }

    public void editForumPostReply(Context ctx, String actionId, String html, String editUrl, ForumTopicProfileAdapter topicAdapter) {
    }

    public void deleteTopicPostReq(String postId, String deleteUrl) {
    }

    public void getForumDataRequest(String reqType) {
    }

    public void getForumTopicsDataRequest(String reqType) {
    }

    public void getForumTopicsProfileDataRequest(String reqType) {
    }

    public void getListingProfileRequest(String reqType) {
    }

    public void reqSearchForm() {
    }

    public void requestPostForumReplySettings() {
    }

    public boolean isRecyclerScrollable() {
        return false;
    }

    public void animateScrollHint(float alpha) {
    }
}
