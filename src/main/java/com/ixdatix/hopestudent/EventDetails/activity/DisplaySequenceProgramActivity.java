/*
 * Shows the program sequence for one event as a list. onCreate wires the back button, reads the
 * "activity_id" extra in initVariables and finds the RecyclerView. setListners then starts a
 * background task if a connection is detected. The task sends a SOAP request with an AuthUser
 * header and the id, and returns the reply text or null. On the main thread the text is parsed as
 * JSON, and when "Success" is "1" each "result" element becomes a SequanceBean through Gson before
 * the list is bound to the RecyclerView.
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
import com.ixdatix.hopestudent.EventDetails.adapter.SequenceProgramAdapter;
import com.ixdatix.hopestudent.EventDetails.bean.SequanceBean;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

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

public class DisplaySequenceProgramActivity extends AppCompatActivity {

    /**
     * Kept as the Context for toasts, the connection detector, preferences, the layout manager and
     * the adapter.
     */
    private Activity activity = this;
    private TextView tvTitle;
    private ImageView ivBack;

    private LinearLayoutManager lm;
    private SequenceProgramAdapter adapter;
    /**
     * Filled by the task and handed to the adapter; it is cleared before each refill.
     */
    private ArrayList<SequanceBean> sequencelist;
    private RecyclerView rvData;
    private ConnectionDetector detector;
    private LoginPreferences loginPreferences;
    /**
     * Read in initVariables, which must run before setListners starts the task that sends it; it
     * is null when the extra is absent.
     */
    private String activity_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_sequence_program);
        // The order of these calls matters: initVariables creates the detector and reads the id,
        // and initComponets finds rvData before the task can set its adapter.
        initToolbar();
        initVariables();
        initComponets();
        setListners();
    }


    /**
     * Finds the toolbar views and attaches the back handler; this method sets no title text.
     */
    public void initToolbar() {

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initVariables(){
        sequencelist = new ArrayList<>();
        lm = new LinearLayoutManager(activity);
        detector = new ConnectionDetector(activity);
        loginPreferences = new LoginPreferences(activity);

        activity_id = getIntent().getStringExtra("activity_id");
    }

    public void initComponets(){
        rvData = (RecyclerView) findViewById(R.id.rvData);
    }

    /**
     * Starts the request only when a connection is detected; otherwise a toast is shown and the
     * list stays unbound.
     */
    public void setListners(){
        if (detector.isConnectingToInternet()) {
            new displaySqueance().execute();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * The params are ignored; the String result is the raw service reply, or null when the call or
     * its reply failed.
     */
    private class displaySqueance extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_SEQUENCE_OF_PROGRAM);
            // Builds the AuthUser SOAP header from three child elements, UserName, Password and
            // Token, taken from the WebServices constants.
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
                // The SOAP action is the namespace joined with the method name. A transport or
                // parse error is only printed, and reading the response is still attempted.
                httpTransportSE.call(WebServices.NAMESPACE + WebServices.DISPLAY_SEQUENCE_OF_PROGRAM, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                // The reply is cast to SoapPrimitive. A SoapFault is printed, while any other
                // exception leaves response null with no log.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
            }

            String res = null;
            if (response != null) {
                res = response.toString();
            }

            // The transport is reset and disconnected after the reply has been read, on both
            // success and failure paths.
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
            Log.e("Sequance of program==", String.valueOf(response));
            // A null result from a failed call shows the check-internet toast, a literal "[]" the
            // no-data toast.
            if (response != null && !response.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("Success");
                    // Only a Success of "1" binds the list. Any other value shows the no-data
                    // toast and leaves the RecyclerView as it was.
                    if (success.equals("1")) {
                        // The list is cleared first, so a repeated load does not add duplicate
                        // rows.
                        if (sequencelist.size() > 0) {
                            sequencelist.clear();
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Gson gson = new Gson();
                        SequanceBean sequanceBean = new SequanceBean();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into JSON text and parsed into a new
                            // SequanceBean. For example, 4 array items give 4 rows.
                            sequanceBean = gson.fromJson(jsonArray.get(i).toString(), SequanceBean.class);
                            sequencelist.add(sequanceBean);
                        }
                        // The adapter is created only here, so the view gets rows only after a
                        // successful reply.
                        rvData.setLayoutManager(lm);
                        adapter = new SequenceProgramAdapter(activity, sequencelist);
                        rvData.setAdapter(adapter);
                    } else {
                        Toast.makeText(activity, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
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
