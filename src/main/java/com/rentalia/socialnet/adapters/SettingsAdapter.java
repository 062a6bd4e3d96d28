/*
 * Shows each settings item as a single row whose text is the item's label, inflating a fresh
 * settings_row layout for every position.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.SettingsModel;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {
    ArrayList<SettingsModel> mData;
    Context mContext;
    LayoutInflater mInflater;
    SettingsModel settingsModel;

    public SettingsAdapter(Context context, ArrayList<SettingsModel> settingsData) {
        super();
        this.mContext = context;
        this.mData = settingsData;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // The position itself is returned, not the SettingsModel at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        // A new row is inflated on each call, and the recycled view passed in is not reused.
        rowView = mInflater.inflate(R.layout.settings_row, null);
        TextView textView = (TextView)rowView.findViewById(R.id.labelTv);
        settingsModel = new SettingsModel();
        settingsModel = mData.get(i);
        // concat("") returns the same text; a null label would throw here.
        textView.setText(settingsModel.getLabel().concat(""));

        return rowView;
    }
}
