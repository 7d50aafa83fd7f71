/*
 * Shows the entries of a CommityListBean's result list as rows with a designation, a name, the
 * "from" value and a profile image. Tapping a row builds a dialog with that entry's name, email,
 * designation and mobile number, plus buttons to dial, open a WhatsApp chat, compose an SMS or
 * close. The dialog's views live in adapter fields that each tap overwrites, so they always point
 * at the most recently built dialog. The context passed in must be an Activity, because the row
 * click handler casts it to get a layout inflater.
 */
package com.ixdatix.hopestudent.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.bean.CommityListBean;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.net.URLEncoder;

public class CommityListAdapter extends RecyclerView.Adapter<CommityListAdapter.CommityViewHolder> {
    protected View rootView;
    CommityListBean bean;
    private Context context;
    /**
     * Holds the dialog built by the latest row tap; the back button dismisses whatever this field
     * holds when it is pressed.
     */
    private Dialog dialogBuilder;
    /**
     * These view fields are reassigned on every row tap, so they refer to the views of the newest
     * dialog only.
     */
    public TextView tv_designation;
    public TextView txt_city;
    public CircleImageView ivProfile;
    public ImageView ivCall, ivWhatsapp, ivSms, iv_back;
    public TextView tvName, tvCity, tvAddress, tvMobile;
    public ImageView ivImage1;

    /**
     * The bean's result list must be non-null, since both getItemCount and onBindViewHolder call
     * bean.getResult() without a check.
     */
    public CommityListAdapter(CommityListBean bean, Context context) {
        this.bean = bean;
        this.context = context;
    }

    @NonNull
    @Override
    public CommityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commity_item_layout, parent, false);
        return new CommityViewHolder(view);

    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull CommityViewHolder holder, int position) {
        // The anonymous listeners below capture this result object, so the dialog shows the entry
        // bound to the row at bind time.
        CommityListBean.Result result = bean.getResult().get(holder.getAdapterPosition());


        Glide.with(holder.itemView).load(result.getProfile());
        // Placeholders are written into the result object itself, so they remain on later rebinds
        // and are also seen by the dialog.
        if (result.getName() == null) {
            result.setName("-");
        }

        else if (result.getDec()== null) {
            result.setDec("-");
        } else if (result.getFrom() == null) {
            result.setEmail("-");
        }

        holder.designation.setText(result.getDec());
        holder.name.setText(result.getName());
        holder.email.setText(result.getFrom());
        // Loads the profile image into the row's circle view, with user_head shown until the image
        // arrives.
        Glide.with(holder.itemView.getContext()).
                load(result.getProfileImage()).placeholder(R.drawable.user_head).into(holder.ivImage);
        Log.e("Constraints", "onBindViewHolder: " + result.getProfileImage());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Dialog is built on every tap, and the cast below throws
                // ClassCastException if the adapter was given a non-Activity context.
                dialogBuilder = new Dialog(context);
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alert_students, null);
                dialogBuilder.setContentView(dialogView);
                tvName = (TextView) dialogView.findViewById(R.id.tvName);
                tvCity = (TextView) dialogView.findViewById(R.id.tvCity);
                tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
                tvMobile = (TextView) dialogView.findViewById(R.id.tvMobile);

                tv_designation = (TextView) dialogView.findViewById(R.id.tv_designation);
                // The layout's city and address rows are relabelled here, so tvCity ends up
                // showing the email and tvAddress the designation.
                tv_designation.setText("Designation");
                txt_city = (TextView) dialogView.findViewById(R.id.txt_city);
                txt_city.setText("Email");

                ivProfile = dialogView.findViewById(R.id.ivProfile);

                ivCall = (ImageView) dialogView.findViewById(R.id.ivCall);
                ivWhatsapp = (ImageView) dialogView.findViewById(R.id.ivWhatsapp);
                ivSms = (ImageView) dialogView.findViewById(R.id.ivSms);
                iv_back= (ImageView) dialogView.findViewById(R.id.iv_back);
                tvName.setText("" + result.getName());
                // Null fields show "-"; the "" + prefix turns each value into a string for
                // setText.
                if (result.getEmail()==null){
                    tvCity.setText("-");
                }else  tvCity.setText("" + result.getEmail());

                if(result.getDec()==null){
                    tvAddress.setText("-");
                }else tvAddress.setText("" + result.getDec());

                if (result.getMobileNo()==null){
                    tvMobile.setText("-");
                }else tvMobile.setText("" + result.getMobileNo());

                // The same profile image is loaded into the dialog with Picasso, with ic_user
                // shown both while loading and on failure.
                Picasso.with(context).load(result.getProfileImage()).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(ivProfile);
                dialogBuilder.show();

                ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call; for example "9876543210" becomes "tel:+919876543210".
                        Intent call = new Intent(Intent.ACTION_DIAL);
                        call.setData(Uri.parse("tel:" + "+91" + result.getMobileNo()));
                        context.startActivity(call);

                    }
                });

                ivWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String phoneNumber = result.getMobileNo();
                        // A missing number, or one of 9 characters or fewer, gets the "number
                        // not found" toast instead of opening WhatsApp.
                        if (phoneNumber != null && phoneNumber.length() > 9) {

                            // Normalises to digits with the 91 country code, e.g. "+91 98765
                            // 43210" loses "+91", gains it back as a prefix, then drops "+" and
                            // spaces to give "919876543210".
                            if (phoneNumber.startsWith("+91")) {
                                phoneNumber = phoneNumber.replace("+91", "");
                            }
                            phoneNumber = "+91" + phoneNumber;
                            phoneNumber = phoneNumber.replace("+", "").replace(" ", "");

                            PackageManager packageManager = context.getPackageManager();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            try {
                                // Encoding the empty text gives an empty text parameter; the
                                // encoding exception this call declares is caught below.
                                String url = "https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + URLEncoder.encode("", "UTF-8");
                                // Pinning the package limits the intent to WhatsApp; if it isn't
                                // installed, resolveActivity returns null and the tap does
                                // nothing.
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
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("smsto:"));
                        // setType clears the data set just before it, so the recipient reaches the
                        // SMS app only through the "address" extra, which is left empty when the
                        // entry has no number.
                        i.setType("vnd.android-dir/mms-sms");
                        i.putExtra("address", result.getMobileNo());
                        i.putExtra("sms_body", "");
                        // The chooser lets the user pick which messaging app handles the intent.
                        context.startActivity(Intent.createChooser(i, "Send sms via:"));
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
        return bean.getResult().size();
    }

    /**
     * Looks up the row's views once per holder so onBindViewHolder only sets values; the email
     * view shows the entry's "from" value.
     */
    class CommityViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected TextView email;
        protected TextView designation;
        protected CircleImageView ivImage;
        public CommityViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            designation = itemView.findViewById(R.id.designation);
            name = itemView.findViewById(R.id.name);
            email = itemView.findViewById(R.id.email);
        }
    }
}
