/*
 * Shows a paged feed of posts fetched from a SOAP service, with pull-to-refresh and load-more on
 * scroll. The first page goes through displaySDP, which replaces the list and, when it is not
 * empty, calls updateData to build a new adapter and the scroll listener. Later pages go through
 * displaySDPMore, which appends to the same sdpList and passes the last post id it holds as
 * last_id. The setRefresh and isLoading flags keep the two paths from overlapping. The static
 * WebServices.isLast and global_search fields are shared with other screens.
 */
package com.ixdatix.hopestudent.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.gson.Gson;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.adapter.DisplaySDPAdapter;
import com.ixdatix.hopestudent.bean.SDPBean;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Fragment on an Activity, so the activity field must be set in onCreateView before any helper or
 * task runs.
 */
public class WallFragment extends Fragment {

    private View view;
    private RecyclerView rvData,rvPostLike,rvPostComment;
    /**
     * Backing list for the adapter; both tasks mutate it on the main thread in onPostExecute, and
     * the adapter is handed this same instance.
     */
    private List<SDPBean> sdpList;
    /**
     * Only cleared on pull-to-refresh in this class.
     */
    private List<SDPBean> sdpidList;
    private ConnectionDetector detector;
    private LoginPreferences loginPreference;
    private Activity activity;
    private ImageView ivloader;
    private ProgressBar progressBar;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager linearLayoutManager1;
    private LinearLayoutManager linearLayoutManager2;
    private DisplaySDPAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a load-more is pending or blocked; the scroll listener does nothing while it is
     * set.
     */
    private boolean isLoading;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * post_id of the last bean added, sent as last_id for the next page; reset to "0" on refresh.
     */
    private String LastId;
    /**
     * Taken from the activity intent's "lastid" extra when the intent carries a "type" extra.
     */
    private String n_lastid;
    private String poss, strc;
    private LinearLayout cvLike, cvComment;
    private ImageView ivSendC;
    public static int vco=1;
    private EditText etMsgC;
    private ImageView ivImageu;
    private String cid;
    int cco=0;
    private TextView tvNoMore;
    private NestedScrollView nestScroll;


