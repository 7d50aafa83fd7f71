/*
 * Binds a list of EventDetailsBean items to RecyclerView rows inflated from item_event_details.
 * Each row shows the description, activity, month, year and G_of_h values as text, and loads the
 * item's image with Picasso. The ViewHolder finds its six child views once per inflated row, so
 * onBindViewHolder only sets values on views that RecyclerView reuses.
 */
package com.ixdatix.hopestudent.EventDetails.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatix.hopestudent.EventDetails.bean.EventDetailsBean;
import com.ixdatix.hopestudent.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class DisplayEventDetailsAdapter extends RecyclerView.Adapter<DisplayEventDetailsAdapter.ViewHolder> {

    private Context context;
    private List<EventDetailsBean> data;

    public DisplayEventDetailsAdapter(Context context, List<EventDetailsBean> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_details, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        EventDetailsBean currentItem = data.get(position);
        holder.tvDesc.setText(currentItem.getDesc());
        holder.tvActivity.setText(currentItem.getActivity());
        // The month text gets a " ," suffix, so a month of "March" is shown as "March ,".
        holder.tvMonth.setText(currentItem.getMonth() + " ,");
        holder.tvYear.setText(currentItem.getYear());
        holder.tvGHO.setText(currentItem.getG_of_h());

        // ic_common is shown while the image loads and stays in place if the load fails.
        Picasso.with(context)
                .load(currentItem.getImage())
                .placeholder(R.drawable.ic_common)
                .error(R.drawable.ic_common)
                .into(holder.ivImage);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be built before data arrives and
        // onBindViewHolder is then never called.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDesc, tvActivity, tvMonth, tvYear, tvGHO;
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            this.ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            this.tvActivity = (TextView) itemView.findViewById(R.id.tvActivity);
            this.tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
            this.tvYear = (TextView) itemView.findViewById(R.id.tvYear);
            this.tvGHO = (TextView) itemView.findViewById(R.id.tvGHO);
        }
    }

}
