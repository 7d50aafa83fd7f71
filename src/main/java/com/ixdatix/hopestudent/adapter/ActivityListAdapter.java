/*
 * Binds the events reply to a RecyclerView, where each row shows an event's name and date. Tapping
 * the row starts MainActivity with the event id and a registered flag, and tapping the registered
 * label starts ActivityRegisterList for the same id. The adapter reads bean.getResult() on every
 * bind and count, so the list must be non-null, an empty list shows no rows, and changes to it
 * appear only after a notify call.
 */
package com.ixdatix.hopestudent.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.acitvity.ActivityRegisterList;
import com.ixdatix.hopestudent.acitvity.MainActivity;
import com.ixdatix.hopestudent.bean.ActivityBean;

/**
 * Shows one row per event; a row opens the event, its "Registered" label the registered users.
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ActivityViewHolder> {

    private FragmentActivity activity;
    private ActivityBean bean;

    public ActivityListAdapter(FragmentActivity activity, ActivityBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @NonNull
    @Override
    public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActivityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityViewHolder holder, int position) {
        // data is final so the click listeners below can capture this row's entry; each bind
        // replaces both listeners, so a recycled view never keeps an old event.
        final ActivityBean.Result data = bean.getResult().get(position);
        holder.tvName.setText(data.getName());
        holder.tvDate.setText(data.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("activity_id", data.getActivity_id());
                // Normalises the flag: only the exact string "1" passes as "1", and null, "0",
                // "true" or any other value becomes "0".
                intent.putExtra("registered", "1".equals(data.getRegistered()) ? "1" : "0");
                activity.startActivity(intent);
            }
        });
        // The label has its own listener, so a tap on it is consumed there and opens the
        // registered list instead of reaching the row listener.
        holder.tvRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityRegisterList.class);
                intent.putExtra("activity_id", data.getActivity_id());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bean.getResult().size();
    }

    /**
     * Caches the three text views once per inflated row, so binding does not search the layout
     * again.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvDate, tvRegistered;

        ActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvRegistered = itemView.findViewById(R.id.tv_registered);
        }
    }
}
