/*
 * Shows the image URLs passed in the intent ("list", starting at index "pos") in a swipeable
 * ViewPager and lets the user open or share the visible image. Save and Share both take the file
 * name from the last URL segment. If that file is already in the "i" folder they open it directly;
 * otherwise DownloadFileFromURL fetches it with a percent-progress dialog and then passes the
 * saved path to openDocument. The openMode field carries the requested action across the
 * asynchronous download, and currentPos follows the visible page so both buttons act on it.
 */
package com.ixdatix.hopestudent.notice.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.notice.adapter.ViewPagerAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class GalleryViewActivity extends AppCompatActivity {

    private ImageView ivBack,ivShare;
    private TextView tvSave;
    private ViewPager pager;
    private ArrayList<String> imageList;
    private ViewPagerAdapter adapter;
    private ConnectionDetector detector;
    /**
     * openMode decides what openDocument does: 0 opens a viewer, 1 shares. It must be set before
     * openDocument is called or a download starts.
     */
    int openMode = 0;

    private String TAG = GalleryViewActivity.class.getSimpleName();

    private Activity activity = this;

    /**
     * Index into imageList of the page on screen; it starts from the intent and is then updated by
     * onPageSelected.
     */
    private int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_view);

        initVariables();

        initComponents();

        setListners();
    }

    private void initVariables() {
        detector = new ConnectionDetector(activity);
        imageList = new ArrayList<>();
        // The empty list is replaced by the intent's list. "pos" must be a decimal string, since
        // Integer.parseInt throws NumberFormatException on null or non-numeric text.
        imageList = getIntent().getStringArrayListExtra("list");
        currentPos = Integer.parseInt(getIntent().getStringExtra("pos"));
    }

    private void initComponents() {
        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivShare = (ImageView)findViewById(R.id.ivShare);
        tvSave = (TextView)findViewById(R.id.tvSave);
        pager = (ViewPager)findViewById(R.id.pager);

        pager = (ViewPager)findViewById(R.id.pager);

        adapter = new ViewPagerAdapter(activity,imageList);

        pager.setAdapter(adapter);
        // The pager opens at the index given in the intent.
        pager.setCurrentItem(currentPos);
    }

    private void setListners() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeping currentPos in step with the pager makes Save and Share act on the image
                // being shown.
                currentPos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The connectivity check comes first, so without a connection only the toast
                // appears, even when a local copy exists.
                if(new ConnectionDetector(activity).isConnectingToInternet()){

                    // The file name is the last "/" segment, so "x/y/a.jpg" gives "a.jpg".
                    String[] filenames = imageList.get(currentPos).split("/");
                    String fileName = filenames[filenames.length - 1];

                    // openMode 0 is set on both branches so that openDocument, called now or after
                    // the download, opens a viewer.
                    if (checkFile(fileName,"i")) {
                        File folders = WebServices.createFolders(activity,"i");
                        openMode=0;
                        openDocument(folders + "/" + fileName);

                    }else{
                        openMode=0;
                        new DownloadFileFromURL().execute(imageList.get(currentPos));
                    }
                }else{
                    Toast.makeText(activity,""+getResources().getString(R.string.check_internet_connection),Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(new ConnectionDetector(activity).isConnectingToInternet()){

                    String[] filenames = imageList.get(currentPos).split("/");
                    String fileName = filenames[filenames.length - 1];

                    // The share branch sets openMode 1 before either path, so the eventual
                    // openDocument call sends the file instead.
                    if (checkFile(fileName,"i")) {

                        File folders = WebServices.createFolders(activity,"i");
                        openMode=1;
                        openDocument(folders + "/" + fileName);

                    }else{

                        openMode=1;
                        new DownloadFileFromURL().execute(imageList.get(currentPos));

                    }
                }else{
                    Toast.makeText(activity,""+getResources().getString(R.string.check_internet_connection),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The folder is chosen by type: "d" selects the "d" folder and any other value selects "i";
     * the result is whether that folder already holds the name.
     */
    private boolean checkFile(String fileName,String type){
        //Returns true if file already exists

        File folder ;

        if(type.equals("d")){
            folder = WebServices.createFolders(activity,"d");
        }else{
            folder = WebServices.createFolders(activity,"i");
        }

        File file = new File(folder + "/" + fileName);

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public void openDocument(String path) {
        if(openMode==0){

            Intent intent = new Intent(Intent.ACTION_VIEW);

            File file = new File(path);

            String url = Uri.fromFile(file).toString();

            // For a path ending in "a.jpg" the extension is "jpg", which MimeTypeMap maps to
            // "image/jpeg"; an unknown extension gives a null mimeType.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Uri fileURI = null;

                // An empty extension or an unknown MIME type falls back to the generic text type
                // below.
                if (extension.equalsIgnoreCase("") || mimeType == null)
                {
                    fileURI = FileProvider.getUriForFile( activity, getPackageName() + ".provider", file);
                    intent.setDataAndType(fileURI, "text*//*");
                }
                else
                {
                    fileURI = FileProvider.getUriForFile( activity, getPackageName() + ".provider", file);
                    intent.setDataAndType(fileURI, mimeType);
                }
            } else {
                if (extension.equalsIgnoreCase("") || mimeType == null)
                {
                    intent.setDataAndType(Uri.fromFile(file), "text*//*");
                }
                else
                {
                    intent.setDataAndType(Uri.fromFile(file), mimeType);
                }
            }

            // These grants let the chosen app read and write through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(Intent.createChooser(intent,""+getResources().getString(R.string.choose_an_application)));

        }else{

            // Resets openMode so the next action defaults to viewing.
            openMode=0;

            File file = new File(path);

            Uri phototUri = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                phototUri =FileProvider.getUriForFile( activity, getPackageName() + ".provider", file);
            }
            else {
                phototUri = Uri.fromFile(file);
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, phototUri);
            i.setType("image/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(i,""+getResources().getString(R.string.share_file)));
        }

    }

    /**
     * Takes one URL, saves it to local storage and returns the saved path, or null on any
     * exception.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it; its
            // message shows the percent reached.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Downloading 0%");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the percent string published by doInBackground.
            progressDialog.setMessage("Downloading " + progress[0] + "%");
        }

        @Override
        protected String doInBackground(String... fileUrl) {

            String[] f = fileUrl[0].split("/");
            String fileName = f[f.length - 1];

            File folder = null;

            // Only names ending in .jpg, .png or .gif, all lowercase or all uppercase, go to the
            // "i" folder; "a.Jpg" or "b.pdf" goes to "d".
            if (fileName.endsWith(".JPG") || fileName.endsWith(".jpg")) {
                folder = WebServices.createFolders(activity,"i");
            } else if (fileName.endsWith(".png") || fileName.endsWith(".PNG")) {
                folder = WebServices.createFolders(activity,"i");
            } else if (fileName.endsWith(".GIF") || fileName.endsWith(".gif")) {
                folder = WebServices.createFolders(activity,"i");
            } else{
                folder = WebServices.createFolders(activity,"d");
            }

            int count;
            try {
                System.out.println("Downloading");
                URL url = new URL(fileUrl[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // The length from the first connection serves only as the divisor for the percent.
                int lenghtOfFile = conection.getContentLength();

                // The body is read through a new stream from url.openStream, buffered in 8192-byte
                // blocks.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // The file is written under a lowercased name, so "Photo.JPG" is saved as
                // "photo.jpg".
                OutputStream output = new FileOutputStream(folder + "/"+ fileName.toLowerCase());

                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total*100 does not overflow int; 51200 of 204800 bytes
                    // gives 25.
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // A partial file would pass checkFile next time, so it is removed.
                new File(folder + "/" + fileName.toLowerCase()).delete();
                // A null return makes onPostExecute show the connection toast and skip
                // openDocument.
                return null;
            }
            // This path, with the lowercased name, is what onPostExecute hands to openDocument.
            return folder + "/" + fileName.toLowerCase();
        }

        @Override
        protected void onPostExecute(String path) {
            // The dialog is dismissed first, on both success and failure.
            progressDialog.dismiss();

            if (path == null) {
                Toast.makeText(activity,""+getResources().getString(R.string.check_internet_connection),Toast.LENGTH_SHORT).show();
                return;
            }
            // openDocument acts on openMode as set by whichever button started the download.
            openDocument(path);
        }
    }

}
