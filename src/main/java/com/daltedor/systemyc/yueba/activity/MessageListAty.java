/*
 * Shows the user's fans in a ListView, fetched page by page with a POST to myfans.form using the
 * stored token. Pull-up loading raises pageNow and requests the next page. The shared callback
 * either builds a new adapter (INIT) or appends to it (MORE), then resizes the list so every row
 * is shown. Two icon listeners on each row send follow or unfollow GET requests for that row's
 * userid.
 */
package com.daltedor.systemyc.yueba.activity;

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
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageListAty extends BaseActivity {
    private ListView myList;
    private View titleLeft;
    private PullToRefreshLayout layout;
    /**
     * 1-based page number, raised before a MORE load and rolled back if that load fails.
     */
    private int pageNow = 1;
    private List<InfoMessageAttention> list;
    private InfoMessageAttentionAdapter adapter;
    private HttpUtilsHandler httpUtilsHandler;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_message_list);
        // The token is read once and reused in every URL built here.
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        httpUtilsHandler = new HttpUtilsHandler();
        myList = (ListView) findViewById(R.id.messageList);
        titleLeft = findViewById(R.id.titleLeft);
        // The first page is requested before the pull listener is attached; its callback needs
        // only myList, which is already bound.
        initAdapter(DataType.INIT);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //代码设置刷新、加载
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
    }

    /*
    * 下拉刷新
    * 加载更多
    * */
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
                    // Until the first page has produced an adapter, the page is not advanced and
                    // an INIT load is sent instead.
                    if (adapter != null) {
                        pageNow++;
                    }
                    initAdapter(adapter == null ? DataType.INIT : DataType.MORE);
                    // Success is reported when the request is sent, not when it completes.
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 10);
        }
    };

    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            String result = responseInfo.result.toString();
            Gson gson = new Gson();
            InfoMessageAttentionClass clz = gson.fromJson(result, InfoMessageAttentionClass.class);
            list = clz.list;
            switch (dataType) {
                case INIT:
                    // INIT discards any previous adapter along with its rows.
                    adapter = new InfoMessageAttentionAdapter(getApplicationContext(), list);
                    myList.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(myList);
                    break;
                case MORE:
                    // MORE appends this page to the current adapter, which an earlier INIT must
                    // have created.
                    adapter.addDatas(list);
                    setListViewHeightBasedOnChildren(myList);
                    break;
                default:
                    break;
            }

            // Both icon listeners are set after every response because a new INIT adapter starts
            // without them.
            adapter.setOnImgClickListener(new InfoMessageAttentionAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(int position) {
                    // Follows the user shown in the tapped row, by userid.
                    force(adapter.getItem(position).userid);
                }
            });
            adapter.setOnImgFClickListener(new InfoMessageAttentionAdapter.OnImgFClickListener() {
                @Override
                public void onImgFClick(int position) {
                    // Unfollows the user shown in the tapped row, by userid.
                    redoForce(adapter.getItem(position).userid);
                }
            });
        }

        @Override
        public void onFailure(DataType dataType, HttpException error, String msg) {
            // Roll back the page raised in onLoadMore so the failed page is asked for again.
            if (dataType == DataType.MORE) {
                pageNow--;
            }
        }
    };

    private void initAdapter(DataType dataType) {
        // token and pageNow are passed for {0} and {1}; the callback uses the DataType it receives
        // to replace or append.
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/myfans.form?token={0}&pageNow={1}", token, pageNow);
        httpUtilsHandler.send(dataType, HttpRequest.HttpMethod.POST, url, callback, this.getApplicationContext());
    }

    HttpUtilsHandler.HttpNewDataCallback callBackId = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

    HttpUtilsHandler.HttpNewDataCallback callBackDoId = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

    //关注
    private void force(int id) {
        // The user id comes before the token in this path.
        String url = UrlHandler.handlUrl("https://api.service.example/v1/yueba/doFocus/{0}/{1}.form", id, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callBackId, this.getApplicationContext());
    }

    //取消关注
    private void redoForce(int id) {
        // Same path shape as force, but on redoFocus.
        String url = UrlHandler.handlUrl("https://api.service.example/v1/yueba/redoFocus/{0}/{1}.form", id, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callBackDoId, this.getApplicationContext());
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Adds each row's natural height, measured with an UNSPECIFIED spec, plus one divider per
        // gap. Example: four 60 px rows with a 1 px divider give 240 + 3 = 243 px.
        int totalHeight = 0;
        int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView 完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name.
        MobclickAgent.onPageStart("个人中心新的关注");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人中心新的关注");
        MobclickAgent.onPause(this);
    }
}
