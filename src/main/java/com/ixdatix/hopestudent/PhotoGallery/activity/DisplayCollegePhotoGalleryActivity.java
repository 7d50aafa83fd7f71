/*
 * Loads the gallery entries for one activity from a SOAP service and shows them in a vertical
 * list. onCreate reads the activity_id extra and binds the views, then setListenrs starts
 * displayCollegePhotoGallery when a connection is present. The background step sends a
 * display_gallary request carrying activity_id and an AuthUser header, and returns the reply text
 * or null. onPostExecute parses that JSON into gallarylist1 on the UI thread and calls updateData,
 * which builds a fresh adapter over that list.
 */
package com.ixdatix.hopestudent.PhotoGallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixdatix.hopestudent.PhotoGallery.adapter.DisplayCollegeGalleryAdapter;
import com.ixdatix.hopestudent.PhotoGallery.bean.PhotoGalleryBean;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DisplayCollegePhotoGalleryActivity extends AppCompatActivity{

    /**
     * Kept as a field so the anonymous click listener and the inner task can pass the activity
     * wherever a Context is needed.
     */
    private Activity activity=this;
    private ImageView ivBack,ivLoader;
    private TextView tvTitle;
    private RecyclerView rvData;
    private LinearLayoutManager lm;

    private DisplayCollegeGalleryAdapter displayCollegeGalleryAdapter;
    /**
     * Created empty in initVariables, filled only by onPostExecute, and handed to the adapter that
     * updateData builds.
     */
    private ArrayList<PhotoGalleryBean> gallarylist1;
    private LoginPreferences loginPreferences;

    private String activity_id;
    private ConnectionDetector detector;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_college_photo_gallery);

        Intent intent=getIntent();
        // Read before setListenrs runs, because the task started there sends this value to the
        // service and also passes it to the adapter; a missing extra leaves it null.
        activity_id=intent.getStringExtra("activity_id");

        // Order matters: initToolbar binds ivBack and initComponents binds ivLoader and rvData,
        // while setListenrs sets the back listener and starts the task whose onPreExecute uses
        // ivLoader, so it has to run last.
        initToolbar();
        initVariables();
        initComponents();

        setListenrs();
    }

    public void initToolbar()
    {
        ivBack=(ImageView)findViewById(R.id.ivBack);
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("Photo Gallary");
    }

    public void initVariables()
    {
        detector=new ConnectionDetector(activity);
        gallarylist1=new ArrayList<>();
    }

    public void initComponents()
    {
        rvData=(RecyclerView) findViewById(R.id.rvData);
        ivLoader=(ImageView) findViewById(R.id.ivLoader);

    }

    public void setListenrs()
    {
        // Without a connection no request is made and the list stays empty, but the back button
        // below still gets its listener.
        if(detector.isConnectingToInternet())
        {
            new displayCollegePhotoGallery().execute();
        }
        else
        {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });
    }

   /**
    * Runs after each successful load. It creates a new layout manager and a new adapter every time
    * instead of notifying an existing one, so the adapter always starts from the current contents
    * of gallarylist1.
    */
   public void updateData()
    {

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity,
                R.anim.recyclerview_animation);
        lm=new LinearLayoutManager(activity);
        rvData.setLayoutManager(lm);


        // The adapter receives the same gallarylist1 object and the activity_id taken from the
        // intent.
        displayCollegeGalleryAdapter=new DisplayCollegeGalleryAdapter(activity,gallarylist1,activity_id);
        rvData.setAdapter(displayCollegeGalleryAdapter);

        // Applies the recyclerview_animation layout animation to the item views of the list.
        rvData.setLayoutAnimation(controller);
    }

    /**
     * Per AsyncTask, onPreExecute and onPostExecute run on the UI thread and doInBackground on a
     * worker thread. Its String result, the raw reply or null, is what onPostExecute receives; the
     * parameter and progress types go unused.
     */
    private class displayCollegePhotoGallery extends AsyncTask<String,String,String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // bringToFront keeps the loader above rvData, and Glide plays the splash_loader raw
            // resource in it until onPostExecute hides it.
            ivLoader.setVisibility(View.VISIBLE);
            ivLoader.bringToFront();
            Glide.with(activity).load( R.raw.splash_loader).into(ivLoader);
        }

        @Override
        protected String doInBackground(String... strings) {

            SoapObject request= new SoapObject(WebServices.NAMESPACE, "display_gallary");

            // The AuthUser header carries three child elements in the service namespace, UserName,
            // Password and Token, each holding a WebServices constant as text.
            org.kxml2.kdom.Element[] header = new org.kxml2.kdom.Element[1];
            header[0] = new org.kxml2.kdom.Element();
            header[0].setNamespace(WebServices.NAMESPACE);
            header[0].setName("AuthUser");

            org.kxml2.kdom.Element ele = new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "UserName");
            ele.addChild(org.kxml2.kdom.Node.TEXT,WebServices.USERNAME);
            header[0].addChild(org.kxml2.kdom.Node.ELEMENT,ele);

            ele=new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "Password");
            ele.addChild(org.kxml2.kdom.Node.TEXT,WebServices.PASSWORD);
            header[0].addChild(org.kxml2.kdom.Node.ELEMENT,ele);

            ele=new org.kxml2.kdom.Element().createElement(WebServices.NAMESPACE, "Token");
            ele.addChild(org.kxml2.kdom.Node.TEXT,WebServices.TOKEN);
            header[0].addChild(org.kxml2.kdom.Node.ELEMENT,ele);

            request.addProperty("activity_id",activity_id);

            // A SOAP 1.1 envelope with the ksoap2 dotNet flag set, which makes the request follow
            // the encoding style that .NET web services expect.
            SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = header;
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transportSE=new HttpTransportSE(WebServices.URL);

            try
            {
                // The SOAP action is WebServices.NAMESPACE followed directly by display_gallary,
                // with no separator added. Transport and XML parse errors are only printed, and
                // execution continues to the response step.
                transportSE.call(WebServices.NAMESPACE+ "display_gallary",envelope);
                transportSE.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e)
            {
                e.printStackTrace();

            } catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }

            SoapPrimitive response=null;
            String res=null;
            try
            {
                // The reply is expected to be one primitive value that holds JSON text. A SOAP
                // fault, a complex reply whose cast fails, or no reply after a failed call all
                // leave response null, so res stays null.
                response=(SoapPrimitive)envelope.getResponse();
            }
            catch (SoapFault sf)
            {
                response=null;
                sf.printStackTrace();
            } catch (Exception e)
            {
                response=null;
            }
            if(response!=null)
            {
                res=response.toString();
            }
            // The transport is reset and its connection closed whatever the outcome; an
            // IOException on disconnect is only printed, and res is still returned.
            transportSE.reset();

            try {
                transportSE.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            // Hidden first so the loader goes away on every outcome, including failures.
            ivLoader.setVisibility(View.GONE);
            // A null result from a failed call shows the check-internet toast; the literal "[]"
            // counts as no data.
            if(s!=null && !s.equals("[]"))
            {
                Log.e("photo===",s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // The expected shape is {"Success":"1","result":[...]}. Non-JSON text or a
                    // missing key throws JSONException, which shows the no-data toast.
                    String success=jsonObject.getString("Success");
                    if(success.equals("1"))
                    {

                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        Gson gson=new Gson();

                        // Clearing before refilling makes a repeated load replace the list instead
                        // of appending to it.
                        if(gallarylist1.size()>0)
                        {
                            gallarylist1.clear();
                        }

                        PhotoGalleryBean photoDetailsBean=new PhotoGalleryBean();
                        // Each array element is turned back into JSON text and mapped by Gson onto
                        // a PhotoGalleryBean, so a result of three objects yields three beans in
                        // server order. An empty "result" array still reaches updateData and shows
                        // an empty list with no toast.
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            photoDetailsBean=gson.fromJson(jsonArray.get(i).toString(),PhotoGalleryBean.class);
                            gallarylist1.add(photoDetailsBean);

                        }

                        updateData();
                    }
                    else
                     Toast.makeText(activity, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(activity, getString(s == null ? R.string.check_internet_connection : R.string.no_data_found), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }
    }
}
