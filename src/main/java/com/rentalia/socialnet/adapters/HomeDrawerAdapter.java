/*
 * Builds the navigation drawer list from MenusModel entries whose type is "category" (a section
 * heading) or "menu" (a tappable item). getItemViewType maps these types to 0 and 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder styles each row. Colours
 * come from GlobalClass, with values stored in preferences via MainActivity as a fallback. Tapping
 * a menu item passes its model to HomeScreen.menuClickProcess, so the context is cast both to
 * MainActivity and to HomeScreen.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalia.socialnet.HomeScreen;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class HomeDrawerAdapter extends RecyclerView.Adapter {
    ArrayList<MenusModel> menusModelArrayList;
    Context context;


    public HomeDrawerAdapter(ArrayList<MenusModel> menusModelArrayList, Context context) {
        this.menusModelArrayList = menusModelArrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a heading and 1 is an item; any other type, including the -1 from
        // getItemViewType, returns null.
        switch (viewType) {

            case 0:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lv_menu_category, parent, false);
                return new CategoryTypeViewHolder(v);
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lv_menu_item, parent, false);
                return new MenuTypeViewHolder(v);
            default:


        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MenusModel menusModel = menusModelArrayList.get(position);
        // A switch on a String throws NullPointerException when the type is null; any type other
        // than the two cases binds nothing.
        switch (menusModel.getType()) {
            case "category":
                ((CategoryTypeViewHolder) holder).tvTitle.setText(menusModel.getLabel());
                try {
                    // Both arrays start empty and at most one is filled: GlobalClass colours when
                    // both parse, otherwise the stored preference colours. Both are passed
                    // together to setGradientDrawableShapeColor.
                    int[] colors = new int[0];
                    int[] default_colors = new int[0];
                    try {
                        colors = new int[]{
                                Color.parseColor((GlobalClass.getInstance().getApp_drawer_heading_bg())), // this will be starting color
                                Color.parseColor((GlobalClass.getInstance().getApp_header_bg())), // this will be ending color
                        };
                    } catch (Exception e) {
                        e.printStackTrace();
                        default_colors = new int[]{
                                Color.parseColor(MainActivity.retrievePrefVal("app_drawer_heading_bg")), // this will be starting color
                                Color.parseColor(MainActivity.retrievePrefVal("app_header_bg")), // this will be ending color
                        };
                    }
                    ((MainActivity) context).setGradientDrawableShapeColor(((CategoryTypeViewHolder) holder).tvTitle, colors, default_colors);
                } catch (Exception e) {
                    // If the preference colours also fail to parse, the heading falls back to a
                    // flat drawer-heading background colour.
                    e.printStackTrace();
                    ((MainActivity) context).setBackgroundColor(((CategoryTypeViewHolder) holder).tvTitle, GlobalClass.getInstance().getApp_drawer_heading_bg(), MainActivity.retrievePrefVal("app_drawer_heading_bg"));
                }

                ((MainActivity) context).setTextColor(((CategoryTypeViewHolder) holder).tvTitle, GlobalClass.getInstance().getApp_drawer_heading_color(), MainActivity.retrievePrefVal("app_drawer_heading_color"));
                ((MainActivity) context).setBackgroundColor(((CategoryTypeViewHolder) holder).row, GlobalClass.getInstance().getApp_drawer_bg(), MainActivity.retrievePrefVal("app_drawer_bg"));
                break;
            // The icon is a hex code point wrapped as an HTML entity; an icon "f015" becomes
            // "&#xf015;", which decodes to one character drawn with the FontAwesome typeface.
            case "menu":
                ((MenuTypeViewHolder) holder).tvTitle.setText(menusModel.getLabel());
                ((MenuTypeViewHolder) holder).tvLogo.setText(Html.fromHtml(("&#x" + menusModel.getIcon() + ";")).toString());
                ((MenuTypeViewHolder) holder).tvLogo.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
                ((MenuTypeViewHolder) holder).row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((HomeScreen)context).menuClickProcess(menusModel);
                    }
                });

                ((MainActivity) context).setBackgroundColor(((MenuTypeViewHolder) holder).row, GlobalClass.getInstance().getApp_drawer_bg(), MainActivity.retrievePrefVal("app_drawer_bg"));
                ((MainActivity) context).setTextColor(((MenuTypeViewHolder) holder).tvTitle, GlobalClass.getInstance().getApp_drawer_color(), MainActivity.retrievePrefVal("app_drawer_color"));

                // The item's own icon colour is passed as both the primary and fallback value; if
                // it throws, the drawer-wide icon colour is used instead.
                try {
                    ((MainActivity) context).setTextColor(((MenuTypeViewHolder) holder).tvLogo, menusModel.getIconColor(), menusModel.getIconColor());
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MainActivity) context).setTextColor(((MenuTypeViewHolder) holder).tvLogo, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the type to a view type; any other string gives -1, for which onCreateViewHolder
        // returns null.
        switch (menusModelArrayList.get(position).getType()) {
            case "category":
                return 0;
            case "menu":
                return 1;
        }

        return -1;
    }


    // Returns the size of dataaset
    @Override
    public int getItemCount() {
        return menusModelArrayList.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class CategoryTypeViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole item view, which takes the drawer background colour.
         */
        View row;
        /**
         * Holds the heading label and takes the gradient or flat heading background.
         */
        TextView tvTitle;
        public CategoryTypeViewHolder(View v) {
            super(v);
            row = v;
            tvTitle =  v.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Holds a tappable drawer item; its row takes the click listener that forwards the model to
     * HomeScreen.
     */
    public static class MenuTypeViewHolder extends RecyclerView.ViewHolder {
        View row;
        TextView tvTitle;
        /**
         * Shows the single icon glyph decoded from the model's hex code.
         */
        TextView tvLogo;

        public MenuTypeViewHolder(View v) {
            super(v);
            row = v;
            tvTitle =  v.findViewById(R.id.tvTitle);
            tvLogo =  v.findViewById(R.id.tvLogo);
        }
    }
}
