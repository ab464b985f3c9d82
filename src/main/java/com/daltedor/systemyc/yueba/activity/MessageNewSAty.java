/*
 * Shows a paged list of notices fetched from the server and lets the user pull to reload or push
 * up for more. init() posts the saved login token and the current page, and the shared callback
 * parses the reply into MessageNews items. An INIT reply replaces the list adapter, and a MORE
 * reply appends to it. The pageNew counter is shared by the pull listener, which resets or
 * advances it, and the failure callback, which rolls it back. Tapping a row opens NewMessageAty
 * with that notice's id.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.MessageNewsAdapter;
import com.daltedor.systemyc.yueba.entity.MessageNews;
import com.daltedor.systemyc.yueba.entity.MessageNewsClass;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageNewSAty extends BaseActivity {
    private View titleLeft;
    private HttpUtilsHandler httpUtilsHandler;
    private String token;
    private ListView mList;
    private MessageNewsAdapter messageNewsAdapter;
    private List<MessageNews>messageNewses;
    /**
     * Page number sent as pageNow, starting at 1; it must match the page held by the adapter so
     * that a MORE reply appends the next page.
     */
    private int pageNew = 1;
    private PullToRefreshLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_message_news);
        mList = (ListView) findViewById(R.id.message_new);
        httpUtilsHandler = new HttpUtilsHandler();
        // Reads the token once at creation, so every later page request uses the same token.
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        layout.setOnPullListener(listener);
        init(DataType.INIT);

    }
    PullToRefreshLayout.OnPullListener listener = new PullToRefreshLayout.OnPullListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A Handler created here uses the looper of the thread running onRefresh, so after a
            // 10 ms delay the reload runs on that thread.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A refresh always starts again from page 1, and its INIT reply replaces the
                    // adapter, which drops any pages appended before.
                    pageNew = 1;
                    init(DataType.INIT);

                    // The indicator is closed as soon as the request is sent, before any reply
                    // arrives.
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 10);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With no adapter yet, the first page has not loaded, so the page stays the
                    // same and an INIT request is sent instead of MORE. Example: pageNew 1 with an
                    // adapter becomes 2, and page 2 is requested as MORE.
                    if (messageNewsAdapter != null) {
                        pageNew++;
                    }
                    init(messageNewsAdapter == null ? DataType.INIT : DataType.MORE);
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

                }
            }.sendEmptyMessageDelayed(0, 10);
        }
    };

    private void init(DataType datatype) {
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/usermessage.form?token={0}&pageNow={1}",
                token, pageNew);
        httpUtilsHandler.send(datatype, HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
    }

    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            // The whole reply is parsed into MessageNewsClass, and only its list field is kept.
            MessageNewsClass messageNewsClass = gson.fromJson(responseInfo.result.toString(), MessageNewsClass.class);
            messageNewses = messageNewsClass.list;
            switch (dataType){
                case INIT:
                    messageNewsAdapter = new MessageNewsAdapter(getApplicationContext(), messageNewses);
                    mList.setAdapter(messageNewsAdapter);
                    break;
                case MORE:
                    // Relies on an adapter left by an earlier INIT reply.
                    messageNewsAdapter.addDatas(messageNewses);
                    break;
            }
            // The click listener is set again after every reply so it always reads rows from the
            // current adapter.
            messageNewsAdapter.setOnItemNewClickListener(new MessageNewsAdapter.OnItemNewClickListener() {
                @Override
                public void onItemNewClick(int count) {
                    Intent intent = new Intent(getApplicationContext(), NewMessageAty.class);
                    // count is the row position, used to look up that row's id in the adapter.
                    intent.putExtra("id", messageNewsAdapter.getItem(count).id);
                    startActivity(intent);
                }
            });


        }

        @Override
        public void onFailure(DataType dataType, HttpException error, String msg) {
            if (dataType == DataType.MORE) {
                // Undoes the increment from onLoadMore so the next pull asks for the same page
                // again. Example: 2 goes back to 1.
                pageNew--;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // The same page name must be passed to onPageStart and onPageEnd so the analytics pair
        // them.
        MobclickAgent.onPageStart("个人中心新的通知");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人中心新的通知");
        MobclickAgent.onPause(this);
    }

}
