/*
 * Acts as the main screen after sign-in: a seven-tab pager, buttons for logout and the profile,
 * and a back key that asks before leaving. On creation it starts OneSignal and keeps the push user
 * id it reports in token. It re-sends the login call with the stored mobile number and that id
 * when created and on each resume. A successful reply refreshes the stored session and, when the
 * server's version string differs from the installed one, shows a dialog that opens the app's
 * store page.
 */
package com.ixdatix.hopestudent.acitvity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.ixdatix.hopestudent.OneSignalNotification.MyNotificationOpenedHandler;
import com.ixdatix.hopestudent.OneSignalNotification.MyNotificationReceivedHandler;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.adapter.HomeFragmentAdapter;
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

/**
 * Acts as the click listener for both the logout and profile images; onClick tells them apart by
 * view id.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Set only by the OneSignal ids callback, so it stays null until that fires, and a Login task
     * sent earlier carries a null device_id.
     */
    private String token;
    private ConnectionDetector detector;
    private LoginPreferences preferences;
    protected ImageView ivLogout;
    protected ImageView editProfile;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate on first start, so both paths send a Login request then; later
        // resumes refresh the session again.
        if (detector.isConnectingToInternet()) {
            new Login().execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_home);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        preferences = new LoginPreferences(this);
        detector = new ConnectionDetector(this);
        // OneSignal is set up before the first Login so the ids callback has a chance to fill
        // token, though nothing here waits for it.
        tokenGenerate();
        if (detector.isConnectingToInternet()) {
            new Login().execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
        // The tabs must be added before the adapter is built, because the adapter takes
        // tabLayout.getTabCount(), seven here, as its page count.
        tabLayout.addTab(tabLayout.newTab().setText("Wall Post"));
        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.addTab(tabLayout.newTab().setText("Hope"));
        tabLayout.addTab(tabLayout.newTab().setText("Comity"));
        tabLayout.addTab(tabLayout.newTab().setText("   Suraksha Setu"));
        tabLayout.addTab(tabLayout.newTab().setText("Group"));
        tabLayout.addTab(tabLayout.newTab().setText("College"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final HomeFragmentAdapter adapter = new HomeFragmentAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // The page listener moves the tab strip when the user swipes, and the tab listener below
        // moves the pager when a tab is tapped; together they keep the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // initView runs last and looks up tabLayout and viewPager again; the same ids give the
        // same views, so the pager setup above is kept.
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_logout) {
            ConfirmLogout();
        } else if (v.getId() == R.id.edit_profile) {
            startActivity(new Intent(this, StudentProfileActivity.class));
        }
    }

    private void initView() {
        ivLogout = (ImageView) findViewById(R.id.iv_logout);
        ivLogout.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        editProfile = (ImageView) findViewById(R.id.edit_profile);
        editProfile.setOnClickListener(this);
    }

    /**
     * Builds the shared custom dialog layout with a logout icon and text; setCancelable(false)
     * means only the OK, cancel and close views can dismiss it.
     */
    private void ConfirmLogout() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_design, null);
        TextView tvDialogMessage = (TextView) view.findViewById(R.id.tvDialogMessage);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        ImageView ivDialogClose = (ImageView) view.findViewById(R.id.ivDialogClose);
        ImageView img_logo = (ImageView) view.findViewById(R.id.img_logo);
        img_logo.setImageResource(R.drawable.logout_dialog_icon);
        TextView tvDialogOk = (TextView) view.findViewById(R.id.tvDialogok);
        TextView tvDialogCancel = (TextView) view.findViewById(R.id.tvDialogCancel);

        tvDialogMessage.setText(getResources().getString(R.string.are_you_sure_you_want_to_logout));
        tvDialogTitle.setText(getResources().getString(R.string.logout));

        tvDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK closes the home screen and then calls logoutUser on a fresh preferences
                // instance for this activity.
                finish();
                LoginPreferences preferences = new LoginPreferences(HomeActivity.this);
                preferences.logoutUser();
            }
        });
        ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        // The window background and animation are set before setContentView and show, so the
        // dialog first appears with the rounded drawable.
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_round));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.setContentView(view);
        dialog.show();
    }

    private void tokenGenerate() {
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .autoPromptLocation(false)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();

        // The handler runs when OneSignal has ids; only the user id is kept, and the registration
        // id is just logged when present.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                token = userId;
                if (registrationId != null)
                    Log.e("debug", "registrationId:" + registrationId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from any tab but the first returns to tab 0; only on tab 0 does it open the exit
        // dialog. Example: on tab 3, one press goes to tab 0 and a second press asks to exit.
        if (viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(0);
        }else {
            exitApp();
        }

    }

    /**
     * Uses the same dialog layout as ConfirmLogout with a different icon and message; OK only
     * finishes this activity and leaves the stored session alone.
     */
    private void exitApp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_design, null);
        TextView tvDialogMessage = (TextView) view.findViewById(R.id.tvDialogMessage);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        ImageView ivDialogClose = (ImageView) view.findViewById(R.id.ivDialogClose);
        ImageView img_logo = (ImageView) view.findViewById(R.id.img_logo);
        img_logo.setImageResource(R.drawable.question_mark);
        TextView tvDialogOk = (TextView) view.findViewById(R.id.tvDialogok);
        TextView tvDialogCancel = (TextView) view.findViewById(R.id.tvDialogCancel);

        tvDialogMessage.setText(getResources().getString(R.string.are_you_sure_you_want_exit));
        tvDialogTitle.setText(getResources().getString(R.string.logout));

        tvDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_round));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Sends the stored mobile number and the push id to the login service and stores the user
     * record it returns; strings passed to execute are ignored.
     */
    private class Login extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            final SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.USER_LOGIN);
            Element auth = new Element();
            auth.setNamespace(WebServices.NAMESPACE);
            auth.setName("AuthUser");
            Element user = new Element().createElement(WebServices.NAMESPACE, "UserName");
            user.addChild(Node.TEXT, WebServices.USERNAME);
            auth.addChild(Node.ELEMENT, user);
            Element pass = new Element().createElement(WebServices.NAMESPACE, "Password");
            pass.addChild(Node.TEXT, WebServices.PASSWORD);
            auth.addChild(Node.ELEMENT, pass);
            Element token = new Element().createElement(WebServices.NAMESPACE, "Token");
            token.addChild(Node.TEXT, WebServices.TOKEN);
            auth.addChild(Node.ELEMENT, token);
            // The mobile number comes from the session saved at sign-in, so the call needs a prior
            // sign-in to have stored one.
            request.addProperty("mobile_no", preferences.getUserMobile());
            request.addProperty("device_id", HomeActivity.this.token);

            final SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // As in the update call, the AuthUser header travels in headerOut, and dotNet makes
            // the body follow the .NET SOAP style.
            sse.headerOut = new Element[]{auth};
            sse.dotNet = true;
            sse.setOutputSoapObject(request);

            HttpTransportSE ht = new HttpTransportSE(WebServices.URL);
            // IO and parse errors are logged and not rethrown; getResponse then gives nothing, and
            // a null return is shown in onPostExecute as a connection problem.
            try {
                ht.call(WebServices.NAMESPACE + WebServices.USER_LOGIN, sse);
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
                // A reply that is not a plain string, or a SOAP fault, is caught here and leaves
                // callResult null.
                response = (SoapPrimitive) sse.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response != null) {
                callResult = response.toString();
            }
            ht.reset();
            try {
                ht.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return callResult;
        }

        /**
         * Returns the installed versionName, or "" when the package cannot be found.
         */
        private String appVersion() {
            String versionName = "";
            try {
                PackageInfo pInfo = HomeActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }



        @Override
        protected void onPostExecute(String s) {
            // Only a null reply shows the connection toast; a reply of exactly "[]" falls through
            // both branches without any message.
            if (s != null && !s.equals("[]")) {
                try {
                    Log.e("Login==", s.toString());
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1")) {
                        // A new preferences instance writes the server's user record over the
                        // stored session each time this succeeds, so edits made elsewhere show up
                        // on the next resume.
                        LoginPreferences preferences1 = new LoginPreferences(HomeActivity.this);
                        UserDetailBean detailBean = new Gson().fromJson(jsonObject.getJSONArray(("result")).get(0).toString(), UserDetailBean.class);
                        preferences1.createUserLoginSession(detailBean.getMobileNo(), detailBean.getName(), null, detailBean.getUserId().toString(), detailBean.getProfileImage(), detailBean.getCity(), detailBean.getAdd(), detailBean.getCollegeName(), detailBean.getCollegeId(),detailBean.getLeader());

                        // Ask the user to update when the installed version differs from the server's
                        if (!appVersion().equals(detailBean.getVer())) {
                            // The string compare means any difference, not only a newer server
                            // version, opens the dialog. Example: installed "1.2", server "1.3"
                            // shows it; "1.2" and "1.2" do not. When appVersion returns "", any
                            // non-empty server version differs.
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(HomeActivity.this);
                            View mView = getLayoutInflater().inflate(R.layout.custom_file_confirmation_dialog, null);
                            mBuilder.setView(mView);
                            TextView tvMsg = (TextView) mView.findViewById(R.id.tvMsg);
                            TextView tvOk = (TextView) mView.findViewById(R.id.tvOk);
                            // The dialog cannot be dismissed by back or an outside touch; only
                            // tvOk closes it, after sending the user to the store.
                            mBuilder.setCancelable(false);
                            final AlertDialog instanceDlg = mBuilder.create();
                            instanceDlg.show();
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String appPackageName = getPackageName();
                                    try {
                                        // The market: scheme opens the installed store app; when
                                        // no activity handles it, the same details page is opened
                                        // as a web URL instead.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    instanceDlg.cancel();
                                }
                            });
                        }


                    } else
                        Toast.makeText(HomeActivity.this, "Invalid Credentials", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A reply without "Success" or with an empty "result" array throws here and is
                    // only logged, so the user sees no message.
                    e.printStackTrace();
                }
            } else if (s == null) {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }
}
