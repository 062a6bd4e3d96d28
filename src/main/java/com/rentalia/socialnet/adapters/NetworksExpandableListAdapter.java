/*
 * Feeds an expandable list whose groups are the titles, in list order, and whose children are the
 * NetworkModel lists mapped under each title. Each child shows the network name, a member count
 * and an action: the group at position 0 offers Leave, every other group offers Join, and both go
 * to MainActivity.leaveJoinNetworks with the network id. Colours come from GlobalClass settings
 * together with the stored "app_*" preference values through MainActivity helpers, so the context
 * must be a MainActivity.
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
import com.rentalia.socialnet.model.NetworkModel;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.LinkedHashMap;
import java.util.List;

public class NetworksExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> expandableListTitle;
    /**
     * Every title in expandableListTitle needs an entry here, or the child lookups fail on a null
     * list.
     */
    private LinkedHashMap<String, List<NetworkModel>> expandableListDetail;

    public NetworksExpandableListAdapter(Context context, List<String> expandableListTitle,
                                         LinkedHashMap<String, List<NetworkModel>> expandableListDetail) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    /**
     * The first argument is used as the group index and the second as the child index, whatever
     * their names say.
     */
    @Override
    public Object getChild(int expandedListPosition, int listPosition) {
        return this.expandableListDetail.get(this.expandableListTitle.get(expandedListPosition)).get(
                listPosition);
    }

    @Override
    public long getChildId(int expandedListPosition, int listPosition) {
        return listPosition;
    }

    @Override
    public View getChildView(final int listPosition, int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Here listPosition is the group and expandedListPosition is the child.
        final NetworkModel networkModel = (NetworkModel) getChild(listPosition, expandedListPosition);

        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.lv_network_item, null);
            holder.tvNetwork = (TextView) convertView.findViewById(R.id.tvNetwork);
            holder.tvTotalMembers = (TextView) convertView.findViewById(R.id.tvTotalMembers);
            holder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.tvNetwork.setText(networkModel.getTitle());
        // Only counts above 1 get the plural, so 0 shows "0 Member".
        if (networkModel.getMember_count() > 1) {
            holder.tvTotalMembers.setText(networkModel.getMember_count() + " " + "Members");
        } else {
            holder.tvTotalMembers.setText(networkModel.getMember_count() + " " + "Member");
        }
        // Group 0 gets the Leave label in the error colour; other groups get Join in the header
        // colour.
        if (listPosition == 0) {
            holder.tvJoin.setText(context.getString(R.string.leave));
            holder.tvJoin.setTextColor(context.getResources().getColor(R.color.error));
        } else {
            holder.tvJoin.setText(context.getString(R.string.join));
            ((MainActivity) context)
                    .setTextColor(holder.tvJoin, GlobalClass.getInstance().getApp_header_bg(),
                            MainActivity.retrievePrefVal("app_header_bg"));
        }

        holder.tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this bind's group index, so the action follows the group
                // the row was last bound in.
                if (listPosition == 0) {
                    ((MainActivity) context).leaveJoinNetworks("leave", networkModel.getNetwork_id());
                } else {
                    ((MainActivity) context).leaveJoinNetworks("join", networkModel.getNetwork_id());
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // Size of the child list mapped under this group's title.
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        final GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.lv_network_group, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvGroupIcon = (TextView) convertView.findViewById(R.id.tvGroupIcon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The icon is an HTML entity string, rendered with Html.fromHtml and drawn in the Font
        // Awesome typeface so it shows as a glyph.
        if (isExpanded) {
            holder.tvGroupIcon.setText(Html.fromHtml(context.getString(R.string.collapse_font_awesome)).toString());
        } else {
            holder.tvGroupIcon.setText(Html.fromHtml(context.getString(R.string.expand_font_awesome)).toString());
        }
        Typeface font = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
        holder.tvGroupIcon.setTypeface(font);


        holder.tvTitle.setText(listTitle);
        int color;
        int[] color2;
        // Builds a two-stop gradient, drawer heading colour then header colour, from the settings
        // and a matching pair from preferences. If any value fails to parse, the exception is
        // caught and the background gradient is not set.
        try {

            color = Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg());

            color2 = new int[]{color, Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};

            int colorPre = Color.parseColor(MainActivity.retrievePrefVal("app_drawer_heading_bg"));

            int[] color2Pre = new int[]{colorPre, Color.parseColor(MainActivity.retrievePrefVal("app_header_bg"))};
            ((MainActivity) context)
                    .setGradientBackgroundColor(convertView, color2, color2Pre);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((MainActivity) context)
                .setTextColor(holder.tvTitle, GlobalClass.getInstance().getApp_drawer_heading_color(),
                        MainActivity.retrievePrefVal("app_drawer_heading_color"));

        ((MainActivity) context)
                .setTextColor(holder.tvGroupIcon, GlobalClass.getInstance().getApp_drawer_heading_color(),
                        MainActivity.retrievePrefVal("app_drawer_heading_color"));
        return convertView;
    }

    /**
     * IDs are plain positions, so they do not stay attached to an item when the data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    /**
     * Caches the child row's text views through the view tag so recycled rows skip findViewById.
     */
    public static class ChildViewHolder {
        View view;
        TextView tvNetwork;
        TextView tvTotalMembers;
        TextView tvJoin;
    }

    public static class GroupViewHolder {
        View view;
        TextView tvTitle;
        TextView tvGroupIcon;
    }
}
