/*
 * Shows a fixed screen: it only inflates fragment_suraksha_setu, with no view lookups, listeners
 * or state of its own.
 */
package com.ixdatix.hopestudent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdatix.hopestudent.R;

public class SurakshaSetuFragment extends Fragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suraksha_setu, container, false);
    }
}
