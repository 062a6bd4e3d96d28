/*
 * Binds subscription plans into RecyclerView cards showing title, price with currency and
 * description, each parsed from HTML. At most one plan is selected at a time: tapping a card
 * toggles its selected flag, clears the previously selected plan, and rebinds every card so the
 * selected one gets the unread background and the others the light background. The selection lives
 * both in each Subscription's flag and in selectedPosition, and a tap keeps the two in step.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.Subscription;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder> {
    private ArrayList<Subscription> subscriptionArrayList;
    private Subscription subscription;
    Context context;
    /**
     * Index of the selected plan, or -1 when none is selected; it must match the one Subscription
     * whose selected flag is set.
     */
    public int selectedPosition = -1;

    public SubscriptionsAdapter(ArrayList<Subscription> subscriptionArrayList, Context context) {
        this.subscriptionArrayList = subscriptionArrayList;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvPrice;
        TextView tvDescription;
        RelativeLayout rlMain;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
        }
    }

    @Override
    public SubscriptionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lv_subscription, parent, false);
        SubscriptionsAdapter.ViewHolder vh = new SubscriptionsAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        subscription = subscriptionArrayList.get(position);
        holder.tvTitle.setText(Html.fromHtml(subscription.getLabel()));
        // The price HTML is reduced to plain text, then a space and the currency are appended, so
        // "9.99" and "EUR" show as "9.99 EUR".
        holder.tvPrice.setText((Html.fromHtml(subscription.getPrice()).toString()+" ").concat(subscription.getCurrency()));
        holder.tvDescription.setText(Html.fromHtml(subscription.getDescription()));
        // The bound position is stored on the card so the click handler can find its Subscription.
        holder.rlMain.setTag(position);

        /**
         * this code is used to change the text color using global declaration
         */
        ((MainActivity)context).setTextColor(holder.tvPrice, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));

        // Background reflects the model's selected flag, so a rebind after a tap repaints every
        // card correctly.
        if (subscription.isSelected()) {
            ((MainActivity) context).setBackgroundColor(holder.rlMain, GlobalClass.getInstance().getApp_unread_color(), MainActivity.retrievePrefVal("app_unread_color"));
        } else {
            ((MainActivity) context).setBackgroundColor(holder.rlMain, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
        }
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                subscription = subscriptionArrayList.get(position);
                // Tapping the selected plan deselects it and resets selectedPosition to -1;
                // tapping another plan selects it and clears the flag on the one at
                // selectedPosition. For example, with plan 0 selected, tapping plan 2 unselects 0
                // and sets selectedPosition to 2.
                if (subscription.isSelected()) {
                    subscription.setSelected(false);
                    selectedPosition = -1;
                } else {
                    subscription.setSelected(true);
                    if (selectedPosition != -1)
                        subscriptionArrayList.get(selectedPosition).setSelected(false);
                    selectedPosition = position;
                }

                // Rebinds every card, since both the newly selected card and the previously
                // selected one need new backgrounds.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return subscriptionArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, which gives every position the same view type, so all cards
        // share one layout.
        return super.getItemViewType(position);
    }

}
