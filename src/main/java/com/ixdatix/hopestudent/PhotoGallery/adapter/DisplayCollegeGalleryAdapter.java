/*
 * Shows one card per college in a gallery list, each with a cover image loaded by Picasso and the
 * college name. Tapping a card opens DisplayPhotoGalleryActivity with the activity id given to the
 * constructor and the tapped item's college id. The adapter keeps the caller's list reference and
 * reads it on every bind and click. RecyclerView calls onCreateViewHolder to build a Holder, which
 * wires the click once, and then onBindViewHolder to fill it for each position.
 */
package com.ixdatix.hopestudent.PhotoGallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatix.hopestudent.PhotoGallery.activity.DisplayPhotoGalleryActivity;
import com.ixdatix.hopestudent.PhotoGallery.bean.PhotoGalleryBean;
import com.ixdatix.hopestudent.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DisplayCollegeGalleryAdapter extends RecyclerView.Adapter<DisplayCollegeGalleryAdapter.Holder> {


    private Context context;
    private ArrayList<PhotoGalleryBean> data;
    private String activity_id;
    private List<String> data1;

    public DisplayCollegeGalleryAdapter(Activity context, ArrayList<PhotoGalleryBean> data, String activity_id) {
        this.context = context;
        this.data = data;
        this.activity_id = activity_id;
        data1 = new ArrayList<>();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_college_gallery, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PhotoGalleryBean bean = data.get(position);
        // The same default drawable shows while the image loads and if loading fails, so a card
        // never stays blank.
        Picasso.with(context)
                .load(bean.getImage())
                .fade(100)
                .placeholder(R.drawable.default_gallery)
                .error(R.drawable.default_gallery)
                .into(holder.iv_image);
        // The empty-string prefix turns the value into text, so a null college name is shown as
        // "null".
        holder.tvCollegeName.setText("" + bean.getCollege_name());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so RecyclerView never calls onBindViewHolder against
        // it.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tvCollegeName;
        private ImageView iv_delete;
        private FrameLayout frm_gallery;

        public Holder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.ivImage);
            tvCollegeName = itemView.findViewById(R.id.tvCollegeName);
            frm_gallery = itemView.findViewById(R.id.frmGallery);
            // The listener is set once per holder, so it reads the adapter position at click time
            // and a recycled holder opens the item it currently shows.
            frm_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DisplayPhotoGalleryActivity.class);
                    intent.putExtra("activity_id", activity_id);
                    intent.putExtra("college_id", data.get(getAdapterPosition()).getCollege_id());
                    context.startActivity(intent);
                }
            });
        }
    }
}
