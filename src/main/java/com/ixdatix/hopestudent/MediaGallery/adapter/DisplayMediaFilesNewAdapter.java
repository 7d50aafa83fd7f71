/*
 * Shows a single document in a RecyclerView row and lets the user open or share it from a popup
 * menu. The row's display name and type label come from the last path segment and the extension of
 * the data URL. Choosing download or share sets openMode (0 to view, 1 to share). Then it either
 * opens an existing copy in the "d" folder from WebServices.createFolders, or starts
 * DownloadFileFromURL, whose onPostExecute passes the saved path to openDocument. openDocument
 * reads openMode to pick a view chooser or a send chooser, so the mode must be set before either
 * path runs.
 */
package com.ixdatix.hopestudent.MediaGallery.adapter;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.PopupMenu;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds exactly one row: getItemCount returns 1, and the row is built entirely from the single
 * data string.
 */
public class DisplayMediaFilesNewAdapter extends RecyclerView.Adapter<DisplayMediaFilesNewAdapter.ViewHolder> {
    private String Title;
    private String type;
    private int selectedPos = -1;
    private boolean isDownload = false;
    private Handler handler, handler1;
    private int progress = 0;
    /**
     * 0 makes openDocument start ACTION_VIEW, and 1 makes it start ACTION_SEND; the share branch
     * sets it back to 0 after use.
     */
    private int openMode = 0;
    private Context context;
    /**
     * URL of the file. Its last path segment is the name the file is saved under and looked up by.
     */
    private String data;

    public DisplayMediaFilesNewAdapter(Context context, String data, String type, String Title) {
        this.context = context;
        this.data = data;
        this.type = type;
        this.Title = Title;
        handler = new Handler();
    }

