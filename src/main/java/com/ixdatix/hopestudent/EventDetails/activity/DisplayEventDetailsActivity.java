/*
 * Shows the details of one event as a scrolling list. onCreate reads the "activity_id" intent
 * extra, finds the views and, if a connection is detected, starts a background task. That task
 * sends a SOAP request with an AuthUser header and the id, then returns the response text or null.
 * On the main thread the text is parsed as JSON, and when "Success" is "1" each "result" element
 * becomes an EventDetailsBean through Gson. updateData then binds the filled list to the
 * RecyclerView.
 */
package com.ixdatix.hopestudent.EventDetails.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.EventDetails.adapter.DisplayEventDetailsAdapter;
import com.ixdatix.hopestudent.EventDetails.bean.EventDetailsBean;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;

import java.io.IOException;
import java.util.ArrayList;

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

public class DisplayEventDetailsActivity extends AppCompatActivity {

    /**
     * Kept as the Context for toasts, the connection detector, the layout manager and the adapter.
     */
    private Activity activity = this;
    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView rvData;
    private DisplayEventDetailsAdapter adapter;
    /**
     * This one list is filled by the task and handed to each adapter that updateData creates.
     */
    private ArrayList<EventDetailsBean> eventDetailsBeanArrayList;
    private ConnectionDetector detector;
    private LinearLayoutManager lm;
    /**
     * Set before the task starts, because doInBackground reads this field; it is null when the
     * extra is absent and is sent as is.
     */
    private String activity_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_event_details);
        //get event id from previous activity
        activity_id = getIntent().getStringExtra("activity_id");

        // The order of these calls matters: initVariables creates the detector that initComponets
        // checks, and initToolbar assigns ivBack before setListeners attaches the click handler.
        initToolbar();
        initVariables();
        initComponets();
        setListeners();
    }

    public void initToolbar(){
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.event_details));
    }

    public void initVariables(){
        eventDetailsBeanArrayList = new ArrayList<>();
        detector = new ConnectionDetector(activity);
        lm = new LinearLayoutManager(activity);
    }

    public void initComponets(){
        rvData = (RecyclerView) findViewById(R.id.rvData);

        // Without a connection no request is made, the list stays empty and no adapter is ever
        // set.
        if (detector.isConnectingToInternet()){
            //call the asyncTask to get data
            new displayEventDetails().execute();
        }else {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    public void setListeners(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a new adapter over the shared list on each call, so the view shows the list's current
     * contents.
     */
    public void updateData(){
        adapter = new DisplayEventDetailsAdapter(activity, eventDetailsBeanArrayList);
        rvData.setLayoutManager(lm);
        rvData.setAdapter(adapter);
    }

    /**
     * The params are ignored; the String result is the raw service reply, or null when the call or
     * its reply failed.
     */
    private class displayEventDetails extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_EVENT_DETAILS);
            // Builds the AuthUser SOAP header from three child elements, UserName, Password and
            // Token, whose text comes from the WebServices constants.
            Element header = new Element();
            header.setNamespace(WebServices.NAMESPACE);
            header.setName("AuthUser");
            Element username = new Element().createElement(WebServices.NAMESPACE, "UserName");
            username.addChild(Node.TEXT, WebServices.USERNAME);
            header.addChild(Node.ELEMENT, username);
            Element password = new Element().createElement(WebServices.NAMESPACE, "Password");
            password.addChild(Node.TEXT, WebServices.PASSWORD);
            header.addChild(Node.ELEMENT, password);
            Element token = new Element().createElement(WebServices.NAMESPACE, "Token");
            token.addChild(Node.TEXT, WebServices.TOKEN);
            header.addChild(Node.ELEMENT, token);
            request.addProperty("activity_id", activity_id);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[]{header};
            // The dotNet flag makes ksoap2 write the body in the form a .NET service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE(WebServices.URL);
            try {
                // The SOAP action is the namespace joined with the method name. An IOException or
                // parse error is only printed, and the code goes on to read whatever response the
                // envelope holds.
                httpTransportSE.call(WebServices.NAMESPACE + WebServices.DISPLAY_EVENT_DETAILS, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive response = null;
            try {
                // The reply is cast to SoapPrimitive. A SoapFault is printed, while any other
                // exception, such as a failed cast, leaves response null without a log.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
            }
            String res = null;
            if (response != null) {
                res = response.toString();
            }
            // The transport is reset and its connection closed after the reply has been read,
            // whether or not the call succeeded.
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;


        }

        @Override
        protected void onPostExecute(String response) {
            Log.e("EVENT", String.valueOf(response));
            // A null result from a failed call shows the check-internet toast, a literal "[]" the
            // no-data toast.
            if ( response!= null && !response.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String success = jsonObject.getString("Success");

                    // Any Success value other than "1" shows the no-data toast, but updateData
                    // still runs and shows the list unchanged.
                    if (success.equals("1")) {

                        // The list is cleared before refilling, so a repeated load does not
                        // duplicate rows.
                        if (eventDetailsBeanArrayList.size() > 0){
                            eventDetailsBeanArrayList.clear();
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        Gson gson = new Gson();
                        EventDetailsBean inner = new EventDetailsBean();
                        for (int i=0; i<jsonArray.length(); i++){
                            // Each array element is turned back into JSON text and parsed by Gson
                            // into a new bean. For example, a result array of 3 objects adds 3
                            // rows.
                            inner = gson.fromJson(jsonArray.get(i).toString(), EventDetailsBean.class);
                            eventDetailsBeanArrayList.add(inner);
                        }

                    } else  {
                        Toast.makeText(activity, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                    }

                    // Runs after either Success branch, so an empty result array leads to an
                    // adapter with no rows.
                    updateData();

                }catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, getString(response == null ? R.string.check_internet_connection : R.string.no_data_found), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(response);
        }
    }
}
