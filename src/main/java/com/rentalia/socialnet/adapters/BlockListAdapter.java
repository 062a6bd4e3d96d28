/*
 * Lists blocked members, one row per Subject, showing the display name and an underlined Unblock
 * link. getView and getDropDownView both go through getCustomView, which reuses rows through a
 * ViewHolder tag and stores the row position on the link. Tapping the link opens a themed
 * confirmation dialog. Confirming removes the row and calls MainActivity.addRemoveFriend with the
 * block/remove action, while cancelling only closes the dialog.
 */
package com.rentalia.socialnet.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class BlockListAdapter extends ArrayAdapter<Subject> {
    /**
     * The same list is handed to super, so removing from it here also changes the data
     * ArrayAdapter holds.
     */
    private ArrayList<Subject> list;
    private Context context;
    /**
     * Shared scratch reference, reset for every bound row and every Unblock tap.
     */
    Subject model;
    LayoutInflater layoutInflator;

    public BlockListAdapter(Context context, int layoutResourceId,
                            ArrayList<Subject> list) {
        super(context, layoutResourceId, list);
        this.context = context;
        this.list = list;
        layoutInflator = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * A row is inflated only when convertView is null; otherwise the holder stored in its tag is
     * reused. Text, position tag and click listener are rebound every time, so a recycled row does
     * not keep its old position.
     */
    public View getCustomView(final int position, View convertView,
                              ViewGroup parent) {
        ViewHolder holder;
        View rowview = convertView;
        if (rowview == null) {

            holder = new ViewHolder();
            rowview = layoutInflator.inflate(R.layout.form_blocked_users_item, null);

            holder.tvTitle = (TextView) rowview.findViewById(R.id.tvTitle);
            holder.tvUnBlock = (TextView) rowview.findViewById(R.id.tvUnBlock);

            rowview.setTag(holder);
        } else {
            holder = (ViewHolder) rowview.getTag();
        }
        model = list.get(position);
        holder.tvTitle.setText(model.getDisplayname());
        holder.tvUnBlock.setText(Html.fromHtml("[ <u>Unblock</u> ]"));
        // The listener reads this tag at tap time, so it always sees the position this row was
        // last bound to.
        holder.tvUnBlock.setTag(position);
        holder.tvUnBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept final so the confirm handler removes the same index that was tapped.
                final int getPosition = (Integer) v.getTag();
                // The shared model field is repointed to the clicked entry. A local copy keeps it
                // for the confirm handler's user id.
                model = list.get(getPosition);
                final Subject selected = model;
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.action_confirmation_dialog, null);
                builder.setView(dialogView);
                final Dialog dialog = builder.create();
                // A transparent window background lets the themed drawable of dialogView show as
                // the dialog's shape.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
                final TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
                final TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
                final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
                tvTitle.setText("Unblock Member");
                btnSend.setText("Unblock Member");
                tvDescription.setText("Do you want to unblock this member?");
                ((MainActivity) context).setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
                ((MainActivity) context).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                ((MainActivity) context).setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The entry leaves the list and the adapter refreshes before
                            // addRemoveFriend is called. selected holds the subject captured when
                            // the dialog opened. The dialog is passed along with
                            // position and code 24 rather than closed here.
                            list.remove(getPosition);
                            notifyDataSetChanged();
                            ((MainActivity) context).addRemoveFriend(selected.getUser_id(), context, "block/remove", getPosition, 24,  dialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog; the list and the adapter are left as
                        // they were.
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        return rowview;
    }

    @Override
    public int getCount() {
        // Counts from list, which shrinks as soon as an unblock is confirmed.
        return list.size();
    }

    /**
     * Caches the two row views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView tvTitle;
        private TextView tvUnBlock;
    }
}
