/*
 * Holds the pages of a tabbed view pager in three index-aligned lists (fragments, tab titles,
 * URLs) and serves them to the pager by position. Each addFragment overload stores the fragment's
 * own index under "adapterPosition" in its arguments before appending it. updateTitle rewrites one
 * stored title and the matching tab's custom view, so it needs the TabLayout passed to the second
 * constructor. Every page is rebuilt whenever the set is refreshed.
 */
package com.rentalia.socialnet.adapters;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentsAdapter extends FragmentStatePagerAdapter {


    TabLayout tabLayout;
    /**
     * Stays aligned with mFragmentTitleList; mFragmentUrlsList grows only in the overloads that
     * take a URL string, so its indexes match these two lists only while the Bundle overload is
     * not used.
     */
    public final List<Fragment> mFragmentList = new ArrayList<>();
    public final List<String> mFragmentTitleList = new ArrayList<>();
    public final List<String> mFragmentUrlsList = new ArrayList<>();

    public HomeFragmentsAdapter(FragmentManager fm) {
        super(fm);

    }

    public HomeFragmentsAdapter(FragmentManager fm, TabLayout tabLayout) {
        super(fm);
        this.tabLayout = tabLayout;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title, String url) {

        Bundle fragmentArg=new Bundle();
        fragmentArg.putString("url",url);
        // Read before the add, so the first fragment gets 0, the second 1, and so on.
        fragmentArg.putInt("adapterPosition",mFragmentList.size());
        fragment.setArguments(fragmentArg);
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mFragmentUrlsList.add(url);


    }
    /**
     * The caller's Bundle becomes the arguments, so keys it already holds reach the fragment, such
     * as "label", which updateTitle reads; no URL is recorded here.
     */
    public void addFragment(Fragment fragment, String title, Bundle extras) {

        extras.putInt("adapterPosition",mFragmentList.size());
        fragment.setArguments(extras);
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    public void updateTitle(int position, int count_items) {




        try {

            Bundle fragmentArg=mFragmentList.get(position).getArguments();
            // Example: a "label" of "Friends" with count_items 3 gives "Friends(3)"; with no
            // label, the string concatenation yields "null(3)".
            String base_label=fragmentArg.getString("label");
            String title_new=base_label+"("+count_items+")";
            mFragmentTitleList.remove(position);
            mFragmentTitleList.add(position,title_new);

            // Expects each tab's custom view to be a LinearLayout whose first child is the
            // TextView. A missing tab, view or TabLayout throws into the catch below, after the
            // stored title has already been replaced.
            LinearLayout linearLayout = (LinearLayout) tabLayout.getTabAt(position).getCustomView();
            TextView textView = (TextView) linearLayout.getChildAt(0);
            textView.setText(title_new);

        } catch (Exception e) {
            e.printStackTrace();
        }




    }

    public void addFragment(Fragment fragment, String title, String url, String paramKey, String subject_id){
        Bundle fragmentArg=new Bundle();
        fragmentArg.putString("url",url);
        fragmentArg.putString("paramKey",paramKey);
        fragmentArg.putString("id", subject_id);
        fragmentArg.putInt("adapterPosition",mFragmentList.size());
        fragment.setArguments(fragmentArg);
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mFragmentUrlsList.add(url);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public CharSequence getUrl(int position) {
        return mFragmentUrlsList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
        // all fragments are recreated.
        return POSITION_NONE;
    }
}
