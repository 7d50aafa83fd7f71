package com.ixdatix.hopestudent.notice.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdatix.hopestudent.MediaGallery.activity.YoutubePlayerActivity;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.notice.activity.GalleryViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows every attachment of one kind ("i" images, "d" documents, "v" videos) and opens it on tap.
 */
public class DisplayMoreAdapter extends RecyclerView.Adapter<DisplayMoreAdapter.ViewHolder> {

    private Activity activity;
    private List<String> data;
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
        if (type.equals("d")) {
            holder.ivImage.setVisibility(View.GONE);
            holder.lnrFile.setVisibility(View.VISIBLE);
            String[] parts = url.split("/");
            String name = parts[parts.length - 1];
            holder.tvName.setText(name.substring(name.indexOf('_') + 1).replace("%20", " "));
            String lower = url.toLowerCase();
            if (lower.endsWith(".pdf")) {
                holder.ivFiles.setImageResource(R.drawable.ic_pdf);
            } else if (lower.endsWith(".xlsx") || lower.endsWith(".xls")) {
                holder.ivFiles.setImageResource(R.drawable.ic_xls);
            } else if (lower.endsWith(".pptx") || lower.endsWith(".ppt")) {
                holder.ivFiles.setImageResource(R.drawable.ic_ppt);
            } else if (lower.endsWith(".doc") || lower.endsWith(".docx")) {
                holder.ivFiles.setImageResource(R.drawable.ic_docx);
            } else if (lower.endsWith(".txt")) {
                holder.ivFiles.setImageResource(R.drawable.ic_text);
            } else {
                holder.ivFiles.setImageResource(R.drawable.ic_file);
            }
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.lnrFile.setVisibility(View.GONE);
            if (type.equals("v")) {
                url = "https://img.youtube.com/vi/" + WebServices.getYoutubeVideoIdFromUrl(url) + "/0.jpg";
            }
            Glide.with(activity).load(url).into(holder.ivImage);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage, ivFiles;
        private LinearLayout lnrFile;
        private TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            ivFiles = itemView.findViewById(R.id.ivFiles);
            lnrFile = itemView.findViewById(R.id.lnrFile);
            tvName = itemView.findViewById(R.id.tvName);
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
                    } else if (type.equals("i")) {
                        Intent intent = new Intent(activity, GalleryViewActivity.class);
                        intent.putStringArrayListExtra("list", new ArrayList<>(data));
                        intent.putExtra("pos", "" + getAdapterPosition());
                        activity.startActivity(intent);
                    } else {
                        String[] parts = url.split("/");
                        File file = new File(WebServices.createFolders(activity, "d"), parts[parts.length - 1]);
                        if (file.exists()) {
                            openDocument(file);
                        } else if (new ConnectionDetector(activity).isConnectingToInternet()) {
                            new DownloadFile(file).execute(url);
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    private class DownloadFile extends AsyncTask<String, String, Boolean> {

        private File file;
        private ProgressDialog p;

        DownloadFile(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            p = new ProgressDialog(activity);
            p.setMessage("Downloading");
            p.setCancelable(false);
            p.show();
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try (InputStream input = new URL(urls[0]).openStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                return true;
            } catch (Exception e) {
                file.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            p.dismiss();
            if (ok) {
                openDocument(file);
            }
        }
    }

    private void openDocument(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), mimetype != null ? mimetype : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.choose_an_application)));
    }
}
