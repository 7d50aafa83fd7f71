/*
 * Shows the signed-in student's profile from stored login preferences and lets the student replace
 * the profile photo from the camera or the gallery. The iv_edit1 icon opens a chooser dialog, and
 * its choice starts a camera or gallery activity. onActivityResult compresses the returned image,
 * encodes the compressed file into base64Img, and starts UpdateProfie with the file name and that
 * string. UpdateProfie sends a SOAP request off the main thread; on a reply with Success "1" it
 * rewrites the stored login session and restarts this screen, so setdata reloads from the updated
 * preferences. onCreate must run initView and then setdata, because setdata fills the looked-up
 * views and creates the detector used later in onActivityResult.
 */
package com.ixdatix.hopestudent.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.CompressImage;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.bean.UserDetailBean;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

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
import org.xmlpull.v1.XmlPullParserException;

public class StudentProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    private static final int SELECT_FILE = 2;
    private static final int CAMERA_REQUEST = 1888;
    protected ImageView ivBack, ivEdit;
    protected CircleImageView ivProfilePic;
    protected TextView tvName, tvCollegeName, tvCity, tvStudentAddress, tvContact;
    private ConnectionDetector detector;
    private LoginPreferences preferences;
    /**
     * Points at this same instance; used as the Context for the dialog, the toasts and the async
     * task's callbacks.
     */
    private Activity activity = StudentProfileActivity.this;
    private ProgressBar profileLoader;
    /**
     * Set in onActivityResult: imageName is the text after the last '/' of the compressed file
     * path, and base64Img is filled by base64Conversion. Both are handed straight to UpdateProfie.
     */
    private String base64Img, imageName;
    private static boolean isEdit;
    protected ImageView iv_edit1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_student_profile);
        // The order matters: setdata writes into the views that initView looks up.
        initView();
        setdata();
    }


    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        ivEdit = (ImageView) findViewById(R.id.iv_edit);
        iv_edit1 = (ImageView) findViewById(R.id.iv_edit1);
        ivEdit.setOnClickListener(this);
        iv_edit1.setOnClickListener(this);



        ivProfilePic = (CircleImageView) findViewById(R.id.iv_profile_pic);

        this.tvName = (TextView) findViewById(R.id.tv_name);

        tvCollegeName = (TextView) findViewById(R.id.tv_college_name);

        this.tvCity = (TextView) findViewById(R.id.tv_city);

        this.tvStudentAddress = (TextView) findViewById(R.id.tv_student_address);

        this.tvContact = (TextView) findViewById(R.id.tv_contact);

        this.profileLoader = (ProgressBar) findViewById(R.id.profileLoader);
        // Stays hidden until UpdateProfie.onPreExecute shows it, and onPostExecute hides it again.
        profileLoader.setVisibility(View.GONE);

    }

    private void setdata() {

        // The detector is read later in onActivityResult to decide whether to upload at all.
        detector = new ConnectionDetector(StudentProfileActivity.this.activity);
        preferences = new LoginPreferences(this.getApplicationContext());
        // Glide loads the stored picture value asynchronously and shows ic_user until the load
        // completes.
        Glide.with(this).load(preferences.get_progile_pic()) .placeholder(R.drawable.ic_user) .into(ivProfilePic);

        this.tvName.setText(this.preferences.getName());
        this.tvContact.setText(this.preferences.getUserMobile());
        this.tvCity.setText(this.preferences.getCity());
        this.tvCollegeName.setText(this.preferences.getCollege());
        this.tvStudentAddress.setText(this.preferences.getAdd());

    }

    @Override
    public void onClick(View v) {

        // All three icons share this listener, so the branch is chosen by view id.
        if (v.getId() == R.id.iv_back) {
            finish();


        } else if (v.getId() == R.id.iv_edit) {
            startActivity(new Intent(StudentProfileActivity.this, EditprofileActivity.class));
            // Finishing here means this screen is not left on the back stack behind the edit
            // screen.
            finish();


        } else if (v.getId() == R.id.iv_edit1) {

            // The body text is empty, so the dialog shows only the title and the camera and
            // gallery choices.
            customAlertDialogWithBothBtn("Profile Photo", "");

        }
    }



    /**
     * Builds a chooser from custom_browse_dialogbox with its remove option hidden. Msg becomes the
     * title and body the text. The dialog closes through the close icon, or through picking camera
     * or gallery, each of which cancels it.
     */
    protected void customAlertDialogWithBothBtn(String Msg, String body) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.custom_browse_dialogbox, null);
        dialog.setView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) view.findViewById(R.id.tvBody);
        LinearLayout itemGallery = (LinearLayout) view.findViewById(R.id.ivgallery);
        final LinearLayout itemCamera = (LinearLayout) view.findViewById(R.id.ivcemera);
        final LinearLayout itemRemove = (LinearLayout) view.findViewById(R.id.ivremove);
        itemRemove.setVisibility(View.GONE);
        tvTitle.setText(Msg);
        tvBody.setText(body);
        // Back presses and taps outside the dialog do not dismiss it.
        dialog.setCancelable(false);
        final View divide = view.findViewById(R.id.v1);
        final AlertDialog alertDialog = dialog.create();
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                isEdit = false;
            }
        });

        // Listeners attached after show still catch every click, because clicks are handled on the
        // main thread only after this method returns.
        alertDialog.show();

        itemCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail Bitmap
                // under the "data" extra, which onActivityResult reads.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                alertDialog.cancel();


            }
        });
        itemGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on external images returns a content Uri, which onActivityResult
                // resolves to a file path.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, SELECT_FILE);
                alertDialog.cancel();

            }
        });

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both success branches follow the same steps: get a local image file, compress it with
        // CompressImage, show a preview, encode the compressed file to Base64, then upload only if
        // online. Any other result, including a cancelled pick, only resets isEdit.
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST) {


            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The thumbnail is re-encoded as JPEG at quality 100 and written to the external
            // storage root, in a file named by the current time in milliseconds plus ".jpg".
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            try {
                destination.createNewFile();
                try (FileOutputStream fo = new FileOutputStream(destination)) {
                    fo.write(bytes.toByteArray());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Profile not Updated", Toast.LENGTH_SHORT).show();
                // If the write fails, nothing is previewed, compressed or uploaded.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Profile not Updated", Toast.LENGTH_SHORT).show();
                return;
            }


            // The preview shows the raw thumbnail, not the compressed file that gets uploaded.
            ivProfilePic.setImageBitmap(thumbnail);

            String targetPath = destination.getPath();
            String compressedPath = new CompressImage(activity).compressImage(targetPath);
            // The name is the last path segment; for example "/storage/pics/abc.jpg" gives
            // "abc.jpg".
            String[] split = compressedPath.split("/");
            this.imageName = split[split.length - 1];
            // This call must finish before the execute below, because it fills this.base64Img,
            // which that line reads.
            base64Conversion(compressedPath);
            // When offline, the compressed file stays on disk and nothing is sent.
            if (detector.isConnectingToInternet()) {
                new UpdateProfie().execute(this.imageName, this.base64Img);
            } else {
                Toast.makeText(activity, "" + getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }

        } else if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            Uri selectedImage = data.getData();

            // Queries the MediaStore DATA column for the picked Uri to get a file path that
            // CompressImage can read.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = activity.getContentResolver().query(selectedImage, filePath, null, null, null);
            // columnIndex is -1 when the cursor is null, is empty or lacks the column, which
            // leaves picturePath null.
            int columnIndex = c != null && c.moveToFirst() ? c.getColumnIndex(filePath[0]) : -1;
            String picturePath = columnIndex >= 0 ? c.getString(columnIndex) : null;
            if (picturePath == null) {
                // a provider that gives no local file path leaves nothing to compress
                if (c != null) {
                    c.close();
                }
                Toast.makeText(activity, "Profile not Updated", Toast.LENGTH_SHORT).show();
                return;
            }


            String mImagePath = new CompressImage(activity).compressImage(picturePath); // PASS PATH IN THIS METHOD FOR COMPRESSION

            // The cursor is closed only after the path string has been read from it.
            c.close();
            Bitmap bitmap = (BitmapFactory.decodeFile(mImagePath));

            // scale to a width of 512, keeping the aspect ratio
            double y = bitmap.getHeight(), x = bitmap.getWidth();
            int targetWidth = 512;
            // Because x is a double, the ratio keeps its fraction; for example, a 1024×768 image
            // gives 768 × (512 / 1024) = 384, so the preview is 512×384.
            double scaleY = y * (targetWidth / x);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, (int) scaleY, true);
            ivProfilePic.setImageBitmap(scaledBitmap);

            String[] split = mImagePath.split("/");
            this.imageName = split[split.length - 1];
            // As in the camera branch, the name and the Base64 text come from the compressed file,
            // not from the original pick.
            base64Conversion(mImagePath);
            if (detector.isConnectingToInternet()) {
                new UpdateProfie().execute(this.imageName, this.base64Img);
            } else {
                Toast.makeText(activity, "" + getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        } else {
            isEdit = false;
        }
    }


    //  #########################....BASE 64 META....################################

    private void base64Conversion(String path) {
        File file_;
        FileInputStream inputStream;

        // Reads the whole file into memory in 8192-byte chunks, Base64-encodes the bytes, and
        // stores the result in base64Img for the upload.
        String encodedImage = "";
        file_ = new File(path);
        try {
            inputStream = new FileInputStream(file_.getAbsolutePath());
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = 0;
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            byte[] mybyte = bos.toByteArray();
            encodedImage = Base64.encodeToString(mybyte, Base64.DEFAULT);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;

            // Base64.DEFAULT wraps its output with newlines; removing them and any spaces gives
            // one continuous string for the SOAP "base64" property.
            encodedImage = encodedImage.replace("\n", "").replace(" ", "");
            this.base64Img = encodedImage;

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }


    }


    //  ########################....USER IMAGE PROFILE UPDATE META....#########################
    private class UpdateProfie extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute and onPostExecute run on the main thread, so they may change
            // profileLoader.
            profileLoader.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(String... params) {


            final SoapObject soapObject = new SoapObject(WebServices.NAMESPACE, WebServices.UPDATE_IMAGE_PROFILE);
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

            soapObject.addProperty("user_id", preferences.getUserId());
            soapObject.addProperty("profile", params[0]);
            soapObject.addProperty("base64", params[1]);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[]{element};
            // Turns on ksoap2's .NET compatibility mode for how the envelope is serialized.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            Log.e("Update profile==", soapObject.toString());
            SoapPrimitive result = null;
            HttpTransportSE httpTransportSE = new HttpTransportSE(WebServices.URL);

            try {
                // The SOAPAction sent is the namespace joined directly to the method name.
                httpTransportSE.call(WebServices.NAMESPACE + WebServices.UPDATE_IMAGE_PROFILE, envelope);
                httpTransportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IError", e.toString());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e("IXml", e.toString());
            }
            try {
                // Any failure here, including a response that is not a SoapPrimitive or a call
                // that already failed above, is caught and leaves result null.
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
            // The connection is reset and disconnected whether or not the call worked.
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
            profileLoader.setVisibility(View.GONE);
            // null means no usable reply and shows the connection message; "[]" is treated as an
            // empty reply and shows nothing; anything else is parsed as JSON with a required
            // "Success" key.
            if (s != null && !s.equals("[]")) {


                try {
                    Log.e("Update Result==", s);
                    JSONObject object = new JSONObject(s);
                    // On "1", the first element of the "result" array is mapped to UserDetailBean,
                    // and the session is rewritten from the current preference values, the bean's
                    // Column1 and a null third argument.
                    if (object.getString("Success").equals("1")) {
                        Toast.makeText(activity, "Profile Updated", Toast.LENGTH_SHORT).show();
                        LoginPreferences loginPreferences = new LoginPreferences(activity);
                        Gson gson = new Gson();
                        JSONArray jsonArray = object.getJSONArray("result");
                        UserDetailBean detailBean = gson.fromJson(jsonArray.get(0).toString(), UserDetailBean.class);

                        loginPreferences.createUserLoginSession(loginPreferences.getUserMobile(), loginPreferences.getName(), null, loginPreferences.getUserId(), detailBean.getColumn1(), loginPreferences.getCity(), loginPreferences.getAdd(), loginPreferences.getCollege(), Integer.valueOf(loginPreferences.getCollegeId().toString()), loginPreferences.getLeader());

                        // Finishing and then starting a fresh instance reruns onCreate, so setdata
                        // reads the rewritten preferences.
                        finish();
                        startActivity(new Intent(activity, StudentProfileActivity.class));




                    } else {
                        Toast.makeText(activity, "Profile not Updated", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks "Success" or "result", is only
                    // logged, with no toast.
                    e.printStackTrace();
                }
            } else if (s == null) {
                Toast.makeText(activity, "" + getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }
}
