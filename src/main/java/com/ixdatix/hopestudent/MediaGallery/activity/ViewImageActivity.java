/*
 * Shows a single image whose path arrives as the "image_path" Intent extra, loaded with Picasso
 * under a "gallery" title, with a back icon that calls onBackPressed.
 */
package com.ixdatix.hopestudent.MediaGallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatix.hopestudent.R;

import it.sephiroth.android.library.picasso.Picasso;

public class ViewImageActivity extends AppCompatActivity {
    private Activity activity = this;
    private TextView tvTitle;
    private ImageView ivBack,ivImage;
    private String image_path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Intent intent = getIntent();
        // The path must be set before initCoomponets runs, because the image load reads it.
        image_path = intent.getStringExtra("image_path");
        initToolbar();
        initCoomponets();
    }


    public void initToolbar(){
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        tvTitle.setText(getResources().getString(R.string.gallery));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initCoomponets(){
        ivImage = findViewById(R.id.ivImage);
        // Picasso loads asynchronously, showing default_gallery in ivImage until the image
        // arrives.
        Picasso.with(activity).load(image_path).placeholder(R.drawable.default_gallery).into(ivImage);
    }
}
