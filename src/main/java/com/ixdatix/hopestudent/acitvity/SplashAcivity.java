/*
 * Shows the splash logo, starts OneSignal push setup and obtains storage permissions. After a
 * three-second delay it sends the user either to the login screen or, when the stored session says
 * logged in, through a SOAP login check (VerifyLogin). The OneSignal ids callback stores the
 * player id in token, and VerifyLogin later sends it as device_id. VerifyLogin refreshes the saved
 * session and opens the home screen on success, clears the session and closes the splash when the
 * login is rejected, and still opens the home screen when no response arrives.
 */
package com.ixdatix.hopestudent.acitvity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.ixdatix.hopestudent.OneSignalNotification.MyNotificationOpenedHandler;
import com.ixdatix.hopestudent.OneSignalNotification.MyNotificationReceivedHandler;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.bean.UserDetailBean;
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
import org.xmlpull.v1.XmlPullParserException;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashAcivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    protected ImageView ivLogo;
    /**
     * OneSignal user id, written by the idsAvailable callback and read by VerifyLogin on a
     * background thread; it is null until that callback runs.
     */
    private String token;
    /**
     * Both storage permissions must be granted before any navigation is scheduled.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_splash_acivity);
        // The navigation scheduled by initView runs at least three seconds later, and only then
        // does VerifyLogin read the token that tokenGenerate requests here.
        initView();
        tokenGenerate();
    }

    /**
     * Initialises OneSignal with this app's opened and received handlers, no automatic location
     * prompt and notifications shown even while the app is in front, then asks for the ids
     * asynchronously.
     */
    private void tokenGenerate() {
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .autoPromptLocation(false)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                token = userId;
                if (registrationId != null)
                    Log.e("debug", "registrationId:" + registrationId);
            }
        });
    }

    private void initView() {
        ivLogo = (ImageView) findViewById(R.id.iv_logo);

        Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        ivLogo.startAnimation(animFadein);

        // Without both permissions, the system request is made and navigation waits for
        // onRequestPermissionsResult; with them, navigation is scheduled directly.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "Please allow app", 1, permissions);
        } else {

            // The 3000 ms delay keeps the fading logo on screen. After it, a saved session starts
            // VerifyLogin; otherwise LoginActivity opens and the splash closes.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    LoginPreferences pref = new LoginPreferences(SplashAcivity.this);
                    if (pref.isUserLoggedIn()) {
                        new VerifyLogin().execute();
                    } else {
                        startActivity(new Intent(SplashAcivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }, 3000);


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions parameter hides the field, so the check uses the array the system
        // returned. If any is still missing, EasyPermissions reports the denied ones through
        // onPermissionsDenied; when all are granted, the same delayed navigation as in initView
        // runs.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }else{
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    LoginPreferences pref = new LoginPreferences(SplashAcivity.this);
                    if (pref.isUserLoggedIn()) {
                        new  VerifyLogin().execute();
                    } else {
                        startActivity(new Intent(SplashAcivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }, 3000);

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial closes the splash, so the app does not go on without storage access.
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Checks the saved login against the server using the stored mobile number and the push token,
     * with the same AuthUser header and transport handling as the other SOAP tasks.
     */
    @SuppressLint("StaticFieldLeak")
    private class VerifyLogin extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {
            SoapObject rpc = new SoapObject(WebServices.NAMESPACE,
                    WebServices.USER_LOGIN);
            org.kxml2.kdom.Element h = new org.kxml2.kdom.Element();
            h.setNamespace(WebServices.NAMESPACE);
            h.setName("AuthUser");
            org.kxml2.kdom.Element u = new org.kxml2.kdom.Element()
                    .createElement(WebServices.NAMESPACE, "UserName");
            u.addChild(org.kxml2.kdom.Node.TEXT, WebServices.USERNAME);
            h.addChild(org.kxml2.kdom.Node.ELEMENT, u);
            org.kxml2.kdom.Element p = new org.kxml2.kdom.Element()
                    .createElement(WebServices.NAMESPACE, "Password");
            p.addChild(org.kxml2.kdom.Node.TEXT, WebServices.PASSWORD);
            h.addChild(org.kxml2.kdom.Node.ELEMENT, p);
            org.kxml2.kdom.Element t = new org.kxml2.kdom.Element()
                    .createElement(WebServices.NAMESPACE, "Token");
            t.addChild(org.kxml2.kdom.Node.TEXT, WebServices.TOKEN);
            h.addChild(org.kxml2.kdom.Node.ELEMENT, t);

            rpc.addProperty("mobile_no", new LoginPreferences(getApplicationContext()).getUserMobile());
            // token is still null if OneSignal has not reported ids by the time this runs.
            rpc.addProperty("device_id", token);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.headerOut = new org.kxml2.kdom.Element[]{h};
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            Log.e("splash requst=", rpc.toString());


            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    WebServices.URL);
            try {
                // Errors are only logged; the response read below is then null, which
                // onPostExecute treats as no connection.
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.USER_LOGIN, envelope);
                androidHttpTransport.getServiceConnection()
                        .setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }

            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String resultData = null;
            if (response != null)
                resultData = response.toString();
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or "[]" result goes to the else branch, which shows the connection toast and
            // still opens HomeActivity with the session already saved.
            if (result != null && !result.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Success").equals("1")) {
                        LoginPreferences pref = new LoginPreferences(SplashAcivity.this);
                        Gson gson = new Gson();
                        UserDetailBean bean = gson.fromJson(jsonObject.getJSONArray("result").get(0).toString(), UserDetailBean.class);
                        // Overwrites the stored session with the server's current user data, then
                        // marks the status as logged in before opening the home screen.
                        pref.createUserLoginSession(bean.getMobileNo(), bean.getName(), null,bean.getUserId().toString(), bean.getProfileImage(),bean.getCity(),bean.getAdd(),bean.getCollegeName(),bean.getCollegeId(),bean.getLeader());
                        pref.setLoginStatus(true);
                        Intent intent = new Intent(SplashAcivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        LoginPreferences pref = new LoginPreferences(SplashAcivity.this);
                        // For any Success value other than "1", the saved session is cleared and
                        // the splash closes without opening another screen.
                        pref.logoutUser();
                        finish();
                    }

                } catch (JSONException e) {
                    // A malformed body is only logged, and the splash then stays open without
                    // navigating.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SplashAcivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(SplashAcivity.this, HomeActivity.class));
                finish();
            }
            super.onPostExecute(result);

        }
    }
}
