/*
 * Shows a swipeable intro slideshow. Each page inflates intro_slider_row and has Picasso load one
 * drawable resource ID from the given list into its ImageView. The inflated view added to the
 * container is itself the page key: isViewFromObject compares against it and destroyItem removes
 * it.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.R;

import java.util.ArrayList;

public class IntroSliderPagerAdapter extends PagerAdapter {

    Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Integer> introSliderPagerAdapterArrayList;

    public IntroSliderPagerAdapter(Context mContext, ArrayList<Integer> introSliderPagerAdapterArrayList) {
        this.mContext = mContext;
        this.introSliderPagerAdapterArrayList=introSliderPagerAdapterArrayList;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return introSliderPagerAdapterArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.intro_slider_row, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

        // The entries are drawable resource IDs, which Picasso loads directly; a failed load is
        // only logged and the page is still added.
        Integer image_path=introSliderPagerAdapterArrayList.get(position);

        try {
            Picasso.with(mContext).load(image_path)
            .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }



        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This cast requires the root of intro_slider_row to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }
}
