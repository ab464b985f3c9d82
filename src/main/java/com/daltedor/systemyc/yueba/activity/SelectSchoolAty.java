/*
 * Shows a paged list of institutions fetched by GET using stored x and y values as lat and lng,
 * and hands the tapped one's title and id back to the caller through setResult. init wires the
 * title buttons, reads the coordinates and requests page 1 as INIT. The load-more listener
 * requests later pages as MORE. newCallback parses each response with Gson, then either installs a
 * new InstitutionAdapter or appends to the existing one, and resizes the ListView. pageNow is
 * shared state: the load-more handler raises it and onFailure lowers it again.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.InstitutionAdapter;
import com.daltedor.systemyc.yueba.entity.Institution;
import com.daltedor.systemyc.yueba.entity.InstitutionClass;
import com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SelectSchoolAty extends BaseActivity {
    private PullToRefreshLayout layout;
    private ListView myList;
    private View titleLeft, titleRight;
    private float x, y;
    /**
     * pageNow is 1-based. type is saved through UserInfoShare just before SearchAty is started.
     */
    private int pageNow = 1, type = 4;
    private HttpUtilsHandler httpUtilsHandler;
    private List<Institution> list;
    private InstitutionAdapter mInstitutionAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_school);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        titleLeft = findViewById(R.id.titleLeft);
        titleRight = findViewById(R.id.titleRight);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchAty.class);
                UserInfoShare.setType(getApplicationContext(), type);
                // Plain startActivity is used, so nothing SearchAty does comes back through this
                // activity's result.
                startActivity(intent);
            }
        });


        httpUtilsHandler = new HttpUtilsHandler();
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
        // The coordinates are read once here, so every later page reuses the same lat and lng.
        x = UserInfoShare.getX(getApplicationContext());
        y = UserInfoShare.getY(getApplicationContext());

        myList = (ListView) findViewById(R.id.selectschoolList);
        getList(DataType.INIT);
    }

    /**
     * 获得机构信息集合
     *
     * @param dataType
     */
    private void getList(DataType dataType) {
        // The placeholders are filled in order: x as lat, y as lng, pageNow, a fixed page size of
        // 6 and screen 1. For example, the first call asks for pageNow=1 and pageSize=6.
        String url = UrlHandler.handlUrl("https://api.campus.example/v1/training.form?lat={0}&lng={1}&pageNow={2}&pageSize={3}&screen={4}",
                x, y, pageNow, 6, 1);
        httpUtilsHandler.send(dataType, HttpRequest.HttpMethod.GET, url, newCallback, getApplicationContext());
        // The dialog is opened right after sending, and both onSuccess and onFailure close it with
        // dissmiss.
        showDialog("加载中");
    }

    /**
     * 上拉加载刷新
     */
    PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down sends no request; it only reports success after a 5000 ms delay, so the
            // list stays unchanged.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 5000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Pages start at 1, so the first load-more after page 1 requests page 2. The counter rises
                    // before the request, and loadmoreFinish runs right after sending, not when
                    // the response arrives.
                    if (mInstitutionAdapter != null) {
                        pageNow++;
                    }
                    // While the adapter is still null, because no response has succeeded yet, the
                    // same page is retried as INIT instead of appending.
                    getList(mInstitutionAdapter == null ? DataType.INIT : DataType.MORE);
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 5000);
        }
    };

    /**
     * 请求结果回调
     */
    HttpUtilsHandler.HttpDataCallback newCallback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> objectResponseInfo) {
            dissmiss();
            String json = objectResponseInfo.result.toString();
            Gson gson = new Gson();
            InstitutionClass info = gson.fromJson(json, InstitutionClass.class);
            // The parsed page is kept in the list field, which is either handed to a new adapter
            // or appended.
            list = info.list;
            switch (dataType) {
                case INIT:
                    // INIT builds a fresh adapter, so any rows shown before are replaced.
                    mInstitutionAdapter = new InstitutionAdapter(list, getApplicationContext());
                    myList.setAdapter(mInstitutionAdapter);
                    setListViewHeightBasedOnChildren(myList);
                    break;
                case MORE:
                    // MORE relies on an existing adapter; the load-more handler guarantees this by
                    // sending INIT whenever the adapter is null.
                    mInstitutionAdapter.addDatas(list);
                    setListViewHeightBasedOnChildren(myList);
                    break;

            }
            // The click listener is set again after every successful response, including appended
            // pages.
            mInstitutionAdapter.setOnItemClickListener(new InstitutionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Institution institution) {
                    Intent intent = new Intent();
                    intent.putExtra("title", mInstitutionAdapter.getItem(position).title);
                    intent.putExtra("instrumentId", mInstitutionAdapter.getItem(position).id);
                    LogUtil.d("title", "----title" + mInstitutionAdapter.getItem(position).title);
                    LogUtil.d("title", "----id" + mInstitutionAdapter.getItem(position).id);
                    // The title and the id, sent as instrumentId, come from the adapter's item at
                    // the tapped position, and the activity closes with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public void onFailure(DataType dataType, HttpException e, String s) {
            dissmiss();
            // Rolling back means the next load-more asks for the same page again. A failed INIT
            // never raised pageNow, so it is left as is.
            if (dataType == DataType.MORE) {
                pageNow--;
            }
        }
    };

    /**
     * 动态计算listView高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name is paired with the onPageEnd call in onPause, so each visit is recorded
        // as one page session.
        MobclickAgent.onPageStart("选择学校");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择学校");
        MobclickAgent.onPause(this);
    }
}
