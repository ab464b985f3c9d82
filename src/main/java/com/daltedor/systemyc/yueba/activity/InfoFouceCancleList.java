/*
 * Shows a paged list from the paattlist endpoint and lets the user toggle the focus state of each
 * row. onCreate requests page 1 as INIT, and load-more requests later pages as MORE. The shared
 * callback builds the adapter or appends to it, resizes the ListView, and binds three row
 * handlers. The two image handlers send doFocus or redoFocus for the row's focuser, and a layout
 * click opens that user's detail screen. A successful redoFocus resets pageNow to 1 and reloads
 * the list as INIT, while replies to doFocus are ignored.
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
import com.daltedor.systemyc.yueba.adapter.InfoMessageAttentionAdapter;
import com.daltedor.systemyc.yueba.entity.InfoMessageAttention;
import com.daltedor.systemyc.yueba.entity.InfoMessageAttentionClass;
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

public class InfoFouceCancleList extends BaseActivity {

    /**
     * The token is set once in onCreate and embedded in the list URL and in both focus URLs.
     */
    private String              token;
    /**
     * 1-based page number. It rises in onLoadMore, is lowered when a MORE request fails, and is
     * reset to 1 after a successful redoFocus.
     */
    private int                 pageNow = 1;
    private ListView            myList;
    private View                titleLeft;
    private InfoMessageAttentionAdapter adapter;
    private List<InfoMessageAttention>  list;
    private PullToRefreshLayout         layout;
    private HttpUtilsHandler            httpUtilsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_info_cancle_fouce);
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        httpUtilsHandler = new HttpUtilsHandler();
        myList = (ListView) findViewById(R.id.messageList);
        titleLeft = findViewById(R.id.titleLeft);
        // The request goes out before the title listener and the refresh layout are set up below.
        // Its reply is handled in callback, which only needs myList, and that is already found
        // above.
        initAdapter(DataType.INIT);
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 获取刷新控件
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
    }
    
    /**
     * Pull-down does not reload any data. It only reports success after a 5000 ms delay.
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
            }.sendEmptyMessageDelayed(0, 5000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // While no reply has built the adapter, pageNow stays put and the load is
                    // retried as INIT instead of appending. The layout is told loading succeeded
                    // right after the request is sent, not when the reply comes.
                    if (adapter != null) {
                        pageNow++;
                    }
                    initAdapter(adapter == null ? DataType.INIT : DataType.MORE);
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    };

    /**
     * UrlHandler puts the token into {0} and pageNow into {1}, and the request goes out as a POST.
     * type travels with the request to callback and decides between replace and append.
     */
    private void initAdapter(DataType type) {
        String url = "https://service.example/v1/personal/paattlist.form?token={0}&pageNow={1}";
        url = UrlHandler.handlUrl(url, token, pageNow);
        // The logged copy masks the token with ***. A null token skips replace, which would throw
        // on null.
        httpUtilsHandler.send(type, HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
        // 日志中隐去 token
        LogUtil.d(token == null || token.isEmpty() ? url : url.replace(token, "***"));
    }

    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {

        @Override
        public void onSuccess(DataType type, ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            InfoMessageAttentionClass clazz = gson.fromJson(responseInfo.result.toString(),
                    InfoMessageAttentionClass.class);
            // Only the latest page is kept here; the adapter holds all the rows shown.
            list = clazz.list;
            // INIT builds and attaches a new adapter, and MORE appends to the current one. Both
            // then resize the list, because row heights decide the total.
            switch (type) {
                case INIT:
                    adapter = new InfoMessageAttentionAdapter(getApplicationContext(), list);
                    myList.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(myList);
                    break;
                case MORE:
                    adapter.addDatas(list);
                    setListViewHeightBasedOnChildren(myList);
                    break;

                default:
                    break;
            }
            // Sends doFocus for the row's focuser and redraws the rows at once, without waiting
            // for the server's reply.
            adapter.setOnImgClickListener(new InfoMessageAttentionAdapter.OnImgClickListener() {

                @Override
                public void onImgClick(int position) {
                    force(adapter.getItem(position).focuser);
                    adapter.notifyDataSetChanged();
                }
            });

            // Sends redoFocus and redraws now. The list itself is reloaded from page 1 only when
            // callBackDoId reports success.
            adapter.setOnImgFClickListener(new InfoMessageAttentionAdapter.OnImgFClickListener() {

                @Override
                public void onImgFClick(int position) {
                    redoForce(adapter.getItem(position).focuser);
                    adapter.notifyDataSetChanged();
                }
            });

            adapter.setOnLayoutClickListener(new InfoMessageAttentionAdapter.OnLayoutClickListener() {

                @Override
                public void onLayoutClick(int position) {
                    Intent i = new Intent(getApplicationContext(), WorkDetailInfoAty.class);
                    // Opens WorkDetailInfoAty for the row's focuser, passed as "workUserId".
                    i.putExtra("workUserId", adapter.getItem(position).focuser);
                    startActivity(i);
                }
            });
        }

        @Override
        public void onFailure(DataType type, HttpException error, String msg) {
            // This reverts the increment from onLoadMore, so the same page is asked for again next
            // time. An INIT failure leaves pageNow unchanged.
            if (type == DataType.MORE) {
                pageNow--;
            }
        }
    };

    /**
     * foucerId goes into {0} and the token into {1} of the path, sent as a GET. This send overload
     * takes no DataType, so the reply goes to callBackId rather than the list callback.
     */
    private void force(int foucerId) {
        String url = "https://service.example/v1/yueba/doFocus/{0}/{1}.form";
        url = UrlHandler.handlUrl(url, foucerId, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callBackId, getApplicationContext());
        LogUtil.d(token == null || token.isEmpty() ? url : url.replace(token, "***"));
    }

    /**
     * Both methods are empty, so a doFocus reply, success or failure, changes nothing on screen.
     */
    HttpUtilsHandler.HttpNewDataCallback callBackId = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {

        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    private void redoForce(int foucerId) {
        // The URL is built the same way as in force, with foucerId first and the token second, but
        // it goes to the redoFocus path.
        String url = "https://service.example/v1/yueba/redoFocus/{0}/{1}.form";
        url = UrlHandler.handlUrl(url, foucerId, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callBackDoId, getApplicationContext());
        LogUtil.d(token == null || token.isEmpty() ? url : url.replace(token, "***"));
    }

    HttpUtilsHandler.HttpNewDataCallback callBackDoId = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            // pageNow goes back to 1 and the reload runs as INIT, so the callback replaces the
            // adapter and rebinds the handlers, and rows from later pages are dropped. Example:
            // after loading page 3, a successful redoFocus shows page 1 only, and the next pull-up
            // asks for page 2.
            pageNow = 1;
            initAdapter(DataType.INIT);
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    /**
     * Sets the ListView height to the total height of every row plus the dividers between them, so
     * the list is never scrolled by itself. Each row is inflated and measured on every call.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()
                                                                      // 返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Zero specs are UNSPECIFIED, so each row measures at its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 4 rows of 80 px with 1 px dividers give 320 + 1 × 3 = 323 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public void onResume() {
        super.onResume();
        // The page name and the onResume call here pair with onPageEnd and onPause below.
        MobclickAgent.onPageStart("乐友动态取消关注"); // 统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("乐友动态取消关注");
        MobclickAgent.onPause(this);
    }
}
