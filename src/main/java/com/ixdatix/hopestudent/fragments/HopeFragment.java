/*
 * Shows a page of three collapsible sections. Each header card toggles the visibility of its own
 * content block and turns its arrow icon. The views are looked up once in initView, and onClick
 * tells the three headers apart by view id.
 */
package com.ixdatix.hopestudent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdatix.hopestudent.R;

public class HopeFragment extends Fragment implements View.OnClickListener {
    protected View rootView;
    protected ImageView arrow1;
    protected CardView lnr1;
    protected LinearLayout content1;
    protected RecyclerView rvData;
    protected ImageView arrow2;
    protected CardView lnr2;
    protected LinearLayout content2;
    protected ImageView arrow3;
    protected CardView lnr3;
    protected LinearLayout content3;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hope, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Binds three parallel sets of views: an arrow, a clickable card header and a content layout,
     * numbered 1 to 3.
     */
    private void initView(View view) {
        arrow1 = (ImageView) view.findViewById(R.id.arrow_1);
        lnr1 = (CardView) view.findViewById(R.id.lnr1);
        lnr1.setOnClickListener(this);
        content1 = (LinearLayout) view.findViewById(R.id.content_1);
        arrow2 = (ImageView) view.findViewById(R.id.arrow_2);
        lnr2 = (CardView) view.findViewById(R.id.lnr2);
        lnr2.setOnClickListener(this);
        content2 = (LinearLayout) view.findViewById(R.id.content_2);
        arrow3 = (ImageView) view.findViewById(R.id.arrow_3);
        lnr3 = (CardView) view.findViewById(R.id.lnr3);
        lnr3.setOnClickListener(this);
        content3 = (LinearLayout) view.findViewById(R.id.content_3);
    }

    /**
     * Each header works the same way: visible content becomes GONE with the arrow at -90 degrees,
     * and any other state becomes VISIBLE with the arrow at 450, which faces the same way as 90.
     * Because setRotation takes an absolute angle, repeated taps swap between just these two
     * values and never add up.
     */
    @Override public void onClick(View view) {
        if (view.getId() == R.id.lnr1) {
            if (content1.getVisibility() == View.VISIBLE) {
                content1.setVisibility(View.GONE);
                arrow1.setRotation(-90);
            } else {
                content1.setVisibility(View.VISIBLE);
                arrow1.setRotation(450);
            }
        } else if (view.getId() == R.id.lnr2) {
            if (content2.getVisibility() == View.VISIBLE) {
                content2.setVisibility(View.GONE);
                arrow2.setRotation(-90);
            } else {
                content2.setVisibility(View.VISIBLE);
                arrow2.setRotation(450);
            }
        } else if (view.getId() == R.id.lnr3) {
            if (content3.getVisibility() == View.VISIBLE) {
                content3.setVisibility(View.GONE);
                arrow3.setRotation(-90);
            } else {
                content3.setVisibility(View.VISIBLE);
                arrow3.setRotation(450);
            }
        }
    }
}
