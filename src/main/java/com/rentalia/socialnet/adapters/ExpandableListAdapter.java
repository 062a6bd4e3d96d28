/*
 * Feeds a two-level expandable list of ForumModel items: the header list supplies the groups, and
 * each header maps to its own child list. Group rows show a bold title on a gradient of two theme
 * colors. Child rows show an icon-font glyph, the title, and post and topic counts, colored
 * through the hosting MainActivity. Ids are simply positions.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<ForumModel> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<ForumModel, List<ForumModel>> _listDataChild;

    public ExpandableListAdapter(Context context, List<ForumModel> listDataHeader, HashMap<ForumModel, List<ForumModel>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks the group's header up in the map, so every header must be a key with a non-null
        // list; a missing key yields null and the following get throws. The lookup relies on
        // ForumModel's equals and hashCode.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ForumModel child = (ForumModel) getChild(groupPosition, childPosition);
        final String childText = child.getTitle();

        // A recycled row view is reused as it is. A new one is inflated with no parent, so layout
        // parameters declared on its root are not applied from the list.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        TextView imageFont = (TextView) convertView.findViewById(R.id.image);
        TextView tvPosts = (TextView) convertView.findViewById(R.id.totalPosts);
        TextView tvTopics = (TextView) convertView.findViewById(R.id.totalTopics);
        txtListChild.setText(childText.concat(" "));
        // The glyph text comes from a string resource passed through Html.fromHtml and is drawn in
        // the FontAwesome typeface, so it renders as an icon.
        imageFont.setText(Html.fromHtml(_context.getString(R.string.forum_folder_font_awesome)).toString());
        imageFont.setTypeface(FontManager.getTypeface(_context, "fonts/fontawesome-webfont.ttf"));
        // The counts are strings, so a null count throws on concat here.
        tvPosts.setText(child.getPost_count().concat(""));
        tvTopics.setText(child.getTopic_count().concat(""));

        ((MainActivity) _context).setTextColor(imageFont, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) _context).setTextColor(txtListChild, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ForumModel headerTitle = (ForumModel) getGroup(groupPosition);
        String headerText = headerTitle.getTitle();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // Passing a null family keeps the view's current typeface and applies only the bold style.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerText);

        try {
            // Each color source gives a two-stop pair, drawer heading first and header second. If
            // any string fails Color.parseColor, the whole gradient step is skipped and the view
            // keeps its previous background.
            int[] androidColors = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            int[] androidColors2 = {Color.parseColor(MainActivity.retrievePrefVal("app_drawer_heading_bg")), Color.parseColor(MainActivity.retrievePrefVal("app_header_bg"))};
            ((MainActivity) _context).setGradientBackgroundColor(convertView, androidColors, androidColors2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) _context).setTextColor(lblListHeader, GlobalClass.getInstance().getApp_drawer_heading_color(), MainActivity.retrievePrefVal("app_drawer_heading_color"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when items move, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
