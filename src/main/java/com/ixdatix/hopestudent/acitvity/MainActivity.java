/*
 * Hub screen for one event, identified by the activity_id extra. Each tile opens a detail screen,
 * and every one except feedback receives that id. The interested control starts from the
 * registered extra, which sets flag and the icon and label. A tap sends an insertIntrested SOAP
 * request with the activity, user and college ids. When the server answers Success "1", the code
 * flips flag and swaps the icon and text locally.
 */
package com.ixdatix.hopestudent.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatix.hopestudent.EventDetails.activity.DisplayEventDetailsActivity;
import com.ixdatix.hopestudent.EventDetails.activity.DisplaySequenceProgramActivity;
import com.ixdatix.hopestudent.Feedback.activity.DisplayFeedbackActivity;
import com.ixdatix.hopestudent.MediaGallery.activity.DisplayMediaGalleryActivity;
import com.ixdatix.hopestudent.PhotoGallery.activity.DisplayCollegePhotoGalleryActivity;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.notice.activity.DisplayNoticeActivity;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import it.sephiroth.android.library.picasso.Picasso;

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

public class MainActivity extends AppCompatActivity {

    private LinearLayout lnrMedia, lnrEvent, lnrNotice, lnrFeedbck;
    private LinearLayout lnrInterested;
    private LinearLayout lnrPhoto;
    private LinearLayout lnrShareEvent;
    private TextView tvInterested;
    private ImageView ivInterested;
    private ImageView ivBack;
    private LinearLayout lnr_sequence_of_program;
    private CardView card_intersted;


    /**
     * "1" while the user is marked interested and "0" otherwise. It decides which state the next
     * successful toggle switches to.
     */
    private String flag = "0";
    private ConnectionDetector detector;
    private LoginPreferences loginPreferences;
    /**
     * Kept as this Activity so the anonymous listeners and the inner task can use it as a Context.
     */
    private Activity activity = this;
    /**
     * Value of the activity_id extra; it is null if the extra is missing. It is forwarded to the
     * detail screens and sent in the interested request.
     */
    private String Activity_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Activity_id = getIntent().getStringExtra("activity_id");
        initComponets();
        // setListeners must come after initComponets because it uses the views and the detector
        // assigned there.
        setListeners();
    }


    public void initComponets() {
        detector = new ConnectionDetector(activity);
        // LoginPreferences supplies the user and college ids that the login flow stored;
        // insertIntrested reads them.
        loginPreferences = new LoginPreferences(activity);

        lnrMedia = (LinearLayout) findViewById(R.id.lnrMedia);
        lnrPhoto = (LinearLayout) findViewById(R.id.lnrPhoto);
        lnrEvent = (LinearLayout) findViewById(R.id.lnrEvent);
        lnrFeedbck = (LinearLayout) findViewById(R.id.lnrFeedback);
        lnrNotice = (LinearLayout) findViewById(R.id.lnrNotice);

        tvInterested = (TextView) findViewById(R.id.tv_Interested);
        ivInterested = (ImageView) findViewById(R.id.ivInterested);
        lnr_sequence_of_program = (LinearLayout) findViewById(R.id.lnr_sequence_of_program);
        card_intersted = (CardView) findViewById(R.id.card_intersted);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        // The intent must carry a non-null registered extra, since both this log call and the
        // equals below dereference it.
        Log.e("registered id", getIntent().getStringExtra("registered"));


        // A registered user ("1") sees unreg_event and the not-interested text, so the control
        // offers the reverse action; any other value shows reg_event and the interested text with
        // flag left "0".
        if (getIntent().getStringExtra("registered").equals("1")) {
            flag = "1";
            Picasso.with(activity)
                    .load(R.drawable.unreg_event)
                    .into(ivInterested);
            tvInterested.setText(getResources().getString(R.string.event_not_interested));

        } else {
            Picasso.with(activity).load(R.drawable.reg_event).into(ivInterested);
            tvInterested.setText(getResources().getString(R.string.event_interested));
        }

    }

    public void setListeners() {
        lnrMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DisplayMediaGalleryActivity.class);
                intent.putExtra("activity_id", Activity_id);
                startActivity(intent);
            }
        });

        lnrPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DisplayCollegePhotoGalleryActivity.class);
                intent.putExtra("activity_id", Activity_id);
                startActivity(intent);
            }
        });
        // Feedback is the only tile that opens its screen without passing activity_id.
        lnrFeedbck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DisplayFeedbackActivity.class);
                startActivity(intent);
            }
        });
        lnrNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DisplayNoticeActivity.class);
                intent.putExtra("activity_id", Activity_id);
                startActivity(intent);
            }
        });
        lnrEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DisplayEventDetailsActivity.class);
                intent.putExtra("activity_id", Activity_id);
                startActivity(intent);
            }
        });
        lnr_sequence_of_program.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DisplaySequenceProgramActivity.class);
                intent.putExtra("activity_id", Activity_id);
                startActivity(intent);
            }
        });

        // Only the text view starts the request; the icon and card have no listener here.
        tvInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detector.isConnectingToInternet()) {
                    // Each tap starts a separate task, and each successful reply flips flag once.
                    // Two successes in a row therefore bring the display back to where it started.
                    new insertIntrested().execute();
                } else
                    Toast.makeText(activity, "" + getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Sends the interested request for this event in the background and updates the toggle on the
     * UI thread.
     */
    private class insertIntrested extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg) {
            // Same AuthUser header layout as the login request: UserName, Password and Token in
            // the service namespace.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.INSERT_INTRESTED);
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

            request.addProperty("activity_id", Activity_id);
            // user_id and college_id come from the session saved at login, and activity_id comes
            // from this screen's intent.
            request.addProperty("user_id", loginPreferences.getUserId());
            request.addProperty("college_id", loginPreferences.getCollegeId());

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[]{authHeader};
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            Log.e("REQUEST", "doInBackground: " + request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);

            try {
                // Transport and XML errors are only printed; getResponse below then fails and
                // result stays null.
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.INSERT_INTRESTED, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive soapPrimitive = null;
            try {
                // Any exception, including a ClassCastException when the reply is not a primitive,
                // is caught and leaves soapPrimitive null.
                soapPrimitive = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e1) {
                e1.printStackTrace();
            } catch (Exception e1) {

            }
            String result = null;
            if (soapPrimitive != null) {
                result = soapPrimitive.toString();
            }
            // The connection is reset and closed on every path before returning.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (result != null)
                Log.e("EVENT_INTRESTED", result);
            // A failed call (null) asks to check the connection; an empty "[]" reply has no data.
            if (result == null) {
                Toast.makeText(activity, "" + getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            } else if (result.equals("[]")) {
                Toast.makeText(activity, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jResult = new JSONObject(result);
                    // Worked example with flag "0": a Success of "1" shows unreg_event and the
                    // not-interested text and sets flag to "1". The next success reverses this.
                    // The server's own state is not read back.
                    if (jResult.getString("Success").equals("1")) {
                        if (flag.equals("0")) {
                            Picasso.with(activity).load(R.drawable.unreg_event).into(ivInterested);
                            tvInterested.setText(getResources().getString(R.string.event_not_interested));
                            flag = "1";
                        } else if (flag.equals("1")) {
                            Picasso.with(activity).load(R.drawable.reg_event).into(ivInterested);
                            tvInterested.setText(getResources().getString(R.string.event_interested));
                            flag = "0";
                        }


                    } else {
                        // Any Success value other than "1" leaves flag and the display unchanged.
                        Toast.makeText(activity, "Could'nt Register", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing Success key is only printed, so the user sees no
                    // message and the toggle keeps its state.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
