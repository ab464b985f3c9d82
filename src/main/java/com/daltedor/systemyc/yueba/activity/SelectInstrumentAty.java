/*
 * Lets the user pick an instrument category. It fetches the category list with a GET request and
 * shows a loading dialog until the reply or a failure comes back. On a tap it returns the chosen
 * title and id to the calling screen with RESULT_OK and finishes.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.InstrumentAdapter;
import com.daltedor.systemyc.yueba.entity.Instrument;
import com.daltedor.systemyc.yueba.entity.InstrumentClass;
import com.daltedor.systemyc.yueba.util.HttpTool;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SelectInstrumentAty extends BaseActivity {
    private View titleLeft;
    private HttpTool mHttoTool;
    private ListView listView;
    private InstrumentAdapter inAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_instrument);
        init();
    }

    private void init() {
        titleLeft = findViewById(R.id.titleLeft);
        mHttoTool = new HttpTool();
        listView = (ListView) findViewById(R.id.select_instrument_list);
        listView.setDividerHeight(0);
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        });
        initData();
    }

    private void initData() {
        String url = "http://api.music-app.example/v1/yueba/getInstrumentTypes.form";
        mHttoTool.sendGetRequest(url, callback);
        // The dialog is shown after the request is queued, and both the success and failure paths
        // in callback dismiss it.
        showDialog("加载中");
    }

    HttpTool.HttpCallback callback = new HttpTool.HttpCallback() {

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            InstrumentClass resultClass = gson.fromJson(result,
                    InstrumentClass.class);
            // The categories are read from the reply's main array.
            List<Instrument> list = resultClass.main;
            LogUtil.d("ss", "list" + list);
            inAdapter = new InstrumentAdapter(list,
                    getApplicationContext());
            inAdapter.changeColor();
            listView.setAdapter(inAdapter);
            // The click listener is attached only here, so the list cannot be tapped before the
            // categories load.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent();
                    // The caller reads the "title" and "instrumentId" extras in its
                    // onActivityResult; finishing right after setResult delivers them.
                    intent.putExtra("title", inAdapter.getItem(position).title);
                    intent.putExtra("instrumentId", inAdapter.getItem(position).id);
                    LogUtil.d("title", "----title" + inAdapter.getItem(position).title);
                    LogUtil.d("title", "----id" + inAdapter.getItem(position).id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            dissmiss();
        }

        @Override
        public void onFailed() {
            // On failure the dialog is dismissed and the list stays empty, so the user can only go
            // back.
            dissmiss();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("申请类别");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("申请类别");
        MobclickAgent.onPause(this);
    }
}
