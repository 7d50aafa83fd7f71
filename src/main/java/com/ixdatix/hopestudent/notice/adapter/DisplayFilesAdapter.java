/*
 * Shows up to four attachments of one kind, chosen by the one-letter type code: "i" loads images
 * with Glide, "d" shows a document icon picked by extension, "v" shows a YouTube thumbnail through
 * Picasso, and any other code shows a generic file icon. When there are more than four items, the
 * fourth cell carries "+N" overlays that open MoreViewActivity with the full list. Tapping an item
 * opens the video player or the image gallery. Tapping a document icon or the share bar finds or
 * downloads a local copy with DownloadFileFromURL and passes it to openDocument. openDocument
 * views or shares the file depending on the shared openMode field, which the click handlers set
 * first.
 */
package com.ixdatix.hopestudent.notice.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ixdatix.hopestudent.MediaGallery.activity.YoutubePlayerActivity;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.notice.activity.GalleryViewActivity;
import com.ixdatix.hopestudent.notice.activity.MoreViewActivity;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayFilesAdapter extends RecyclerView.Adapter<DisplayFilesAdapter.ViewHolder> {

    private Context context;
    /**
     * The full list as given. getItemCount caps the cells at four, but the overlays and the
     * gallery always receive every entry.
     */
    private List<String> data;
    /**
     * type is compared with equals in binding and in every click handler. Title is forwarded
     * unchanged to the activities that are launched.
     */
    private String type, Title;
    private int selectedPos = -1;
    private boolean isDownload = false;
    private Handler h1, handler;
    private int progress = 0;
    /**
     * 0 means view and any other value means share. Click handlers set it before openDocument runs
     * directly or before a download starts, and openDocument reads it when it finally runs.
     */
    private int openMode = 0;

    public DisplayFilesAdapter(Context context, List<String> data, String type, String Title) {
        this.context = context;
        this.data = data;
        this.type = type;
        this.Title = Title;
        // A no-argument Handler binds to the looper of the constructing thread; the four-second
        // runnables that hide the share bar are posted to it.
        handler = new Handler();
    }

    /**
     * Returns the adapter's own list reference, not a copy.
     */
    public List<String> getData() {
        return data;
    }

    @Override
    public DisplayFilesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate a new view hierarchy from the specified xml resource
        view = inflater.inflate(R.layout.item_files, parent, false);

        return new ViewHolder(view);
    }

    public String getYoutubeVideoIdFromUrl(String videoUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";

        if (videoUrl.toLowerCase().contains("youtu.be")) {
            return videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        } else {

            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(videoUrl);

            if (matcher.find()) {
                return matcher.group();
            } else {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only index 3, the last visible cell, gets the overlay, and only when hidden items exist.
        // With 7 items the label is "+3" (7 - 4). All three overlays get the same text, and each
        // launches MoreViewActivity with its own type code.
        if (position == 3 && data.size() > 4) {
            holder.tvImage.setVisibility(View.VISIBLE);
            holder.tvImage1.setVisibility(View.VISIBLE);
            holder.tvImage2.setVisibility(View.VISIBLE);
            holder.tvImage.setText("+" + (data.size() - 4));

            holder.tvImage1.setText("+" + (data.size() - 4));


            holder.tvImage2.setText("+" + (data.size() - 4));
        } else {
            // Cleared explicitly because a recycled holder may still carry the overlay from an
            // earlier bind at index 3.
            holder.tvImage.setVisibility(View.GONE);
            holder.tvImage1.setVisibility(View.GONE);
            holder.tvImage2.setVisibility(View.GONE);
        }


        if (type.equals("i")) {
            // A Glide request for the blur drawable is the thumbnail, shown until the real image
            // arrives.
            Glide.with(context).load(data.get(position)).thumbnail(Glide.with(context).load(R.drawable.blur_image)).into(holder.ivImage);
            // Padding alternates by index parity: even indices pad 3 on the right and odd ones pad
            // 2 on the left, both with 3 on top.
            if (position % 2 == 0) {
                holder.ivImage.setPadding(0, 3, 3, 0);
            } else {
                holder.ivImage.setPadding(2, 3, 0, 0);
            }

        } else if (type.equals("d")) {
            // Documents swap the image frame for the file frame and icon.
            holder.ivImage.setVisibility(View.GONE);
            holder.frmimg.setVisibility(View.GONE);
            holder.frmFiles.setVisibility(View.VISIBLE);
            holder.ivFiles.setVisibility(View.VISIBLE);

            // The label is the second underscore-separated piece of the last path segment, with
            // only %20 decoded. For ".../123_My%20File_v2.pdf" the pieces are "123", "My%20File"
            // and "v2.pdf", so the label is "My File". The last segment must contain at least one
            // underscore for index 1 to exist.
            String[] arrOfStrData = data.get(position).split("/");
            String[] arrOfStrName = arrOfStrData[arrOfStrData.length - 1].split("_");
            holder.tvName.setText(arrOfStrName[1].replace("%20", " "));
            // The extension is tested on the whole lowercased URL. Anything not matched falls
            // through to the generic icon.
            if (data.get(position).toLowerCase().endsWith(".pdf")) {
                holder.ivFiles.setImageResource(R.drawable.ic_pdf);
            } else if (data.get(position).toLowerCase().endsWith(".xlsx") || data.get(position).toLowerCase().endsWith(".xls")) {
                holder.ivFiles.setImageResource(R.drawable.ic_xls);
            } else if (data.get(position).toLowerCase().endsWith(".pptx") || data.get(position).toLowerCase().endsWith(".ppt")) {
                holder.ivFiles.setImageResource(R.drawable.ic_ppt);
            } else if (data.get(position).toLowerCase().endsWith(".doc") || data.get(position).toLowerCase().endsWith(".docx")) {
                holder.ivFiles.setImageResource(R.drawable.ic_docx);
            } else if (data.get(position).toLowerCase().endsWith(".txt")) {
                holder.ivFiles.setImageResource(R.drawable.ic_text);
            } else {
                holder.ivFiles.setImageResource(R.drawable.ic_file);
            }
        } else if (type.equals("v")) {
            // The thumbnail URL is img.youtube.com/vi/<id>/0.jpg, with a placeholder drawable
            // shown while it loads.
            holder.ivImage.setVisibility(View.GONE);
            holder.frmimg.setVisibility(View.GONE);
            holder.frmVideo.setVisibility(View.VISIBLE);
            Picasso.with(context).load("https://img.youtube.com/vi/" + getYoutubeVideoIdFromUrl(data.get(position)) + "/0.jpg").placeholder(R.drawable.ic_common).into(holder.ytThumbnail);

        } else {
            // Other type codes show the raw last path segment without splitting on underscores or
            // decoding %20.
            String[] arrOfStr = data.get(position).split("/");
            holder.tvName.setText(arrOfStr[arrOfStr.length - 1]);
            holder.ivImage.setVisibility(View.GONE);
            holder.frmimg.setVisibility(View.GONE);
            holder.frmFiles.setVisibility(View.VISIBLE);
            holder.ivFiles.setVisibility(View.VISIBLE);
            holder.ivFiles.setImageResource(R.drawable.ic_file);
        }

        // Long-pressing either the frame or the icon reveals the share bar. The icon's listener
        // consumes the press, so its click does not also open the file.
        holder.frmFiles.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.lnrShare.setVisibility(View.VISIBLE);

                // The Y scale goes from 0 to full height, pivoting on the bar's vertical middle.
                // The X scale stays 1, so the X pivot at the right edge has no visible effect.
                ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(300);
                holder.lnrShare.startAnimation(anim);

                // hide the share bar after 4 sec
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.lnrShare.setVisibility(View.GONE);
                    }
                }, 4000);
                return false;
            }
        });


        holder.ivFiles.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.lnrShare.setVisibility(View.VISIBLE);

                ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(300);
                holder.lnrShare.startAnimation(anim);

                // hide the share bar after 4 sec
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.lnrShare.setVisibility(View.GONE);
                    }
                }, 4000);
                return true;
            }
        });


        // Shares a local copy when one already exists in the "d" folder. Otherwise it downloads
        // first with openMode = 1, so onPostExecute shares instead of opening. A connection is required
        // even when the file is already local.
        holder.lnrShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd = new ConnectionDetector(context);
                if (cd.isConnectingToInternet()) {
                    // Uses the position passed to this bind, captured when the listener was set,
                    // not getAdapterPosition at click time.
                    String[] arrOfStr = data.get(position).split("/");
                    String name = arrOfStr[arrOfStr.length - 1];
                    if (checkFile(name, "d")) {
                        // Set on both branches. In the download branch it must be set before
                        // execute, because onPostExecute reads it only after the file arrives.
                        openMode = 1;
                        File d = WebServices.createFolders(context, "d");
                        openDocument(d + "/" + name);
                    } else {
                        openMode = 1;
                        new DownloadFileFromURL(position).execute(data.get(position));
                    }

                } else {
                    Toast.makeText(context, "" + context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
                // The bar hides right after the tap, whatever the outcome.
                holder.lnrShare.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Caps the cells at four. With 7 items it returns 4, and index 3 carries the "+3" overlay;
        // null or empty data gives 0.
        if (data != null && data.size() > 0) {
            if (data.size() <= 4) {
                return data.size();
            } else {
                return 4;
            }
        } else {
            return 0;
        }
    }

    /**
     * Being a non-static inner class lets the listeners read the adapter's context, data, type and
     * Title. Listeners are attached once per holder here and resolve the item with
     * getAdapterPosition at click time, so they follow recycling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressbar;
        public TextView tvName, tvImage, tvImage1, tvImage2;
        public ImageView ivImage, ivFiles, ivShare, ivDownload;
        public LinearLayout lnrShow, lnrShare;
        public FrameLayout frmimg, frmFiles, frmVideo;
        public YouTubeThumbnailView ytThumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvImage = (TextView) itemView.findViewById(R.id.tvImage);
            tvImage1 = (TextView) itemView.findViewById(R.id.tvImage1);
            tvImage2 = (TextView) itemView.findViewById(R.id.tvImage2);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivFiles = (ImageView) itemView.findViewById(R.id.ivFiles);
            ivShare = (ImageView) itemView.findViewById(R.id.ivShare);
            ivDownload = (ImageView) itemView.findViewById(R.id.ivDownload);
            frmimg = (FrameLayout) itemView.findViewById(R.id.frmimg);
            frmFiles = (FrameLayout) itemView.findViewById(R.id.frmFiles);
            frmVideo = (FrameLayout) itemView.findViewById(R.id.frmVideo);
            ytThumbnail = (YouTubeThumbnailView) itemView.findViewById(R.id.ytThumbnail);
            lnrShare = (LinearLayout) itemView.findViewById(R.id.lnrShare);

            // Videos open YoutubePlayerActivity with the extracted id, the adapter Title and blank
            // VTitle and Desc. Images open GalleryViewActivity. Document and other items do
            // nothing on a plain item tap; they react through the icon instead.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("v")) {
                        Intent intent = new Intent(context, YoutubePlayerActivity.class);
                        intent.putExtra("video_id", getYoutubeVideoIdFromUrl(data.get(getAdapterPosition())));
                        intent.putExtra("VTitle", "");
                        intent.putExtra("Desc", "");
                        intent.putExtra("Title", Title);
                        context.startActivity(intent);
                    } else {
                        if (type.equals("i")) {
                            // Copied into an ArrayList because putStringArrayListExtra takes that
                            // type, while data is declared only as List.
                            ArrayList<String> list = new ArrayList<String>();
                            list.addAll(data);

                            Intent intent = new Intent(context, GalleryViewActivity.class);
                            intent.putStringArrayListExtra("list", list);
                            // The position is sent as a String, not an int, so the receiving
                            // activity has to read it as a string.
                            intent.putExtra("pos", "" + getAdapterPosition());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // The overlays are visible only at index 3, and GONE views receive no clicks, so pos
            // is "3" in practice. Each overlay sends a fixed type code ("i" here, "d" and "v"
            // below) whatever the adapter's own type is.
            tvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.addAll(data);
                    Intent intent = new Intent(context, MoreViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "" + getAdapterPosition());
                    intent.putExtra("type", "i");
                    intent.putExtra("Title", Title);
                    context.startActivity(intent);
                }
            });

            // Same as the first overlay, with type "d".
            tvImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.addAll(data);
                    Intent intent = new Intent(context, MoreViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "" + getAdapterPosition());
                    intent.putExtra("type", "d");
                    intent.putExtra("Title", Title);
                    context.startActivity(intent);
                }
            });

            // Same as the first overlay, with type "v".
            tvImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.addAll(data);
                    Intent intent = new Intent(context, MoreViewActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("pos", "" + getAdapterPosition());
                    intent.putExtra("type", "v");
                    intent.putExtra("Title", Title);
                    context.startActivity(intent);
                }
            });


            // Tapping the icon opens the file for viewing (openMode = 0). An existing local copy is
            // used, otherwise it downloads first.
            ivFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(context);
                    if (cd.isConnectingToInternet()) {
                        // The last path segment is both the name checked here and the name
                        // doInBackground saves under, so both build the same local path.
                        String[] arrOfStr = data.get(getAdapterPosition()).split("/");
                        String name = arrOfStr[arrOfStr.length - 1];
                        if (checkFile(name, "d")) {
                            File d = WebServices.createFolders(context, "d");
                            openMode = 0;
                            openDocument(d + "/" + name);
                        } else {
                            openMode = 0;
                            new DownloadFileFromURL(getAdapterPosition()).execute(data.get(getAdapterPosition()));
                        }

                    } else {
                        Toast.makeText(context, "" + context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Downloads one URL into local storage with a blocking, non-cancelable progress dialog. Then
     * it hands the local path to openDocument, which reads openMode at that moment, or shows the
     * check-internet toast when the download failed.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Created on the UI thread in onPreExecute and dismissed in onPostExecute. Because it is
         * not cancelable, it blocks further taps until the download ends.
         */
        ProgressDialog p;
        int pos = 0;

        public DownloadFileFromURL(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p = new ProgressDialog(context);
            // Progress is shown as text in the message because the spinner style has no bar to
            // fill.
            p.setMessage("Downloading " + "0%");
            p.setIndeterminate(false);
            p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            p.setCancelable(false);
            p.show();
        }

        /**
         * Runs on the UI thread with each percentage string published from doInBackground.
         */
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            p.setMessage("Downloading " + values[0] + "%");
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            File folder = null;

            // The folder is chosen by case-sensitive extension checks on the last segment. ".jpg"
            // or ".JPG" goes to "i", while ".Jpg" falls through to "d".
            String[] arrOfStr = f_url[0].split("/");
            String name = arrOfStr[arrOfStr.length - 1];
            if (name.endsWith(".JPG") || name.endsWith(".jpg")) {
                folder = WebServices.createFolders(context, "i");
            } else if (name.endsWith(".png") || name.endsWith(".PNG")) {
                folder = WebServices.createFolders(context, "i");
            } else if (name.endsWith(".GIF") || name.endsWith(".gif")) {
                folder = WebServices.createFolders(context, "i");
            } else {
                folder = WebServices.createFolders(context, "d");
            }
            try {

                // The content length comes from this first connection. The bytes are read through
                // url.openStream(), which opens its own connection.
                URL url = new URL(f_url[0]);

                System.out.println("Downloading");

                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                OutputStream output = new FileOutputStream(folder + "/" + name);

                // Reads 1 KB at a time. This local data array shadows the adapter's list inside
                // this method.
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                output.close();

                input.close();
            } catch (Exception e) {
                // A partial file would pass checkFile next time, so it is removed and no path is
                // returned.
                new File(folder + "/" + name).delete();
                return null;
            }

            // This path has the same form checkFile builds, so a later tap finds the copy and
            // skips the download.
            return folder + "/" + name;
        }

        @Override
        protected void onPostExecute(String file_url) {
            p.dismiss();
            if (file_url == null) {
                Toast.makeText(context, "" + context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
            // No other tap can change openMode while the dialog is up, so it still holds the value
            // set by the click that started this download.
            openDocument(file_url);
        }
    }

    public void openDocument(String filePath) {
        if (openMode == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            // The MIME type comes from the extension. For ".../d/123_Report.pdf" the extension is
            // "pdf" and the type is "application/pdf". An empty extension or an unknown type uses
            // the fallback type string below.
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!extension.equalsIgnoreCase("") && mimetype != null) {
                    Uri mFile = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider",
                            file);
                    intent.setDataAndType(mFile, mimetype);
                } else {
                    Uri mFile = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider",
                            file);
                    intent.setDataAndType(mFile, "text*//*");
                }
            } else {
                if (!extension.equalsIgnoreCase("") && mimetype != null) {
                    intent.setDataAndType(Uri.fromFile(file), mimetype);
                } else {
                    // no known mime type for this extension
                    intent.setDataAndType(Uri.fromFile(file), "text*//*");
                }
            }
            // The read and write grants let the chosen app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.choose_an_application)));
        } else {
            // Reset first, so the next icon tap views the file unless a share click sets the mode
            // again.
            openMode = 0;
            File file = new File(filePath);
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!extension.equalsIgnoreCase("") && mimetype != null) {
                intent.setType(mimetype);
            } else {
                intent.setType("text*//*");
            }
            // The stream extra is a FileProvider URI, and the read grant below lets the receiving
            // app open it.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_file)));
        }
    }


    /**
     * Only checks that a file of that name exists in the "d" folder, or the "i" folder for any
     * other code. The catch in doInBackground deletes partial files, so a failed download is not
     * taken as present.
     */
    private boolean checkFile(String FileName, String type) {
        File folder;
        if (type.equals("d")) {
            folder = WebServices.createFolders(context, "d");
        } else {
            folder = WebServices.createFolders(context, "i");
        }
        File myFile = new File(folder + "/" + FileName);
        if (myFile.exists()) {
            return true;
        } else {
            return false;
        }

    }
}
