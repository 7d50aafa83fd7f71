/*
 * Shows the members of a group in a RecyclerView, backed directly by the result list inside the
 * GroupBean passed in, with a photo, name and delete icon per row. Tapping the delete icon opens a
 * confirmation dialog, and confirming runs AddToGroup, which sends a SOAP removal request off the
 * main thread. On a success reply it drops that member from the shared list and rebinds the whole
 * adapter. Tapping a row instead opens a details dialog whose icons start the dialer, a chat link
 * or an SMS chooser for the member's mobile number. The bean's list is the only data source: item
 * count, binding and removal all read or change it in place.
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
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.bean.GroupBean;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.IOException;
import java.net.URLEncoder;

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

public class GroupMemberListAdapter  extends RecyclerView.Adapter<GroupMemberListAdapter.StudentViewHolder> {
    Context context;
    GroupBean bean;
    /**
     * Views of the details dialog. Each row tap reassigns them, so they only ever refer to the
     * dialog opened last.
     */
    public ImageView ivCall,ivSms,ivWhatsapp,iv_back,ivImage;
    public TextView tvMobile,tvAddress,tvCity,tvName;
    /**
     * Holds the details dialog opened last so its back icon can dismiss it; every row tap replaces
     * it.
     */
    private Dialog dialogBuilder;
    private ConnectionDetector detector;
    public CircleImageView ivProfile;
    public GroupMemberListAdapter(Context context, GroupBean bean)
    {
        this.bean=bean;
        this.context=context;
        // Checked when the user confirms a removal, so no request is sent while offline.
        detector=new ConnectionDetector(context);
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_students,viewGroup,false));
    }

    /**
     * Sends the REMOVE_MEMBER_FROM_GROUP call for the member at pos when tapped. On success it
     * removes that member from the list, wherever an earlier removal has moved it.
     */
    @SuppressLint("StaticFieldLeak")
    private class AddToGroup extends AsyncTask<String, String, String> {

        /**
         * The member at the adapter position of the tap. Both the member_id lookup and the later
         * removal use this member, not the index, which an earlier removal may shift.
         */
        GroupBean.Result member;

        public AddToGroup(int pos){
            // The member is read on the main thread when the task is built, before the request
            // starts. pos must be a valid index into the result list.
            this.member=bean.getResult().get(pos);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            String resultString = null;

            // The request is named by REMOVE_MEMBER_FROM_GROUP and carries a member_id property.
            // The AuthUser header holds the UserName, Password and Token values from WebServices
            // as child elements.
            SoapObject request = new SoapObject(WebServices.NAMESPACE, WebServices.REMOVE_MEMBER_FROM_GROUP);
            Element[] header = new Element[1];
            header[0] = new Element();
            header[0].setNamespace(WebServices.NAMESPACE);
            header[0].setName("AuthUser");

            Element username = new Element().createElement(WebServices.NAMESPACE, "UserName");
            username.addChild(Node.TEXT, WebServices.USERNAME);
            header[0].addChild(Node.ELEMENT, username);

            Element password = new Element().createElement(WebServices.NAMESPACE, "Password");
            password.addChild(Node.TEXT, WebServices.PASSWORD);
            header[0].addChild(Node.ELEMENT, password);

            Element token = new Element().createElement(WebServices.NAMESPACE, "Token");
            token.addChild(Node.TEXT, WebServices.TOKEN);
            header[0].addChild(Node.ELEMENT, token);

            request.addProperty("member_id",member.getMemberId());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = header;
            // dotNet switches ksoap2 to the encoding that .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);
            try {
                // The SOAPAction is the namespace followed by the method name. Network and XML
                // errors are only logged, and the code carries on to read whatever response there
                // is.
                androidHttpTransport.call(WebServices.NAMESPACE + WebServices.REMOVE_MEMBER_FROM_GROUP, envelope);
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
                // The reply is expected to be a primitive holding a JSON string. A fault, a failed
                // call or a reply of another type is caught here, leaving response null, so the
                // task returns null.
                response = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                resultString = response.toString();
            }
            // The transport is reset and disconnected on every path, whether or not a reply
            // arrived.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultString;

        }

        @Override
        protected void onPostExecute(String s) {
            // A null result and the literal "[]" are ignored without feedback. Any other string
            // must be a JSON object with a Success field: "1" removes the member, any other value
            // shows the failure toast, and a parse error or a missing field is only printed.
            if (s != null && !s.equals("[]")) {
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(s);
                    if (jobj.getString("Success").equals("1")) {
                        Log.e("Constraints", "onPostExecute: "+s);
                        // Removes by object rather than index, so the tapped member is removed
                        // even if earlier removals shifted positions; notifyDataSetChanged then
                        // rebinds every row.
                        bean.getResult().remove(member);
                        notifyDataSetChanged();
                        Toast.makeText(context, "User Removed From Group", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Unable to Add Student", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(s);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder studentViewHolder, int i) {
        // Uses the holder's current adapter position rather than i; during a normal bind the two
        // are equal.
        final GroupBean.Result result = bean.getResult().get(studentViewHolder.getAdapterPosition());
        Glide.with(context).load(result.getProfile()).into(studentViewHolder.ivImage);
        studentViewHolder.tvName.setText(result.getName());
        // Each bind sets new listeners, which replace those left from an earlier bind of this
        // holder.
        studentViewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new confirmation dialog on every tap. setCancelable(false) below means
                // only the OK, close and cancel views can dismiss it.
                final Dialog dialog=new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view=LayoutInflater.from(context).inflate(R.layout.dialog_design,null);
                TextView tv_message=view.findViewById(R.id.tvDialogMessage);
                TextView tvDialogTitle=view.findViewById(R.id.tvDialogTitle);
                ImageView ivDialogClose=view.findViewById(R.id.ivDialogClose);
                TextView tv_ok=view.findViewById(R.id.tvDialogok);
                TextView tv_cancel=view.findViewById(R.id.tvDialogCancel);
                tv_message.setText(context.getResources().getString(R.string.are_you_sure_you_want_todelete_this));
                tvDialogTitle.setText(context.getResources().getString(R.string.confirm));
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (detector.isConnectingToInternet()) {
                            // The position is read again at confirm time, so it reflects any rows
                            // removed while the dialog was open. The dialog closes whether or not
                            // a request was sent.
                            new AddToGroup(studentViewHolder.getAdapterPosition()).execute();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                ivDialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.setCancelable(false);
                // The window background and animation are set before the content is attached and
                // the dialog is shown.
                dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_round));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                dialog.setContentView(view);
                dialog.show();
            }

        });
        studentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to Activity, so the adapter must be built with an Activity
                // context or this tap throws ClassCastException.
                dialogBuilder = new Dialog(context);
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alert_students, null);
                dialogBuilder.setContentView(dialogView);
                tvName=dialogView.findViewById(R.id.tvName);
                tvCity=dialogView.findViewById(R.id.tvCity);
                tvAddress=dialogView.findViewById(R.id.tvAddress);
                tvMobile=dialogView.findViewById(R.id.tvMobile);
                ivProfile=dialogView.findViewById(R.id.ivProfile);
                ivCall=dialogView.findViewById(R.id.ivCall);
                ivWhatsapp=dialogView.findViewById(R.id.ivWhatsapp);
                ivSms=dialogView.findViewById(R.id.ivSms);
                iv_back=dialogView.findViewById(R.id.iv_back);
                // Concatenating with "" turns each value into a String, so a null field is shown
                // as the text "null".
                tvName.setText(""+result.getName());
                tvCity.setText(""+result.getCity());
                tvAddress.setText(""+result.getAdd());
                tvMobile.setText(""+result.getMobile_no());
                // ic_user is shown while the photo loads and stays if loading fails.
                Picasso.with(context)
                        .load(result.getProfile())
                        .error(R.drawable.ic_user)
                        .placeholder(R.drawable.ic_user)
                        .into(ivProfile);
                dialogBuilder.show();
                ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Opens the dialer with the number filled in and does not place the call.
                        // +91 is prefixed to the stored number as it is, so 9876543210 becomes
                        // tel:+919876543210.
                        intent.setData(Uri.parse("tel:" + "+91" + result.getMobile_no()));
                        context.startActivity(intent);
                    }
                });
                ivWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mob;
                        // A number of nine characters or fewer only shows the not-found toast.
                        // Otherwise every "+91" is stripped, +91 is put back in front, and every
                        // "+" and space is removed. For example, "+91 98765 43210" becomes
                        // "919876543210" for the phone parameter.
                        if (result.getMobile_no().length() > 9) {
                            mob = result.getMobile_no();
                            if (mob.startsWith("+91")) {
                                mob = mob.replace("+91", "");
                                Log.e("mob===", "" + mob);
                            }
                            String smsNumber = "+91" + mob;
                            smsNumber = smsNumber.replace("+", "").replace(" ", "");

                            PackageManager packageManager = context.getPackageManager();
                            Intent i = new Intent(Intent.ACTION_VIEW);

                            try {
                                String msg = "";
                                // The text parameter is the URL encoding of an empty message, so
                                // it is blank. The intent is limited to the com.whatsapp package
                                // and started only if an activity resolves it, so a tap does
                                // nothing when no such app is installed.
                                String url = "https://api.whatsapp.com/send?phone=" + smsNumber + "&text=" + URLEncoder.encode(msg, "UTF-8");
                                i.setPackage("com.whatsapp");
                                i.setData(Uri.parse(url));

                                if (i.resolveActivity(packageManager) != null) {
                                    context.startActivity(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.number_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                ivSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Intent.setType clears data set earlier, so the smsto: URI is dropped and
                        // the recipient travels only in the address extra.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse("smsto:"));
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        sendIntent.putExtra("address", new String(result.getMobile_no()));
                        sendIntent.putExtra("sms_body", "");
                        context.startActivity(Intent.createChooser(sendIntent,"Send sms via:"));
                    }
                });
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the dialog held in the field, which is the one opened last.
                        dialogBuilder.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so a removal made in AddToGroup shows once
        // notifyDataSetChanged runs.
        return bean.getResult().size();
    }

    /**
     * The row layout also serves an add/remove list. Here the add icon is hidden and the delete
     * icon shown, so rows only offer removal.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder{
        protected TextView tvName;
        protected ImageView iv_add;
        protected CircleImageView ivImage;
        protected ImageView ivDel;
        public StudentViewHolder(@NonNull View view) {
            super(view);
            ivImage=view.findViewById(R.id.ivImage);
            tvName=view.findViewById(R.id.tvName);
            iv_add=view.findViewById(R.id.iv_add);
            iv_add.setImageResource(R.drawable.ic_remove);
            iv_add.setVisibility(View.GONE);
            ivDel=view.findViewById(R.id.iv_del);
            ivDel.setVisibility(View.VISIBLE);
        }
    }
}
