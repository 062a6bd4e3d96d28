/*
 * Shows one poll in a list and lets the user act on it, using the poll id and title passed in the
 * launching intent. onCreate reads the intent extras and calls getViews, which builds the list,
 * header and footer, styles them and starts the first serverRequest. serverRequest loads the poll
 * from polls/view/<id>. It fills the header and footer text, rebuilds the shared mDataArray of
 * PollsModel options and refreshes PollProfileAdapter, whose layoutType is set by whether the user
 * may vote. Menu clicks are matched by item id against menusData, apart from the home button,
 * which closes the screen.
 */
package com.rentalia.socialnet.socialengine;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.PollProfileAdapter;
import com.rentalia.socialnet.model.PollsModel;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollProfile extends MainActivity implements View.OnClickListener{


	TextView mDescriptionTv,tvTitle;

	protected void onCreate(Bundle savedInstanceState )  {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mContext = PollProfile.this;
		extras = getIntent().getExtras();
		id = extras.getString("id");
		title = extras.getString("title");
		// The subject type is written into the extras bundle and also into the subject_type field,
		// so code that reads either one sees "poll".
		extras.putString("subject_type", "poll");
		subject_type = "poll";
		Log.d(TAG, ""+id);
		setTitle("Poll Profile");
		// The layout must be set before getViews, because every findViewById there searches this
		// content view.
		setContentView(R.layout.poll_profile);
		getViews();//get all the views from XML and start requesting
	}

	private void getViews() {
		listview = (ListView)findViewById(R.id.listview);
		layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = layoutInflater.inflate(R.layout.listing_header, null, false);
		listview.addHeaderView(headerView);// Main header

		mDescriptionTv = (TextView)headerView.findViewById(R.id.descriptionTv_header);
		tvTitle=(TextView)headerView.findViewById(R.id.tvTitle);


		View footerView = layoutInflater.inflate(R.layout.listing_footer, null, false);
		listview.addFooterView(footerView);
		showResultsTv = (TextView)footerView.findViewById(R.id.showResultsTv);
		showResultsTv.setOnClickListener(this);
		votesTv = (TextView)footerView.findViewById(R.id.votesTv);
		viewsTv = (TextView)footerView.findViewById(R.id.viewsTv);

		totalCommentsTv = (TextView)footerView.findViewById(R.id.totalCommentsTv);
		totalLikesTv = (TextView)findViewById(R.id.totalLikesTv);
		postCommentTv = (TextView)footerView.findViewById(R.id.postCommentTv);
		likeThisTv = (TextView)footerView.findViewById(R.id.likeThisTv);

		likeThisTv.setOnClickListener(this);
		totalLikesTv.setOnClickListener(this);
		totalCommentsTv.setOnClickListener(this);
		
		// The list is created once and handed to the adapter, and every response refills this same
		// instance in place.
		mDataArray = new ArrayList<>();

		postCommentTv.setOnClickListener(this);
	
	

		//Showing loading dialog
		showLoadingDialog(mContext);
		((MainActivity)mContext).setTextColor(blogTitleTv ,GlobalClass.getInstance().getApp_links_color() ,MainActivity.retrievePrefVal("app_links_color") );
		((MainActivity)mContext).setTextColor(votesTv ,GlobalClass.getInstance().getApp_drawer_icon() ,MainActivity.retrievePrefVal("app_drawer_icon") );
		((MainActivity)mContext).setTextColor(viewsTv ,GlobalClass.getInstance().getApp_drawer_icon() ,MainActivity.retrievePrefVal("app_drawer_icon") );
		((MainActivity)mContext).setTextColor(totalCommentsTv ,GlobalClass.getInstance().getApp_links_color() ,MainActivity.retrievePrefVal("app_links_color") );
		((MainActivity)mContext).setTextColor(totalLikesTv ,GlobalClass.getInstance().getApp_links_color() ,MainActivity.retrievePrefVal("app_links_color") );
		((MainActivity)mContext).setTextColor(postCommentTv ,GlobalClass.getInstance().getApp_links_color() ,MainActivity.retrievePrefVal("app_links_color") );
		((MainActivity)mContext).setTextColor(likeThisTv ,GlobalClass.getInstance().getApp_links_color() ,MainActivity.retrievePrefVal("app_links_color") );
		((MainActivity)mContext).setTextColor(showResultsTv, GlobalClass.getInstance().getApp_header_bg() , MainActivity.retrievePrefVal("app_header_bg"));

		
		votesTv.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
		viewsTv.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));

		// The adapter receives the footer view as well as the option list and context.
		mPollAdapter = new PollProfileAdapter(mDataArray,mContext,footerView);
		listview.setAdapter(mPollAdapter);

		// The first load runs as soon as the views are wired; the requestName argument is not read
		// inside serverRequest.
		serverRequest("firstrequest");

	}
	public void serverRequest(final String requestName)  {

		
		// When offline the method returns before showing mLoadingDialog, so only a toast appears
		// and the list is left untouched.
		if(!GlobalClass.isOnline(mContext))
		{
			Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();

			return ;
		}
		params = new RequestParams();

		// The poll id from the intent forms the relative path, and WebReq.getAbsoluteUrl later
		// turns it into the full URL.
		String request_url = "polls/view/"+id;
		mLoadingDialog.show();//wait dialog should be displayed
		Log.d("response url: ", request_url);
		AsyncHttpClient client = new AsyncHttpClient();
		// Two auth headers come from GlobalClass fields and two from stored preferences, and all
		// four are sent with every load.
		client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
		client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
		client.addHeader("oauth-token", GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
		client.addHeader("oauth-secret", GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));
		String request_AbsoluteUrl = WebReq.getAbsoluteUrl(request_url);

		client.get(mContext,request_AbsoluteUrl, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("response: ", response.toString());
				try {
					

					Log.d("response: ", response.toString());
					JSONObject body = response.getJSONObject("body");
					Log.d("response: body: ", body.toString());
					// The gutter menu is built from body before the inner response object is read,
					// so it is set even if parsing fails further on.
					setGutterMenu(body);
					JSONObject jsonObject = body.getJSONObject("response");

					Log.d("response: response: ", body.toString());
					// The title is parsed in its own try, so a missing title dismisses the dialog
					// but does not stop the rest of the parse.
					try {
						tvTitle.setText(Html.fromHtml(jsonObject.getString("title")));
					} catch (Exception e1) {
						e1.printStackTrace();
						mLoadingDialog.dismiss();
					}

					if(jsonObject.getBoolean("is_like"))
					{
						likeThisTv.setText("Unlike");
					}
					else
					{
						likeThisTv.setText("Like");
					}
					canVote = jsonObject.getInt("canVote");

					// A canVote of 0 hides the results link and puts the adapter in layoutType 2;
					// any other value shows the link and uses layoutType 1.
					if(canVote==0)
					{	
						showResultsTv.setVisibility(View.GONE);//make this one invisible
						mPollAdapter.layoutType = 2;
					}
					else{
						showResultsTv.setVisibility(View.VISIBLE);
						mPollAdapter.layoutType = 1;
					}
					try {
						// If hasVoted is missing or not an integer, it falls back to 0.
						hasVoted = jsonObject.getInt("hasVoted");
					} catch (Exception e1) {
						e1.printStackTrace();
						hasVoted=0;
					}

					mDescriptionTv.setText((jsonObject.getString("description")));
					votesTv.setText(Html.fromHtml(mContext.getString(R.string.user_votes)+" "+jsonObject.getString("vote_count")).toString());
					viewsTv.setText(Html.fromHtml(mContext.getString(R.string.view_icon)+" "+jsonObject.getString("view_count")).toString());
					// Html.fromHtml turns the numeric entity into a single character, which the
					// icon font set on the next line draws as a glyph.
					totalCommentsTv.setText(Html.fromHtml("&#xf075; "+jsonObject.getString("comment_count")).toString());
					totalCommentsTv.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
					totalLikesTv.setText(Html.fromHtml("&#xf164; "+jsonObject.getString("like_count")).toString());
					totalLikesTv.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
					JSONArray options = jsonObject.getJSONArray("options");
					Log.d("response: options: ", body.toString());

					// Clearing first keeps a repeated request from adding the options twice.
					mDataArray.clear();
					for(int i = 0 ; i<options.length();i++)
					{
						JSONObject eachOption = options.getJSONObject(i);
						Log.d("response: each option", eachOption.toString());
						pollsModel = new PollsModel();
						pollsModel.setPoll_id(eachOption.getString("poll_id"));
						pollsModel.setPoll_option_id(eachOption.getString("poll_option_id"));
						pollsModel.setPoll_option(eachOption.getString("poll_option"));
						pollsModel.setVotes(eachOption.getString("votes"));
						// Both votes and vote_count are filled from the same "votes" key.
						pollsModel.setVote_count(eachOption.getString("votes"));
						pollsModel.setPercentage(eachOption.getString("percentage"));
						/*
						 * mark the option the user has voted for
						 */
						if(Integer.parseInt(pollsModel.getPoll_option_id())== hasVoted)
						{
							pollsModel.setSelected(true);
						}
						else
						{
							pollsModel.setSelected(false);
						}
						mDataArray.add(pollsModel);


					}

					mPollAdapter.notifyDataSetChanged();
					mLoadingDialog.dismiss();
				}
				catch (Exception lConException) {
					lConException.printStackTrace();
					mLoadingDialog.dismiss();//wait dialog should be dismissed
					/** Show the server's error message and hide the list **/
					try {
						showToast(response.getString("message"), 0);
						if(response.getString("error_code").equals("unauthorized"))
						{
							finish();
						}
						listview.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The adapter is refreshed after both the success path and the error path.
				mPollAdapter.notifyDataSetChanged();					
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON failure variant passes a null body to the string variant, so every
				// failure shares one toast-and-dismiss path.
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.d("Failed: ", ""+statusCode);
				Log.d("Error : ", "" + throwable);
				Toast.makeText(mContext, "Action Faild ..!!!", Toast.LENGTH_SHORT).show();
				mLoadingDialog.dismiss();//wait dialog should be dismissed			
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu is kept in listingMenu so that other code can reach it after creation.
		this.listingMenu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.listing_profile_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The action-bar home button closes the screen instead of looking up a menu entry.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		try {
			// The item id serves as the key into menusData. If the lookup yields null, the
			// toString call throws, so the catch skips menuClickProcess. The method returns true
			// in every case.
			menusModel = menusData.get(id);
			menusModel.toString();
			menuClickProcess(menusModel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

}
