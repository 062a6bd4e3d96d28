/*
 * Fills a list of friend suggestions, one row per FriendsSuggestionModel, showing the friend's
 * name tinted with the app header colour and, when one is set, the friend's picture loaded with
 * Picasso. The name label and the picture are both tagged with the row position. The context must
 * be a MainActivity, because getView casts it to colour the name.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.FriendsSuggestionModel;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class FriendsSuggestionAdapter extends BaseAdapter {

    TextView friend_name_tv;
    Context mContext;
    LayoutInflater xmlInflater;
    ArrayList<FriendsSuggestionModel> mUsersData;
    /**
     * Model of the row built last; every getView call overwrites it.
     */
    FriendsSuggestionModel friendModel;
    MainActivity mMainActivityObj;

    public FriendsSuggestionAdapter(Context context, ArrayList<FriendsSuggestionModel> usersData) {

        this.mContext = context;
        this.mUsersData = usersData;
        xmlInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMainActivityObj = new MainActivity();

    }

    @Override
    public int getCount() {
        return mUsersData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the model.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // If the lookup throws, the error is only logged and friendModel keeps the model of the
        // row built before.
        try {

            friendModel = new FriendsSuggestionModel();
            friendModel = mUsersData.get(i);

        } catch (Exception e) {
            e.printStackTrace();
        }

        view = xmlInflater.inflate(R.layout.friend_suggestoin_row, null);


        friend_name_tv = (TextView) view.findViewById(R.id.friend_name_tv);
        ImageView userIv = (ImageView) view.findViewById(R.id.user_iv);

        friend_name_tv.setText(friendModel.getFriendName());
        // Tagging the name and the picture with the position lets a view be mapped back to its
        // index in mUsersData.
        friend_name_tv.setTag(i);
        ((MainActivity) mContext).setTextColor(friend_name_tv, GlobalClass.getInstance().getApp_header_bg(),MainActivity.retrievePrefVal("app_header_bg"));

        try {
            // An empty string loads no image, and a null string throws and is caught, so the
            // picture keeps whatever the layout sets.
            if (friendModel.getFriendImage().length() > 0)
                Picasso.with(mContext).load(friendModel.getFriendImage()).into(userIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userIv.setTag(i);


        return view;
    }
}
