/*
 * Shows the media items belonging to the activity_id passed in the launching Intent, loaded from a
 * SOAP service into a RecyclerView with pull-to-refresh. onResume starts a load only when nothing
 * is shown yet and WebServices.global_search is 0; a swipe also starts one. Each load runs a
 * displaySDP task, whose onPostExecute parses the JSON result with Gson into mediaList and
 * installs a fresh adapter. It also writes the shared static flags WebServices.global_search and
 * WebServices.isLast. onCreate must finish creating the lists, detector and views before onResume
 * uses them.
 */
package com.ixdatix.hopestudent.MediaGallery.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.MediaGallery.adapter.DisplayMediaGalleryAdapter;
import com.ixdatix.hopestudent.MediaGallery.bean.MediaGalleryBean;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class DisplayMediaGalleryActivity extends AppCompatActivity {
    private RecyclerView rvData;
    /**
     * mediaList holds the rows on screen and is cleared and refilled on each successful load.
     * mediaIdList is only cleared when a swipe refresh starts.
     */
    private List<MediaGalleryBean> mediaList, mediaIdList;
    private DisplayMediaGalleryAdapter adapter;
    /**
     * Lets the inner listener and task classes use the activity as a Context.
     */
    private Activity activity = this;
    private ProgressBar progressBar;
    /**
     * Ends each load as the media_id of the last parsed item. A swipe refresh resets it to "0".
     */
    private String LastId;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Blocks a second swipe refresh until the running load reaches the end of onPostExecute.
     */
    private boolean setRefresh = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;
    private ConnectionDetector detector;
    public static int vco = 1;
    int cco = 0;
    private ImageView ivBack,ivloader;
    private TextView tvTitle;
    private String activity_id;
    private View view;

    /**
     * Returns true when the list is already at the top, that is when the first visible index is 0,
     * or -1 for an empty list. Otherwise it starts a smooth scroll to the top and returns false;
     * for example, first visible 5 scrolls and returns false.
     */
    public boolean getCurrentItem() {
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        Log.e("current position===", String.valueOf(firstVisibleItemPosition));
        if (firstVisibleItemPosition > 0) {
            rvData.smoothScrollToPosition(0);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back to the screen with rows already loaded does not reload them. A global_search
        // value of 1 also suppresses this load.
        if ((mediaList == null || mediaList.size() <= 0) && WebServices.global_search == 0) {
            loadData();
        }
    }

    private void loadData() {

        // When offline, no task starts, so the progress bar stays in its current state and only a
        // toast appears.
        if (detector.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);
            new displaySDP().execute("0");
        } else {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the same displaySDP task as loadData, with the same indicators and offline toast,
     * passing the search key as the task argument.
     */
    public void loadSearchData(String search_key) {

        if (detector.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);
            new displaySDP().execute(search_key);
        } else {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * hide keyboard
     *
     * @param context Context Of Activity
     * @param view    Screen's View
     */

    public static void hideKeyboardFrom(Context context, View view) {
        // Hides the soft keyboard of the window that holds the given view, with flags 0.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_media_gallery);
        Intent intent = getIntent();
        activity_id = intent.getStringExtra("activity_id");
        Log.e("activity_id_media", activity_id);

        // initVariables must run first because the listeners and later loads rely on the detector
        // and lists it creates.
        initVariables();
        initComponents();
        setListners();
    }

    private void initVariables() {
        mediaList = new ArrayList<>();
        mediaIdList = new ArrayList<>();
        detector = new ConnectionDetector(activity);

    }

    public void initComponents() {
        progressBar = findViewById(R.id.progress);
        rvData = findViewById(R.id.rvData);
        ivloader = findViewById(R.id.ivloader);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.media_gallery));
        rvData.setLayoutManager(linearLayoutManager);
        // The adapter is still null here, so the list stays empty until updateData installs one.
        rvData.setAdapter(adapter);
        rvData.setFocusable(false);

    }

    private void setListners() {
        /**
         * set Colors While refreshing
         */
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // A swipe while a load from an earlier swipe is still running is ignored via setRefresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!setRefresh) {
                    setRefresh = true;

                    if (detector.isConnectingToInternet()) {
                        // Resets the list of ids and the last id before asking for the full list
                        // again.
                        mediaIdList.clear();
                        LastId = "0";
                        new displaySDP().execute("0");
                    } else {
                        // No task will run to stop the spinner, so it is stopped here.
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     *
     * It helps to update list.
     */
    private void updateData() {
        // Builds a new adapter over the same mediaList on every non-empty load instead of
        // notifying the old one.
        adapter = new DisplayMediaGalleryAdapter(rvData,activity, mediaList);
        rvData.setAdapter(adapter);
    }

    /**
     *
     * This AsyncTask helps to get the media gallery list from server and load on List.
     */
    private class displaySDP extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // bringToFront keeps the loader image drawn above the list while the request runs.
            ivloader.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            ivloader.bringToFront();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Uses the same request pattern as the feedback delete task: a DISPLAY_MEDIA_GALLERY
            // operation with an AuthUser header of UserName, Password and Token.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_MEDIA_GALLERY);
            Element[] header = new Element[1];
            header[0] = new Element().createElement(WebServices.NAMESPACE, "AuthUser");
            Element el = new Element().createElement(WebServices.NAMESPACE, "UserName");
            el.addChild(Node.TEXT, WebServices.USERNAME);
            header[0].addChild(Node.ELEMENT, el);
            Element el2 = new Element().createElement(WebServices.NAMESPACE, "Password");
            el2.addChild(Node.TEXT, WebServices.PASSWORD);
            header[0].addChild(Node.ELEMENT, el2);
            Element el3 = new Element().createElement(WebServices.NAMESPACE, "Token");
            el3.addChild(Node.TEXT, WebServices.TOKEN);
            header[0].addChild(Node.ELEMENT, el3);
            // The body carries only activity_id, taken from the launching Intent.
            request.addProperty("activity_id", activity_id);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = header;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);
            try {
                // Transport errors are only printed, which leaves the response null and leads to
                // the check-connection toast.
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.DISPLAY_MEDIA_GALLERY, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resposnse = null;
            try {
                // Any failure, including a reply that is not a SoapPrimitive, is swallowed and
                // leaves the response null.
                resposnse = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {

            }
            String responseresult = null;
            if (resposnse != null) {
                responseresult = resposnse.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseresult;
        }

        @Override
        protected void onPostExecute(String s) {
            // Every indicator is cleared first, whatever the result.
            ivloader.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            Log.e("result===", String.valueOf(s));
            // Null means no reply and gives the check-connection toast. "[]" gives the no-data
            // toast.
            if (s != null && !s.equals("[]")) {
                if (!isCancelled()) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("Success").equals("1")) {
                            // Clearing first makes each load replace the rows instead of appending
                            // to them.
                            if (mediaList.size() > 0) {
                                mediaList.clear();
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            Gson gson = new Gson();
                            MediaGalleryBean data = new MediaGalleryBean();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is turned back into a JSON string and mapped
                                // by Gson onto MediaGalleryBean.
                                data = gson.fromJson(jsonArray.get(i).toString(), MediaGalleryBean.class);
                                LastId = data.getMedia_id();
                                data.getMedia_type().equals("t");
                                mediaList.add(data);
                            }
                            rvData.setVisibility(View.VISIBLE);
                            // With items, a fresh adapter is installed. With an empty result after
                            // an earlier load, the old adapter is notified so the rows vanish.
                            // Before any adapter exists, the exception from the null adapter is
                            // swallowed.
                            if (mediaList.size() > 0) {
                                updateData();

                            } else {
                                try {
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {

                                }
                            }


                        } else {
                            // A Success other than "1" hides the list without a toast.
                            rvData.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(activity, getResources().getString(s == null ? R.string.check_internet_connection : R.string.no_data_found), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
            super.onPostExecute(s);
            // Allows the next swipe refresh to start a load.
            setRefresh = false;
            // The search flag is cleared after any load, so the next onResume may load again when
            // the list is empty.
            if (WebServices.global_search == 1) {
                WebServices.global_search = 0;

            }

            try {
                // Marks the adapter's loading as finished. The exception thrown when no adapter
                // was ever installed is swallowed.
                adapter.setLoaded();
            } catch (Exception e) {

            }
            // Sets the shared end-of-list flag from the row count: 7 rows set isLast true, while
            // 10 or more set it false.
            if (mediaList.size() < 10) {
                WebServices.isLast = true;
            } else {
                WebServices.isLast = false;
            }

        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, and only hides the progress
         * bar.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressBar.setVisibility(View.GONE);
        }
    }
}
