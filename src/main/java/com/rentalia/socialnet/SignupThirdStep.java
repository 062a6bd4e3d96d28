/*
 * Shows the last signup screen, with the user's social profile photo and buttons to save it or
 * skip it. onCreate reads the photo URL from the launching Intent and sets mContext, then getViews
 * builds the screen: it wires the back arrow, the photo and both buttons, tints the buttons from
 * theme colors, and draws the photo as a circle with Picasso. When the stored "social" preference
 * names facebook or twitter, getViews also downloads the photo. copy then writes it into a
 * timestamped PNG that getOutputMediaFile names under Pictures/SocialNet, and its path is saved as
 * the "image" preference. Clicks on the photo and buttons go to the listener passed as this, which
 * comes from MainActivity since this class declares no onClick.
 */
package com.rentalia.socialnet;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.util.CircleTransform;
import com.rentalia.socialnet.util.GlobalClass;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignupThirdStep extends MainActivity implements PermissionCallback,ErrorCallback {

	ImageView ivBack,ivBG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle("Sign Up");

		getSupportActionBar().hide();
		setContentView(R.layout.activity_signup_third_step);

		init();

		// Precondition: the launching Intent carries extras with socialImageUrlForSignup, and that
		// URL feeds both the Picasso load and the download in getViews.
		extras = getIntent().getExtras();
		socialImageUrlForSignup = extras.getString("socialImageUrlForSignup");

		// mContext must be set before getViews, which passes it to Glide, the adapter, Picasso,
		// the download handler and the cast to MainActivity.
		mContext = this;

		getViews();

	}

	private void getViews(){
		ivBack=findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ivBG=findViewById(R.id.ivBG);
		Glide.with(mContext).load(R.drawable.bg_signup).asBitmap().into(ivBG);
		cropDialog = new Dialog(this, R.style.DialogTheme);
		cropDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImgDrawerProfile = (CircleImageView) findViewById(R.id.drawer_profile_img);
		mImgDrawerProfile.setOnClickListener(this);

		// Each dialog row is recolored as it is drawn, using the header background color from
		// GlobalClass with the stored preference as the second source.
		mDialogAdopter = new ArrayAdapter<String>(mContext, R.layout.cus_dialog) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView textView = (TextView) view;
				setTextColor(textView, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));

				return view;
			}
		};

		savePhotoFinalSignupBtn = (Button) findViewById(R.id.savePhotoFinalSignupBtn);
		savePhotoFinalSignupBtn.setOnClickListener(this);

		skipPhotoFinalSignupBtn = (Button) findViewById(R.id.skipPhotoFinalSignupBtn);
		skipPhotoFinalSignupBtn.setOnClickListener(this);

		try {
			// The gradient takes its two colors from GlobalClass and, as a second set, from stored
			// preferences. Color.parseColor throws on an empty or malformed string, and the catch
			// then leaves both buttons with their layout styling.
			int[] colors = new int[] { Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), Color.parseColor(GlobalClass.getInstance().getApp_header_bg()) };
			int[] colors1 = new int[] { Color.parseColor(retrievePrefVal("app_drawer_heading_bg")), Color.parseColor(retrievePrefVal("app_header_bg")) };

			((MainActivity) mContext).setGradientDrawableShapeColor(savePhotoFinalSignupBtn, colors, colors1);
			((MainActivity) mContext).setGradientDrawableShapeColor(skipPhotoFinalSignupBtn, colors, colors1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog starts as "Signing Up". The download below switches it to "Loading Image" and
		// both download callbacks switch it back, so later uses show the signup text again.
		progressDialog = new ProgressDialog(SignupThirdStep.this);
		progressDialog.setMessage("Signing Up");

		showLoadingDialog(mContext);

		try {
			// The default profile drawable shows while loading and after a failed load, and the
			// catch keeps the screen running if Picasso rejects the URL outright.
			Picasso.with(mContext).load(socialImageUrlForSignup)
					.placeholder(R.drawable.profile)
					.error(R.drawable.profile).transform(new CircleTransform()).into(mImgDrawerProfile);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // "facebook" must match exactly, while "twitter" matches in any letter case. Any other
        // value skips the download, so the "image" preference is not set here.
        if (retrievePrefVal("social").equals("facebook") || retrievePrefVal("social").equalsIgnoreCase("twitter")){
			if (progressDialog != null) {
				progressDialog.setMessage("Loading Image");
				progressDialog.show();
			}
            AsyncHttpClient client = new AsyncHttpClient();
            // The handler downloads the response into a temporary file and hands that file to
            // onSuccess.
            client.get(socialImageUrlForSignup, new FileAsyncHttpResponseHandler(/* Context */ mContext) {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog.setMessage("Signing Up");
					}
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // Keep a copy of the downloaded profile image in the public pictures folder
                    String filePath = null;
                    // A null result means the pictures folder could not be created. Throwing sends
                    // it down the same path as a failed copy, leaving the "image" preference
                    // unchanged.
                    File finalFile = getOutputMediaFile();
                    try {
                        if (finalFile == null) throw new IOException("Cannot create pictures folder");
                        copy(file,finalFile);
                        filePath = finalFile.getAbsolutePath();
                        // The preference is written only after the copy finishes without an
                        // exception.
                        setPrefVal("image",filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
					// The dialog is closed whether or not the copy worked.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog.setMessage("Signing Up");
					}
                }
            });
        }

	}

	/**
	 * Streams src into dst in 1 KB chunks, replacing any content dst had. The nested finally
	 * blocks close both streams even when a read or write throws, and the IOException then reaches
	 * the caller.
	 */
	public void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// Because dst is opened inside the outer try, src is still closed when dst cannot be
			// created.
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at the end of src, which ends the loop.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private File getOutputMediaFile() {
		// The folder is SocialNet inside the shared public Pictures directory.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SocialNet");

		if (!mediaStorageDir.exists()) {
			// mkdir creates only the last folder level, and on failure the method returns null
			// instead of a path.
			if (!mediaStorageDir.mkdir()) {
				return null;
			}
		}

		// The name resolves to whole seconds, so two calls within the same second return the same
		// path and the second copy overwrites the first.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png");

		return mediaFile;
	}

	/**
	 * Once signup has been marked finished, returning to this screen closes it instead of showing
	 * it again.
	 */
	@Override
	protected void onResume(){
		if (isSignUpFinish())
			finish();
		super.onResume();
	}

	private void reqPermission() {
		new AskPermission.Builder(this)
				.setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
				.setCallback(this)
				.setErrorCallback(this)
				.request(20);
	}

	/**
	 * Runs getViews again, which rebuilds the dialogs, adapter and listeners and repeats the photo
	 * load and, for facebook or twitter, the download.
	 */
	@Override
	public void onPermissionsGranted(int requestCode) {
		getViews();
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
}
