/*
 * Loads a list for the stored college id and shows it. onCreateView inflates the layout and
 * configures the RecyclerView, and when connected it starts the inner getData AsyncTask. The task
 * sends a SOAP request carrying the college id from LoginPreferences and the AuthUser header, and
 * returns the reply text. On the main thread it turns that text into a CommityListBean shown
 * through a CommityListAdapter. The hosting Activity, captured in onCreateView, is handed to that
 * adapter. Loading happens once per view creation.
 */
package com.ixdatix.hopestudent.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.adapter.CommityListAdapter;
import com.ixdatix.hopestudent.bean.CommityListBean;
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
import org.xmlpull.v1.XmlPullParserException;

/*
* A simple {@link Fragment} subclass.
*/
public class ComityFragment extends Fragment {

    protected View rootView;

    protected RecyclerView rvData;

    /**
     * Captured in onCreateView and passed to the adapter in onPostExecute, so the adapter receives
     * the Activity that hosted the fragment when its view was built.
     */
    private Activity activity;

    /**
     * Android recreates fragments through this no-argument constructor, so state must come from
     * lifecycle calls such as onCreateView rather than from constructor arguments.
     */
    public ComityFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_comity, container, false);
        activity = getActivity();
        initView(rootView);

        if (new ConnectionDetector(getContext()).isConnectingToInternet()) {
            new getData().execute();
        } else {
            Toast.makeText(getContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }


    /**
     * Sets a vertical LinearLayoutManager; item prefetch keeps the library default.
     */
    private void initView(View itemView) {
        rvData = (RecyclerView) itemView.findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvData.setLayoutManager(layoutManager);
    }


    @SuppressLint("StaticFieldLeak")
    private class getData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The SOAP action sent with this request is the namespace joined directly to the
            // method name.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_COMMITY_MEMBER);

            // The AuthUser header holds UserName, Password and Token elements filled from
            // WebServices constants, all in the service namespace.
            Element headerContent = new Element();
            headerContent.setNamespace(WebServices.NAMESPACE);
            headerContent.setName("AuthUser");

            Element userName = new Element().createElement(WebServices.NAMESPACE, "UserName");
            userName.addChild(Element.TEXT, WebServices.USERNAME);
            headerContent.addChild(Element.ELEMENT, userName);

            Element password = new Element().createElement(WebServices.NAMESPACE, "Password");
            password.addChild(Element.TEXT, WebServices.PASSWORD);
            headerContent.addChild(Element.ELEMENT, password);

            Element Token = new Element().createElement(WebServices.NAMESPACE, "Token");
            Token.addChild(Element.TEXT, WebServices.TOKEN);
            headerContent.addChild(Element.ELEMENT, Token);

            // college_id is the only property sent. LoginPreferences is created again on the next
            // line only to log the same value.
            request.addProperty("college_id", new LoginPreferences(getContext()).getCollegeId());

            Log.e("Constraints", "Commity: "+new LoginPreferences(getContext()).getCollegeId());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.headerOut = new Element[]{headerContent};
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransportSE = new HttpTransportSE(WebServices.URL);

            // A failed call is only logged. The method carries on, and getResponse below leaves
            // resultData null, so the task returns null.
            try {
                httpTransportSE.call(WebServices.NAMESPACE + WebServices.DISPLAY_COMMITY_MEMBER, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }

            SoapPrimitive resultData = null;

            try {

                // Anything other than a primitive reply, such as a fault or a structured object,
                // is caught and yields null.
                resultData = (SoapPrimitive) envelope.getResponse();

            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String data = null;
            if (resultData != null) {
                data = resultData.toString();
            }

            // The transport is reset and its connection closed on every path, including after a
            // failed call.
            httpTransportSE.reset();

            try {

                httpTransportSE.getServiceConnection().disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            // A fragment left before the reply has no context to show anything in.
            if (getContext() == null) return;
            // A null reply and the literal [] both end here with no message. Any other text must
            // be a JSON object with a Success key; otherwise JSONException is thrown and printed,
            // and the list stays as it was.
            if (result != null && !result.equals("[]")) {
                Log.e("Commity list=", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String success = jsonObject.getString("Success");

                    // getString turns a numeric 1 into the text 1, so Success passes whether the
                    // server sends it as a string or a number. Any other value shows the
                    // unable-to-get-data message.
                    if (success.equals("1")) {
                        Gson gson = new Gson();
                        CommityListBean commityListBean = gson.fromJson(result, CommityListBean.class);
                        CommityListAdapter adapter = new CommityListAdapter(commityListBean, activity);
                        rvData.setAdapter(adapter);
                    } else {
                        Toast.makeText(getContext(), "Unable to get Data", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(result);
        }
    }

}
