/*
 * Shows one work's detail screen. It loads the work by id, fills the header views, plays the video
 * in an embedded GiraffePlayer and lists paged comments with their replies. A logged-in user can
 * follow the author, comment, reply, delete, reward and share. Work details go from initData to
 * callBack, which stores worksDetails and calls value(); many click handlers read worksDetails, so
 * they need that response to have arrived. Comment pages go from initAdapter to callback, which
 * replaces or extends the CommenAdapter using the shared pageNow counter. Clicks on comments set
 * shared fields (commmentId, deteleId, rewardsId, markId, markReplyId), and a later dialog button
 * reads them to pick the endpoint that sendComment or detelteComment calls.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.CommenAdapter;
import com.daltedor.systemyc.yueba.entity.Comment;
import com.daltedor.systemyc.yueba.entity.CommentClass;
import com.daltedor.systemyc.yueba.entity.WorksDetails;
import com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout;
import com.daltedor.systemyc.yueba.pullToRefresh.PullableScrollView;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.OnekeyShare;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.ShareContentCustomizeCallback;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.util.WifeUse;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 作品详情页面
 */
public class WorkDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private static final String TAG = "WorkDetailActivity==>";
    private PullableScrollView commentScrollView;
    private HttpUtilsHandler httpUtils;
    private ExpandableListView mCommentList;
    private BitmapUtils bitmapUtils;

    /**
     * Id of the work shown here. It comes from the "id" extra or, when that is 0 or absent, from
     * UserInfoShare.getNewId, and it is part of every request this screen sends.
     */
    private int workId;
    private View praiseBt, shareBt;
    private Button fouceBt;

    private WorksDetails worksDetails;
    private TextView nickName, addTime, institute, desc;
    private TextView commentNum;
    private CommenAdapter mAdapter;
    private TextView mRewardNum, mRewardUserNum;
    private CircleImageView headImg;
    private TextView workTitle;
    /**
     * Holds the most recently parsed page of comments; callback reassigns it on every successful
     * response.
     */
    private List<Comment> list;
    private TextView playNum;
    private View bottom;
    /**
     * Login token, read in onCreate and read again before the comment dialog opens; it stays null
     * for a logged-out user.
     */
    private String token;
    /**
     * Logged-in user's id, or 0 when not logged in. It is compared with workUserId, commentUserId
     * and commentReplyId to decide which dialog a comment click opens.
     */
    private int userId;
    /**
     * Author of the work, copied from worksDetails in value(); it stays 0 until the details
     * response arrives.
     */
    private int workUserId;
    /**
     * Author of the top-level comment clicked last, set in onGroupClick and read by isMyself.
     */
    private int commentUserId;
    private View bottomLayout;
    private View titleLayout;
    private View commentLayout;
    private View workerLayout;

    private View titleLeft;
    private ImageView playBg;

    private View comment;
    /**
     * Author of the reply clicked last, set in onChildClick and read by isMyselfReply.
     */
    private int commentReplyId;
    private View playBottom;
    private DialogBuilder mChooseDialogBuilder, mPayPwdBuilder;

    /**
     * Id of the top-level comment clicked last. It is the target of a reply and the value sent as
     * "rewardsid" when a comment is hidden.
     */
    private int commmentId;
    /**
     * Parent "rewardsid" of the reply clicked last, sent together with deteleId when a reply is
     * deleted.
     */
    private int rewardsId;
    private View mReplyBtn;
    private View mDeteleBtn;

    /**
     * Selects the delete request in detelteComment: 1 for a top-level comment, 2 when the work
     * owner clicked a reply, 3 when the reply's own author did. Its initial 0 matches no case, so
     * nothing is sent.
     */
    private int markReplyId;
    private PullToRefreshLayout layout;
    private View playNumLayout;
    private View mCommentButton;
    private ScrollView scrollView;

    /**
     * Callback for redoForce (unfollow). On success the button shows the follow label again;
     * failures are ignored, even though onClick has already flipped isFouce.
     */
    HttpUtilsHandler.HttpNewDataCallback callBackDoId = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
            fouceBt.setText("关注");
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };
    private View mCancleDialogBtn;
    /**
     * Callback for force (follow). On success the button shows the followed label and stops taking
     * clicks.
     */
    HttpUtilsHandler.HttpNewDataCallback callBackId = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
            fouceBt.setText("已关注");
            fouceBt.setClickable(false);
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    private TextView playPwdPay;
    private EditText payEdt;


    /**
     * 1-based page number that initAdapter requests. Refresh resets it to 1, load-more increments
     * it, and a failed MORE request decrements it again.
     */
    private int pageNow = 1;

    /**
     * 评论列表数据回调
     */
    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> objectResponseInfo) {
            // The response text is parsed as a CommentClass, and its list becomes the current
            // page.
            String json = objectResponseInfo.result.toString();
            Gson gson = new Gson();
            CommentClass commentClass = gson.fromJson(json, CommentClass.class);
            list = commentClass.list;
            switch (dataType) {
                case INIT:
                    LogUtil.d(TAG, "------url1");
                    // INIT builds a new adapter from this page alone, so pages loaded earlier are
                    // dropped.
                    mAdapter = new CommenAdapter(list, WorkDetailActivity.this);
                    mCommentList.setAdapter(mAdapter);
                    // Every group is expanded before measuring, so the height computed below
                    // includes the reply rows.
                    for (int i = 0; i < mAdapter.getGroupCount(); i++)//设置全展开
                    {
                        mCommentList.expandGroup(i);
                    }
                    // The list sits inside a scroll view, so its height is set explicitly to the
                    // total height of its rows.
                    setListViewHeightBasedOnChildren(mCommentList);
                    break;
                case MORE:
                    LogUtil.d(TAG, "------url2");
                    // MORE appends to the existing adapter. onLoadMore sends MORE only when
                    // mAdapter is non-null.
                    mAdapter.addDatas(list);
                    for (int i = 0; i < mAdapter.getGroupCount(); i++)//设置全展开
                    {
                        mCommentList.expandGroup(i);
                    }
                    setListViewHeightBasedOnChildren(mCommentList);
                        break;
            }
            // The avatar listener is attached again after each response because an INIT response
            // replaces the adapter object.
            mAdapter.setOnHeadImgClickListener(new CommenAdapter.OnHeadImgClickListener() {
                @Override
                public void onHeadImgClick(int itemGroup) {

                    Intent intent = new Intent(getApplicationContext(), WorkDetailInfoAty.class);
                    // Starts WorkDetailInfoAty with the commenter's userid in the "workUserId"
                    // extra, the same extra the header avatar uses for the work's author.
                    intent.putExtra("workUserId", mAdapter.getGroup(itemGroup).userid);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onFailure(DataType dataType, HttpException e, String s) {
            // Undoes the load-more increment so a retry asks for the same page. For example,
            // pageNow goes from 2 to 3, the request fails, and pageNow returns to 2.
            if (dataType == DataType.MORE) {
                pageNow--;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set on the window before the layout is built and stays set
        // while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_backup);
        // Without a network only a toast appears: views, httpUtils and player are never set up,
        // which is why onResume checks httpUtils for null.
        if (WifeUse.isNetworkAvailable(this)){
            httpUtils = new HttpUtilsHandler();
            bitmapUtils = new BitmapUtils(getApplicationContext());
            // A missing or zero "id" extra falls back to the id stored by UserInfoShare.getNewId.
            workId = getIntent().getIntExtra("id", 0);
            if (workId == 0){
                workId = UserInfoShare.getNewId(getApplicationContext());
            }
            // Records the current work id in UserInfoShare; onResume records it again on every
            // later resume.
            UserInfoShare.setWorkId(getApplicationContext(), workId);
            // This loading dialog is dismissed by callBack on both success and failure.
            showDialog("");
            if (UserInfoShare.isLogin(getApplicationContext())) {
                token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
                userId = UserInfoShare.getUserInfo(getApplicationContext()).main.id;
                LogUtil.d(TAG, "---token" + userId);
            }
            // Views are bound before the two requests go out, because both callbacks write into
            // these views.
            init();
            initData(workId);
            initAdapter(DataType.INIT, workId);
        }else {
            Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
    }


    private void initAdapter(DataType datapyte, int workId) {
        // Page size is fixed at 10. With workId 12 and pageNow 3 the URL carries the ids 12, 3 and
        // pageSize=10.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/yueba/getYuebaRewards/{0}.form?pageNow={1}&pageSize=10", workId, pageNow);
        httpUtils.send(datapyte, HttpRequest.HttpMethod.GET, url, callback, getApplicationContext());
    }

    /**
     * 请求网络数据
     */
    private void initData(int workId) {
        // For a logged-out user token is null when this URL is built.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/yueba/getYueWork/{0}.form?token={1}", workId, token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack, getApplicationContext());
    }

    private int fouce;

    private String pictureName;

    /**
     * 填充数据
     */
    private void value() {
        // Only a logged-in user who does not own the work sees the follow button. A logged-out
        // user gets the layout's default visibility.
        if (UserInfoShare.isLogin(getApplicationContext())) {
            if (worksDetails.main.userid == UserInfoShare.getUserInfo(getApplicationContext()).main.id) {
                fouceBt.setVisibility(View.GONE);
            } else {
                fouceBt.setVisibility(View.VISIBLE);
                // A focus of 0 shows the follow label and clears isFouce. Any other value shows
                // the followed label, disables the button and sets isFouce.
                fouce = worksDetails.main.focus;
                if (fouce == 0) {
                    fouceBt.setVisibility(View.VISIBLE);
                    fouceBt.setText("关注");
                    isFouce = false;
                } else {
                        fouceBt.setVisibility(View.VISIBLE);
                    fouceBt.setText("已关注");
                    fouceBt.setClickable(false);
                    isFouce = true;
                }
            }
        }
        ImageUtil.setImageViewResult(this, playBg, worksDetails.main.faceImg);
        // workUserId must be set before any comment click, because isMyselfLoading compares
        // against it.
        workUserId = worksDetails.main.userid;
        playNum.setText("播放：" + worksDetails.main.playcounts + "次");
        nickName.setText(worksDetails.main.nickname);
        workTitle.setText(worksDetails.main.title);
        addTime.setText(worksDetails.main.addtime);
        institute.setText(worksDetails.main.institute);
        desc.setText(worksDetails.main.desc);
        mRewardNum.setText(String.valueOf(worksDetails.main.rewards));
        mRewardUserNum.setText(worksDetails.main.rewardsUserCount + "人");
        commentNum.setText("累计评论 " + worksDetails.main.comments);
        // Seeds the comment counter that the comment and delete callbacks then adjust locally.
        num = worksDetails.main.comments;
        ImageUtil.setImageViewResult(getApplicationContext(), headImg, worksDetails.main.headimg, R.drawable.home_head_portrait);

        //保存图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getHttpBitmap(worksDetails.main.faceImg);
                LogUtil.d(TAG, "bitmap: " + String.valueOf(bitmap != null));
                if (bitmap != null) {
                    savePicture(bitmap);
                }
            }
        }).start();
    }

    private void init() {
        // initPlay runs first and binds the scroll view and the player overlay.
        initPlay();
        bottom = findViewById(R.id.bottom);
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // The refresh listener reloads page 1 on pull-down and requests the next page on pull-up.
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
        praiseBt = findViewById(R.id.imgBtn_prise);
        shareBt = findViewById(R.id.imgBtn_share);
        fouceBt = (Button) findViewById(R.id.fouceCBt);
        mCommentButton = findViewById(R.id.imgBtn_comment);
        scrollView = (ScrollView) findViewById(R.id.commentScrollView);
        playNum = (TextView) findViewById(R.id.playNum);
        nickName = (TextView) findViewById(R.id.mNickName);
        addTime = (TextView) findViewById(R.id.addTime);
        institute = (TextView) findViewById(R.id.mInstitute);
        // The institute id reaches InteractSecondDetailAty through UserInfoShare.setJoinId, not
        // through the intent.
        institute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InteractSecondDetailAty.class);
                UserInfoShare.setJoinId(getApplicationContext(), worksDetails.main.instituteid);
                LogUtil.d("id", "-----id" + worksDetails.main.instituteid );
                startActivity(intent);

            }
        });

        desc = (TextView) findViewById(R.id.desc);

        comment = findViewById(R.id.comment);
        commentNum = (TextView) findViewById(R.id.commentNum);
        mRewardNum = (TextView) findViewById(R.id.tv_detail_reward_corns);
        mRewardUserNum = (TextView) findViewById(R.id.tv_detail_reward_user_num);
        headImg = (CircleImageView) findViewById(R.id.mHeadImg);
        // Opens WorkDetailInfoAty for the work's author, using the userid from worksDetails.
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                
                Intent intent = new Intent(getApplicationContext(), WorkDetailInfoAty.class);
                intent.putExtra("workUserId", worksDetails.main.userid);
                startActivity(intent);
            }
        });

        workTitle = (TextView) findViewById(R.id.title);

        mCommentList = (ExpandableListView) findViewById(R.id.commentList);
        // Group clicks act on top-level comments and child clicks act on replies; both only store
        // ids and open a dialog.
        mCommentList.setOnGroupClickListener(onGroupClickListener);
        mCommentList.setOnChildClickListener(onChildClickListener);
        // Keeps the list from taking focus inside the surrounding scroll view.
        mCommentList.setFocusable(false);
        // Every one of these buttons is handled by the onClick switch below.
        fouceBt.setOnClickListener(this);
        comment.setOnClickListener(this);
        praiseBt.setOnClickListener(this);
        shareBt.setOnClickListener(this);
        mCommentButton.setOnClickListener(this);
    }

    private GiraffePlayer player;

    private boolean isStarted;

    /**
     * 播放器初始化
     */
    private void initPlay() {
        // commentScrollView and scrollView in init both look up R.id.commentScrollView, so they
        // refer to the same view.
        commentScrollView = (PullableScrollView) findViewById(R.id.commentScrollView);
        playBg = (ImageView) findViewById(R.id.playBgImg);
        playBg.setVisibility(View.VISIBLE);
        findViewById(R.id.playImg).setVisibility(View.VISIBLE);
        // A new player is created on each call; onResume destroys the old one and calls this
        // method again.
        player = new GiraffePlayer(this);
        player.setOnFullScreenChangeListener(new GiraffePlayer.OnFullScreenChangeListener() {
            @Override
            public void change(boolean isFull) {
                // In full screen the bottom bar is hidden, and a touch listener that returns true
                // consumes every touch so the scroll view behind the video cannot scroll.
                if (isFull) {
                    bottom.setVisibility(View.GONE);
                    commentScrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                } else {
                    bottom.setVisibility(View.VISIBLE);
                    // Returning false from the listener lets the scroll view handle touches
                    // normally again.
                    commentScrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return false;
                        }
                    });
                }
            }
        });
        player.setOnPauseChangeListener(new GiraffePlayer.OnPauseChangeListener() {
            @Override
            public void change(boolean isPause) {
                // The play overlay is shown while paused so tapping it resumes playback.
                if (isPause) {
                    findViewById(R.id.playImg).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.playImg).setVisibility(View.GONE);
                }
            }
        });
        player.setOnStopChangeListener(new GiraffePlayer.OnStopChangeListener() {
            @Override
            public void change(boolean isStop) {
                // Clearing isStarted on stop means the next tap calls play(url) again instead of
                // start().
                if (isStop) {
                    findViewById(R.id.playImg).setVisibility(View.VISIBLE);
                    isStarted = false;
                } else {
                    findViewById(R.id.playImg).setVisibility(View.GONE);
                }
            }
        });
        // Completion and error events are registered with empty handlers; only the info codes
        // below change the UI.
        player.onComplete(new Runnable() {
            @Override
            public void run() {

            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case 3:
                        // 视频开始渲染
                        findViewById(R.id.tv_speed).setVisibility(View.GONE);
                        break;
                    case 703:
                        //显示 下载速度
                        ((TextView) findViewById(R.id.tv_speed)).setText(Formatter.formatFileSize(getApplicationContext(), extra) + "/s");
                        break;
                }
            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {

            }
        });
        // Logs an analytics event, then either starts the video for the first time or resumes it.
        findViewById(R.id.playImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(WorkDetailActivity.this, "play_video", "播放视频");
                // The first tap hides the cover and the overlay and loads videoUrl from
                // worksDetails, so it needs the details response to have arrived.
                if (!isStarted) {
                    playBg.setVisibility(View.GONE);
                    v.setVisibility(View.GONE);
                    String url = worksDetails.main.videoUrl;
                    player.play(url);
                    player.setTitle(worksDetails.main.title);
                    isStarted = true;
                } else {
                    // Later taps resume the current stream without reloading the URL.
                    player.start();
                    findViewById(R.id.playImg).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 解决listView高度的问题
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取对应的ListAdapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        final int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listViewItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs in both directions, so each row reports its
            // natural height without a width limit.
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Three rows of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
            // The reply's id, parent rewardsid and author are stored before the login check, for
            // use by a later delete.
            deteleId = mAdapter.getChild(groupPosition, childPosition).id;
            rewardsId = mAdapter.getChild(groupPosition, childPosition).rewardsid;
            commentReplyId = mAdapter.getChild(groupPosition, childPosition).userid;
            if (UserInfoShare.isLogin(getApplicationContext())) {
                // The work owner is checked first, so the owner can delete any reply (markReplyId
                // 2). A reply's author can delete their own reply (3). Anyone else gets no dialog.
                if (isMyselfLoading()) {
                    markReplyId = 2;
                    showDeteleDialog();
                    LogUtil.d(TAG, "---isMyselfLoading");
                } else if (isMyselfReply()) {
                    markReplyId = 3;
                    showDeteleDialog();
                    LogUtil.d(TAG, "---isMyselfReply");
                } else {
                    LogUtil.d(TAG, "---NotisMyselfReply");
                }
            } else {
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();

            }
            // Returning true marks the click as handled.
            return true;
        }
    };


    /**
     * 判断是否是自己发表的评论
     */
    private boolean isMyself() {
        // True when the logged-in user wrote the top-level comment clicked last.
        return userId == commentUserId;
    }

    // 判断是否是自己回复的
    private boolean isMyselfReply() {
        return userId == commentReplyId;
    }

    /**
     * True when the logged-in user is the work's author.
     */
    private boolean isMyselfLoading() {
        return userId == workUserId;
    }

    /**
     * Id of the reply clicked last, sent as "id" to the delete-reply request.
     */
    private int deteleId;
    ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
            commmentId = mAdapter.getGroup(groupPosition).id;
            commentUserId = mAdapter.getGroup(groupPosition).userid;
            if (UserInfoShare.isLogin(getApplicationContext())) {
                // The work owner gets the choose dialog: markId 2 prepares a reply and markReplyId
                // 1 prepares hiding the comment. This branch wins even when the owner also wrote
                // the comment.
                if (isMyselfLoading()) {
                    markId = 2;
                    markReplyId = 1;
                    LogUtil.d(TAG, "---isMyselfLoading");
                    showChooseDialog();
                } else if (isMyself()) {
                    markReplyId = 1;
                    showDeteleDialog();
                    LogUtil.d(TAG, "---isMyself");
                } else {
                    // Anyone else can only reply; markId 3 routes the reply through
                    // sendReplyRraise.
                    markId = 3;
                    LogUtil.d(TAG, "---NotisMyself");
                    showReplyDialog();
                }
            } else {
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
            }
            // Returning true also stops ExpandableListView from collapsing the group, so all
            // groups stay expanded.
            return true;
        }
    };

    /**
     * Lets the first onResume skip reloading, since onCreate has just sent both requests.
     */
    private boolean isFirst = true;
    /**
     * 下拉刷新
     */
    PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // After a 100 ms delay, page 1 is requested again as INIT. refreshFinish is
                    // reported right away, not when the response arrives.
                    pageNow = 1;
                    initAdapter(DataType.INIT, workId);
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With an adapter present, the page advances and MORE appends it; for example,
                    // pageNow 1 becomes 2. Without one, the current page is fetched as INIT
                    // instead.
                    if (mAdapter != null) {
                        pageNow++;
                    }
                    initAdapter(mAdapter == null ? DataType.INIT : DataType.MORE, workId);
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // isFouce is flipped as soon as the request is sent, before the server answers.
            case R.id.fouceCBt:
                if (UserInfoShare.isLogin(getApplicationContext())) {
                    LogUtil.d(TAG, "----ss" + isFouce);
                    if (!isFouce) {
                        force(worksDetails.main.userid);
                        isFouce = true;
                    } else {
                        redoForce(worksDetails.main.userid);
                        isFouce = false;
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Opens the comment dialog for a new top-level comment: markId 1 selects sendPraise,
            // and the token is read fresh.
            case R.id.comment:
                markId = 1;
                if (UserInfoShare.isLogin(getApplicationContext())) {
                    token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
                    showPayPwdDialog();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Same as the comment view above: a new top-level comment with a freshly read token.
            case R.id.imgBtn_comment:
                markId = 1;
                if (UserInfoShare.isLogin(getApplicationContext())) {
                    token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
                    showPayPwdDialog();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Logs an analytics event. A logged-in user cannot reward their own work; otherwise
            // pay type 0 is stored and PraiseAty opens with the work id.
            case R.id.imgBtn_prise:
                MobclickAgent.onEvent(this, "start_reward", "用户点击打赏按钮");
                if (UserInfoShare.isLogin(getApplicationContext())){
                    if(UserInfoShare.getUserInfo(getApplication()).main.id == worksDetails.main.userid){
                        Toast.makeText(getApplicationContext(), "自己不能打赏自己哦", Toast.LENGTH_SHORT).show();
                    }else {
                        UserInfoShare.setPayType(getApplicationContext(), 0);
                        Intent intent = new Intent(getApplicationContext(), PraiseAty.class);
                        intent.putExtra("workId", workId);
                        LogUtil.d(TAG, "-----workId" + workId);
                        startActivity(intent);
                    }
                }else {
                    // A logged-out user also goes straight to PraiseAty, with the same pay type
                    // and work id.
                    UserInfoShare.setPayType(getApplicationContext(), 0);
                    Intent intent = new Intent(getApplicationContext(), PraiseAty.class);
                    intent.putExtra("workId", workId);
                    LogUtil.d(TAG, "-----workId" + workId);
                    startActivity(intent);
                }
                break;
            // Logs the work title as an analytics event before the share sheet opens.
            case R.id.imgBtn_share:
                HashMap<String, String> shareEvent = new HashMap<String, String>();
                shareEvent.put("作品名", worksDetails.main.title);
                MobclickAgent.onEvent(this, "share", shareEvent);
                showShare();
                break;
            // Reply keeps the markId set by the group click (2 or 3), so sendComment posts a reply
            // to commmentId.
            case R.id.replyBtn:
                mChooseDialogBuilder.dismiss();
                showPayPwdDialog();
                break;
            // Delete uses markReplyId and the ids stored by the last group or child click.
            case R.id.deteleBtn:
                mChooseDialogBuilder.dismiss();
                detelteComment();
                break;
            case R.id.cancleBtn:
                mChooseDialogBuilder.dismiss();
                break;
            // The text must be non-empty and at most 200 chars as counted by String.length(); for
            // example, 201 chars are rejected with a toast.
            case R.id.sendComment:
                LogUtil.d(TAG, "---mark" + markId);
                commentContent = payEdt.getText().toString();
                if (TextUtils.isEmpty(commentContent)) {
                    Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (commentContent.length() > 200) {
                    Toast.makeText(this, "评论文字不能大于200个字符", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes only after validation passes, so rejected text stays in
                    // the field for correction.
                    mPayPwdBuilder.dismiss();
                    sendComment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享成功后通知服务器
     */
    private void share(int workId) {
        // Tells the server the work was shared; the response is ignored.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/yueba/doShare/{0}.form", workId);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new HttpUtilsHandler.HttpNewDataCallback() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

            }
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 删除评论
     */
    private void detelteComment() {
        // Case 1 hides a top-level comment; cases 2 and 3 both delete a reply with the same
        // request.
        switch (markReplyId) {
            case 1:
                sendMyDetele(commmentId, token, workId);
                break;
            case 2:
                sendWorkDetele(token, deteleId, rewardsId);
                break;
            case 3:
                sendWorkDetele(token, deteleId, rewardsId);
                break;
        }
    }

    /**
     * Posts the token, the reply id and its parent rewardsid as form body fields.
     */
    private void sendWorkDetele(String token, int deteleId, int rewardsId) {
        String url = "https://api.server.example/v1/yueba/deleteReply.form";
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", deteleId + "");
        params.addBodyParameter("rewardsid", rewardsId + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, detelecallBack);
    }

    /**
     * The comment's own id goes in the "rewardsid" field, together with the token and the work id.
     */
    private void sendMyDetele(int commmentId, String token, int workId) {
        String url = "https://api.server.example/v1/yueba/shielding.form";
        RequestParams params = new RequestParams();
        params.addBodyParameter("rewardsid", commmentId + "");
        params.addBodyParameter("token", token);
        params.addBodyParameter("workid", workId + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, detelecallBack);
    }

    /**
     * On success the counter is decremented locally and the list is reloaded as INIT at the
     * current pageNow, which replaces the adapter with that page.
     */
    RequestCallBack<Object> detelecallBack = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
            num = num - 1;
            commentNum.setText("累计评论" + num);
            initAdapter(DataType.INIT, workId);

        }

        @Override
        public void onFailure(HttpException e, String s) {

        }

    };

    /**
     * 提交评论
     */
    private void sendComment() {
        // markId 1 posts a new comment on the work; 2 and 3 post a reply to commmentId. Other
        // values send nothing.
        switch (markId) {
            case 1:
                sendPraise(workId, token, commentContent);
                break;
            case 2:
                sendReplyRraise(token, commmentId, commentContent);
                break;
            case 3:
                sendReplyRraise(token, commmentId, commentContent);
                break;
        }
    }

    /**
     * 回复评论
     */
    private void sendReplyRraise(String token, int commmentId, String commentContent) {
        // All values, including the typed content, are placed in the URL by UrlHandler.handlUrl,
        // and the POST carries no body params.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/yueba/doReply.form?token={0}&rewardsid={1}&content={2}", token, commmentId, commentContent);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, praiseCallback, getApplicationContext());

    }

    private int num;

    /**
     * Shared by new comments and replies: a success adds 1 to the local counter and reloads the
     * list as INIT.
     */
    HttpUtilsHandler.HttpNewDataCallback praiseCallback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
            showToast("评论成功");
            num = num + 1;
            commentNum.setText("累计评论" + num);
            initAdapter(DataType.INIT, workId);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            showToast("评论失败");
        }


    };

    /**
     * Chooses the request in sendComment. It starts at 1 and is set again by each comment button
     * or group click.
     */
    private int markId = 1;
    private String commentContent;

    /**
     * 发表留言
     */
    private void sendPraise(int workId, String token, String commentContent) {
        // A new comment is sent through the reward request with money and paytype both 0 and the
        // content as a URL value.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/yueba/doReward.form?workid={0}&token={1}&money={2}&content={3}&paytype={4}",
                workId, token, 0, commentContent, 0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, praiseCallback, getApplicationContext());
    }

    /**
     * 作品详情回调
     */
    HttpUtilsHandler.HttpNewDataCallback callBack = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
            // Dismisses the loading dialog shown in onCreate before parsing.
            dissmiss();
            String json = objectResponseInfo.result.toString();
            Gson gson = new Gson();
            // worksDetails is assigned only here; value(), the play, follow, share and avatar
            // handlers all read it afterwards.
            worksDetails = gson.fromJson(json, WorksDetails.class);
            value();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            dissmiss();
            // On failure worksDetails stays as it was, null on first load.
            showToast("网络繁忙，请稍后再试");
        }
    };


    /**
     * 取消关注
     */
    private void redoForce(int userId) {
        // Both the author's id and the token are path segments of the unfollow URL.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/yueba/redoFocus/{0}/{1}.form", userId, token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBackDoId, getApplicationContext());
    }

    /**
     * 关注
     */
    private void force(int userId) {
        // Follow request; callBackId updates the button on success.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/yueba/doFocus/{0}/{1}.form", userId, token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBackId, getApplicationContext());
    }

    /**
     * 回复或删除评论的选择对话框
     */
    private void showChooseDialog() {
        // Each call builds a new dialog and stores it in mChooseDialogBuilder, and the reply,
        // delete and cancel cases in onClick dismiss whichever dialog was stored last.
        mChooseDialogBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.choose_comment_dialog, null);
        mChooseDialogBuilder.setContentView(dialogView)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.dialog_anim);
        mReplyBtn = dialogView.findViewById(R.id.replyBtn);
        mDeteleBtn = dialogView.findViewById(R.id.deteleBtn);
        mCancleDialogBtn = dialogView.findViewById(R.id.cancleBtn);

        mReplyBtn.setOnClickListener(this);
        mDeteleBtn.setOnClickListener(this);
        mCancleDialogBtn.setOnClickListener(this);

        mChooseDialogBuilder.show();
    }

    /**
     * 评论删除对话框
     */
    private void showDeteleDialog() {
        // Shows only delete and cancel; the delete button reaches detelteComment through onClick.
        mChooseDialogBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.detele_comment_dialog, null);
        mChooseDialogBuilder.setContentView(dialogView)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.dialog_anim);
        mDeteleBtn = dialogView.findViewById(R.id.deteleBtn);
        mCancleDialogBtn = dialogView.findViewById(R.id.cancleBtn);

        mDeteleBtn.setOnClickListener(this);
        mCancleDialogBtn.setOnClickListener(this);

        mChooseDialogBuilder.show();
    }

    /**
     * 回复对话框
     */
    private void showReplyDialog() {
        // Shows only reply and cancel; reply then opens the comment dialog with markId 3.
        mChooseDialogBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.reply_comment_dialog, null);
        mChooseDialogBuilder.setContentView(dialogView)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.dialog_anim);

        mReplyBtn = dialogView.findViewById(R.id.replyBtn);
        mCancleDialogBtn = dialogView.findViewById(R.id.cancleBtn);

        mReplyBtn.setOnClickListener(this);
        mCancleDialogBtn.setOnClickListener(this);

        mChooseDialogBuilder.show();
    }

    private void showShare() {
        // Builds the share link from the work id. A logged-in user with id 7 viewing work 12 gets
        // "12.form?randomId=7&" followed by the current millis.
        final StringBuilder shareUrl = new StringBuilder("http://api.server.example/v1/share/works_details/");
        shareUrl.append(workId);
        shareUrl.append(".form?");
        if (UserInfoShare.isLogin(getApplicationContext())) {
            int id = UserInfoShare.getUserInfo(getApplicationContext()).main.id;
            shareUrl.append("randomId=");
            shareUrl.append(id);
            shareUrl.append("&");
        }
        // Appends the current time in milliseconds as a bare query item, so each share produces a
        // different link.
        shareUrl.append(System.currentTimeMillis());
        LogUtil.d(TAG, "showShare: shareUrl: " + shareUrl);

        // The share SDK is initialised before each share sheet is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();                                //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(worksDetails.main.title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareUrl.toString());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(worksDetails.main.desc);
        // imagePath是图片的本地路径，Linked-in以外的平台都支持此参数
        LogUtil.d(TAG, "pictureName: " + pictureName);
        // pictureName is null until the background save in value() finishes, and it is passed as
        // is.
        oks.setImagePath(pictureName);//确保SDcard下面存在此张图片
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl.toString());
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl.toString());
        //对微博处理
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // For the platform named "SinaWeibo" the separate URL is cleared and the link is
                // appended to the description text.
                if("SinaWeibo".equals(platform.getName())) {

                    paramsToShare.setUrl(null);

                    paramsToShare.setText(worksDetails.main.desc + shareUrl.toString());
                }

            }

        });
        // 启动分享界面
        oks.setCallback(this);
        // Share results come back to this activity's onComplete, onError and onCancel.
        oks.show(this);
}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after the activity's own teardown.
        if (player != null) player.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("作品详细");
        MobclickAgent.onResume(this);
        LogUtil.d(TAG, "------onResume");
        // The first resume follows onCreate and does nothing more. Later resumes reset pageNow,
        // reload details and comments, and rebuild the player so the video starts fresh.
        if (isFirst){
            isFirst = false;
        }else if (httpUtils != null) {
            pageNow = 1;
            UserInfoShare.setWorkId(getApplicationContext(), workId);
            initAdapter(DataType.INIT, workId);
            initData(workId);
            // The old player is stopped and destroyed, and isStarted is cleared, before initPlay
            // creates a new one.
            if (player != null) {
                player.stop();
                player.onDestroy();
                isStarted = false;
                initPlay();
            }
        }
        // The player gets onResume on every resume, including the first.
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.d(TAG, "------onRestart");
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "------onPause");
        super.onPause();
        MobclickAgent.onPageEnd("作品详细");
        MobclickAgent.onPause(this);
        // Pauses playback when the activity leaves the foreground.
        if (player != null) player.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "------onStop");
        // Stops playback when the activity is no longer visible, which in turn resets isStarted
        // through the stop listener.
        if (player != null) player.stop();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtil.d(TAG, "------onComplete");
        // Relays a completed share to playHandler, whose case 3 calls share(workId).
        playHandler.sendEmptyMessage(3);

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtil.d(TAG, "------onError" + platform +i + throwable);

    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtil.d(TAG, "------onCancel");

    }
    /**
     * Message MSG_SUCCESS shows the title layout and play bottom bar; MSG_FAILED makes both
     * invisible.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    titleLayout.setVisibility(View.VISIBLE);
                    playBottom.setVisibility(View.VISIBLE);
                    break;
                case MSG_FAILED:
                    playBottom.setVisibility(View.INVISIBLE);
                    titleLayout.setVisibility(View.INVISIBLE);
                    break;
            }
            return false;
        }
    });
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILED = 1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null)
            player.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity handles it only when the player
        // returns false.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Follow state read by onClick. It is static, so one value is shared by every instance of this
     * activity.
     */
    private static boolean isFouce;

    /**
     * The comment dialog is built once and reused, so the same EditText, and any text left in it,
     * is shown each time.
     */
    private void showPayPwdDialog() {
        if (mPayPwdBuilder == null) {
            mPayPwdBuilder = new DialogBuilder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.comment_dialog, null);
            mPayPwdBuilder.setContentView(dialogView)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.dialog_anim);
            playPwdPay = (TextView) dialogView.findViewById(R.id.sendComment);
            payEdt = (EditText) dialogView.findViewById(R.id.payDialogPsw);
            payEdt.setFocusableInTouchMode(true);
            payEdt.setFocusable(true);
            // Multi-line input with wrapping, so long comments wrap rather than scroll sideways.
            payEdt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            payEdt.setSingleLine(false);
            payEdt.setHorizontallyScrolling(false);
            playPwdPay.setOnClickListener(this);
        }
        mPayPwdBuilder.show();
    }

    /**
     * Case 3 is the message sent by onComplete; it calls share(workId).
     */
    private Handler playHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    share(workId);
                    break;

            }
            return false;
        }
    });

    /**
     * Returns null when the URL cannot be opened or read; decodeStream can also yield null.
     */
    public Bitmap getHttpBitmap(String url) {
        URL pictureUrl;
        Bitmap bitmap = null;
        try {
            pictureUrl = new URL(url);
            InputStream in = pictureUrl.openStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each dimension, so a 1200×800 image becomes 300×200.
            options.inSampleSize = 4;

            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Writes to a new random file name in the external cache on every call, and points pictureName
     * at it for showShare.
     */
    public void savePicture(Bitmap bitmap) {
        File file = new File(getApplicationContext().getExternalCacheDir(),
                File.separator + UUID.randomUUID() + ".jpg");
        pictureName = file.getPath();
        LogUtil.d("savePath==>", pictureName);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // Compresses the bitmap as JPEG at quality 80 into the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
