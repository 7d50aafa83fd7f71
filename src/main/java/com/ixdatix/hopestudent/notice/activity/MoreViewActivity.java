/*
 * Shows the file entries passed in the intent as a vertical RecyclerView list through
 * DisplayMoreAdapter. The intent supplies the list under "list", the "type" string handed to the
 * adapter, and the "Title" shown in the toolbar. The toolbar hides the add button, and its back
 * button finishes the activity.
 */
package com.ixdatix.hopestudent.notice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;
import com.ixdatix.hopestudent.notice.adapter.DisplayMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreViewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView ivBack,ivAdd;
    private TextView tvToolbarTitle;
    private String TAG = MoreViewActivity.class.getSimpleName();
    private Activity activity = this;
    private int currentPos = 0;
    private RecyclerView Rcmore;
    private LinearLayoutManager linearLayoutManager;
    private List<String> fileList;
    private ConnectionDetector detector;
    private String type;
    private String Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_view);
        initVariables();
        initComponents();
    }

    private void initVariables() {
        detector = new ConnectionDetector(activity);
        fileList = new ArrayList<>();
        fileList = getIntent().getStringArrayListExtra("list");
        // parseInt throws NumberFormatException if "pos" is missing or not a decimal string.
        currentPos = Integer.parseInt(getIntent().getStringExtra("pos"));
        type=getIntent().getStringExtra("type");
        Title=getIntent().getStringExtra("Title");

    }

    private void initComponents() {
        // initToolbar reads Title, so initVariables must already have run; onCreate keeps that
        // order.
        initToolbar();
        Rcmore=(RecyclerView)findViewById(R.id.Rcmore);
        linearLayoutManager=new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        Rcmore.setLayoutManager(linearLayoutManager);
        // The adapter receives the intent's list and type exactly as they were passed.
        DisplayMoreAdapter moreAdapter=new DisplayMoreAdapter(activity,fileList,type);
        Rcmore.setAdapter(moreAdapter);
    }
    private void initToolbar() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        tvToolbarTitle = (TextView) findViewById(R.id.tvTitle);
        tvToolbarTitle.setText(Title);
        ivAdd.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen directly rather than going through onBackPressed.
                finish();
            }
        });
    }


}
