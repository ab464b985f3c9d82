/*
 * Shows another user's profile header and a paged list of their works, and lets a signed-in viewer
 * follow that user. onCreate works out whose profile to show and the viewer's own id, then init
 * wires the views, and a request for page 1 goes out. The shared callback parses each reply into
 * workUserClass, then either builds the adapter (INIT) or appends rows (MORE). Pulling up raises
 * pageNow and repeats the same request, and a failed MORE request lowers it again. The follow
 * button sends a separate request whose callback relabels the button.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.WordDetailInfoAdapter;
import com.daltedor.systemyc.yueba.entity.MyWorks;
import com.daltedor.systemyc.yueba.entity.WorkUserClass;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.util.WifeUse;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.daltedor.systemyc.yueba.zhidingyu.BigHeadDialog;
import com.daltedor.systemyc.yueba.zhidingyu.MyListview;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailInfoAty extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WorkDetailInfoAty==>";
    private BitmapUtils bitmapUtils;
    private HttpUtilsHandler httpUtilsHandler;
    private CircleImageView myFaceImg;
    private TextView myNickName, myDesc, myInstitu;
    private Button fouceCBtInfo;
    private WordDetailInfoAdapter myAdapter;
    private MyListview myWorkDetailList;
    private View titleLeft;
    private int workUserId;
    private WorkUserClass workUserClass;
    private PullToRefreshLayout layout;
    private BigHeadDialog dialog;
    private String token;
    /**
     * Callback for the follow request only. On success the button shows the followed label and
     * stops taking clicks, so it cannot send a second follow.
     */
    HttpUtilsHandler.HttpNewDataCallback callBackId = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            fouceCBtInfo.setText("已关注");
            fouceCBtInfo.setClickable(false);
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };
    /**
     * Page index sent with each list request, starting at 1. onLoadMore raises it before a MORE
     * request and onFailure lowers it again, so it tracks the last page that loaded.
     */
    private int pageNow = 1;
    /**
     * The viewer's own id, sent as the userid query parameter. It stays 0 when nobody is signed
     * in.
     */
    private int userId = 0;
    PullToRefreshLayout.OnPullListener listener = new PullToRefreshLayout.OnPullListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The load is deferred by one second through a Handler on the calling thread's looper.
            // When the message runs, the request is sent and the footer is closed.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The page only advances once page 1 has built the adapter. For example, with
                    // an adapter and pageNow 1, page 2 is requested as MORE. With no adapter yet,
                    // the same page is retried as INIT.
                    if (myAdapter != null) {
                        pageNow++;
                    }
                    initData(myAdapter == null ? DataType.INIT : DataType.MORE);
                    // The footer is closed as succeeded as soon as the request is sent, without
                    // waiting for the reply.
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    };
    /**
     * Rows from the latest successful reply. Each success replaces this list rather than adding to
     * it.
     */
    private List<MyWorks> list = new ArrayList<MyWorks>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_workdetail_info);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(this);
        // Without a network none of the setup below runs, so no request goes out. Only the back
        // button, wired above, responds.
        if (WifeUse.isNetworkAvailable(this)) {
            // A missing or 0 extra falls back to the work user id stored in UserInfoShare.
            workUserId = getIntent().getIntExtra("workUserId", 0);
            if (workUserId == 0) {
                workUserId = UserInfoShare.getUserWorkId(getApplicationContext());
            }
            if (UserInfoShare.isLogin(getApplicationContext())) {
                userId = UserInfoShare.getUserInfo(getApplicationContext()).main.id;
            }
            bitmapUtils = AlexBitmapUtils.getBitmapUtils(this);
            init();
            initData(DataType.INIT);
        } else {
            Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 请求作品用户的信息及作品列表
     *
     * @param type
     */
    private void initData(DataType type) {
        // The placeholders are filled in order with the shown user's id, the current page and the
        // viewer's id.
        String url = UrlHandler.handlUrl("https://api.example/v1/yueba/userdate.form?id={0}&pageNow={1}&userid={2}",
                workUserId, pageNow, userId);
        // The type travels with the request and comes back to the callback, which uses it to
        // choose between building the adapter and appending rows.
        httpUtilsHandler.send(type, HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
    }

    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        /**
         * 回调函数
         *
         * @param dataType
         * @param responseInfo
         */

        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            workUserClass = gson.fromJson(responseInfo.result.toString(),
                    WorkUserClass.class);
            // A reply with no list object is ignored, leaving the current header and rows
            // unchanged.
            if (workUserClass.list != null) {
                list = workUserClass.list.list;
                switch (dataType) {
                    case INIT:
                        myAdapter = new WordDetailInfoAdapter(getApplicationContext(), list);
                        myWorkDetailList.setAdapter(myAdapter);
                        // The header is filled only on INIT and only when the works list is
                        // non-null. Later pages never refresh it.
                        if (list != null) {
                            value();
                        }
                        break;
                    case MORE:
                        // MORE relies on an adapter already existing. onLoadMore ensures this by
                        // asking for INIT while myAdapter is null.
                        myAdapter.addDatas(list);
                        break;
                }
            }

        }

        @Override
        public void onFailure(DataType dataType, HttpException error, String msg) {
            if (dataType == DataType.MORE) {
                // Undoes the increment made in onLoadMore, so the next pull asks for the same page
                // again.
                pageNow--;
            }
        }
    };

    /**
     * 给视图控件赋值
     */

    private void value() {
        ImageUtil.setImageViewResult(getApplicationContext(), myFaceImg, workUserClass.list.headimg, R.drawable.home_head_portrait);
        myNickName.setText(workUserClass.list.nickname);
        myDesc.setText(workUserClass.list.shortwords);
        // An oron of 0 shows the follow label; any other value shows the followed label.
        if (workUserClass.list.oron == 0) {
            fouceCBtInfo.setText("关注");
        } else {
            fouceCBtInfo.setText("已关注");
        }
        myInstitu.setText(workUserClass.list.ititle);

    }

    /**
     * 初始化：
     */

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        layout.setOnPullListener(listener);
        // Only pull-up loading is used here, which is why onRefresh is empty.
        layout.setPullDownEnable(false);
        myDesc = (TextView) findViewById(R.id.myDesc);
        httpUtilsHandler = new HttpUtilsHandler();
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(this);
        myFaceImg = (CircleImageView) findViewById(R.id.myFaceImg);
        myFaceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar before the first reply arrives does nothing, because showHead
                // reads workUserClass.
                if (workUserClass != null) {
                    showHead();
                }
            }
        });
        myNickName = (TextView) findViewById(R.id.myNickName);
        myInstitu = (TextView) findViewById(R.id.myInstitu);
        fouceCBtInfo = (Button) findViewById(R.id.fouceCBtInfo);

        /*item点击*/
        myWorkDetailList = (MyListview) findViewById(R.id.myWorkDetailList);
        myInstitu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workUserClass == null) {
                    return;
                }
                // The institute id reaches the next screen through UserInfoShare, not through the
                // intent.
                Intent intent = new Intent(getApplicationContext(), InteractSecondDetailAty.class);
                UserInfoShare.setJoinId(getApplicationContext(), workUserClass.list.instituteid);
                startActivity(intent);
            }
        });
        myWorkDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), WorkDetailActivity.class);//进入我得详情界面
                // The tapped work's id is stored under both the work id and the new id keys. The
                // detail screen gets no extras.
                UserInfoShare.setWorkId(getApplicationContext(), myAdapter.getItem(position).id);
                UserInfoShare.setNewId(getApplicationContext(), myAdapter.getItem(position).id);
                startActivity(intent);
            }
        });
        fouceCBtInfo.setOnClickListener(this);
        if (UserInfoShare.isLogin(getApplicationContext())) {
            // On your own profile the follow button is hidden. For anyone else the token used by
            // force is cached here, so signed-out viewers never get a token.
            if (workUserId == UserInfoShare.getUserInfo(getApplicationContext()).main.id) {
                fouceCBtInfo.setVisibility(View.GONE);
            } else {
                token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
                fouceCBtInfo.setVisibility(View.VISIBLE);
            }
        } else {
            fouceCBtInfo.setText("关注");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                onBackPressed();
                break;
            case R.id.fouceCBtInfo:
                // A signed-out viewer is sent to login instead of following.
                if (UserInfoShare.isLogin(getApplicationContext())) {
                    force(workUserId);
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 查看头像
     */
    private void showHead() {
        // The close callback dismisses the dialog held in the field. Tapping outside the dialog
        // also cancels it.
        dialog = new BigHeadDialog(this, workUserClass.list.headimg, new BigHeadDialog.OnClickClose() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name for Umeng analytics. It must match the name passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("作品个人信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("作品个人信息");
        MobclickAgent.onPause(this);
    }

    /**
     * 关注
     *
     * @param id 传入别人的id
     */
    private void force(int id) {
        // The follow request is a GET whose path carries the target id and the token cached in
        // init.
        String url = UrlHandler.handlUrl("https://api.example/v1/yueba/doFocus/{0}/{1}.form", id, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callBackId, getApplicationContext());

    }
}
