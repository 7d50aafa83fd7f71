/*
 * Login screen that takes a mobile number, sends it to a SOAP login service and, on success, saves
 * the returned user and opens VerifyMobileActivity. onCreate binds the views and starts OneSignal,
 * whose idsAvailable callback later fills token. A tap on the login button checks the number's
 * length and connectivity, then runs the Login task. That task builds the request with an AuthUser
 * header, posts it in the background and returns the reply string, or null. onPostExecute parses
 * the reply as JSON on the UI thread.
 */
package com.ixdatix.hopestudent.acitvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.ixdatix.hopestudent.OneSignalNotification.MyNotificationOpenedHandler;
import com.ixdatix.hopestudent.OneSignalNotification.MyNotificationReceivedHandler;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    protected EditText edMobile;
    protected Button btnLogin;
    protected LinearLayout registerTv;
    /**
     * OneSignal user id, written by the idsAvailable callback and read by Login as device_id; it
     * stays null until that callback has run.
     */
    private String token;
    protected LinearLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // The OneSignal call does not use the views, so this order only means notifications are
        // set up once the screen exists.
        tokenGenerate();
    }

    private void tokenGenerate(){
        // Sets handlers for opened and received notifications, turns off the automatic location
        // prompt, and shows pushes as system notifications even while the app is in the
        // foreground.
        OneSignal.startInit(LoginActivity.this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .autoPromptLocation(false)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
        // This may run some time after onCreate. Only userId is kept; registrationId is just
        // logged when present.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                token=userId;
                if (registrationId != null)
                    Log.e("token",registrationId);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btn_login){
            // Only the length is tested: exactly ten characters. This method does not check for
            // digits, so the text length decides, e.g. 9 characters gives the error toast and 10
            // starts the request.
            if(!edMobile.getText().toString().isEmpty()&&edMobile.getText().toString().length()==10) {
                ConnectionDetector detector = new ConnectionDetector(LoginActivity.this);
                // Connectivity is checked before starting the task. A call that fails later still
                // returns null, which onPostExecute reports with the same message.
                if (detector.isConnectingToInternet()) {
                    new Login().execute();
                } else
                    Toast.makeText(LoginActivity.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            else {
              Toast.makeText(LoginActivity.this,"Enter Correct Mobile Number",Toast.LENGTH_LONG).show();
            }
        }
        else if(view.getId()==R.id.register_tv){
           // The register link opens VerifyMobileActivity without a mobile_no extra, unlike the
           // path after a successful login.
           startActivity(new Intent(LoginActivity.this,VerifyMobileActivity.class));
        }
    }

    private void initView() {
        edMobile = (EditText) findViewById(R.id.ed_mobile);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        registerTv=(LinearLayout) findViewById(R.id.register_tv);
        registerTv.setOnClickListener(this);
        main=(LinearLayout)findViewById(R.id.main);
    }

    /**
     * Inner, non-static task, so it can read edMobile, token and the activity's methods. It runs
     * one login call off the UI thread and handles the reply back on it.
     */
    @SuppressLint("StaticFieldLeak")
    private class Login extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... arg) {
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.USER_LOGIN);
            // Builds the SOAP header AuthUser with UserName, Password and Token children. All of
            // them are in the service namespace and take their values from WebServices constants.
            Element authHeader = new Element();
            authHeader.setNamespace(WebServices.NAMESPACE);
            authHeader.setName("AuthUser");
            Element userNameElement = new Element()
                    .createElement(WebServices.NAMESPACE, "UserName");
            userNameElement.addChild(Node.TEXT, WebServices.USERNAME);
            authHeader.addChild(Node.ELEMENT, userNameElement);
            Element passwordElement = new Element()
                    .createElement(WebServices.NAMESPACE, "Password");
            passwordElement.addChild(Node.TEXT, WebServices.PASSWORD);
            authHeader.addChild(Node.ELEMENT, passwordElement);
            Element tokenElement = new Element().createElement(
                    WebServices.NAMESPACE, "Token");
            tokenElement.addChild(Node.TEXT, WebServices.TOKEN);
            authHeader.addChild(Node.ELEMENT, tokenElement);
            // Body parameters are the entered number and token, so device_id is null if OneSignal
            // has not yet delivered an id.
            request.addProperty("mobile_no", edMobile.getText().toString());
            request.addProperty("device_id", token);
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[]{authHeader};
            // dotNet makes ksoap2 write the body in the style ASP.NET web services expect, and
            // SOAP 1.1 is used for the envelope.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            Log.e("Login Request==", request.toString());
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);
            try {
                // The SOAPAction is the namespace followed by the method name. Transport and parse
                // errors are only logged, so execution continues to getResponse with no usable
                // reply.
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.USER_LOGIN, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }
            SoapPrimitive soapPrimitive = null;
            try {
                // The reply is expected to be a single primitive holding a JSON string. A fault, a
                // missing body or another type ends in an exception caught here, which leaves
                // result null.
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
            }
            // Reset and disconnect run whether or not the call succeeded, so the connection is
            // released on failure too.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Reads versionName from the package manager and returns an empty string if the lookup
         * throws NameNotFoundException.
         */
        private String appVersion() {
            String versionName="";
            PackageInfo pInfo;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }

        @Override
        protected void onPostExecute(final String result) {
            // A "[]" result ends here with no message shown to the user; a failed call (null) is
            // told to check the connection.
            if (result != null && !result.equals("[]")) {
                JSONObject jResult = null;
                try {
                    jResult = new JSONObject(result);
                    // Success is compared as the string "1". A missing key or an empty result
                    // throws JSONException, which is caught below as invalid credentials.
                    if (jResult.getString("Success").equals("1")) {
                        LoginPreferences loginPreferences = new LoginPreferences(LoginActivity.this);
                        Gson gson = new Gson();
                        // Only the first element of the result array is mapped to UserDetailBean.
                        // An empty array makes get(0) throw JSONException, which ends in the
                        // Invalid Credentials toast.
                        UserDetailBean beanUserDetail = gson.fromJson(jResult.getJSONArray("result").get(0).toString(), UserDetailBean.class);
                        // Saves the session fields in LoginPreferences; the third argument is
                        // passed as null, and the user id is converted to a String.
                        loginPreferences.createUserLoginSession(beanUserDetail.getMobileNo(), beanUserDetail.getName(), null,
                                beanUserDetail.getUserId().toString(), beanUserDetail.getProfileImage(), beanUserDetail.getCity(),beanUserDetail.getAdd(),
                                beanUserDetail.getCollegeName(),beanUserDetail.getCollegeId(),beanUserDetail.getLeader());
                        // The session data is stored but the login status is set to false before
                        // moving to OTP verification.
                        loginPreferences.setLoginStatus(false);
                            Intent i=new Intent(LoginActivity.this, VerifyMobileActivity.class);
                            i.putExtra("mobile_no",edMobile.getText().toString());
                            Toast.makeText(LoginActivity.this,"OTP SENT",Toast.LENGTH_SHORT).show();
                            startActivity(i);
                            // finish removes this screen from the back stack, so Back from the
                            // verification screen does not return here.
                            finish();
                    } else{
                        Toast.makeText(LoginActivity.this, "Invalid Credentials", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Invalid Credentials", Toast.LENGTH_SHORT).show();
                }
            } else if (result == null) {
                Toast.makeText(LoginActivity.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

    }
}