    public String getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_files_new, parent, false);
        return new ViewHolder(view);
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
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.ivFiles.setVisibility(View.VISIBLE);
        String[] tmp = data.split("/");
        // The display name drops everything up to and including the first underscore of the last
        // segment, so ".../12_report%20one.pdf" shows as "report one.pdf". With no underscore,
        // indexOf returns -1 and the whole segment is kept.
        String filename = tmp[tmp.length - 1].substring(tmp[tmp.length - 1].indexOf("_") + 1);
        holder.tvName.setText(filename.replace("%20", " "));
        // Indexing tmp[1] requires data to contain at least one "/".
        Log.e("tmp[1]", tmp[1]);
        // The extension checks are case-sensitive, so a name ending in ".PDF" gets the generic
        // FILE icon and label.
        if (data.endsWith(".pdf")) {
            holder.ivFiles.setImageResource(R.drawable.ic_pdf);
            holder.tvType.setText("PDF");
        } else if (data.endsWith(".xlsx") || data.endsWith(".xls")) {
            holder.ivFiles.setImageResource(R.drawable.ic_xls);
            holder.tvType.setText("EXCEL");
        } else if (data.endsWith(".pptx") || data.endsWith(".ppt")) {
            holder.ivFiles.setImageResource(R.drawable.ic_ppt);
            holder.tvType.setText("PPT");
        } else if (data.endsWith(".doc") || data.endsWith(".docx")) {
            holder.ivFiles.setImageResource(R.drawable.ic_docx);
            holder.tvType.setText("DOCX");
        } else if (data.endsWith(".txt")) {
            holder.ivFiles.setImageResource(R.drawable.ic_txt);
            holder.tvType.setText("TEXT");
        } else {
            holder.ivFiles.setImageResource(R.drawable.ic_file);
            holder.tvType.setText("FILE");
        }

        holder.ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(context, holder.ivMenu);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.options_menu_doc);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.download:
                                // Connectivity is checked before the local lookup, so even opening
                                // an existing copy needs a connection.
                                if (new ConnectionDetector(context).isConnectingToInternet()) {
                                    // The lookup uses the full last segment, including any
                                    // underscore prefix, which is the same name the download task
                                    // saves under.
                                    String[] split = data.split("/");
                                    String fileN = split[split.length - 1];
                                    // An existing copy in the "d" folder is reused. openMode is set
                                    // first because openDocument reads it.
                                    if (checkFile(fileN, "d")) {
                                        openMode = 0;
                                        File rootSD = WebServices.createFolders(context, "d");
                                        openDocument(rootSD + "/" + fileN);
                                    } else {
                                        openMode = 0;
                                        //go download and then show it to user
                                        new DownloadFileFromURL(position).execute(data);
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                                }
                                // Returning true marks the menu click as handled; any other item
                                // id returns false.
                                return true;
                            case R.id.share:
                                if (new ConnectionDetector(context).isConnectingToInternet()) {
                                    String[] split = data.split("/");
                                    String fileN = split[split.length - 1];
                                    if (checkFile(fileN, "d")) {
                                        openMode = 1;
                                        File rootSD = WebServices.createFolders(context, "d");
                                        openDocument(rootSD + "/" + fileN);
                                    } else {
                                        openMode = 1;
                                        //go download and then show it to user
                                        new DownloadFileFromURL(position).execute(data);
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                popup.show();//showing popup menu

            }
        });//closing the setOnClickListener method
    }

    public void openDocument(String Tpath) {
        Log.e("File name", Tpath);
        if (openMode == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(Tpath);
            Uri p = Uri.fromFile(file);
            // The MIME type is derived from the file extension, so "report.pdf" gives "pdf" and
            // then "application/pdf". When the extension is empty or unknown, the fixed text type
            // below is used instead.
            String ext = MimeTypeMap.getFileExtensionFromUrl(p.toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!ext.equalsIgnoreCase("") && type != null) {
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), type);

                } else {
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), "text*//*");
                }
            } else {
                if (!ext.equalsIgnoreCase("") && type != null) {
                    intent.setDataAndType(Uri.fromFile(file), type);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "text*//*");
                }
            }
            // Lets the chosen app read and write the granted content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.choose_an_application)));
        } else {
            // Reset so the next call views unless openMode is set to 1 again.
            openMode = 0;
            final File file = new File(Tpath);

            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            Intent share = new Intent(Intent.ACTION_SEND);
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

            // Uses the same MIME choice as the view branch: the extension's type when one is
            // known, and the fixed text type otherwise.
            if (!ext.equalsIgnoreCase("") && type != null) {
                share.setType(type);
            } else {
                share.setType("text*//*");
            }

            // Sharing always goes through the FileProvider URI, whatever the SDK version, and
            // grants read access only.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "Share File"));
        }
    }

    /**
     * Any value of d other than "d" selects the "i" folder. The folder is fetched through
     * createFolders on every call, and the method returns whether the file exists there.
     */
    private boolean checkFile(String fileName, String d) {
        File rootSD;
        if (d.equals("d")) {
            rootSD = WebServices.createFolders(context, "d");
        } else {
            rootSD = WebServices.createFolders(context, "i");
        }
        File f = new File(rootSD + "/" + fileName);
        if (f.exists()) {
            return (true);
        } else {
            return (false);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivFiles;
        public ImageView ivMenu;
        public TextView tvName;
        public TextView tvType;

        public ViewHolder(View view) {
            super(view);
            ivFiles = (ImageView) view.findViewById(R.id.ivFiles);
            ivMenu = (ImageView) view.findViewById(R.id.ivMenu);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvType = (TextView) view.findViewById(R.id.tvType);
            // Tints the menu icon grey at alpha 128 of 255, which is about half opacity.
            ivMenu.setColorFilter(Color.argb(128, 128, 128, 128));
        }
    }

    /**
     * Downloads the file on a background thread, reports the percentage in a blocking dialog, and
     * hands the saved path to openDocument on the UI thread.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private ProgressDialog p;
        private int pos = 0;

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
            p = new ProgressDialog(context);
            p.setMessage("Downloading 0%");
            p.setIndeterminate(false);
            // In spinner style the bar shows no fill, so progress appears only as the percentage
            // text in the message.
            p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed, so the user stays blocked until onPostExecute
            // dismisses it.
            p.setCancelable(false);
            p.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            p.setMessage("Downloading " + values[0] + "%");

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String[] split = f_url[0].split("/");
            String fileN = split[split.length - 1];
            File rootSD;
            // jpg, png and gif names, in all-lower or all-upper case, go to the "i" folder; every
            // other name, mixed case included, goes to "d".
            if (fileN.endsWith(".JPG") || fileN.endsWith(".jpg")) {
                rootSD = WebServices.createFolders(context, "i");
            } else if (fileN.endsWith(".png") || fileN.endsWith(".PNG")) {
                rootSD = WebServices.createFolders(context, "i");
            } else if (fileN.endsWith(".GIF") || fileN.endsWith(".gif")) {
                rootSD = WebServices.createFolders(context, "i");
            } else {
                rootSD = WebServices.createFolders(context, "d");
            }
            try {
                System.out.println("Downloading");
                URL url = new URL(f_url[0]);

                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(rootSD + "/" + fileN);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    // (only when the server reported the file length)
                    if (lenghtOfFile > 0) {
                        // The percentage is computed in long arithmetic, so large files do not
                        // overflow an int. For example, 512 bytes read out of 2048 publishes "25".
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A partial file would later count as present in checkFile, so it is removed.
                new File(rootSD + "/" + fileN).delete();
                return null;
            }

            // A non-null path means success, and onPostExecute treats null as failure.
            return rootSD + "/" + fileN;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was downloaded
            p.dismiss();
            if (result != null) {
                openDocument(result);
            } else {
                // Any failure, not only a lost connection, shows the connectivity message.
                Toast.makeText(context, context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
