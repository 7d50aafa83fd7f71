/*
 * Binds the college list reply to a RecyclerView with one text row per entry, reading the bean's
 * result list on every bind and on every count.
 */
package com.ixdatix.hopestudent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.bean.CollegeListBean;

/**
 * Shows one row per college name.
 */
public class CollegeListAdapter extends RecyclerView.Adapter<CollegeListAdapter.CollegeViewHolder> {

    private CollegeListBean bean;

    public CollegeListAdapter(CollegeListBean bean, Context context) {
        this.bean = bean;
    }

    @NonNull
    @Override
    public CollegeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollegeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CollegeViewHolder holder, int position) {
        // The position indexes straight into the result list, so the list must be non-null and
        // unchanged between the count and the bind; a null college_name shows an empty row.
        holder.tvCollegeName.setText(bean.getResult().get(position).getCollegeName());
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list, so an empty result shows no rows.
        return bean.getResult().size();
    }

    /**
     * Looks up the name view once per inflated row.
     */
    class CollegeViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCollegeName;

        CollegeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCollegeName = itemView.findViewById(R.id.tv_college_name);
        }
    }
}
