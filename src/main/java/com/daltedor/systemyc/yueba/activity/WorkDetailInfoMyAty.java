/*
 * Shows a user's profile details that the caller passes in; nothing is fetched from the network.
 * onCreate reads sex, birth, institute title, speciality and short words from intent extras. It
 * then calls init, which wires the back button and writes those values into text views.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;

public class WorkDetailInfoMyAty extends BaseActivity {
    private View titleLeft;
    private TextView sexTv;
    private TextView ageTv;
    private TextView schoolTv;
    private TextView specialityTv;
    private TextView descTv;
    private int sex;
    private String brith;
    private String ititle;
    private String matier;
    private String sexT;
    private String shortwords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_workinfo_next);
        sex = getIntent().getIntExtra("sex", 0);
        brith = getIntent().getStringExtra("birth");
        ititle = getIntent().getStringExtra("ititle");
        matier = getIntent().getStringExtra("matier");
        shortwords = getIntent().getStringExtra("shortwords");

        // A sex code of 1 shows the male label. Any other value, including the default 0 for a
        // missing extra, shows the female label.
        sexT = sex == 1 ? "男" : "女";
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sexTv = (TextView) findViewById(R.id.info_sex);
        ageTv = (TextView) findViewById(R.id.info_age);
        specialityTv = (TextView) findViewById(R.id.info_speciality);
        descTv = (TextView) findViewById(R.id.info_desc);
        schoolTv = (TextView) findViewById(R.id.info_school);

        sexTv.setText(sexT);
        // The birth string goes into the age field as-is, with no age computed. Any missing string
        // extra gives null, which leaves its field empty.
        ageTv.setText(brith);
        schoolTv.setText(ititle);
        specialityTv.setText(matier);
        descTv.setText(shortwords);

    }
}
