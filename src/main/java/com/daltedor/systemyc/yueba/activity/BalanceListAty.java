/*
 * Shows the user's change history as a paged list. onCreate calls init first, which reads the
 * token and creates the HTTP handler, and only then sends the first request. Every request goes
 * through initAdapter with the current token, page and filter type. The callback either replaces
 * the adapter (INIT) or appends to it (MORE). Picking a filter in the popup resets to page 1, and
 * pulling up asks for the next page. Tapping a row saves it through UserInfoShare.Balance and
 * opens BalanceListDetailAty, which reads that row back.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.BalanceListAdapter;
import com.daltedor.systemyc.yueba.adapter.GroupAdapter;
import com.daltedor.systemyc.yueba.entity.BalanceList;
import com.daltedor.systemyc.yueba.entity.BalanceListClass;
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

import java.util.ArrayList;
import java.util.List;

public class BalanceListAty extends BaseActivity {

    private HttpUtilsHandler httpUtilsHandler;
    private PullToRefreshLayout layout;
    private ListView list;
    private String token;
    /**
     * Filter index taken from the popup position: 0 全部, 1 一个周之内, 2 一个月之内, 3 一年之内.
     */
    private int type = 0;
    /**
     * One-based page number; the loader raises it and a failed MORE request lowers it again.
     */
    private int pageNow = 1;
    private BalanceListAdapter adapter;
    private List<BalanceList> balanceLists;
    private View titleLeft;
    private View titleRight;


    // 弹出层-----------s--------
    private GridView lv_s_group;
    private PopupWindow popupWindowS;
    private View view_s;
    private List<String> groups_s;
    // 弹出层-----------e--------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_balance_list);
        init();
        initAdapter(DataType.INIT);
    }

    /**
     * Fills {0}, {1} and {2} with token, pageNow and type. The dataType travels with the request,
     * so the callback knows whether to replace the list or append to it.
     */
    private void initAdapter(DataType dataType) {
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/changedetail.form?token={0}&pageNow={1}&type={2}", token, pageNow, type);
        httpUtilsHandler.send(dataType, HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
        LogUtil.d(url);
    }

    private void init() {
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
        list = (ListView) findViewById(R.id.balanceList);
        // Must be read before initAdapter runs, because every request URL carries it.
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        httpUtilsHandler = new HttpUtilsHandler();
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleRight = findViewById(R.id.titleRight);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowSecond(v);
            }
        });
    }

    /**
     * Sets the list's height so that every row shows at once: the measured height of each row plus
     * one divider between each pair of rows. For example, 3 rows of 100 px with 2 px dividers give
     * 300 + 2 * 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // With a null convertView, the adapter builds a fresh view for each position just for
            // measuring; measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
            // size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void showWindowSecond(View parent) {
        WindowManager windowManager = (WindowManager) BalanceListAty.this.getSystemService(WINDOW_SERVICE);
        // The popup and its filter grid are built on the first tap only and reused after that; the
        // popup is as wide as the screen.
        if (popupWindowS == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view_s = layoutInflater.inflate(R.layout.group_s_list, null);
            lv_s_group = (GridView) view_s.findViewById(R.id.lvGroup_s);
            groups_s = new ArrayList<String>();
            groups_s.add("全部");
            groups_s.add("一个周之内");
            groups_s.add("一个月之内");
            groups_s.add("一年之内");
            GroupAdapter groupAdapter = new GroupAdapter(this, groups_s);
            lv_s_group.setAdapter(groupAdapter);

            popupWindowS = new PopupWindow(view_s, windowManager.getDefaultDisplay()
                    .getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindowS.setFocusable(true);
        popupWindowS.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        popupWindowS.setBackgroundDrawable(new BitmapDrawable());
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindowS.getWidth();
        LogUtil.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:" + windowManager.getDefaultDisplay().getWidth() / 2);
        LogUtil.i("coder", "popupWindow.getWidth()/2:" + popupWindowS.getWidth() / 2);
        LogUtil.i("coder", "xPos:" + xPos);

        // Drops the popup 20 px below the tapped title view, with no horizontal offset.
        popupWindowS.showAsDropDown(parent, 0, 20);
        // The listener is set again on every showing. The chosen position becomes the filter type,
        // and paging restarts from page 1 with a fresh INIT load.
        lv_s_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                type = position;
                pageNow = 1;
                initAdapter(DataType.INIT);
                if (popupWindowS != null) {
                    popupWindowS.dismiss();
                }
            }
        });
    }


    /**
     * Parses each response into BalanceListClass. INIT builds a new adapter and replaces whatever
     * the list showed; MORE appends to the existing adapter. Either way the list is resized to fit
     * all rows.
     */
    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            BalanceListClass info = gson.fromJson(responseInfo.result.toString(), BalanceListClass.class);
            // Holds only the page that just arrived, not the whole list.
            balanceLists = info.list;
            switch (dataType) {
                case MORE:
                    adapter.addDatas(balanceLists);
                    setListViewHeightBasedOnChildren(list);
                    break;
                case INIT:
                    adapter = new BalanceListAdapter(balanceLists,getApplicationContext());
                    list.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(list);
                    break;
            }
            // Registered again after every response. The tapped row is saved through
            // UserInfoShare.Balance before the detail screen starts, because that screen reads it
            // back with getBalanceList.
            adapter.setOnImgSelectedChangeListener(new BalanceListAdapter.OnImgSelectedChangeListener() {
                @Override
                public void onImgSelectedChange(int position) {
                    Intent intent = new Intent(getApplicationContext(), BalanceListDetailAty.class);
                    BalanceList list = adapter.getItem(position);
                    UserInfoShare.Balance(getApplicationContext(), list);
                    startActivity(intent);
                }
            });
        }

        // A failed MORE request gives its page back, so the next pull asks for it again.
        @Override
        public void onFailure(DataType dataType, HttpException e, String s) {
            if (dataType == DataType.MORE) {
                pageNow--;
            }
        }
    };
    /**
     * Pull-down sends no request; it only reports the refresh finished after 10 ms.
     */
    PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 10);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The page advances before the request, unless the first page never arrived:
                    // then the first page is asked for again. The load-more indicator is finished
                    // right away, not when the response arrives.
                    if (adapter != null) {
                        pageNow++;
                    }
                    initAdapter(adapter == null ? DataType.INIT : DataType.MORE);
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 10);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page name and session tracking are started here and closed in onPause, under the same
        // page name.
        MobclickAgent.onPageStart("零钱清单");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("零钱清单");
        MobclickAgent.onPause(this);
    }
}