    /**
     * Loads the first page (or the page after an intent-supplied id) and replaces the whole list
     * with it.
     */
    private class displaySDP extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Animated loader drawn by Glide from a raw resource; onPostExecute hides it again.
            ivloader.setVisibility(View.VISIBLE);
            ivloader.bringToFront();
            Glide.with(activity).load(R.raw.progress).into(ivloader);
        }

        @Override
        protected String doInBackground(String... params) {

            // SOAP request with an AuthUser header holding UserName, Password and Token, plus body
            // properties token, last_id (params[0]), user_id and college_id from the stored login.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_POST);
            Element[] header = new Element[1];
            header[0] = new Element();
            header[0].setNamespace(WebServices.NAMESPACE);
            header[0].setName("AuthUser");
            Element username = new Element().createElement(WebServices.NAMESPACE, "UserName");
            username.addChild(Node.TEXT, WebServices.USERNAME);
            header[0].addChild(Node.ELEMENT, username);
            Element password = new Element().createElement(WebServices.NAMESPACE, "Password");
            password.addChild(Node.TEXT, WebServices.PASSWORD);
            header[0].addChild(Node.ELEMENT, password);
            Element token = new Element().createElement(WebServices.NAMESPACE, "Token");
            token.addChild(Node.TEXT, WebServices.TOKEN);
            header[0].addChild(Node.ELEMENT, token);

            request.addProperty("token", WebServices.TOKEN);
            request.addProperty("last_id", params[0]);
            request.addProperty("user_id", loginPreference.getUserId());
            request.addProperty("college_id", loginPreference.getCollegeId());
            Log.e("user id=",loginPreference.getUserId());
            Log.e("college id=",loginPreference.getCollegeId());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = header;
            // dotNet makes ksoap2 serialize for a .NET-style service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            Log.d("ContentValues", "request--" + request);
            HttpTransportSE httpTransport = new HttpTransportSE(WebServices.URL);
            // Network and parse errors are only printed, so a failed call falls through with no
            // response and the method returns null.
            try {
                httpTransport.call(WebServices.NAMESPACE + WebServices.DISPLAY_POST, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                // The reply is expected as a single primitive string of JSON; any other shape or a
                // fault leaves response null.
                response = (SoapPrimitive) envelope.getResponse();

            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            String res = null;
            if (response != null) {
                res = response.toString();
            }

            // The transport is reset and disconnected on every path, including after a failed
            // call.
            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            ivloader.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            // null (failure) and "[]" both skip parsing, leaving the current list untouched.
            if (s != null && !s.equals("[]")) {
                Log.e("post==", s);
                if (!isCancelled()) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String status = json.getString("Success");
                        // Only Success "1" replaces the list; anything else hides the RecyclerView
                        // and keeps the old items in sdpList.
                        if (status.equals("1")) {
                            if (sdpList.size() > 0) {
                                sdpList.clear();
                            }
                            JSONArray jsonArray = json.getJSONArray("result");
                            Gson gson = new Gson();
                            SDPBean sdpBean = new SDPBean();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                sdpBean = gson.fromJson(jsonArray.get(i).toString(), SDPBean.class);
                                LastId = sdpBean.getPost_id();
                                // Non-text posts carry a comma list of files; spaces are escaped
                                // first, e.g. "a b.jpg,c.jpg" becomes ["a%20b.jpg", "c.jpg"].
                                if (!sdpBean.getType().equals("t")) {
                                    List<String> fl = Arrays.asList(sdpBean.getFile_list().replaceAll(" ", "%20").split(","));
                                    sdpBean.setFileList(fl);
                                }
                                // like and fav are packed into one string, e.g. like "1" and fav
                                // "0" give "1Hit0".
                                sdpBean.setLike(sdpBean.like + "Hit" + sdpBean.fav);
                                sdpList.add(sdpBean);
                            }
                            rvData.setVisibility(View.VISIBLE);
                            // A non-empty page builds a new adapter and scroll listener; for an
                            // empty page the old adapter, which is null before the first load, is
                            // only notified and an exception there is ignored.
                            if (sdpList.size() > 0) {
                                updateData();
                            } else {
                                try {
                                    adapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                }
                            }

                        } else {
                            rvData.setVisibility(View.GONE);
                            Toast.makeText(activity, "No more post", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            super.onPostExecute(s);
            // Runs for every outcome, so the shared guard is released even when the request
            // failed.
            setRefresh=false;
            if (WebServices.global_search == 1) {
                WebServices.global_search = 0;
            }
            try {
                isLoading=false;
            } catch (Exception ex) {
            }
            // Fewer than 10 items marks the end, e.g. a first page of 7 sets isLast true; when
            // Success was not "1" the count is of the list left from before.
            if (sdpList.size() < 10) {
                WebServices.isLast=true;
            } else {
                WebServices.isLast = false;
            }
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
        }
    }

    /**
     * Fetches the page after LastId and appends it; started only from the scroll listener in
     * updateData.
     */
    private class displaySDPMore extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // Same request as displaySDP, with last_id set to the LastId read when the delayed
            // runnable ran.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_POST);
            Element[] header = new Element[1];
            header[0] = new Element();
            header[0].setNamespace(WebServices.NAMESPACE);
            header[0].setName("AuthUser");
            Element username = new Element().createElement(WebServices.NAMESPACE, "UserName");
            username.addChild(Node.TEXT, WebServices.USERNAME);
            header[0].addChild(Node.ELEMENT, username);
            Element password = new Element().createElement(WebServices.NAMESPACE, "Password");
            password.addChild(Node.TEXT, WebServices.PASSWORD);
            header[0].addChild(Node.ELEMENT, password);
            Element token = new Element().createElement(WebServices.NAMESPACE, "Token");
            token.addChild(Node.TEXT, WebServices.TOKEN);
            header[0].addChild(Node.ELEMENT, token);

            request.addProperty("token", WebServices.TOKEN);
            request.addProperty("last_id", params[0]);
            request.addProperty("user_id", loginPreference.getUserId());
            request.addProperty("college_id", loginPreference.getCollegeId());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = header;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            Log.e("display more request=",request.toString());
            HttpTransportSE httpTransport = new HttpTransportSE(WebServices.URL);
            try {
                httpTransport.call(WebServices.NAMESPACE + WebServices.DISPLAY_POST, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // As in displaySDP, any failure yields a null result instead of an exception.
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception ex) {

            }
            String res = null;
            if (response != null) {
                res = response.toString();
            }

            httpTransport.reset();
            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            swipeRefreshLayout.setRefreshing(false);
            // A "[]" reply skips all branches, so isLoading stays set and scroll paging stays off
            // until a first-page load clears it.
            if (s != null && !s.equals("[]")) {
                Log.e("dispaly more wall==", s);
                try {
                    JSONObject json = new JSONObject(s);
                    String status = json.getString("Success");

                    if (status.equals("1")) {

                        JSONArray jsonArray = json.getJSONArray("result");
                        Gson gson = new Gson();
                        SDPBean sdpBean = new SDPBean();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sdpBean = gson.fromJson(jsonArray.get(i).toString(), SDPBean.class);
                            if (!sdpBean.getType().equals("t")) {
                                List<String> fl = Arrays.asList(sdpBean.getFile_list().replaceAll(" ", "%20").split(","));
                                sdpBean.setFileList(fl);
                            }
                            sdpBean.setLike(sdpBean.like + "Hit" + sdpBean.fav);
                            // LastId moves forward with each appended bean, so the next request
                            // starts after this page.
                            LastId = sdpBean.getPost_id();
                            sdpList.add(sdpBean);
                        }
                        adapter.notifyDataSetChanged();
                        // Reset here, then set back to true below when the page turns out empty.
                        WebServices.isLast=false;
                        if (jsonArray.length() > 0) {
                            // only a non-empty page allows loading the next one
                            try {
                                isLoading=false;
                            } catch (Exception ex) {
                            }
                        } else {
                            // Removes the last bean and adds it back, which leaves it at the end;
                            // with isLoading still set, no further page is requested after an
                            // empty one.
                            SDPBean bean = sdpList.get(sdpList.size() - 1);
                            sdpList.remove(sdpList.size() - 1);
                            sdpList.add(bean);
                            WebServices.isLast=true;
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // A non-"1" status is treated like an empty page: isLast is set and paging
                        // stops. If sdpList is empty, get(-1) throws and the catch below absorbs
                        // it.
                        SDPBean bean = sdpList.get(sdpList.size() - 1);
                        sdpList.remove(sdpList.size() - 1);
                        sdpList.add(bean);
                        WebServices.isLast=true;
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (s == null) {
                // A failed request ends nothing, so scrolling to the bottom may ask again.
                isLoading = false;
            }
            super.onPostExecute(s);
            setRefresh=false;
            // The bar was shown both by the scroll listener and onPreExecute; it is hidden for
            // every outcome.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * One guard shared by pull-to-refresh and scroll paging, so only one of them starts a request
     * at a time. Each task's onPostExecute, or the offline branch, clears it.
     */
    private boolean setRefresh = false;
    /**
     * Rebuilt on each registerReceiver call; onPause unregisters the latest one, so register and
     * unregister must stay paired across onResume and onPause.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;


    /**
     * Loads only when nothing is shown yet and no global search is in effect, so returning to the
     * screen keeps the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        if ((sdpList == null || sdpList.size() <= 0) && (WebServices.global_search==0)){
            loadData();
        }
    }

    public void registerReceiver(){
        // Any broadcast with this action reloads the first page through loadData, which does not
        // check setRefresh.
        intentFilter = new IntentFilter("com.ixdatix.hopestudent.REFRESH_SELECT");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData();
            }
        };
        activity.registerReceiver(broadcastReceiver, intentFilter);
    }
    /**
     * Uses the intent's "lastid" extra as the start id when a "type" extra is present, otherwise
     * "0"; offline it only shows a toast.
     */
    private void loadData() {
        if (activity.getIntent().hasExtra("type")) {
            n_lastid = activity.getIntent().getStringExtra("lastid");
            if (detector.isConnectingToInternet()) {
                tvNoMore.setVisibility(View.GONE);
                new displaySDP().execute(n_lastid);
            } else {
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (detector.isConnectingToInternet()) {
                tvNoMore.setVisibility(View.GONE);
                new displaySDP().execute("0");
            } else {
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is assigned before initVariables, since LoginPreferences and ConnectionDetector
        // are built from it, and views are bound before listeners attach to them.
        view = inflater.inflate(R.layout.fragment_wall, container, false);
        activity = getActivity();
        initVariables();
        initComponents();
        setListners();
        checkYoutubeService();
        return view;
    }

    /**
     * When the YouTube player service is missing or out of date, its own error dialog is shown
     * with request code 0; the fragment continues either way.
     */
    private void checkYoutubeService() {
        YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
        if (result != YouTubeInitializationResult.SUCCESS) {
            result.getErrorDialog(activity, 0).show();
        }
    }

    private void initVariables() {
        sdpList = new ArrayList<>();
        sdpidList = new ArrayList<>();
        loginPreference = new LoginPreferences(activity);
        detector = new ConnectionDetector(activity);
    }

    /**
     * adapter is still null here; the real one is set in updateData after the first non-empty
     * page.
     */
    public void initComponents() {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        rvData = (RecyclerView) view.findViewById(R.id.rvData);
        rvPostLike = (RecyclerView) view.findViewById(R.id.rvPostLike);
        rvPostComment = (RecyclerView) view.findViewById(R.id.rvPostComment);
        cvLike = (LinearLayout) view.findViewById(R.id.cvLike);
        cvComment = (LinearLayout) view.findViewById(R.id.cvComment);
        ivSendC = (ImageView) view.findViewById(R.id.ivSendC);
        etMsgC = (EditText) view.findViewById(R.id.etMsgC);
        ivImageu = (ImageView) view.findViewById(R.id.ivImageu);
        tvNoMore = (TextView) view.findViewById(R.id.tvNoMore);
        nestScroll = (NestedScrollView) view.findViewById(R.id.nestScroll);
        ivloader = (ImageView) view.findViewById(R.id.ivloader);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(linearLayoutManager);
        rvData.setAdapter(adapter);
        rvData.setFocusable(false);
        // With nested scrolling off, the NestedScrollView does the scrolling, which is why paging
        // listens to nestScroll and not to rvData.
        rvData.setNestedScrollingEnabled(false);
        linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }


    private void setListners() {

        // Only checks for an empty comment and flags the field; nothing is sent from this click.
        ivSendC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strc = etMsgC.getText().toString();
                if (strc.isEmpty()) {
                    etMsgC.setError("Enter comment");
                }
            }
        });

        cvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCatDialog();
            }
        });

        cvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCatDialog();
            }
        });

        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // Takes the shared guard before starting; offline, the spinner is stopped and the guard
        // released at once so a later pull can retry.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!setRefresh) {
                    setRefresh = true;
                    if (detector.isConnectingToInternet()) {
                        sdpidList.clear();
                        LastId = "0";
                        tvNoMore.setVisibility(View.GONE);
                        new displaySDP().execute("0");
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        setRefresh = false;
                        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Collapses whichever panel is open, the like panel first, so at most one panel closes per
     * call.
     */
    public void closeCatDialog() {
        WebServices.open_dialog = 0;
        WebServices.hideKeyboard(activity);
        if (cvLike.getVisibility() == View.VISIBLE) {
            // Scales height from 1 to 0 over 300 ms, pivoting at the view's bottom-right corner;
            // visibility is set to GONE right after starting it.
            ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
            anim.setDuration(300);
            cvLike.startAnimation(anim);
            cvLike.setVisibility(View.GONE);
        } else if (cvComment.getVisibility() == View.VISIBLE) {
            ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
            anim.setDuration(300);
            // The comment panel also drops its error and typed text so it reopens empty.
            etMsgC.setError(null);
            etMsgC.setText("");
            cvComment.startAnimation(anim);
            cvComment.setVisibility(View.GONE);
        }

    }


    /**
     * Called after every non-empty first page; each call replaces the adapter and installs a new
     * scroll listener in place of the old one.
     */
    private void updateData() {
        adapter = new DisplaySDPAdapter(activity, sdpList, this);
        rvData.setAdapter(adapter);
        nestScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Fires at the bottom while scrolling down, e.g. content 3000 px tall in a
                    // 1200 px view triggers once scrollY reaches 1800.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                        if (!isLoading) {
                            // True when the last adapter item is at or before the end of the
                            // visible range.
                            if (totalItemCount <= visibleItemCount + pastVisiblesItems) {
                                // A list shorter than one full page of 10 is taken as complete, so
                                // no more is asked for.
                                if (sdpList.size() >= 10) {
                                    if (!setRefresh) {
                                        setRefresh = true;
                                        if (detector.isConnectingToInternet()) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            // The request starts 2000 ms later, and the runnable
                                            // reads LastId at that moment, not when the scroll
                                            // happened.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new displaySDPMore().execute(LastId);
                                                }
                                            }, 2000);

                                        } else {
                                            setRefresh = false;
                                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                                // Held while a request holds setRefresh; a task's onPostExecute
                                // clears it again. Offline no request starts, so it stays clear.
                                isLoading = setRefresh;
                            }
                        }
                    }
                }
            }
        });
    }


}
