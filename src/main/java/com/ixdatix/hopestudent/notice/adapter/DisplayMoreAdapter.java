/*
 * Lists a notice's attachment URLs in a RecyclerView, drawing each one with Glide: image URLs load
 * directly, and video links load their YouTube thumbnail. A tap on a video starts the YouTube
 * player with its id, and a tap on an image starts GalleryViewActivity with the whole list and the
 * tapped position so it can page through them.
 */
package com.ixdatix.hopestudent.notice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdatix.hopestudent.MediaGallery.activity.YoutubePlayerActivity;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.notice.activity.GalleryViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every attachment of one kind ("i" images, "v" videos) and opens it on tap.
 */
public class DisplayMoreAdapter extends RecyclerView.Adapter<DisplayMoreAdapter.ViewHolder> {

    private Activity activity;
    private List<String> data;
    /**
     * Only the exact string "v" means video; any other value, including "i", is handled as images.
     */
    private String type;

    public DisplayMoreAdapter(Activity activity, List<String> data, String type) {
        this.activity = activity;
        this.data = data;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = data.get(position);
        if (type.equals("v")) {
            // The thumbnail URL is built from the extracted id, so a watch?v=abc123 link loads the
            // image at vi/abc123/0.jpg.
            url = "https://img.youtube.com/vi/" + WebServices.getYoutubeVideoIdFromUrl(url) + "/0.jpg";
        }
        Glide.with(activity).load(url).into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            // The listener is set once per holder and reads the position at tap time with
            // getAdapterPosition, so a recycled holder opens its current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = data.get(getAdapterPosition());
                    if (type.equals("v")) {
                        Intent intent = new Intent(activity, YoutubePlayerActivity.class);
                        intent.putExtra("video_id", WebServices.getYoutubeVideoIdFromUrl(url));
                        intent.putExtra("VTitle", "");
                        intent.putExtra("Desc", "");
                        intent.putExtra("Title", "");
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, GalleryViewActivity.class);
                        // Copied into an ArrayList because putStringArrayListExtra accepts only
                        // that type, and the whole list is passed so the gallery can move between
                        // neighbours.
                        intent.putStringArrayListExtra("list", new ArrayList<>(data));
                        // The position is passed as a String, so the receiver must read it with
                        // getStringExtra, not getIntExtra.
                        intent.putExtra("pos", "" + getAdapterPosition());
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
}
