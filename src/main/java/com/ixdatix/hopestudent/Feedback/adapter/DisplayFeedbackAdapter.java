/*
 * Shows a list of feedback entries, each row holding the feedback text, its date and an overflow
 * icon whose popup menu offers delete. Choosing delete opens a confirmation dialog, and confirming
 * it while online starts the deleteFeedback task with the entry's feed_id. That task sends a SOAP
 * request with an AuthUser header, then reads the JSON reply on the main thread. On a reply whose
 * Success is "1", it shows a toast and asks the hosting DisplayFeedbackActivity to reload its
 * feedback. The adapter never removes the row itself; the list only changes through that reload.
 */
package com.ixdatix.hopestudent.Feedback.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatix.hopestudent.Feedback.activity.DisplayFeedbackActivity;
import com.ixdatix.hopestudent.Feedback.bean.FeedbackBean;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.actions.WebServices;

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
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class DisplayFeedbackAdapter extends RecyclerView.Adapter<DisplayFeedbackAdapter.ViewHolder> {
    /**
     * Rows are drawn from this list as given. getItemCount reports 0 when it is null or empty, so
     * onBindViewHolder is never asked to read from it in those cases.
     */
    private List<FeedbackBean> data;
    /**
     * Used for the popup menu, the dialog, resources and toasts. After a successful delete it is
     * also cast to DisplayFeedbackActivity to trigger the reload.
     */
    private Context context;
    /**
     * Created once per adapter. It is consulted only when the user confirms a delete.
     */
    private ConnectionDetector detector;

    public DisplayFeedbackAdapter(Context context, List<FeedbackBean> data){
        this.context = context;
        this.data = data;
        this.detector = new ConnectionDetector(this.context);
    }

    @Override
    public DisplayFeedbackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feedback, parent, false);
        return new DisplayFeedbackAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DisplayFeedbackAdapter.ViewHolder holder, final int position) {
        // Declared final so the listeners below capture the entry bound at this moment. Because
        // the listener is replaced on every bind, a recycled holder always deletes its current
        // row's entry.
        final FeedbackBean bean  = data.get(position);
        holder.txt_feedback_view.setText(bean.getFeedback());
        holder.txt_date.setText(bean.getCreate_date());

        holder.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the row's menu icon so it opens beside it.
                PopupMenu popupMenu = new PopupMenu(context, holder.img_menu);
                popupMenu.inflate(R.menu.actionmenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Only the delete item is handled. Any other item falls through to return
                        // false, meaning the click is not consumed.
                        switch (menuItem.getItemId()) {
                            case R.id.delete:
                                // A new dialog is built for each delete request. It is final so
                                // the three button listeners can dismiss it.
                                final Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                LayoutInflater dialog_inflater = LayoutInflater.from(context);
                                // Inflated with a null root because the dialog takes this view
                                // later through setContentView.
                                View view = dialog_inflater.inflate(R.layout.dialog_design, null);

                                TextView tvDialogMessage = view.findViewById(R.id.tvDialogMessage);
                                TextView tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
                                ImageView ivDialogClose = view.findViewById(R.id.ivDialogClose);
                                TextView tvDialogok = view.findViewById(R.id.tvDialogok);
                                TextView tvDialogCancel = view.findViewById(R.id.tvDialogCancel);

                                tvDialogMessage.setText(context.getResources().getString(R.string.are_you_sure_you_want_todelete_this));
                                tvDialogTitle.setText(context.getResources().getString(R.string.confirm));

                                tvDialogok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Connectivity is checked when OK is pressed, not when the
                                        // dialog opens. When offline, only a toast appears and no
                                        // request is sent.
                                        if (detector.isConnectingToInternet()) {
                                            // The feed_id is the task's single argument and is
                                            // read back as strings[0] in doInBackground.
                                            new deleteFeedback().execute(bean.getFeed_id());
                                        }else{
                                            Toast.makeText(context,context.getResources().getString(R.string.check_internet_connection),Toast.LENGTH_SHORT).show();
                                        }
                                        // The dialog closes in both branches. A started task keeps
                                        // running after the dialog is gone.
                                        dialog.dismiss();
                                    }
                                });

                                ivDialogClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                tvDialogCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                // Back and outside taps cannot close the dialog, so only the close
                                // icon, Cancel or OK dismiss it.
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_round));
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                                dialog.setContentView(view);
                                dialog.show();
                                // Returning true marks the delete click as handled.
                                return true;

                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both yield 0 rows.
        if (data!=null && data.size()>0) {
            return data.size();
        }else {
            return 0;
        }
    }

    /**
     * doInBackground runs on a worker thread and returns the raw reply string or null.
     * onPostExecute runs on the main thread and turns that string into toasts and a reload.
     */
    private class deleteFeedback extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The request names the DELETE_FEEDBACK operation in WebServices.NAMESPACE.
            SoapObject request = new SoapObject(WebServices.NAMESPACE,WebServices.DELETE_FEEDBACK);
            // A single AuthUser header element carries UserName, Password and Token children,
            // filled from WebServices constants.
            Element[] header = new Element[1];
            header[0]=new Element().createElement(WebServices.NAMESPACE,"AuthUser");
            Element el = new Element().createElement(WebServices.NAMESPACE, "UserName");
            el.addChild(Node.TEXT, WebServices.USERNAME);
            header[0].addChild(Node.ELEMENT, el);
            Element el2 =  new Element().createElement(WebServices.NAMESPACE, "Password");
            el2.addChild(Node.TEXT, WebServices.PASSWORD);
            header[0].addChild(Node.ELEMENT, el2);
            Element el3 =  new Element().createElement(WebServices.NAMESPACE, "Token");
            el3.addChild(Node.TEXT, WebServices.TOKEN);
            header[0].addChild(Node.ELEMENT, el3);
            // The only body parameter is feed_id.
            request.addProperty("feed_id",strings[0]);
            // SOAP 1.1 envelope; the dotNet flag makes ksoap2 serialize the body in the style a
            // .NET service expects.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = header;
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);
            Log.e("feedback delete =",request.toString());
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServices.URL);
            try {
                // The SOAPAction is the namespace concatenated with the operation name. Transport
                // and parse errors are only printed, so execution continues and the response below
                // ends up null.
                androidHttpTransport.call(WebServices.NAMESPACE+WebServices.DELETE_FEEDBACK,envelope);
                androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapPrimitive resposnse = null;
            try {
                // Any failure here, including a reply that is not a SoapPrimitive, is swallowed
                // and leaves the response null.
                resposnse = (SoapPrimitive) envelope.getResponse();
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            }catch (Exception e){
            }
            // A null return is what onPostExecute reports as a connection problem.
            String responseresult = null;
            if (resposnse != null) {
                responseresult = resposnse.toString();
            }
            // The transport is reset and disconnected whatever the outcome of the call.
            androidHttpTransport.reset();
            try {
                androidHttpTransport.getServiceConnection().disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseresult;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("feedback_delete",String.valueOf(result));
            // The reply "[]" counts as empty and gives the no-data toast. Null gives the
            // check-connection toast.
            if (result != null && !result.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is compared as the string "1". {"Success":"1"} shows the deleted
                    // toast and reloads the list; {"Success":"0"} shows not-deleted. A reply
                    // without that key throws JSONException and also shows not-deleted.
                    if (jsonObject.getString("Success").equals("1")) {
                        Toast.makeText(context,context.getResources().getString(R.string.feedback_deleted),Toast.LENGTH_SHORT).show();
                        ((DisplayFeedbackActivity)context).displayFeedbackData();
                    }else{
                        Toast.makeText(context,context.getResources().getString(R.string.feedback_not_deleted),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,context.getResources().getString(R.string.feedback_not_deleted),Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Other failures, such as the context not being a DisplayFeedbackActivity, are
                    // only printed. In that case the deleted toast has already been shown.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context,context.getString(result == null ? R.string.check_internet_connection : R.string.no_data_found),Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Caches the row's views, looked up once per inflated item layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_student_name,txt_date;
        private TextView txt_feedback_view;
        private TextView  tvDate;
        private ImageView img_menu;


        public ViewHolder(View view) {
            super(view);

            // Only these three views are looked up from item_feedback.
            txt_feedback_view =  view.findViewById(R.id.txt_feedback_view);
            txt_date =  view.findViewById(R.id.txt_date);
            img_menu =  view.findViewById(R.id.img_menu);
        }
    }
}
