/*
 * Shows the photos of one college's gallery, each with its description under the image loaded by
 * Picasso. Tapping a photo opens ViewImageActivity with that photo's image path. The activity and
 * college ids are kept from the constructor, and the adapter reads the caller's list on each bind
 * and click.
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

import com.ixdatix.hopestudent.MediaGallery.activity.ViewImageActivity;
import com.ixdatix.hopestudent.PhotoGallery.bean.PhotoGalleryBean;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DisplayPhotoGalleryAdapter extends RecyclerView.Adapter<DisplayPhotoGalleryAdapter.Holder> {


    private Context context;
    private ArrayList<PhotoGalleryBean> data;
    private String activity_id, college_id;
    private List<String> data1;
    private ConnectionDetector detector;

    public DisplayPhotoGalleryAdapter(Activity context, ArrayList<PhotoGalleryBean> data, String activity_id, String college_id) {
        this.context = context;
        this.data = data;
        data1 = new ArrayList<>();
        this.activity_id = activity_id;
        this.college_id = college_id;
        // The detector is built from the activity passed in, since context holds that same object.
        detector = new ConnectionDetector(this.context);

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the parent's layout params
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_gallery, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PhotoGalleryBean bean = data.get(position);

        // A null description is replaced by "-" in the bean itself, so the caller's list is
        // changed and later binds of that item skip this branch.
        if (bean.getDesc() == null) {
            bean.setDesc("-");
        }
        holder.tvtitle.setText(bean.getDesc());
        // The default drawable covers both loading and failure, so a photo slot is never empty.
        Picasso.with(context)
                .load(bean.getImage())
                .fade(100)
                .placeholder(R.drawable.default_gallery)
                .error(R.drawable.default_gallery)
                .into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, which keeps onBindViewHolder from indexing it.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private ImageView iv_delete;
        private TextView tvtitle;
        private ImageView ivSetting;
        private FrameLayout frm_gallery;

        public Holder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            frm_gallery = itemView.findViewById(R.id.frm_gallery);
            tvtitle = itemView.findViewById(R.id.tvtitle);

            // The listener is attached once per holder and looks up the current adapter position
            // when tapped, so a recycled holder opens the photo it is showing now, not the one it
            // was built for.
            frm_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putExtra("image_path", data.get(getAdapterPosition()).getImage());
                    context.startActivity(intent);
                }
            });
        }
    }
}
