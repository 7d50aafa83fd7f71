/*
 * Shows the activity_month_detail layout and nothing else; it reads no extras and registers no
 * listeners or tasks.
 */
package com.ixdatix.hopestudent.acitvity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixdatix.hopestudent.R;

public class MonthDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_detail);
    }
}
