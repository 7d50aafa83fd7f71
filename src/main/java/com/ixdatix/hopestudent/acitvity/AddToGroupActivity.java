/*
 * Lets the user browse and search the students of the stored college, loaded once from a SOAP web
 * service. onCreate finds the views, attaches the search listeners, and starts DisplayStudents
 * only when online. On a "Success" of "1", onPostExecute fills the list and stores the parsed bean
 * and a StudentListFilter built over it. The text watcher then restores the full list when the
 * search text becomes empty and hands non-empty text to the filter. Both bean and filter stay null
 * until a load succeeds, so the watcher checks them before use.
 */
package com.ixdatix.hopestudent.acitvity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.Filter.StudentListFilter;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.adapter.StudentListAdapter;
import com.ixdatix.hopestudent.bean.StudentListBean;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import java.io.IOException;
import java.util.List;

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
 * The activity is its own click listener, and only the clear icon does anything on click.
 */
public class AddToGroupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until the student list loads, so typing before that only swaps the icons.
     */
    private StudentListFilter filter;
    protected EditText tvSearch;
    protected ImageView ivBtnSearch;
    protected ImageView ivBtnClear;
    protected RecyclerView rvData;
    /**
     * Holds the full parsed list, which is shown again whenever the search text is cleared.
     */
    private StudentListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_to_group);

        // Views must be found before set_listeners attaches the text watcher to tvSearch.
        initView();
        set_listeners();

        ConnectionDetector detector = new ConnectionDetector(AddToGroupActivity.this);
        // When offline nothing is loaded and no message is shown, so the list stays empty.
        if (detector.isConnectingToInternet()) {
            new DisplayStudents().execute();
        }

    }

    /**
     * Shows the given list with a new adapter, replacing whatever adapter was attached.
     */
    public void setRvData(List<StudentListBean.Result> data) {
        StudentListAdapter adapter = new StudentListAdapter(AddToGroupActivity.this, data);
        rvData.setAdapter(adapter);
    }

    private void set_listeners() {
        tvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings back the search icon and the complete list rather than a
                // filtered one.
                if (s.length() <= 0) {
                    ivBtnClear.setVisibility(View.GONE);
                    ivBtnSearch.setVisibility(View.VISIBLE);

                    // the student list may not be loaded yet
                    if (bean != null) {
                        StudentListAdapter adapter = new StudentListAdapter(AddToGroupActivity.this, bean.getResult());
                        rvData.setAdapter(adapter);
                    }
                } else {
                    if (filter != null) {
                        // Filtering works on the full list given to StudentListFilter when the
                        // data loaded.
                        filter.filter(s);
                    }
                    ivBtnClear.setVisibility(View.VISIBLE);
                    ivBtnSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        tvSearch = (EditText) findViewById(R.id.tv_search);

        ivBtnSearch = (ImageView) findViewById(R.id.iv_btn_search);
        ivBtnSearch.setOnClickListener(this);
        ivBtnClear = (ImageView) findViewById(R.id.iv_btn_clear);
        ivBtnClear.setOnClickListener(this);

        rvData = (RecyclerView) findViewById(R.id.rv_data);
    }

    @Override
    public void onClick(View view) {
        // Clearing the text fires onTextChanged with empty text, which swaps the icons and
        // restores the full list.
        if (view.getId() == R.id.iv_btn_clear)
            tvSearch.setText("");
    }


    @SuppressLint("StaticFieldLeak")
    private class DisplayStudents extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request is built the same way as other service calls here: an AuthUser header
            // with UserName, Password and Token, and a body holding only the stored college id.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_USER);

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

            request.addProperty("college_id", new LoginPreferences(getApplicationContext()).getCollegeId());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[]{eleHeader};
            // dotNet true makes ksoap2 write the body in the form .NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(WebServices.URL);
            try {

                // The SOAP action is the namespace joined directly to the method name. Failures
                // are only logged, so execution always goes on to read the response.
                httpTransport.call(WebServices.NAMESPACE + WebServices.DISPLAY_USER, envelope);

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

                // A failed call or a non-primitive response throws here, which the generic catch
                // absorbs, leaving response null.
                response = (SoapPrimitive) envelope.getResponse();

            } catch (final SoapFault fault) {
                fault.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            String res = null;
            if (response != null)
                res = response.toString();
            // Resetting and then disconnecting releases the HTTP connection once the response has
            // been copied into res.
            httpTransport.reset();

            try {
                httpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }


        @Override
        protected void onPostExecute(String result) {
            // "[]" is ignored and null shows the check-internet toast; both leave the list empty
            // and bean and filter null.
            if (result != null && !result.equals("[]")) {
                Log.e("Student List=", result);
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    // Any other "Success" value does nothing: no list, no message, and bean and
                    // filter stay null.
                    if (jsonObject.getString("Success").equals("1")) {
                        Gson gson = new Gson();
                        bean = gson.fromJson(result, StudentListBean.class);

                        // The layout manager is set only here, so rvData has none until the first
                        // successful load.
                        rvData.setLayoutManager(new LinearLayoutManager(AddToGroupActivity.this, LinearLayoutManager.VERTICAL, false));
                        StudentListAdapter adapter = new StudentListAdapter(AddToGroupActivity.this, bean.getResult());
                        rvData.setAdapter(adapter);

                        // The filter is built over the same list the adapter shows, so search
                        // results come from exactly the loaded students.
                        filter = new StudentListFilter(bean.getResult(), AddToGroupActivity.this);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result == null) {
                Toast.makeText(AddToGroupActivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
