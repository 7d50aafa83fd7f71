/*
 * Shows the students registered for one activity, fetched from a SOAP web service in the
 * background. onCreate sets up a vertical list and a back button, then starts getUsers only when
 * the device is online and the intent carries "activity_id"; otherwise nothing is loaded and no
 * message appears. getUsers sends the college id from LoginPreferences and the intent's activity
 * id, receives a JSON string, and on success parses it with Gson into a RegisteredUserBean that
 * RegisterListAdapter displays. The layout manager is set before the task starts, so onPostExecute
 * only has to attach the adapter.
 */
package com.ixdatix.hopestudent.acitvity;

import android.annotation.SuppressLint;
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
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.adapter.RegisterListAdapter;
import com.ixdatix.hopestudent.bean.RegisteredUserBean;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import java.io.IOException;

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

public class ActivityRegisterList extends AppCompatActivity {

    protected RecyclerView rvData;
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register_list);
        initView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityRegisterList.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // RecyclerView shows no rows without a layout manager, so it is set here, once, before any
        // adapter arrives.
        rvData.setLayoutManager(layoutManager);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ConnectionDetector detector = new ConnectionDetector(getApplicationContext());
        if (detector.isConnectingToInternet()) {

            // Without the extra there is nothing to ask the service for, and doInBackground reads
            // the same extra again.
            if (getIntent().hasExtra("activity_id")) {
                new getUsers().execute();
            }
        }
    }

    private void initView() {

        rvData = (RecyclerView) findViewById(R.id.rv_data);
        iv_back = (ImageView) findViewById(R.id.ivBack);
        tv_title = (TextView) findViewById(R.id.tvTitle);
        tv_title.setText("Registered Students");
    }

    /**
     * The task is an inner class so it can reach getIntent, rvData and the activity context while
     * the task runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class getUsers extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds and sends the request, then returns the raw response string or null. Network and
         * parse errors are only logged, so control always reaches the response read below.
         */
        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_REGISTERED_USER);

            // The AuthUser header carries UserName, Password and Token as child elements and goes
            // out through headerOut, separate from the request body.
            Element eleHeader = new Element();
            eleHeader.setNamespace(WebServices.NAMESPACE);
            eleHeader.setName("AuthUser");

            Element eleUserName = new Element().createElement(WebServices.NAMESPACE, "UserName");
            eleUserName.addChild(Node.TEXT, WebServices.USERNAME);
            eleHeader.addChild(Node.ELEMENT, eleUserName);

            Element elePasswrd = new Element().createElement(WebServices.NAMESPACE, "Password");
            elePasswrd.addChild(Node.TEXT, WebServices.PASSWORD);
            eleHeader.addChild(Node.ELEMENT, elePasswrd);

            Element eleToken = new Element().createElement(WebServices.NAMESPACE, "Token");
            eleToken.addChild(Node.TEXT, WebServices.TOKEN);
            eleHeader.addChild(Node.ELEMENT, eleToken);

            // The body carries type "c", the stored college id and the intent's activity id.
            request.addProperty("type", "c");
            request.addProperty("college_id", new LoginPreferences(getApplicationContext()).getCollegeId());
            request.addProperty("activity_id", getIntent().getStringExtra("activity_id"));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[]{eleHeader};
            // dotNet true makes ksoap2 write the body in the form .NET ASMX services expect.
            envelope.dotNet = true;
            Log.e("TAG", "doInBackground: " + request.toString());
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(WebServices.URL);
            try {

                // The SOAP action is the namespace joined directly to the method name.
                httpTransport.call(WebServices.NAMESPACE + WebServices.DISPLAY_REGISTERED_USER, envelope);
                httpTransport.getServiceConnection().setRequestProperty("Connection", "close");


            } catch (final IOException e1) {
                e1.printStackTrace();
                Log.e("IError", e1.toString());
            } catch (final XmlPullParserException e1) {
                e1.printStackTrace();
                Log.e("IXml", e1.toString());
            }

            SoapPrimitive response = null;
            try {

                // The service is read as a single primitive value holding JSON text. A failed call
                // or a different response type throws, which the generic catch absorbs, leaving
                // response null.
                response = (SoapPrimitive) envelope.getResponse();

            } catch (final SoapFault fault) {
                fault.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            String res = null;
            if (response != null)
                res = response.toString();
            // Resetting and then disconnecting releases the HTTP connection after the response has
            // been copied into res.
            httpTransport.reset();

            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // null means no usable response, and onPostExecute then asks to check the connection.
            return res;
        }


        @Override
        protected void onPostExecute(String result) {
            // An empty JSON array is dropped silently and null shows the check-internet toast.
            // Anything else must be a JSON object with a "Success" field, otherwise the
            // JSONException is logged and nothing is shown.
            if (result != null && !result.equals("[]")) {
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    // Any value other than "1" shows "Unable to Get Data" and no list is attached.
                    if (jsonObject.getString("Success").equals("1")) {
                        Gson gson = new Gson();
                        // Gson parses the same string again into the typed bean, and the adapter
                        // receives the whole bean rather than a list.
                        RegisteredUserBean bean = gson.fromJson(result, RegisteredUserBean.class);

                        rvData.setAdapter(new RegisterListAdapter(bean, ActivityRegisterList.this));

                    } else {
                        Toast.makeText(ActivityRegisterList.this, "Unable to Get Data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result == null) {
                Toast.makeText(ActivityRegisterList.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


}
