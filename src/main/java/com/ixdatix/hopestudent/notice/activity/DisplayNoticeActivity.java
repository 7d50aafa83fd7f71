/*
 * Loads the notices for the "activity_id" passed in the launching intent and shows them in a
 * RecyclerView. When the connectivity check passes, a background task sends a SOAP request
 * carrying an AuthUser header and returns the raw response text, or null on any failure.
 * onPostExecute parses that text as JSON, fills the shared noticeList with Gson-built NoticeBean
 * objects and binds them to the list through a new DisplayNoticeAdapter. After every load it also
 * updates the static WebServices flags global_search and isLast. initVariables must run before
 * initComponets, because that step uses detector and the task fills noticeList.
 */
package com.ixdatix.hopestudent.notice.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.notice.adapter.DisplayNoticeAdapter;
import com.ixdatix.hopestudent.notice.bean.NoticeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class DisplayNoticeActivity extends AppCompatActivity {

    private RecyclerView rvData;
    private TextView tvTitle;
    private ImageView ivBack;
    private LinearLayoutManager lm;
    private ProgressBar progress;

    private Activity activity = this;

    private ConnectionDetector detector;
    private ArrayList<NoticeBean> noticeList;
    private DisplayNoticeAdapter adapter;

    private String activity_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_display_notice);

        // getStringExtra gives null when the extra is absent, and that null is still sent as the
        // request property.
        activity_id = getIntent().getStringExtra("activity_id");

        // initToolbar has to run before setListner, which attaches the click handler to the ivBack
        // it looks up.
        initToolbar();

        initVariables();

        initComponets();

        setListner();
    }

    public void initToolbar() {

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        ivBack = (ImageView)findViewById(R.id.ivBack);

        tvTitle.setText(getResources().getString(R.string.notice_circulars));
    }

    public void initVariables() {
        detector = new ConnectionDetector(activity);
        lm = new LinearLayoutManager(activity);
        noticeList = new ArrayList<>();
    }

    public void initComponets() {
        rvData = (RecyclerView)findViewById(R.id.rvData);
        progress = (ProgressBar)findViewById(R.id.progress);

        // With no connection no task starts, so noticeList stays empty and only the toast appears.
        if (detector.isConnectingToInternet()) {
            progress.setVisibility(View.VISIBLE);
            new displayNotice().execute();
        } else {
            Toast.makeText(activity,""+getResources().getString(R.string.check_internet_connection),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new adapter is built over the same noticeList object, so later in-place changes to that
     * list show up through notifyDataSetChanged.
     */
    public void updateData() {
        adapter = new DisplayNoticeAdapter(rvData,activity,noticeList);
        rvData.setLayoutManager(lm);
        rvData.setAdapter(adapter);
    }

    public void setListner() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The String result is the SOAP response text, or null when the call, the response read or the
     * cast failed.
     */
    private class displayNotice extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            // The request body is the DISPLAY_NOTICE operation in WebServices.NAMESPACE with a
            // single property, activity_id.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_NOTICE);

            // The AuthUser header element gets three children, UserName, Password and Token, each
            // holding text from a WebServices constant.
            Element notificationSoap = new Element();
            notificationSoap.setNamespace(WebServices.NAMESPACE);
            notificationSoap.setName("AuthUser");

            Element UserName = new Element().createElement(WebServices.NAMESPACE, "UserName");
            UserName.addChild(Element.TEXT, WebServices.USERNAME);
            notificationSoap.addChild(Element.ELEMENT, UserName);

            Element Password = new Element().createElement(WebServices.NAMESPACE, "Password");
            Password.addChild(Element.TEXT, WebServices.PASSWORD);
            notificationSoap.addChild(Element.ELEMENT, Password);

            Element Token = new Element().createElement(WebServices.NAMESPACE, "Token");
            Token.addChild(Element.TEXT, WebServices.TOKEN);
            notificationSoap.addChild(Element.ELEMENT, Token);

            request.addProperty("activity_id", activity_id);

            // A SOAP 1.1 envelope with dotNet set makes ksoap2 serialize in the style .NET
            // services expect; the header goes in headerOut.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = notificationSoap;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(WebServices.URL);

            try{
                // The SOAPAction is the namespace joined directly to the operation name. IO and
                // parse errors are only printed, and execution continues to getResponse.
                httpTransport.call(WebServices.NAMESPACE+WebServices.DISPLAY_NOTICE, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection","close");

            } catch (IOException e) {
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;

            try {
                // The cast assumes a primitive response. SoapFault, a failed cast or any other
                // exception leaves response null, so the task returns null.
                response = (SoapPrimitive) envelope.getResponse();

            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            String result;

            if (response != null) {
                result = response.toString();

            } else {
                result = null;
            }

            // reset and disconnect run whatever the outcome of the call.
            httpTransport.reset();

            try {
                // <-- Closes HttpClient & recycles HttpRequest.
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            // String.valueOf logs the word "null" rather than throwing when the result is null.
            Log.e("notice==", String.valueOf(s));

            progress.setVisibility(View.GONE);

            // A null result means the call failed; the literal "[]" counts as no data.
            if(s != null && !s.equals("[]")) {
                // A cancelled task still reaches this point and shows the no-data toast instead of
                // parsing.
                if(!isCancelled()) {
                    try {
                        JSONObject jrootobject = new JSONObject(s);

                        // Only Success equal to "1" counts as data. A missing key makes getString
                        // throw JSONException, which is only printed, so the earlier list stays as
                        // it was.
                        if (jrootobject.getString("Success").equals("1")) {

                            // Clearing first makes a repeated load replace the list instead of
                            // appending to it.
                            if (noticeList.size() > 0) {
                                noticeList.clear();
                            }

                            JSONArray jArray = jrootobject.getJSONArray("result");

                            Gson gson = new Gson();
                            NoticeBean bean = new NoticeBean();

                            for (int i = 0; i < jArray.length(); i++) {
                                bean = gson.fromJson(jArray.get(i).toString(), NoticeBean.class);
                                // For any notice type other than "t", file_list is a
                                // comma-separated string; spaces become %20 before the split, so
                                // "a b.jpg,c.pdf" gives ["a%20b.jpg", "c.pdf"].
                                if (!bean.getNotice_type().equals("t")) {
                                    bean.setFilelist(Arrays.asList(bean.getFile_list().replaceAll(" ", "%20").split(",")));
                                }
                                noticeList.add(bean);
                            }

                           rvData.setVisibility(View.VISIBLE);

                            // An empty result array leaves the list empty, so no adapter is built.
                            // The refresh of the earlier adapter is wrapped because adapter is
                            // still null if nothing has been bound yet.
                            if (noticeList.size() > 0) {
                                updateData();
                            } else {
                                try {
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {}
                            }

                        } else {
                            // Any Success value other than "1" hides the list.
                            rvData.setVisibility(View.GONE);
                            Toast.makeText(activity, "" + getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                            progress.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(activity,""+getResources().getString(R.string.no_data_found),Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                }

            } else {
                // null means the call failed and gets the connection message; the literal "[]"
                // gets the no-data message.
                Toast.makeText(activity,""+getResources().getString(s == null ? R.string.check_internet_connection : R.string.no_data_found),Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
            }

            super.onPostExecute(s);

            // global_search is cleared after every completed load, whatever its outcome.
            if (WebServices.global_search == 1) {
                WebServices.global_search = 0;
            }

            // Wrapped because adapter stays null when no load has ever bound data.
            try {
                adapter.setLoaded();
            } catch (Exception e) {}

            // isLast depends only on the current list size: 7 notices set it true, 10 or more set
            // it false.
            if(noticeList.size() < 10){
                WebServices.isLast = true;
            }else {
                WebServices.isLast = false;
            }
        }
    }
}
