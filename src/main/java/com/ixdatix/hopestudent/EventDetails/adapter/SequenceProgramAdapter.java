/*
 * Binds SequanceBean items to rows inflated from item_sequence_program, showing each item's
 * description, date and time. The ViewHolder finds the three text views once per inflated row. The
 * adapter keeps the caller's list rather than a copy, so later changes to that list appear once
 * RecyclerView is notified.
 */
package com.ixdatix.hopestudent.EventDetails.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatix.hopestudent.EventDetails.bean.SequanceBean;
import com.ixdatix.hopestudent.R;

import java.util.ArrayList;
import java.util.List;

public class SequenceProgramAdapter extends RecyclerView.Adapter<SequenceProgramAdapter.ViewHolder> {
    private Context context;
    private List<SequanceBean> data;

    public SequenceProgramAdapter(Context context, ArrayList<SequanceBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sequence_program, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // RecyclerView only passes positions below getItemCount, so get() stays in range.
        SequanceBean currentItem = data.get(position);
        holder.tv_des.setText(currentItem.getDesc());
        holder.tv_date.setText(currentItem.getDate());
        holder.tv_time.setText(currentItem.getTime());

    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0, so RecyclerView never asks for a row and data.get is
        // never reached.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_date, tv_time, tv_des;

        public ViewHolder(View itemView) {
            super(itemView);

            this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }
}
