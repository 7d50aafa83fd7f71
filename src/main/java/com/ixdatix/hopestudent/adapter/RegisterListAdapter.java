/*
 * Lists registered users in a RecyclerView, one row per entry in the RegisteredUserBean result
 * list, and shows only each entry's username.
 */
package com.ixdatix.hopestudent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.bean.RegisteredUserBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegisterListAdapter extends RecyclerView.Adapter<RegisterListAdapter.RegisterViewHolder> {

    private RegisteredUserBean bean;
    private Context context;

    public RegisterListAdapter(RegisteredUserBean bean, Context context) {
        this.bean = bean;

        this.context = context;
    }

    @NonNull
    @Override
    public RegisterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is not used here.
        return new RegisterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RegisterViewHolder holder, int position) {
        // Reads the entry at the holder's current adapter position, which equals position during a
        // normal bind.
        RegisteredUserBean.Result data = bean.getResult().get(holder.getAdapterPosition());
        holder.tvStudentName.setText(data.getUsername());
    }

    @Override
    public int getItemCount() {
        // The count follows the bean's list at the moment of the call; a change to the list
        // appears only after a notify call.
        return bean.getResult().size();
    }

    class RegisterViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStudentName, tvCollegeName;
        private ImageView ivImage;
        private CircleImageView iv_image;

        /**
         * Only the name text and the circular image are looked up, and binding writes only the
         * name.
         */
        RegisterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStudentName = itemView.findViewById(R.id.tv_name);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
