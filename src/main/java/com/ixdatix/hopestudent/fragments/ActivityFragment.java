/*
 * Shows an activity list for the stored user. It calls a SOAP web service with the user id from
 * LoginPreferences, parses the JSON text that comes back into an ActivityBean, and hands it to an
 * ActivityListAdapter on the RecyclerView. The inner getData AsyncTask builds and sends the
 * request off the main thread in doInBackground and updates the views on the main thread in
 * onPostExecute. initView must have run before any task finishes, because onPostExecute writes to
 * rvData.
 */
package com.ixdatix.hopestudent.fragments;

import android.annotation.SuppressLint;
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
import com.ixdatix.hopestudent.adapter.ActivityListAdapter;
import com.ixdatix.hopestudent.bean.ActivityBean;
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

public class ActivityFragment extends Fragment {

    protected View rootView;

    /**
     * Set in initView and read in onPostExecute; each successful load replaces its adapter with a
     * new one.
     */
    protected RecyclerView rvData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        initView(rootView);

        // This connectivity check guards only the first load. onResume starts another task without
        // a check, so on first display two requests go out, and whichever reply arrives last sets
        // the adapter.
        if (new ConnectionDetector(getContext()).isConnectingToInternet()) {
            new getData().execute();
        } else {
            Toast.makeText(getContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    private void initView(View itemView) {
        rvData = (RecyclerView) itemView.findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        // With prefetch off, the layout manager does not bind rows ahead of scrolling.
        layoutManager.setItemPrefetchEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvData.setLayoutManager(layoutManager);
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume without a connection check. When offline, the call fails, the
        // task returns null, and onPostExecute shows the check-connection message.
        new getData().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class getData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries one property, user_id. The SOAP action sent with it is the
            // namespace joined directly to the method name.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_ACTIVITY);

            // Builds the AuthUser SOAP header with UserName, Password and Token children, each
            // holding a WebServices constant and qualified by the service namespace.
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

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            LoginPreferences prefs = new LoginPreferences(getActivity());
            request.addProperty("user_id", prefs.getUserId());

            envelope.headerOut = new Element[]{headerContent};
            // Setting dotNet makes ksoap2 serialise the request in the form .NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransportSE = new HttpTransportSE(WebServices.URL);

            // Transport and XML errors are only logged, and execution continues. The later
            // getResponse then yields nothing usable, and the method returns null.
            try {
                httpTransportSE.call(WebServices.NAMESPACE + WebServices.DISPLAY_ACTIVITY, envelope);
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

                // The reply must be a single primitive holding the JSON text; a fault, a
                // structured reply or any other exception is caught and leaves resultData null.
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

            // Resets the transport and closes its connection whether or not the call succeeded; a
            // failure to disconnect is only printed.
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
            // A null result from a failed call asks to check the connection; "[]" shows nothing.
            if (result != null && !result.equals("[]")) {
                Log.e("Activity==", result);
                try {
                    // The text must be a JSON object with a Success key, or JSONException is
                    // thrown, printed, and the list stays as it was. For example, a reply with
                    // Success set to 1 fills the list, while Success set to 0 shows the
                    // unable-to-get-data message.
                    JSONObject jsonObject = new JSONObject(result);

                    String success = jsonObject.getString("Success");

                    if (success.equals("1")) {
                        Gson gson = new Gson();
                        // Gson parses the same text a second time into the bean that the adapter
                        // reads.
                        ActivityBean activityListBean = gson.fromJson(result, ActivityBean.class);
                        ActivityListAdapter adapter = new ActivityListAdapter(getActivity(), activityListBean);
                        rvData.setAdapter(adapter);
                    } else {
                        Toast.makeText(getContext(), "Unable to get Data", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result == null) {
                Toast.makeText(getContext(), R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

}
