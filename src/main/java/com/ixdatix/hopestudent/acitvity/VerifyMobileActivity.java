/*
 * Checks a mobile number against a generated six-digit code before login or registration, in one
 * of two modes. Started with a "mobile_no" extra, the number is fixed, and a matching code sets
 * the login status and opens HomeActivity. Started without the extra, a "GET OTP" click first asks
 * the server through VerifyLogin whether the number is registered. An unregistered number reveals
 * the OTP field, and a matching code then opens RegistrationActivity with the number. onCreate
 * generates the code into random_otp and starts OneSignal, whose callback fills token, which
 * VerifyLogin sends as device_id.
 */
package com.ixdatix.hopestudent.acitvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.ixdatix.hopestudent.OneSignalNotification.MyNotificationOpenedHandler;
import com.ixdatix.hopestudent.OneSignalNotification.MyNotificationReceivedHandler;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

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

public class VerifyMobileActivity extends AppCompatActivity implements View.OnClickListener {

    protected LinearLayout main;
    protected TextView title, registerTv;
    protected Button btnOk;
    protected EditText edMobile, edOtp;
    protected ImageView ivBack;
    /**
     * Set asynchronously by OneSignal's idsAvailable callback; it stays null until then, and
     * VerifyLogin sends whatever it holds at that moment.
     */
    private String token;
    protected String random_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_verify_mobile);
        initView();
        Intent intent = getIntent();
        // The extra chooses the mode, and the button label set here is what onClick later checks
        // to tell the modes apart.
        if (intent.hasExtra("mobile_no")) {
            edMobile.setText(intent.getStringExtra("mobile_no"));
            edMobile.setEnabled(false);
            btnOk.setText("Verify OTP");
            title.setText("OTP Verification");
        } else {
            edOtp.setVisibility(View.GONE);
            btnOk.setText("GET OTP");
            title.setText("Verify Mobile Number");
        }
        // The code is generated once per creation of this screen; onClick compares the entered
        // text against random_otp.
        RandomOTP();
        tokenGenerate();
    }
    private void tokenGenerate() {
        // Sets up OneSignal with the app's opened and received handlers, no location prompt, and
        // notifications shown even while the app is in the foreground.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .autoPromptLocation(false)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // OneSignal's user id is kept as the device id for the login request.
                token = userId;
                if (registrationId != null) {
                    Log.e("debug", "registrationId:" + registrationId);
                }
            }
        });
    }

    /**
     * Builds the code from six calls to prng.nextInt(9), each appending one digit, and stores it
     * in random_otp.
     */
    private void RandomOTP() {
        StringBuilder builder = new StringBuilder();
        try {
            SecureRandom prng = SecureRandom.getInstance("SHA1PRNG");
            for (int i = 0; i < 6; i++) {
                builder.append(prng.nextInt(9));
            }

        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        random_otp = builder.toString();
        edOtp.setText(random_otp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // Only the label "GET OTP" with exactly 10 characters triggers the server check. Any
            // other case falls through; for example, a 9-digit number in GET OTP mode reaches the
            // last branch and shows "INVALID MOBILE NUMBER".
            if (btnOk.getText().equals("GET OTP") && edMobile.getText().toString().length() == 10) {
                new VerifyLogin().execute();
             } else {
                if (getIntent().hasExtra("mobile_no")) {
                    if (edOtp.getText().toString().equals(random_otp)) {
                        Intent intent = new Intent(VerifyMobileActivity.this, HomeActivity.class);
                        // CLEAR_TOP with NEW_TASK starts the target so that activities above it
                        // are cleared rather than stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        // finish only marks this screen to close, so the login status is still
                        // saved after it.
                        LoginPreferences preferences=new LoginPreferences(VerifyMobileActivity.this);
                        preferences.setLoginStatus(true);
                    } else {
                        Toast.makeText(this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The mobile field keeps its text even after onPostExecute hides it, so the
                    // length check still applies here.
                    if (edOtp.getText().toString().equals(random_otp) && edMobile.getText().toString().length() == 10) {
                        Intent intent = new Intent(this, RegistrationActivity.class);
                        intent.putExtra("mobile_no", edMobile.getText().toString());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(this, "INVALID MOBILE NUMBER", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void initView() {

        edMobile = (EditText) findViewById(R.id.ed_mobile);

        edOtp = (EditText) findViewById(R.id.ed_otp);

        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        this.main = (LinearLayout) findViewById(R.id.main);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);

        registerTv = findViewById(R.id.register_tv);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @SuppressLint("StaticFieldLeak")
    private class VerifyLogin extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... strings) {
            final SoapObject soapObject = new SoapObject(WebServices.NAMESPACE, WebServices.USER_LOGIN);
            Element element = new Element();
            element.setNamespace(WebServices.NAMESPACE);
            element.setName("AuthUser");
            Element elementUserName = new Element().createElement(WebServices.NAMESPACE, "UserName");
            elementUserName.addChild(Element.TEXT, WebServices.USERNAME);
            element.addChild(Element.ELEMENT, elementUserName);
            Element elementPass = new Element().createElement(WebServices.NAMESPACE, "Password");
            elementPass.addChild(Element.TEXT, WebServices.PASSWORD);
            element.addChild(Element.ELEMENT, elementPass);
            Element elementToke = new Element().createElement(WebServices.NAMESPACE, "Token");
            elementToke.addChild(Element.TEXT, WebServices.TOKEN);
            element.addChild(Element.ELEMENT, elementToke);
            soapObject.addProperty("mobile_no", edMobile.getText().toString());
            soapObject.addProperty("device_id", token);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[]{element};
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            SoapPrimitive result = null;
            HttpTransportSE httpTransportSE = new HttpTransportSE(WebServices.URL);
            try {
                httpTransportSE.call(WebServices.NAMESPACE + WebServices.USER_LOGIN, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }
            try {
                // Any read failure, including a non-primitive response or a call that already
                // failed, is caught and leaves result null, which onPostExecute reports as a
                // connection problem.
                result = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String resultData = null;
            if (result != null) {
                resultData = result.toString();
            }
            httpTransportSE.reset();
            try {
                httpTransportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String s) {
            // Success "1" means the number is registered and only shows a toast. Any other value
            // switches to OTP entry, and "[]" is ignored.
            if (s != null && !s.equals("[]")) {
                try {  JSONObject object = new JSONObject(s);
                    if (object.getString("Success").equals("1")) {
                        Toast.makeText(VerifyMobileActivity.this, "Already Registered with this mobile number.", Toast.LENGTH_SHORT).show();
                    }else {
                        edMobile.setVisibility(View.GONE);
                        edOtp.setVisibility(View.VISIBLE);
                        // The new label is no longer "GET OTP", so the next click compares the
                        // entered code with random_otp.
                        btnOk.setText("Verify OTP");
                        title.setText("Enter OTP");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (s == null) {
                Toast.makeText(VerifyMobileActivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }
}
