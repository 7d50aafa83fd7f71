/*
 * Lists document URLs in a RecyclerView, showing each entry's file name plus a type label and icon
 * chosen from its extension, with a popup menu to open or share that file. Both menu actions check
 * connectivity, then look for a stored copy in the folder that WebServices.createFolders returns
 * for "d". A stored copy goes straight to openDocument; otherwise a DownloadFileFromURL task saves
 * the file there behind a progress dialog and calls openDocument when done. The openMode field
 * carries the chosen action from the menu click to openDocument, which starts either a view
 * chooser or a send chooser.
 */
package com.ixdatix.hopestudent.notice.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayFilesNewAdapter extends RecyclerView.Adapter<DisplayFilesNewAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the list passed to the constructor, not a copy, and getData returns that same list.
     */
    private List<String> data;
    private Handler handler1;private int selectedPos = -1;
    private boolean isDownload = false;
    private int progress = 0;
    private String type;
    private String Title;
    private Handler handler;
    private int openMode = 0;
    public DisplayFilesNewAdapter(Context context, List<String> data,String type,String title) {
        this.context = context;
        this.data = data;
        this.type = type;
        Title = title;
        handler = new Handler();
    }
public List<String> getData()
{
    return data;
}
        @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    // attachToRoot is false because the RecyclerView attaches the row view itself.
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_new, parent, false);
    final ViewHolder holder = new ViewHolder(v);
    return holder;
}
           public String getYoutubeVideoIdFromUrl(String inUrl) {
        if (inUrl.toLowerCase().contains("youtu.be")) {
            return inUrl.substring(inUrl.lastIndexOf("/") + 1);
        }
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(inUrl);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }
         @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
                   holder.ivFiles.setVisibility(View.VISIBLE);
                    String[] imgSp = data.get(position).split("/");
                    String img = imgSp[imgSp.length-1];
                   img = img.substring(img.indexOf("_") + 1);
                    holder.tvName.setText(img.replace("%20", " "));
                      // Extensions are tested against the end of the whole lowercased URL, so a
                      // URL ending in a query string or fragment falls through to the generic FILE
                      // icon and label.
                      if (data.get(position).toLowerCase().endsWith(".pdf")) {
                         holder.ivFiles.setImageResource(R.drawable.ic_pdf);
                         holder.tvType.setText("PDF");
                     } else if (data.get(position).toLowerCase().endsWith(".xlsx") || data.get(position).toLowerCase().endsWith(".xls")) {
                         holder.ivFiles.setImageResource(R.drawable.ic_xls);
                         holder.tvType.setText("EXCEL");
                     } else if (data.get(position).toLowerCase().endsWith(".pptx") || data.get(position).toLowerCase().endsWith(".ppt")) {
                         holder.ivFiles.setImageResource(R.drawable.ic_ppt);
                         holder.tvType.setText("PPT");
                     } else if (data.get(position).toLowerCase().endsWith(".doc") || data.get(position).toLowerCase().endsWith(".docx")) {
                         holder.ivFiles.setImageResource(R.drawable.ic_docx);
                         holder.tvType.setText("DOCX");
                     } else if (data.get(position).toLowerCase().endsWith(".txt")) {
                         holder.ivFiles.setImageResource(R.drawable.ic_txt);
                         holder.tvType.setText("TEXT");
                     } else {
                         holder.ivFiles.setImageResource(R.drawable.ic_file);
                         holder.tvType.setText("FILE");
                     }
                     // Each bind sets a new listener that reads data at the position captured for
                     // that bind.
                     holder.ivMenu.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View view) {
                             //creating a popup menu
                             final PopupMenu popup = new PopupMenu(context, holder.ivMenu);
                             //inflating menu from xml resource
                             popup.inflate(R.menu.options_menu_doc);
                             //adding click listener
                             popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                 @Override
                                 public boolean onMenuItemClick(MenuItem item) {
                                 switch (item.getItemId()) {
                                     case R.id.download:
                                         // Connectivity is checked before the local lookup, so
                                         // with no connection even a stored copy is not opened,
                                         // and the toast is shown instead.
                                         if (new ConnectionDetector(context).isConnectingToInternet()) {
                                             // The local file name is the raw last URL segment,
                                             // including its prefix and any %20, not the cleaned
                                             // name shown in the row; it must match the name
                                             // doInBackground saves under.
                                             String[] docSp = data.get(position).split("/");
                                             String doc = docSp[docSp.length - 1];
                                             if (checkFile(doc, "d")) {
                                                 // openMode is read by openDocument: 0 opens the file and 1
                                                 // shares it. For a download, it is read only when
                                                 // the task finishes, so the value at that moment
                                                 // decides.
                                                 openMode=0;
                                                 // The folder File is joined to the name by string
                                                 // concatenation, giving the same path doInBackground
                                                 // writes for non-image files.
                                                 File path = WebServices.createFolders(context, "d");
                                                 openDocument(path + "/" + doc);
                                             } else {
                                                 openMode=0;
                                                 // An AsyncTask instance can run only once, so each
                                                 // click creates a new task; execute passes the URL
                                                 // to doInBackground.
                                                 new DownloadFileFromURL(position).execute(data.get(position));
                                             }
                                         } else {
                                             Toast.makeText(context, "" + context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                                         }
                                         // Returning true marks the menu click as handled.
                                         return true;
                                     case R.id.share:
                                         if (new ConnectionDetector(context).isConnectingToInternet()) {
                                             String[] docSp = data.get(position).split("/");
                                             String doc = docSp[docSp.length - 1];
                                             if (checkFile(doc, "d")) {
                                                 // The share branch follows the download branch,
                                                 // differing only in setting openMode to 1, so
                                                 // openDocument sends the file instead of viewing it.
                                                 openMode=1;
                                                 File path = WebServices.createFolders(context, "d");
                                                 openDocument(path + "/" + doc);
                                             } else {
                                                 openMode=1;
                                                 new DownloadFileFromURL(position).execute(data.get(position));
                                             }
                                         } else {
                                             Toast.makeText(context, "" + context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                                         }
                                         return true;
                                     default:
                                         return false;
                                 }
                             }
                             });
                             popup.show();
                         }
                     });

    }
    @Override
    public int getItemCount() {
        // A null or empty list both report zero rows.
        if (data != null && data.size() > 0)
            return data.size();
        else
            return 0;
    }
    /**
     * Looks up the row's views once per inflated row so that binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivFiles;
        public ImageView ivMenu;
        public TextView tvName;
        public TextView tvType;
        public ProgressBar progressbar;
        public ViewHolder(View itemView) {
            super(itemView);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            ivFiles = (ImageView) itemView.findViewById(R.id.ivFiles);
            ivMenu = (ImageView) itemView.findViewById(R.id.ivMenu);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            // The filter draws the menu icon in mid-grey at half alpha, with all four channels at
            // 128 of 255.
            ivMenu.setColorFilter(Color.argb(128, 128, 128, 128));
        }
    }

    //Downloading Files
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * The type arguments mean the URL string goes in, progress is published as percentage
         * strings, and the result is the saved file's path, or null on failure.
         */
        private int pos = 0;
        private ProgressDialog p;
        public DownloadFileFromURL(int pos) {
        this.pos = pos;
    }
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it. With
        // the spinner style, only the message text shows progress.
        p = new ProgressDialog(context);
        p.setMessage("Downloading 0%");
        p.setIndeterminate(false);
        p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        p.setCancelable(false);
        p.show();
    }

        @Override
        protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread, where values[0] is the percentage string passed to
        // publishProgress.
        p.setMessage("Downloading " + values[0] + "%");
    }
            /**
     * Downloading file in background thread
     * */
        @Override
        protected String doInBackground(String... f_url) {
                    int count;
        File folder = null;
        // The target folder comes from the file name's suffix. Only .jpg, .png and .gif in
        // all-lowercase or all-uppercase go to the "i" folder; every other name, including
        // mixed-case ones such as ".Jpg", goes to "d".
        String[] urlsp = f_url[0].split("/");
        String name = urlsp[urlsp.length - 1];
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
            System.out.println("Downloading");
            URL url = new URL(f_url[0]);
            // This connection supplies only the content length; the bytes are read through
            // url.openStream(), which opens a separate connection.
            URLConnection conection = url.openConnection();
            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();
            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // Output stream to write file
            OutputStream output = new FileOutputStream(folder + "/" + name);
            // Data is copied in 1024-byte chunks until read returns -1 at end of stream.
            byte data[] = new byte[1024];
            long total = 0;
            while ((count = input.read(data)) != -1) {
                // total is a long, so total * 100 cannot overflow an int before the division. For
                // example, 512000 bytes read of 1024000 gives 51200000 / 1024000 = 50, published
                // as "50".
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                // writing data to file
                output.write(data, 0, count);
            }
            // flushing output
            output.flush();
            // closing streams
            output.close();
            // Both streams are closed only after the whole body has been written and flushed.
            input.close();
        } catch (Exception e) {
            // A failed copy leaves no partial file behind and returns no path.
            new File(folder + "/" + name).delete();
            return null;
        }
        // The returned full path is what onPostExecute passes to openDocument.
        return folder + "/" + name;
    }
                /**
     * After completing background task
     * Dismiss the progress dialog and open the downloaded file
     * **/
        @Override
        protected void onPostExecute(String file_url) {
        // The dialog is dismissed before the result is checked, so it closes on success and on
        // failure alike. Any failure shows the connectivity message, whatever its cause.
        p.dismiss();
        if (file_url == null) {
            Toast.makeText(context, "" + context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        openDocument(file_url);
    }
    }
    /**
     * Gets the MIME type from the file's extension through MimeTypeMap, so ".../Exam%20Plan.pdf"
     * gives "pdf" and then "application/pdf". When the extension is empty or has no known type,
     * the fallback type string is used instead.
     */
    public void openDocument(String path) {
    if (openMode==0) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        final String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        final String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // From Android N on, the view intent carries a content URI from FileProvider, with the
        // authority built as the package name plus ".provider". Older versions pass a plain file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if ((!extension.equalsIgnoreCase("")) && (mimetype != null)) {
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), mimetype);
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), "text*//*");
            }
        } else {
            if ((!extension.equalsIgnoreCase("")) && (mimetype != null)) {
                intent.setDataAndType(Uri.fromFile(file), mimetype);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "text*//*");
            }
        }
        // These flags grant the app chosen from the chooser access to the URI carried by the
        // intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Wrapping in createChooser shows the app picker every time, even if the user has set a
        // default handler.
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.choose_an_application)));
    } else
    {
        // Sharing resets openMode, so the next open without an explicit choice views the file.
        openMode=0;
        File file = new File(path);
        Uri.parse("file://" + file.getAbsolutePath());
        // The send intent always carries a FileProvider content URI in EXTRA_STREAM, whatever the
        // Android version. Its type uses the same extension-to-MIME lookup as the view branch.
        Intent i = new Intent(Intent.ACTION_SEND);
        final String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        final String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if ((!extension.equalsIgnoreCase("")) && (mimetype != null)) {
            i.setType(mimetype);
        } else {
            i.setType("text*//*");
        }
        i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.share_file)));
    }
}
    /**
     * Reports whether a file with this name exists in the folder for the given type. "d" selects
     * the documents folder, and any other value selects the "i" folder.
     */
    private boolean checkFile(String doc, String type) {
    File path = null;
    if (type.equals("d")) {
        path = WebServices.createFolders(context, "d");
    } else {
        path = WebServices.createFolders(context, "i");
    }
    File file = new File(path + "/" + doc);
    if (file.exists()) {
        return true;
    } else {
        return false;
    }
}
        }
