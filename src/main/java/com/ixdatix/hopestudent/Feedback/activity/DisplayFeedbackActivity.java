/*
 * Shows the logged-in student's own feedback entries in a RecyclerView and lets the student add
 * new ones through a dialog, calling a SOAP web service through ksoap2. onCreate sets up the
 * toolbar and list, then displayFeedbackData starts the displayFeedback task. That task's
 * background call returns a JSON string, which is parsed on the UI thread with Gson into
 * feedbackList and shown through a new DisplayFeedbackAdapter. Submitting the dialog runs
 * insertFeedback, and when the reply's Success is "1" it closes the dialog and reloads the list.
 * While the activity is resumed, a broadcast receiver also reloads the list whenever a
 * REFRESH_SELECT intent carries flag true.
 */
package com.ixdatix.hopestudent.Feedback.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.Feedback.adapter.DisplayFeedbackAdapter;
import com.ixdatix.hopestudent.Feedback.bean.FeedbackBean;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.acitvity.MainActivity;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class DisplayFeedbackActivity extends AppCompatActivity {

    /**
     * A new receiver is created in each onResume and unregistered in onPause, so it only exists
     * between those two calls.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;
    private ImageView ivBack, ivAdd;
    private TextView tvTitle;
    private RecyclerView rvData;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created once in initVariables and refilled in place by displayFeedback; each adapter built
     * in setFeedback is given this same list.
     */
    private List<FeedbackBean> feedbackList;
    private DisplayFeedbackAdapter feedbackAdapter;
    private ConnectionDetector detector;
    private LoginPreferences loginPreferences;
    /**
     * Holds the most recent add dialog, so insertFeedback can dismiss it after a successful
     * insert.
     */
    private Dialog Editdialog;
    private Activity activity;
    private ImageView ivLoader;
    private ProgressBar progressBar;
    private String TAG = "FeedbackAct";

    public DisplayFeedbackActivity() {
        // activity is this same instance and serves as the Context for views, dialogs, toasts and
        // helpers.
        activity = DisplayFeedbackActivity.this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause pairs each registration with exactly one
        // unregister.
        registerReceiver();
    }


    public void registerReceiver() {

        intentFilter = new IntentFilter("com.ixdatix.hopestudent.REFRESH_SELECT");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("com.ixdatix.hopestudent.REFRESH_SELECT")) {

                    // A refresh runs only when the sender sets flag to true; a missing extra
                    // counts as false.
                    Boolean flag = intent.getBooleanExtra("flag", false);
                    if (flag) {
                        displayFeedbackData();
                    }
                }
            }
        };

        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops refresh broadcasts from starting a load while
        // the activity is paused.
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_feedback);

        // The order matters: initVariables calls displayFeedbackData, which needs progressBar and
        // later rvData, and setListeners needs ivBack and ivAdd, all of which initComponents looks
        // up first.
        initComponents();

        initVariables();

        setListeners();

    }

    private void initComponents() {

        initToolbar();

        rvData = (RecyclerView) findViewById(R.id.rvData);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        // A vertical, non-reversed list, so items appear in the order they sit in feedbackList.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(linearLayoutManager);
    }


    private void initVariables() {

        feedbackList = new ArrayList<>();
        detector = new ConnectionDetector(activity);
        loginPreferences = new LoginPreferences(activity);

        // The first load starts here during creation; onResume only registers the refresh
        // receiver.
        displayFeedbackData();
    }

    @Override
    public void onBackPressed() {

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Up to ten running tasks are listed, most recent first, and index 0 is taken as this
        // activity's task.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(10);

        // If this activity is the only one in its task, leaving would close the task, so
        // MainActivity is started with no transition animation and this activity finishes instead.
        if (taskInfo.get(0).numActivities == 1 && taskInfo.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            startActivity(new Intent(activity, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFeedback();
            }
        });

    }

    private void initToolbar() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        // The add button is made visible here, and setListeners later gives it the click that
        // opens the add dialog.
        ivAdd.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Feedback");
    }


    public void displayFeedbackData() {

        // Without a connection no task starts, and the list keeps whatever it last showed.
        if (detector.isConnectingToInternet()) {
            progressBar.setVisibility(View.VISIBLE);
            new displayFeedback().execute();
        } else {
            Toast.makeText(activity, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void setFeedback() {
        // Each load builds a new adapter over feedbackList and sets it on rvData, so the list
        // redraws from the current contents.
        feedbackAdapter = new DisplayFeedbackAdapter(activity, feedbackList);
        feedbackAdapter.notifyDataSetChanged();
        rvData.setAdapter(feedbackAdapter);
    }

    public void addFeedback() {
        // Each call builds a fresh dialog and overwrites Editdialog, so later dismiss calls reach
        // only the newest dialog.
        Editdialog = new Dialog(activity);
        Editdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.item_add_feedback, null);

        final EditText etFeedback;
        TextView tvAddFeedback;
        ImageView ivClose;

        tvAddFeedback = (TextView) layout.findViewById(R.id.tvAddFeedback);
        etFeedback = (EditText) layout.findViewById(R.id.etFeedback);
        ivClose = (ImageView) layout.findViewById(R.id.ivClose);

        tvAddFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String feedback = etFeedback.getText().toString();

                // Empty text is rejected with an inline error; text of only spaces is not empty
                // and is still sent.
                if (!feedback.isEmpty()) {
                    // The dialog stays open during the call and is dismissed only when the insert
                    // reports success.
                    new insertFeedback().execute(feedback);
                } else {
                    etFeedback.setError("Enter Feedback");
                }

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editdialog.dismiss();
            }
        });

        Editdialog.setContentView(layout);
        Editdialog.getWindow().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.dialog_bg));
        Editdialog.show();

    }


    private class insertFeedback extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Runs off the UI thread; the operation name comes from WebServices.INSERT_FEEDBACK
            // within WebServices.NAMESPACE.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.INSERT_FEEDBACK);

            /*Authentication Details*/
            Element elementTokenHeader = new Element();
            // The AuthUser header holds UserName, Password and Token children, each a text node in
            // the service namespace, and it is the envelope's only header.
            elementTokenHeader.setNamespace(WebServices.NAMESPACE);
            elementTokenHeader.setName("AuthUser");
            Element userNameElement = new Element().createElement(WebServices.NAMESPACE, "UserName");
            userNameElement.addChild(Node.TEXT, WebServices.USERNAME);
            elementTokenHeader.addChild(Node.ELEMENT, userNameElement);

            Element passwordElement = new Element().createElement(WebServices.NAMESPACE, "Password");
            passwordElement.addChild(Node.TEXT, WebServices.PASSWORD);
            elementTokenHeader.addChild(Node.ELEMENT, passwordElement);

            Element TokenElement = new Element().createElement(WebServices.NAMESPACE, "Token");
            TokenElement.addChild(Node.TEXT, WebServices.TOKEN);
            elementTokenHeader.addChild(Node.ELEMENT, TokenElement);



            /*Insert Parameters*/
            request.addProperty("user_id", loginPreferences.getUserId());
            // The service receives user_id and college_id from the saved login plus the entered
            // text as feedback.
            request.addProperty("college_id", loginPreferences.getCollegeId());
            request.addProperty("feedback", strings[0]);

            // This is a SOAP 1.2 envelope, and setting dotNet to true switches ksoap2 to the
            // encoding that .NET web services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.headerOut = new Element[]{elementTokenHeader};
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);

            try {
                // The SOAPAction is NAMESPACE followed directly by the operation name, with no
                // separator added.
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.INSERT_FEEDBACK, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // Any failure above leaves response null, so result is null and onPostExecute shows the
            // check-internet toast.
            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception ex) {

            }

            String result = null;
            if (response != null) {
                result = response.toString();
            }

            // The HTTP connection is released whether or not the call succeeded; a failed
            // disconnect only prints a stack trace, and the result is still returned.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // String.valueOf lets a null result be logged as "null" instead of throwing.
            Log.e("feedback_insert", String.valueOf(result));

            // No response means the call failed; a "[]" response shows the no-data toast.
            if (result != null && !result.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // getString throws if Success is missing; the catch below only prints the
                    // error, so no toast is shown in that case.
                    String Success = jsonObject.getString("Success");

                    if (Success.equals("1")) {

                        Toast.makeText(activity, getResources().getString(R.string.feedback_inserted), Toast.LENGTH_SHORT).show();
                        Editdialog.dismiss();

                        // After a successful insert, a new displayFeedback task reloads the list
                        // and shows the progress bar itself in onPreExecute.
                        if (detector.isConnectingToInternet()) {

                            new displayFeedback().execute();
                        } else {
                            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.feedback_not_inserted), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, getString(result == null ? R.string.check_internet_connection : R.string.no_data_found), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    private class displayFeedback extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here as well, so a reload started after an insert, which skips
            // displayFeedbackData, still shows progress.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Listing own feedback sends only user_id, with the same AuthUser header as the
            // insert.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_STUDENT_OWN_FEEDBACK);

            /*Authentication Details*/
            Element elementTokenHeader = new Element();
            elementTokenHeader.setNamespace(WebServices.NAMESPACE);
            elementTokenHeader.setName("AuthUser");
            Element userNameElement = new Element().createElement(WebServices.NAMESPACE, "UserName");
            userNameElement.addChild(Node.TEXT, WebServices.USERNAME);
            elementTokenHeader.addChild(Node.ELEMENT, userNameElement);

            Element passwordElement = new Element().createElement(WebServices.NAMESPACE, "Password");
            passwordElement.addChild(Node.TEXT, WebServices.PASSWORD);
            elementTokenHeader.addChild(Node.ELEMENT, passwordElement);

            Element TokenElement = new Element().createElement(WebServices.NAMESPACE, "Token");
            TokenElement.addChild(Node.TEXT, WebServices.TOKEN);
            elementTokenHeader.addChild(Node.ELEMENT, TokenElement);



            /*Request Parameters*/
            request.addProperty("user_id", loginPreferences.getUserId());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.headerOut = new Element[]{elementTokenHeader};
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);

            try {
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.DISPLAY_STUDENT_OWN_FEEDBACK, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            SoapPrimitive response = null;
            try {
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            } catch (Exception ex) {

            }

            String result = null;
            if (response != null) {
                result = response.toString();
            }

            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.GONE);
            Log.e("feedback", String.valueOf(result));
            // A reply of exactly "[]" is treated as no data and does not reach the JSON parser.
            if (result != null && !result.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String Success = jsonObject.getString("Success");

                    if (Success.equals("1")) {

                        // Old entries are cleared only when Success is "1"; any other value keeps
                        // the previous entries, and setFeedback shows them again.
                        if (feedbackList.size() > 0) {
                            feedbackList.clear();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        Gson gson = new Gson();
                        FeedbackBean bean = new FeedbackBean();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each array element is turned back into a JSON string and mapped by
                            // Gson onto FeedbackBean, so a result array of three objects adds
                            // three beans in server order.
                            bean = gson.fromJson(jsonArray.get(i).toString(), FeedbackBean.class);
                            feedbackList.add(bean);
                        }

                    } else {
                        Toast.makeText(activity, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                    }

                    // Runs for both outcomes of Success; if parsing throws first, the catch skips
                    // it and rvData keeps its previous adapter.
                    setFeedback();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, getString(result == null ? R.string.check_internet_connection : R.string.no_data_found), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }
}
