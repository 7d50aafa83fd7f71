/*
 * Collects a new user's name, city, address, college and optional profile photo, and sends them to
 * a SOAP registration call. On creation the screen wires its views, starts a background fetch of
 * the college list (getCollege) and reads the mobile number passed in by the launching intent. The
 * fetched list fills the college autocomplete and is kept in bean, which the OK handler later uses
 * to turn the typed college name into college_id before starting Register. A picked photo is
 * shrunk, JPEG-compressed and kept as Base64 in image with a derived pic_name. Register reads
 * those fields, the form text and mobile_no, and on success saves the returned user into the login
 * preferences and opens the home screen.
 */
package com.ixdatix.hopestudent.acitvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.bean.CollegeListBean;
import com.ixdatix.hopestudent.bean.UserDetailBean;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Parsed college list from getCollege; it stays null until a fetch succeeds, and onClick will
     * not start Register while it is null.
     */
    CollegeListBean bean;
    protected CircleImageView ivProfilePic;
    protected EditText edName, edCity, edAddress;
    protected AutoCompleteTextView edCollege;
    protected Button btnOk;
    /**
     * Display names copied from bean in the same order, used only as the data of the autocomplete
     * adapter.
     */
    private String[] colleges;
    /**
     * college_id is set from the matching bean entry just before Register starts; mobile_no is set
     * only from the launching intent's "mobile_no" extra and stays null otherwise.
     */
    protected String college_id = null, mobile_no;
    /**
     * image holds the Base64 JPEG of the picked photo and is empty when none was picked; Register
     * tests it for emptiness to decide whether to send a picture, and pic_name is set together
     * with it.
     */
    private String image = "", pic_name;
    /**
     * Request code that ties the chooser opened from the profile picture to its result in
     * onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 1;

    protected LinearLayout main;
    protected AppCompatCheckBox checkboxAgree;
    protected TextView backToLogin;
    protected ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_registration);
        initView();
        setListner();
        // The extra is read after initView, so the college fetch may already be running; mobile_no
        // is only needed later, when Register runs.
        Intent i = getIntent();
        if (i.hasExtra("mobile_no"))
            mobile_no = i.getStringExtra("mobile_no");

    }

    /**
     * Makes the college field act like a dropdown: with a threshold of 1, suggestions filter after
     * one typed character, gaining focus or a tap opens the list, and losing focus closes it. The
     * profile picture opens a system image chooser whose result arrives in onActivityResult.
     */
    private void setListner() {

        edCollege.setThreshold(1);
        edCollege.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edCollege.showDropDown();
                } else {
                    edCollege.dismissDropDown();
                }
            }
        });

        edCollege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edCollege.showDropDown();
            }
        });
        ivProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Show only images, no videos or anything else
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Always show the chooser (if there are multiple options available)
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for PICK_IMAGE_REQUEST that carries a Uri is handled; any other
        // result leaves the earlier image and pic_name in place.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 2 decodes at half width and half height, so a 4000x3000 photo
                // becomes 2000x1500 pixels, a quarter of the memory.
                options.inSampleSize = 2;
                InputStream input = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 50 JPEG. The preview is decoded from these same bytes, so the image
                // shown matches exactly what is Base64-encoded and uploaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] byteArray = baos.toByteArray();
                Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                ivProfilePic.setImageBitmap(bm);
                // Base64.DEFAULT inserts line breaks into the output; the string is sent unchanged
                // as the base64 SOAP property.
                image = Base64.encodeToString(byteArray, Base64.DEFAULT);
                // The name comes from the last segment of the Uri path, not from the content
                // resolver, with colons replaced by underscores; a path ending in "image:1234"
                // gives "image_1234", to which Register adds ".jpeg".
                File f = new File(uri.getPath());
                pic_name = f.getName().replace(":", "_");
            } catch (IOException e) {
                // On an IOException, image and pic_name keep their earlier values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the form views and registers this activity as the click listener for the OK button,
     * the back arrow and the back-to-login text.
     */
    private void initView() {
        ivProfilePic = (CircleImageView) findViewById(R.id.iv_profile_pic);

        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        edName = (EditText) findViewById(R.id.ed_name);
        edCity = (EditText) findViewById(R.id.ed_city);
        edAddress = (EditText) findViewById(R.id.ed_address);
        edCollege = (AutoCompleteTextView) findViewById(R.id.ed_college);
        main = (LinearLayout) findViewById(R.id.main);

        // The college fetch starts only when the connection check passes; otherwise bean stays
        // null until a press of OK retries the fetch.
        if (new ConnectionDetector(RegistrationActivity.this).isConnectingToInternet()) {
            new getCollege().execute();
        } else {
            Toast.makeText(RegistrationActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        checkboxAgree = (AppCompatCheckBox) findViewById(R.id.checkbox_agree);
        backToLogin = (TextView) findViewById(R.id.back_to_login);
        backToLogin.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_profile_pic) {
            Intent i = new Intent();
            startActivity(i);
        } else if (view.getId() == R.id.btn_ok) {
            // When several fields are empty, only the first missing one in the order name,
            // college, city, address gets an error or toast, so the user fixes them one at a time.
            if ((edName.getText().toString().isEmpty()) || (edCity.getText().toString().isEmpty()) || (edAddress.getText().toString().isEmpty()) || (edCollege.getText().toString().isEmpty())) {
                if (edName.getText().toString().isEmpty()) {
                    edName.setError("Enter Name");
                } else if (edCollege.getText().toString().isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, "Please Select College Name", Toast.LENGTH_LONG).show();
                } else if (edCity.getText().toString().isEmpty()) {
                    edCity.setError("Enter City");
                } else if (edAddress.getText().toString().isEmpty()) {
                    edAddress.setError("Enter Address");
                }
            } else {
                if (new ConnectionDetector(RegistrationActivity.this).isConnectingToInternet()) {
                    if (checkboxAgree.isChecked()) {
                        // If the college list never loaded, the fetch is retried and the user is
                        // asked to pick a college again, and nothing is sent.
                        if (bean == null) {
                            new getCollege().execute();
                            Toast.makeText(RegistrationActivity.this, "Please Select College Name", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The typed text must equal a fetched college name exactly, including case
                        // and spacing. When no entry matches, the loop ends without starting
                        // Register.
                        for (int i = 0; i < bean.getResult().size(); i++) {
                            if (edCollege.getText().toString().equals(bean.getResult().get(i).getCollegeName())) {
                                college_id = bean.getResult().get(i).getCollegeId().toString();
                                new Register().execute();
                            }
                        }
                    } else {
                        // Shown when the agreement checkbox is unchecked; all fields are already
                        // filled at this point.
                        Toast.makeText(RegistrationActivity.this, "સહમતી આપો", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.iv_back) {
            // Both the back arrow and the back-to-login text only close this screen, which returns
            // to whatever activity started it.
            finish();
        } else if (view.getId() == R.id.back_to_login) {
            finish();
        }
    }

    /**
     * doInBackground builds the SOAP request for the college list and returns the raw response
     * text, or null. onPostExecute parses it on the UI thread and fills the autocomplete.
     */
    @SuppressLint("StaticFieldLeak")
    private class getCollege extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject rpc = new SoapObject(WebServices.NAMESPACE, WebServices.DISPLAY_ALL_COLLEGE);
            // AuthUser SOAP header with UserName, Password and Token children, all in the service
            // namespace; Register and the splash screen's VerifyLogin build the same header.
            org.kxml2.kdom.Element h = new org.kxml2.kdom.Element();
            h.setNamespace(WebServices.NAMESPACE);
            h.setName("AuthUser");
            org.kxml2.kdom.Element u = new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "UserName");
            u.addChild(Node.TEXT, WebServices.USERNAME);
            h.addChild(Node.ELEMENT, u);
            org.kxml2.kdom.Element p = new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "Password");
            p.addChild(Node.TEXT, WebServices.PASSWORD);
            h.addChild(Node.ELEMENT, p);
            org.kxml2.kdom.Element t = new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "Token");
            t.addChild(Node.TEXT, WebServices.TOKEN);
            h.addChild(Node.ELEMENT, t);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new org.kxml2.kdom.Element[]{h};
            // With dotNet true, ksoap2 writes the namespace-qualified request style that .NET ASMX
            // services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);
            try {
                // The SOAPAction is the namespace followed by the method name. Transport or parse
                // errors are only logged, and the response read below then ends up null.
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.DISPLAY_ALL_COLLEGE, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }

            SoapPrimitive response = null;
            try {
                // The result is expected to be a single primitive string; a fault, a complex
                // object or a missing body is caught below and leaves response null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String resultData = null;
            if (response != null) {
                resultData = response.toString();
            }
            // The transport is reset and its connection closed whether or not the call worked.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A null return means no usable response and makes onPostExecute show the connection
            // message.
            return resultData;
        }

        @Override
        protected void onPostExecute(String s) {
            // There are three outcomes: null shows the connection toast, the literal "[]" does
            // nothing, and any other text is parsed as a JSON object whose "Success" field must be
            // "1".
            if (s != null && !s.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1")) {
                        Gson gson = new Gson();
                        // The text is parsed twice: JSONObject reads Success, and Gson maps the
                        // whole payload into CollegeListBean, whose result list feeds both
                        // colleges and the name-to-id lookup in onClick.
                        bean = gson.fromJson(s, CollegeListBean.class);
                        colleges = new String[bean.getResult().size()];
                        for (int i = 0; i < bean.getResult().size(); i++) {
                            colleges[i] = bean.getResult().get(i).getCollegeName();
                        }
                        // A repeated fetch, triggered from onClick, replaces both bean and this
                        // adapter.
                        edCollege.setAdapter(new ArrayAdapter<>(RegistrationActivity.this, android.R.layout.simple_dropdown_item_1line, colleges));
                        edCollege.setThreshold(1);
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Unable to fetch Data", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; bean keeps any value it had before.
                    e.printStackTrace();
                }
            } else if (s == null) {
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the form as a registration SOAP call with the same AuthUser header and transport steps
     * as getCollege, and on success stores the returned user as the logged-in session.
     */
    @SuppressLint("StaticFieldLeak")
    private class Register extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject rpc = new SoapObject(WebServices.NAMESPACE, WebServices.REGESTRATION);
            org.kxml2.kdom.Element h = new org.kxml2.kdom.Element();
            h.setNamespace(WebServices.NAMESPACE);
            h.setName("AuthUser");
            org.kxml2.kdom.Element u = new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "UserName");
            u.addChild(Node.TEXT, WebServices.USERNAME);
            h.addChild(Node.ELEMENT, u);
            org.kxml2.kdom.Element p = new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "Password");
            p.addChild(Node.TEXT, WebServices.PASSWORD);
            h.addChild(Node.ELEMENT, p);
            org.kxml2.kdom.Element t = new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "Token");
            t.addChild(Node.TEXT, WebServices.TOKEN);
            h.addChild(Node.ELEMENT, t);

            //Parameter
            rpc.addProperty("name", edName.getText().toString().trim());
            // mobile_no is null here if the screen was opened without the extra.
            rpc.addProperty("mobile_no", mobile_no);
            // With no picked photo, profile_pic_name and base64 are both sent as empty strings;
            // otherwise ".jpeg" is appended to the name, for example "image_1234.jpeg".
            if (image.length() == 0) {
                rpc.addProperty("profile_pic_name", "");
            } else {
                rpc.addProperty("profile_pic_name", pic_name + ".jpeg");
            }
            if (image.isEmpty()) {
                rpc.addProperty("base64", "");
            } else {
                rpc.addProperty("base64", image);
            }
            // City and address are sent as typed, while the name above is trimmed.
            rpc.addProperty("city", edCity.getText().toString());
            rpc.addProperty("add", edAddress.getText().toString());
            rpc.addProperty("college_id", college_id);
            rpc.addProperty("device_id", "TOKEN");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new org.kxml2.kdom.Element[]{h};
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            Log.e("Register request=", rpc.toString());

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);
            try {
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.REGESTRATION, envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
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
            if (response != null) {
                resultData = response.toString();
            }
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String s) {
            // Same three-way handling of the result as in getCollege; a Success value other than
            // "1" shows a failure toast and keeps the form open.
            if (s != null && !s.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("Success").equals("1")) {
                        LoginPreferences preferences = new LoginPreferences(RegistrationActivity.this);
                        Gson gson = new Gson();
                        // Only the first element of the response's "result" array is mapped; this
                        // local bean hides the activity's college list field inside the block.
                        UserDetailBean bean = gson.fromJson(jsonObject.getJSONArray("result").get(0).toString(), UserDetailBean.class);
                        preferences.createUserLoginSession(bean.getMobileNo(), bean.getName(), null, bean.getUserId().toString(), bean.getProfileImage(), bean.getCity(), bean.getAdd(), bean.getCollegeName(), bean.getCollegeId(), bean.getLeader());
                        Intent i = new Intent(RegistrationActivity.this, HomeActivity.class);
                        // CLEAR_TOP removes any activities above an existing HomeActivity in the
                        // task, and finish() drops this screen so that Back does not return to the
                        // form.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (s == null) {
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
