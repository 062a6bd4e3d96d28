/*
 * Feeds a ListView of poll options built from PollsModel items and lets the user vote for one by
 * posting it to the server. getView shows each option either as a radio choice (layoutType 1, set
 * in the constructor) or as a result row with vote count, percentage and tinted progress bar
 * (layoutType 2). Tapping an unselected option calls serverRequestPollVote, which posts the option
 * id to polls/vote/<pollId>. A JSON status_code of "200" replaces mDataset with the returned
 * tallies, marks the voted option as selected and switches to layoutType 2. The context must be
 * both a MainActivity, for the colour helpers, and a PollProfile, whose vote label and hasVoted
 * field the success path updates.
 */
package com.rentalia.socialnet.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.PollsModel;
import com.rentalia.socialnet.socialengine.PollProfile;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollProfileAdapter extends BaseAdapter {

    Intent intent;
    Context context;
    /**
     * Both getView and serverRequestPollVote overwrite this, so it holds whichever item was
     * touched last.
     */
    private PollsModel pollsModel;
    /**
     * Must contain showResultsTv, whose label is changed to "Show Questions" after a successful
     * vote.
     */
    private View footerView;
    LayoutInflater layoutInflater;
    /**
     * 1 draws selectable options and 2 draws results; getView treats any value other than 2 like
     * 1.
     */
    public int layoutType;
    ArrayList<PollsModel> mDataset;
    private String TAG="res";
    /**
     * A modal dialog that cannot be cancelled, shown from request start until a response or
     * failure arrives.
     */
    private final ProgressDialog progressDialog;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates a poll_options row only when the ListView has none to recycle; the holder is
        // kept in the view's tag so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.poll_options, null);
            holder = new ViewHolder();
            holder.llPollOptionRadio = convertView.findViewById(R.id.llPollOptionRadio);
            holder.pollOptionRadio = (RadioButton) convertView.findViewById(R.id.pollOptionRadio);
            holder.pollOptionTextView = (TextView) convertView.findViewById(R.id.pollOptionText);
            holder.progressPercentage = (TextView) convertView.findViewById(R.id.progressPercentage);
            holder.totalVotes = (TextView) convertView.findViewById(R.id.totalVotes);
            holder.progressLayout = convertView.findViewById(R.id.progressLayout);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.relativeLayout = convertView.findViewById(R.id.relativeLayout);
            holder.view = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        pollsModel = mDataset.get(position);
        // The option text goes on both the radio button and the plain text view, because
        // layoutType decides which one is visible.
        holder.pollOptionRadio.setText("" + pollsModel.getPoll_option());
        holder.pollOptionRadio.setButtonDrawable(((MainActivity) context).makeRadioBoxSelector(GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg")));
        holder.pollOptionTextView.setText("" + pollsModel.getPoll_option());
        holder.totalVotes.setText(pollsModel.getVote_count() + " Votes");
        holder.progressPercentage.setText(pollsModel.getPercentage() + "%");
        // Layer 0 of the progress drawable is tinted white and layer 1 takes the links colour from
        // GlobalClass. If that throws, for example when Color.parseColor rejects the string, the
        // tint is retried with the stored preference value, and a second failure is only logged.
        try {
            LayerDrawable layerDrawable = (LayerDrawable) holder.progressBar.getProgressDrawable();
            Drawable draw1 = layerDrawable.getDrawable(0);
            Drawable draw2 = layerDrawable.getDrawable(1);
            draw1.setColorFilter(ContextCompat.getColor(context,R.color.white), PorterDuff.Mode.SRC_IN);
            draw2.setColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_links_color()), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            // fall back to the stored links colour
            try {
                LayerDrawable layerDrawable = (LayerDrawable) holder.progressBar.getProgressDrawable();
                Drawable draw1 = layerDrawable.getDrawable(0);
                Drawable draw2 = layerDrawable.getDrawable(1);
                draw1.setColorFilter(ContextCompat.getColor(context,R.color.white), PorterDuff.Mode.SRC_IN);
                draw2.setColorFilter(Color.parseColor(MainActivity.retrievePrefVal("app_links_color")), PorterDuff.Mode.SRC_IN);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            // The percentage must be an integer string; for example "40" sets progress to 40,
            // while a value like "33.3" makes parseInt throw and is only logged. Secondary
            // progress is fixed at 100.
            holder.progressBar.setProgress(Integer.parseInt(pollsModel.getPercentage()));
            holder.progressBar.setSecondaryProgress(100);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The position is stored as a tag and read back in the listener, so a recycled row votes
        // for the item it currently shows.
        holder.pollOptionRadio.setTag(position);
        holder.pollOptionRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) holder.pollOptionRadio.getTag();
                PollsModel pollsModel1 = mDataset.get(pos);
                // Tapping the option that is already selected sends nothing.
                if (!pollsModel1.isSelected()) {
                    Log.d(TAG + "position", "" + pos);
                    serverRequestPollVote(pos, context);
                }
            }
        });
        // The surrounding row accepts the same tap, giving a larger touch target with the same
        // vote logic.
        holder.llPollOptionRadio.setTag(position);
        holder.llPollOptionRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) holder.llPollOptionRadio.getTag();
                PollsModel pollsModel1 = mDataset.get(pos);
                if (!pollsModel1.isSelected()) {
                    Log.d(TAG + "position", "" + pos);
                    serverRequestPollVote(pos, context);
                }
            }
        });
        // The checked state is set from the model in both branches, replacing whatever a recycled
        // radio button still showed.
        if (pollsModel.isSelected()) {
            holder.pollOptionRadio.setChecked(true);
        } else {
            holder.pollOptionRadio.setChecked(false);
        }

        // layoutType 2 shows the results, otherwise the selectable options
        if (layoutType == 2) {
            // Results mode hides the radio row and shows the text, progress layout and
            // relativeLayout; options mode does the reverse.
            holder.llPollOptionRadio.setVisibility(View.GONE);
            holder.pollOptionTextView.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.relativeLayout.setVisibility(View.VISIBLE);
            Log.d(TAG + "hide", "" + layoutType);
        } else {
            Log.d(TAG + "don't hide", "" + layoutType);
            holder.progressLayout.setVisibility(View.GONE);
            holder.pollOptionTextView.setVisibility(View.GONE);
            holder.llPollOptionRadio.setVisibility(View.VISIBLE);
            holder.relativeLayout.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Starts in options mode; the ProgressDialog is built once here and reused for every vote
     * request.
     */
    public PollProfileAdapter(ArrayList<PollsModel> mDataset, Context context, View footerView) {
        this.mDataset = mDataset;
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Votting...");
        progressDialog.setCancelable(false);
        Log.d(TAG,"new object");
        layoutType = 1;
        this.footerView = footerView;
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the row's sub-views and is stored as the row's tag in getView.
     */
    public static class ViewHolder {
        View view;
        RadioButton pollOptionRadio;
        TextView pollOptionTextView;
        TextView progressPercentage;
        TextView totalVotes;
        ProgressBar progressBar;
        LinearLayout llPollOptionRadio;
        RelativeLayout progressLayout;
        RelativeLayout relativeLayout;
    }

    /**
     * When offline, only a toast is shown. Otherwise the poll id is parsed, staying 0 if it is not
     * numeric, and the option id is parsed before the request is built.
     */
    private void serverRequestPollVote(final int position, final Context cont) {
        boolean isonline = GlobalClass.isOnline(cont);
        int pollId = 0;
        if (!isonline) {
            Toast.makeText(cont, "Network problem !", Toast.LENGTH_SHORT).show();
        } else {
            pollsModel = mDataset.get(position);
            try {
                pollId = Integer.parseInt(pollsModel.getPoll_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            // Kept final so the response handler can compare each returned option with the one
            // just voted for.
            final int finalOption_id = Integer.parseInt(pollsModel.getPoll_option_id());
            Log.d(TAG + " poll_id", "" + pollId);
            Log.d(TAG + " option_id", "" + finalOption_id);
            params.add("option_id", "" + finalOption_id);
            // For example, poll 15 and option 42 post option_id=42 to polls/vote/15, and
            // WebReq.getAbsoluteUrl resolves that path against its base URL.
            String url = WebReq.getAbsoluteUrl("polls/vote/" + pollId);
            Log.d(TAG + "url", url);
            AsyncHttpClient client = new AsyncHttpClient();
            // Four headers carry the consumer key and secret from GlobalClass and the user's token
            // and secret from stored preferences.
            client.addHeader("oauth-consumer-key",  GlobalClass.getInstance().oauth_consumer_key);
            client.addHeader("oauth-consumer-secret",  GlobalClass.getInstance().oauth_consumer_secret);
            client.addHeader("oauth-token",  GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
            client.addHeader("oauth-secret",  GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));
            client.post(context, url, params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            Log.d(TAG + "response", "onStart");
                            progressDialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.d(TAG + " respnose", response.toString());

                            // Only a status_code of "200" in the JSON body counts as success; any
                            // other value dismisses the dialog and toasts the server's message.
                            if (response.optString("status_code").equals("200")) {
                                layoutType = 2;
                                try {
                                    Log.d(TAG + "response: ", response.toString());
                                    JSONArray jsonArray = response.getJSONArray("body");
                                    Log.d(TAG + "response: body: ", jsonArray.toString());
                                    // The same ArrayList given to the constructor is emptied and
                                    // refilled from body. Each entry copies votes into both votes
                                    // and vote_count, and is selected only if its option id equals
                                    // the one just voted for.
                                    mDataset.clear();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject question = jsonArray.getJSONObject(j);
                                        Log.d(TAG + "resp each option", question.toString());
                                        PollsModel pollsModel = new PollsModel();

                                        pollsModel.setPoll_id(question.getString("poll_id"));
                                        pollsModel.setPoll_option_id(question.getString("poll_option_id"));
                                        pollsModel.setPoll_option(question.getString("poll_option"));
                                        pollsModel.setVotes(question.getString("votes"));
                                        pollsModel.setVote_count(question.getString("votes"));
                                        pollsModel.setPercentage(question.getString("percentage"));
                                        if (Integer.parseInt(pollsModel.getPoll_option_id()) == finalOption_id) {
                                            pollsModel.setSelected(true);
                                        } else {
                                            pollsModel.setSelected(false);
                                        }
                                        mDataset.add(pollsModel);
                                    }

                                    progressDialog.dismiss();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                                // Redraws every row in results mode, because layoutType was set to
                                // 2 above.
                                notifyDataSetChanged();
                                TextView showResultsTv = (TextView) footerView.findViewById(R.id.showResultsTv);
                                showResultsTv.setText("Show Questions");
                                // first vote: bump the displayed vote count
                                if (((PollProfile) context).hasVoted == 0) {
                                    // Only the first vote raises the shown total. The label loses
                                    // its first two characters and the rest is parsed, so a
                                    // remaining "12" is shown as 13 after the user_votes string.
                                    // hasVoted then stores the option id, so later votes leave the
                                    // total unchanged.
                                    String count_str = ((String) ((PollProfile) context).votesTv.getText()).substring(2, ((PollProfile) context).votesTv.getText().length());
                                    ((PollProfile) context).votesTv.setText(Html.fromHtml(context.getString(R.string.user_votes) + " " + (Integer.parseInt(count_str) + 1)));
                                }

                                ((PollProfile) context).hasVoted = finalOption_id;
                            } else {
                                progressDialog.dismiss();
                                try {
                                    Toast.makeText(cont, response.optString("message"), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }


                        // Each failure variant, for a text, JSON object or JSON array body, runs
                        // the base handler and then dismisses the dialog without showing a
                        // message.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            super.onFailure(statusCode, headers, res, t);
                            Log.d(TAG + " onFailure", res);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, t, errorResponse);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, t, errorResponse);
                            progressDialog.dismiss();
                        }


                    });

        }
    }
}
