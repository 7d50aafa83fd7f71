/*
 * Shows the signed-in user's group members in a list fetched from a SOAP web service, with a
 * button that opens AddToGroupActivity. Both when the view is created and on every resume, a
 * connectivity check gates a run of DisplayStudents. Its background step sends a SOAP 1.1 request
 * with an AuthUser header and the stored user id as leader_id, then returns the reply text. Its
 * UI-thread step parses that text as JSON and, only when Success is "1", maps it into a GroupBean
 * and sets a fresh GroupMemberListAdapter on the RecyclerView.
 */
package com.ixdatix.hopestudent.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.acitvity.AddToGroupActivity;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.adapter.GroupMemberListAdapter;
import com.ixdatix.hopestudent.bean.GroupBean;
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

public class GroupFragment extends Fragment implements View.OnClickListener {
    protected View rootView;
    protected FloatingActionButton fabManage;
    protected RecyclerView rvData;
    /**
     * Last response mapped by Gson; null until a fetch returns Success "1", then replaced on each
     * later successful fetch.
     */
    private GroupBean bean;

    /**
     * With no connection no fetch starts, so the list stays empty until a later resume finds a
     * connection.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group, container, false);
        initView(rootView);
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {
            new DisplayStudents().execute();
        }
        return rootView;
    }

    private void initView(View view) {
        rvData = (RecyclerView) view.findViewById(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fabManage = (FloatingActionButton) view.findViewById(R.id.fab_manage);
        fabManage.setOnClickListener(this);
    }


    /**
     * Only the floating button is handled; clicks from any other view id fall through the switch
     * and do nothing.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_manage:
                startActivity(new Intent(getActivity(), AddToGroupActivity.class));
                break;
        }
    }

    /**
     * Refetches on every resume, which includes coming back from AddToGroupActivity, so the list
     * shows what the server holds at that moment.
     */
    @Override public void onResume() {
        super.onResume();
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {
            new DisplayStudents().execute();
        }
    }


    /**
     * Takes no parameters and yields the raw reply string, or null when the call, the response
     * cast or the reply itself fails.
     */
    @SuppressLint("StaticFieldLeak") private class DisplayStudents extends AsyncTask<String, String, String> {
        @Override protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override protected String doInBackground(String... strings) {
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_GROUP_MEMBERS);
            // The header is built by hand as AuthUser with three child elements in the order
            // UserName, Password, Token, all in the service namespace.
            Element AuthUser = new Element();
            AuthUser.setNamespace(WebServices.NAMESPACE);
            AuthUser.setName("AuthUser");
            Element UserName = new Element().createElement(WebServices.NAMESPACE, "UserName");
            UserName.addChild(Node.TEXT, WebServices.USERNAME);
            AuthUser.addChild(Node.ELEMENT, UserName);
            Element Password = new Element().createElement(WebServices.NAMESPACE, "Password");
            Password.addChild(Node.TEXT, WebServices.PASSWORD);
            AuthUser.addChild(Node.ELEMENT, Password);
            Element Token = new Element().createElement(WebServices.NAMESPACE, "Token");
            Token.addChild(Node.TEXT, WebServices.TOKEN);
            AuthUser.addChild(Node.ELEMENT, Token);
            request.addProperty("leader_id", new LoginPreferences(getActivity()).getUserId());
            // SOAP 1.1 with dotNet set makes ksoap2 encode the request in the style .NET services
            // expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[] { AuthUser };
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);
            try {
                // The SOAP action is the namespace and method name joined with no separator;
                // network and XML errors are only logged, and the code goes on to read whatever
                // the envelope holds.
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.DISPLAY_GROUP_MEMBERS, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }

            SoapPrimitive result = null;
            try {
                // The reply must be a single primitive; a fault, a missing body or a complex
                // object throws here and leaves result null.
                result = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String results = null;
            if (result != null) {
                results = result.toString();
            }
            // Reset and disconnect run whether or not the call succeeded, so the connection is
            // released on every path.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return results;
        }

        /**
         * Runs on the UI thread; null and "[]" are skipped with no change to the list. A reply
         * such as {"Success":"0"} also leaves the list unchanged, and one without a Success key
         * throws JSONException, which is caught.
         */
        @Override protected void onPostExecute(String s) {
            if (s != null) {
                if (!s.equals("[]")) {
                    Log.e("Group Student==", s);
                    try {
                        JSONObject jo = new JSONObject(s);
                        String success = jo.getString("Success");
                        if (success.equals("1")) {
                            // The same string is parsed a second time, now into GroupBean, once
                            // the Success check has passed.
                            bean = new Gson().fromJson(s, GroupBean.class);
                            rvData.setLayoutManager(new
                                    LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            rvData.setAdapter(new GroupMemberListAdapter(getActivity(), bean));

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
            super.onPostExecute(s);
        }
    }
}
