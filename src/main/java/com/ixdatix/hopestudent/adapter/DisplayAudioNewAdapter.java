/*
 * Lists audio file URLs as rows showing a file name taken from the URL, an audio icon and an
 * "AUDIO" label. Tapping a row, or the popup's download item, opens the file, while the share item
 * shares it. Each action checks connectivity first, then looks for the file in the folder given by
 * WebServices.createFolders(context, "a"); if it is there, openDocument runs at once, otherwise
 * DownloadFileFromURL fetches it and calls openDocument when done. The adapter-wide openMode field
 * carries the choice between opening (0) and sharing (1) from the click to openDocument.
 */
package com.ixdatix.hopestudent.adapter;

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

public class DisplayAudioNewAdapter extends RecyclerView.Adapter<DisplayAudioNewAdapter.ViewHolder> {
    private List<String> data;
    private Context context;
    private String Title, type;
    private Handler handler;
    private int selectedPos = RecyclerView.NO_POSITION;
    private Handler handler1;
    private boolean isDownload = false;
    private int progress = 0;
    /**
     * 0 means open with a viewer chooser and 1 means share; it is read when openDocument runs, so
     * for a download it is the value current when the download finishes, not when it started.
     */
    private int openMode = 0;

    public DisplayAudioNewAdapter(Context context, List<String> data, String type, String s) {
        this.context = context;
        this.data = data;
        this.type = type;
        this.Title = s;
        handler = new Handler();
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_new, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.ivFiles.setVisibility(View.VISIBLE);
        // Display name is the last URL segment after its first "_", e.g.
        // "…/files/1234_my%20song.mp3" gives "my%20song.mp3" and then "my song.mp3"; with no "_",
        // indexOf returns -1, so the start index is 0 and the whole segment is kept.
        String[] ss = data.get(position).split("/");
        String filename = ss[ss.length - 1].substring((ss[ss.length - 1].indexOf("_")) + 1);
        holder.tvName.setText(filename.replace("%20", " "));
        // Converts 10dp to pixels for the icon padding, e.g. density 2.0 gives 20px on each side.
        int l = (int) (10 * context.getResources().getDisplayMetrics().density);
        holder.ivFiles.setPadding(l, l, l, l);
        holder.ivFiles.setImageResource(R.drawable.ic_audio);
        holder.tvType.setText("AUDIO");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the cache lookup, so without a connection only
                // the toast is shown.
                if (new ConnectionDetector(context).isConnectingToInternet()) {
                    String[] split = data.get(position).split("/");
                    // The cache name is the raw last segment, numeric prefix and %20 included,
                    // which matches the name doInBackground saves under.
                    String name = split[split.length - 1];

                    boolean isExist = checkFile(name, "a");
                    if (isExist == true) {
                        File folders = WebServices.createFolders(context, "a");
                        openMode = 0;
                        openDocument(folders + "/" + name);
                    } else {
                        openMode = 0;
                        // The download task is given the position captured at bind time and the
                        // URL at that position.
                        new DownloadFileFromURL(position).execute(data.get(position));
                    }
                } else {
                    Toast.makeText(context,"Please check your internet connection", Toast.LENGTH_SHORT).show();

                }

            }
        });

        holder.ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu popup = new PopupMenu(context, holder.ivMenu);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.options_menu_doc);


                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            // The download item behaves exactly like tapping the row: open the
                            // cached copy or download it first.
                            case R.id.download:
                                if (new ConnectionDetector(context).isConnectingToInternet()) {
                                    String[] split = data.get(position).split("/");
                                    String name = split[split.length - 1];

                                    boolean isExist = checkFile(name, "a");
                                    if (isExist == true) {
                                        File folders = WebServices.createFolders(context, "a");
                                        openMode = 0;
                                        openDocument(folders + "/" + name);
                                    } else {
                                        openMode = 0;
                                        new DownloadFileFromURL(position).execute(data.get(position));
                                    }
                                } else {
                                    Toast.makeText(context,"Please check your internet connection", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case R.id.share:
                                if (new ConnectionDetector(context).isConnectingToInternet()) {
                                    String[] split = data.get(position).split("/");
                                    String name = split[split.length - 1];

                                    boolean isExist = checkFile(name, "a");
                                    if (isExist == true) {
                                        File folders = WebServices.createFolders(context, "a");
                                        // Sharing follows the same cached-or-download path as
                                        // opening, with openMode set to 1 so the file ends up shared.
                                        openMode = 1;
                                        openDocument(folders + "/" + name);
                                    } else {
                                        openMode = 1;
                                        new DownloadFileFromURL(position).execute(data.get(position));
                                    }
                                } else {
                                    Toast.makeText(context,"Please check your internet connection", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            default:
                                // Item ids not handled here return false so the menu treats the
                                // click as not consumed.
                                return false;
                        }
                        return true;

                    }
                });

                popup.show();//showing popup menu

            }
        });

    }


    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }

    }

    public void openDocument(String filePath) {
        // Mode 0 opens the file: the extension from the file URI picks a MIME type, e.g.
        // "song.mp3" gives "mp3" and "audio/mpeg".
        if (openMode == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            String urlString = uri.toString();

            String str = MimeTypeMap.getFileExtensionFromUrl(urlString);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String type = map.getMimeTypeFromExtension(str);


            // From Android N on, file URIs cannot be handed to other apps, so a FileProvider
            // content URI is used; its authority is the package name plus ".provider" and must
            // match a provider declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (str.equalsIgnoreCase("") || type == null) {
                    intent.setDataAndType(FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider", file), "text*//*");
                } else {
                    intent.setDataAndType(FileProvider.getUriForFile(context,
                            (context.getPackageName() + ".provider"), file), type);
                }
            } else {
                if (str.equalsIgnoreCase("") || type == null) {
                    intent.setDataAndType(Uri.fromFile(file), "text*//*");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), type);
                }
            }
            // The grant flags let the chosen app read the content URI without holding storage
            // permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Choose an Application:"));

        } else {
            // Resets to open mode so the next action defaults to opening unless share sets it
            // again.
            openMode = 0;
            File audioFile = new File(filePath);
            Uri contentUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(context,
                        (context.getPackageName() + ".provider"), audioFile);
            } else {
                contentUri = Uri.parse("file://" + audioFile.getAbsolutePath());
            }

            // ACTION_SEND passes the file as EXTRA_STREAM with a generic audio type, and the read
            // grant lets the receiving app open it.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("audio/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "Share File"));

        }
    }

    /**
     * Reports whether a file with this name already exists in the "a" folder; createFolders is
     * called on every check.
     */
    private boolean checkFile(String name, String type) {
        File folders = WebServices.createFolders(context, "a");
        File file = new File(folders + "/" + name);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivFiles, ivMenu;
        public TextView tvName, tvType;

        public ViewHolder(View view) {
            super(view);
            ivFiles = view.findViewById(R.id.ivFiles);
            ivMenu = view.findViewById(R.id.ivMenu);

            tvName = view.findViewById(R.id.tvName);
            tvType = view.findViewById(R.id.tvType);

            // Tints the menu icon a half-transparent grey.
            ivMenu.setColorFilter(Color.argb(128, 128, 128, 128));

        }
    }

    /**
     * Downloads one URL into the "a" folder behind a progress dialog, then hands the file path to
     * openDocument, which opens or shares it according to openMode. A failed download shows the
     * check-internet toast instead.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private int pos = 0;

        public DownloadFileFromURL(int position) {
            this.pos = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            // Starts at 0%; the spinner style means progress appears only in the message text, and
            // the dialog cannot be cancelled, so the user waits for the download to end.
            progressDialog.setMessage("Downloading " + 0 + "%");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Replaces the message with the latest percentage published from doInBackground.
            progressDialog.setMessage("Downloading " + values[0] + "%");
        }

        @Override
        protected String doInBackground(String... aurl) {

            // Saves under the last URL segment, the same name checkFile and the row click look
            // for.
            String[] split = aurl[0].split("/");
            String fileName = split[split.length - 1];


            File folders = WebServices.createFolders(context, "a");
            int count;
            try {
                System.out.println("Downloading");
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // Used as the denominator of the percentage below, e.g. 51200 bytes read of 102400
                // gives 50.
                int lenghtOfFile = conexion.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                OutputStream output = new FileOutputStream(folders
                        + "/" + fileName);

                // Reads in 1 KB chunks and publishes a percentage after each chunk before writing
                // it.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    int progress = (int) ((total * 100) / lenghtOfFile);
                    publishProgress("" + progress);
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();


            } catch (Exception e) {
                // A failed download leaves no partial file to be taken for a cached one later.
                new File(folders + "/" + fileName).delete();
                return null;
            }
            // Returns the full saved path, which onPostExecute hands to openDocument; null signals
            // failure.
            return (folders
                    + "/" + fileName);
        }

        @Override
        protected void onPostExecute(String filePath) {

            // The dialog is dismissed before the chooser opens. A failed download opens nothing.
            progressDialog.dismiss();
            if (filePath == null) {
                Toast.makeText(context, context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
            // openDocument opens or shares the file according to openMode as it stands now.
            openDocument(filePath);

        }

    }

}
