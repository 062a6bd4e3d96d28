package com.rentalia.socialnet.Stars.Element;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.BlockListAdapter;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.util.MyListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The members the user has blocked, under the label, each with its own Unblock link. populate
 * fills values before render, one JSON object per member: {"user_id": ..., "displayname": ...}.
 * Unblocking happens per row at once, so nothing is sent with the form.
 */
public class StarsFormElementBlockList extends StarsFormElement {

    TextView textView;
    MyListView lvBlocked;
    ArrayList<Subject> blockedUsers;

    @Override
    public void render(LinearLayout layout) {
        setmLinearLayout(layout);
        elementLinearLayout = getLinearLayout(getPosition());
        textView = getTextViewLayout();
        elementLinearLayout.addView(textView);
        if (!getDescription().isEmpty()) {
            TextView tvDescription = new TextView(mContext);
            tvDescription.setText(getDescription());
            elementLinearLayout.addView(tvDescription);
        }
        blockedUsers = new ArrayList<>();
        for (String each : values) {
            try {
                JSONObject user = new JSONObject(each);
                Subject subject = new Subject();
                subject.setUser_id(user.getString("user_id"));
                subject.setDisplayname(user.getString("displayname"));
                blockedUsers.add(subject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lvBlocked = new MyListView(mContext);
        lvBlocked.setAdapter(new BlockListAdapter(mContext, R.layout.form_blocked_users_item, blockedUsers));
        elementLinearLayout.addView(lvBlocked);
        elementLinearLayout.setPadding(0, 5, 0, 5);
        if (isChild()) {
            elementLinearLayout.setVisibility(View.GONE);
        }
        mLinearLayout.addView(elementLinearLayout);
    }
}
