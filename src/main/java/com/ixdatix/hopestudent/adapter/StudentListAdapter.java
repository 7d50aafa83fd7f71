/*
 * Shows a list of students in a RecyclerView, each row with a photo, a name and an add button, and
 * lets the logged-in user add a student to a group through a SOAP web service. onBindViewHolder
 * wires two dialogs per row: a confirm dialog whose OK starts AddToGroup with the row's position,
 * and a details dialog with call, WhatsApp and SMS actions. AddToGroup sends the college and
 * leader ids from LoginPreferences and the student's id off the main thread. On success it sets
 * the student's group status to 1 and rebinds the list, which hides that row's add button. The
 * list given to the constructor is held as is and read by index from both the binder and the task.
 */
package com.ixdatix.hopestudent.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.acitvity.AddToGroupActivity;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.bean.StudentListBean;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.StudentViewHolder>{
    /**
     * Rows are read by index both when binding and in AddToGroup, so positions must match this
     * list; it is the caller's list, not a copy.
     */
    List<StudentListBean.Result> students;
    Context context;
    /**
     * Holds the most recent details dialog; each row tap replaces it, and the back button
     * dismisses whatever this field holds at that moment.
     */
    private Dialog dialogBuilder;
    /**
     * Checked before AddToGroup starts, so no request is sent while offline.
     */
    private ConnectionDetector detector;


    /**
     * The activity doubles as the Context; the details dialog later casts context to Activity to
     * get its inflater, so the context must be an Activity.
     */
    public StudentListAdapter(AddToGroupActivity addToGroupActivity, List<StudentListBean.Result> result) {
        students=result;
        context=addToGroupActivity;
        detector = new ConnectionDetector(context);
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_students,parent,false));
    }

    /**
     * Views of the details dialog, reassigned from the newly inflated layout on every row tap; all
     * rows share them, and they only point at the last opened dialog.
     */
    public ImageView ivImage,ivCall,ivWhatsapp,ivSms,iv_back;
    public TextView tvName,tvCity,tvAddress,tvMobile;
    public CircleImageView ivProfile;

    @Override
    public void onBindViewHolder(final @NonNull StudentViewHolder holder, final int position) {
        // Every listener below captures result as a final variable, so each dialog shows the
        // student as bound here.
        final StudentListBean.Result result = students.get(holder.getAdapterPosition());
        Glide.with(context).load(result.getProfile()).into(holder.ivImage);

        holder.tvName.setText(result.getName());

        // equals(1) compares the boxed status with Integer 1, so only a status of exactly 1 hides
        // the add button. Nothing here shows the button again, and since each position has its own
        // view type, a hidden holder is not reused for another row.
        if (result.getGroupMemberStatus().equals(1))
        {
            holder.iv_add.setVisibility(View.GONE);
        }
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Tapping add opens a confirm dialog built from dialog_design; only OK leads to a request,
        // while close and cancel just dismiss it.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog builder = new Dialog(context);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

                View diaView = LayoutInflater.from(context).inflate(R.layout.dialog_design, null);

                final TextView tvMessage = (TextView) diaView.findViewById(R.id.tvDialogMessage);
                final TextView tvTitle = (TextView) diaView.findViewById(R.id.tvDialogTitle);
                final ImageView ivClose = (ImageView) diaView.findViewById(R.id.ivDialogClose);
                final TextView tvOk = (TextView) diaView.findViewById(R.id.tvDialogok);
                final TextView tvCancel = (TextView) diaView.findViewById(R.id.tvDialogCancel);

                tvMessage.setText(context.getResources().getString(R.string.are_you_sure_you_want_to_Add_user_in_group));
                tvTitle.setText(context.getResources().getString(R.string.confirm));

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (detector.isConnectingToInternet()) {
                            // The position is taken at tap time. students must keep the same order
                            // until onPostExecute, because the task reads and updates
                            // students.get(pos) by index.
                            new AddToGroup(holder.getAdapterPosition()).execute();
                        }
                        else {
                            Toast.makeText(context, context.getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                        }
                        builder.dismiss();
                    }
                });

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
                // Not cancelable, so back or an outside tap cannot dismiss it; one of the three
                // buttons must be used.
                builder.setCancelable(false);
                builder.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_round));
                builder.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                builder.setContentView(diaView);
                builder.show();
            }
        });
        // Tapping the row itself opens the details dialog with contact actions for this student.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder = new Dialog(context);

                View mDialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.alert_students, null);
                dialogBuilder.setContentView(mDialogView);
                tvName = mDialogView.findViewById(R.id.tvName);
                tvCity = mDialogView.findViewById(R.id.tvCity);
                tvAddress = mDialogView.findViewById(R.id.tvAddress);
                tvMobile = mDialogView.findViewById(R.id.tvMobile);
                ivProfile = mDialogView.findViewById(R.id.ivProfile);

                ivCall = mDialogView.findViewById(R.id.ivCall);
                ivWhatsapp = mDialogView.findViewById(R.id.ivWhatsapp);
                ivSms = mDialogView.findViewById(R.id.ivSms);
                iv_back = mDialogView.findViewById(R.id.iv_back);

                // Concatenating with an empty string turns a null value into the text "null"
                // instead of throwing.
                tvName.setText(""+result.getName());
                tvCity.setText(""+result.getCity());
                tvAddress.setText(""+result.getAdd());
                tvMobile.setText(""+result.getMobileNo());

                // Picasso shows ic_user while the image loads and also when the profile image
                // fails to load.
                Picasso.with(context)
                        .load(result.getProfile())
                        .error(R.drawable.ic_user)
                        .placeholder(R.drawable.ic_user)
                        .into(ivProfile);

                dialogBuilder.show();

                ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed; +91 is always put in front of the stored number.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:+91"+result.getMobileNo()));
                        context.startActivity(callIntent);
                    }
                });

                ivWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mob = result.getMobileNo();
                        // Numbers of ten or more characters count as usable. For example, "+91
                        // 12345 67890" loses its +91, becomes "+91 12345 67890" again, and after
                        // the replace below turns into "911234567890".
                        if (mob.length() > 9) {
                            if (mob.startsWith("+91")) {
                                mob = mob.replace("+91", "");
                                Log.e("mob===", mob);
                            }
                            String toNumber = "+91" + mob;
                            // WhatsApp expects the number without "+" or spaces
                            toNumber = toNumber.replace("+", "").replace(" ", "");
                            PackageManager pm = context.getPackageManager();
                            Intent waIntent = new Intent(Intent.ACTION_VIEW);
                            try {
                                String text = "";

                                // The text is empty, so the text parameter is empty too;
                                // URLEncoder with UTF-8 declares a checked exception, which the
                                // catch below absorbs.
                                String url = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + URLEncoder.encode(text, "UTF-8");
                                waIntent.setPackage("com.whatsapp");
                                waIntent.setData(Uri.parse(url));
                                // resolveActivity returns null when nothing in the WhatsApp
                                // package can handle the link; then nothing happens and no message
                                // is shown.
                                if (waIntent.resolveActivity(pm) != null) {
                                    context.startActivity(waIntent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            Toast.makeText(context, context.getResources().getString(R.string.number_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                ivSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The mms-sms type and the address and sms_body extras prefill the
                        // recipient in a messaging app; setType clears the smsto data set just
                        // before it.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse("smsto:"));
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        sendIntent.putExtra("address", new String(result.getMobileNo()));
                        sendIntent.putExtra("sms_body", "");
                        context.startActivity(Intent.createChooser(sendIntent,"Send sms via:"));
                    }
                });
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    /**
     * Holds the row views from item_students; onBindViewHolder fills them and attaches the
     * listeners.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder {

        protected CircleImageView ivImage;
        protected TextView tvName;
        protected ImageView iv_add;

        public StudentViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage=itemView.findViewById(R.id.ivImage);
            tvName=itemView.findViewById(R.id.tvName);
            iv_add=itemView.findViewById(R.id.iv_add);
        }
    }
    /**
     * Runs the add-member request for the student at pos. It reaches the adapter's context and
     * list through the enclosing instance, which is the leak the lint warning is suppressed for.
     */
    @SuppressLint("StaticFieldLeak")
    private class AddToGroup extends AsyncTask<String, String, String> {

        int pos;
        public AddToGroup(int adapterPosition) {
            pos=adapterPosition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            String result = null;
            // The request element is named by WebServices.ADD_MEMBER_TO_GROUP in the service
            // namespace; the properties added below become its child elements.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.ADD_MEMBER_TO_GROUP);

//Authentication Header (AuthUser)
            Element AuthUser = new Element();
            AuthUser.setNamespace(WebServices.NAMESPACE);
            AuthUser.setName("AuthUser");

//Authentication Header Row (UserName)
            Element UserName = new Element().createElement(WebServices.NAMESPACE, "UserName");
            UserName.addChild(Node.TEXT, WebServices.USERNAME);
// Authentication Header Row (Password)
            Element Password = new Element().createElement(WebServices.NAMESPACE, "Password");
            Password.addChild(Node.TEXT, WebServices.PASSWORD);

// Authentication Header Row (Token)
            Element Token = new Element().createElement(WebServices.NAMESPACE, "Token");
            Token.addChild(Node.TEXT, WebServices.TOKEN);


            // The three credential rows are attached in this order, and they are written into the
            // AuthUser header in the same order.
            AuthUser.addChild(Node.ELEMENT, UserName);
            AuthUser.addChild(Node.ELEMENT, Password);
            AuthUser.addChild(Node.ELEMENT, Token);

            LoginPreferences pref=new LoginPreferences(context);
            // college_id and leader_id come from the stored login preferences; user_id comes from
            // the tapped student.
            request.addProperty("college_id", pref.getCollegeId());
            request.addProperty("leader_id", pref.getUserId());
            request.addProperty("user_id", students.get(pos).getUserId());

            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // headerOut puts AuthUser into the SOAP header. dotNet true makes ksoap2 serialize the
            // request in the style .NET services expect, and VER11 selects SOAP 1.1.
            env.headerOut = new Element[]{AuthUser};
            env.dotNet = true;
            env.setOutputSoapObject(request);
            HttpTransportSE transostSE = new HttpTransportSE(WebServices.URL);

            try {
                // The SOAPAction is the namespace followed by the method name. IO and parse errors
                // are only logged, so execution goes on to read the response, which then fails or
                // yields nothing.
                transostSE.call(WebServices.NAMESPACE + WebServices.ADD_MEMBER_TO_GROUP, env);

                transostSE.getServiceConnection().setRequestProperty("Connection", "close");

            } catch (IOException exception) {
                exception.printStackTrace();
                Log.e("IError", exception.toString());
            } catch (XmlPullParserException exception) {
                exception.printStackTrace();
                Log.e("IXml", exception.toString());
            }

            SoapPrimitive response = null;

            try {
                // The cast expects a single primitive value. A SOAP fault, a missing body or a
                // complex response lands in a catch and leaves response null, which onPostExecute
                // treats like a connection failure.
                response = (SoapPrimitive) env.getResponse();
            } catch (SoapFault exception) {
                exception.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                result = response.toString();
            }

            // reset and disconnect run whether or not the call succeeded, so the connection is
            // closed on both paths.
            transostSE.reset();

            try {
                transostSE.getServiceConnection().disconnect();
            } catch (IOException exception) {
                exception.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result from a failed call asks to check the connection; "[]" is dropped
            // without any toast.
            if (result!= null && !result.equals("[]")) {
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(result);

                    // The service reply is parsed as a JSON object and Success is read as a
                    // string. A reply that is not an object, or one without that key, throws
                    // JSONException and ends in the catch without any toast.
                    String status = jObj.getString("Success");

                    if (status.equals("1")) {
                        // Marking the student as a member and rebinding the whole list makes
                        // onBindViewHolder hide this row's add button.
                        students.get(pos).setGroupMemberStatus(1);
                        notifyDataSetChanged();
                        Toast.makeText(context, "User Added To Group", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(context, "Unable to Add Student", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            } else if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }
}
