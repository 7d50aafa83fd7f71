/*
 * Shows the signed-in user's name, mobile number and address taken from the login preferences, and
 * sends edits to the profile web service. On a tap of the update view the fields are checked in
 * order, the connection is tested, and the UpdateProfie task makes the SOAP call off the main
 * thread. When the reply carries Success "1", the returned user record replaces the stored
 * session, this screen closes and the profile screen opens. Failures end in a toast.
 */
package com.ixdatix.hopestudent.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.bean.UserDetailBean;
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

public class EditprofileActivity extends AppCompatActivity {
    /**
     * Holds the activity itself so the inner listeners and the async task can reach a Context
     * without qualified this.
     */
    private Activity activity = this;
    private LoginPreferences preferences;
    private EditText et_name;
    private EditText et_mobileno;
    private EditText et_description;
    private ConnectionDetector detector;
    private TextView tv_Update;
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three setup calls run in this order because initComponent writes into the EditTexts
        // that init looks up, and SetListener reads those fields and the detector created in
        // initComponent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        init();
        initComponent();
        SetListener();

    }

    private void init() {
        inittoolbar();
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobileno = (EditText) findViewById(R.id.et_mobileno);
        et_description = (EditText) findViewById(R.id.et_description);
        tv_Update = (TextView) findViewById(R.id.tv_Update);
    }

    private void inittoolbar() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle.setText("Update Profile");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Fills the form from the stored session, so an unchanged save sends back the values already
     * on record; the address field is the one with the description id.
     */
    private void initComponent() {
        preferences = new LoginPreferences(activity);
        detector = new ConnectionDetector(activity);
        et_name.setText(preferences.getName());
        et_description.setText(preferences.getAdd());
        et_mobileno.setText(preferences.getUserMobile());

    }

    private void SetListener() {
        tv_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = et_name.getText().toString();
                String mobileno = et_mobileno.getText().toString();
                String add = et_description.getText().toString();

                // All three fields must be non-empty; otherwise only the first empty one, checked
                // name, mobile, address, gets an error and focus. Example: name "A", mobile "",
                // address "" marks only the mobile field.
                if (!name.isEmpty() && !mobileno.isEmpty() && !add.isEmpty()) {
                    if (detector.isConnectingToInternet()) {
                        // The argument order (name, mobile, address) is what doInBackground reads
                        // as data[0], data[1] and data[2].
                        new UpdateProfie().execute(et_name.getText().toString(), et_mobileno.getText().toString(), et_description.getText().toString());
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                } else if (name.isEmpty()) {
                    et_name.setError("Enter Name");
                    et_name.requestFocus();
                } else if (mobileno.isEmpty()) {
                    et_mobileno.setError("Enter Mobile no");
                    et_mobileno.requestFocus();
                } else if (add.isEmpty()) {
                    et_description.setError("Enter Address");
                    et_description.requestFocus();

                }
            }
        });

    }


    /**
     * Runs the update call on a worker thread and handles its JSON reply on the UI thread; a null
     * result means no usable reply.
     */
    private class UpdateProfie extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... data) {
            final SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.UPDATE_PROFILE);
            Element auth = new Element();
            auth.setNamespace(WebServices.NAMESPACE);
            auth.setName("AuthUser");
            // The AuthUser element is not a body property; it goes into the SOAP header through
            // headerOut below.
            Element user = new Element().createElement(WebServices.NAMESPACE, "UserName");
            user.addChild(Node.TEXT, WebServices.USERNAME);
            auth.addChild(Node.ELEMENT, user);
            Element pass = new Element().createElement(WebServices.NAMESPACE, "Password");
            pass.addChild(Node.TEXT, WebServices.PASSWORD);
            auth.addChild(Node.ELEMENT, pass);
            Element token = new Element().createElement(WebServices.NAMESPACE, "Token");
            token.addChild(Node.TEXT, WebServices.TOKEN);
            auth.addChild(Node.ELEMENT, token);


            // The user id comes from the stored session rather than the form, so the record that
            // is updated is always the signed-in one.
            request.addProperty("user_id", preferences.getUserId());
            request.addProperty("name", data[0]);
            request.addProperty("mobile_no", data[1]);
            request.addProperty("add", data[2]);


            final SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.headerOut = new Element[]{auth};
            // dotNet makes ksoap2 write the body in the form that .NET SOAP services expect.
            sse.dotNet = true;
            sse.setOutputSoapObject(request);
            Log.e("Update profile==", request.toString());
            HttpTransportSE ht = new HttpTransportSE(WebServices.URL);
            // Transport and XML parse errors are only logged; the code goes on, and getResponse
            // below then fails or yields nothing, so the task returns null.
            try {
                ht.call(WebServices.NAMESPACE + WebServices.UPDATE_PROFILE, sse);
                ht.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }
            String callResult = null;
            SoapPrimitive response = null;
            try {
                // The cast expects a simple string reply; any other shape, or a SOAP fault, lands
                // in the catches and leaves response null.
                response = (SoapPrimitive) sse.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response != null) {
                callResult = response.toString();
            }
            // The connection is reset and closed whether or not the call worked.
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return callResult;
        }


        @Override
        protected void onPostExecute(String result) {
            // A reply of exactly "[]" is neither handled nor reported, so the screen stays as it
            // is.
            if (result != null && !result.equals("[]")) {
                try {
                    Log.e("Update Result==", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "Success" key, or an empty "result" array at get(0), throws
                    // JSONException and takes the "not updated" path.
                    if (jsonObject.getString("Success").equals("1")){
                        Toast.makeText(activity, "Profile Updated", Toast.LENGTH_SHORT).show();
                        LoginPreferences preferences = new LoginPreferences(activity);
                        UserDetailBean detailBean = new Gson().fromJson(jsonObject.getJSONArray(("result")).get(0).toString(),UserDetailBean.class);
                        // The server's copy of the user, not the form text, is written into the
                        // session, so later screens show what was actually saved.
                        preferences.createUserLoginSession(detailBean.getMobileNo(),detailBean.getName(),  null,detailBean.getUserId().toString(),detailBean.getProfileImage(),detailBean.getCity(),detailBean.getAdd(),detailBean.getCollegeName(),detailBean.getCollegeId(),detailBean.getLeader());
                        // Finishing first takes this screen off the back stack, so back from the
                        // profile screen does not return to the edited form.
                        finish();
                        startActivity(new Intent(activity, StudentProfileActivity.class));
                    }else {
                        Toast.makeText(activity, "Profile not Updated", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Profile not Updated", Toast.LENGTH_SHORT).show();
                }

            } else if (result == null) {
                Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


}
