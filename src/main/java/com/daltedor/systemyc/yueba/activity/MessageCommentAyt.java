/*
 * Lists the latest comments on the user's works as an expandable list. Each comment is a group and
 * its replies are its children. Pages come from latestcomments.form using the stored token.
 * Pull-up loading raises pageNow, and the shared callback either builds a new adapter (INIT) or
 * appends to it (MORE), then expands every group and resizes the list to fit. Tapping a group's
 * image opens a bottom input bar that posts a reply. Tapping a group or child opens a bottom
 * dialog that hides the comment or deletes the reply. After any successful reply or delete, the
 * first page is fetched again.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.InfoMsgCommentAdatper;
import com.daltedor.systemyc.yueba.entity.Comment;
import com.daltedor.systemyc.yueba.entity.CommentClass;
import com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.DialogBuilder;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.zhidingyu.KeyboardLayout;
import com.daltedor.systemyc.yueba.zhidingyu.KeyboardUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * desc:评论列表页面。
 */
public class MessageCommentAyt extends BaseActivity implements View.OnClickListener {
    private PullToRefreshLayout layout;
    private ExpandableListView myList;
    private View titleLeft;
    /**
     * 1-based page number sent as pageNow. It is raised before a MORE load, lowered again if that
     * load fails, and reset to 1 after a reply or delete.
     */
    private int pageNow = 1;
    /**
     * Overwritten with each parsed page, so it holds only the latest response's comments.
     */
    private List<Comment> list;
    private InfoMsgCommentAdatper adapter;
    private HttpUtilsHandler httpUtils;
    private String token;
    /**
     * Container of the reply input bar; its height is switched between 80 and 0 to show or hide
     * the bar.
     */
    private RelativeLayout bottom;
    //评论布局LinearLayout
    private LinearLayout commentLayout;
    //评论输入框
    private EditText commentEdt;
    //发送评论按钮
    private Button sendCommentBt;
    //选中评论区的id
    private int commmentId;
    //删除回复评论id
    private int deteleId;
    //回复评论输入返回的内容
    private String commentContent;
    //标志删除的时评论那个区域
    private int dettlteMark;
    /**
     * Id of the group whose image was tapped last; it is sent as rewardsid when the reply goes
     * out.
     */
    private int rewardId;
    /**
     * Rebuilt on each group or child click; onClick dismisses whichever dialog was built last.
     */
    private DialogBuilder mChooseDialogBuilder;
    private View mCancleDialogBtn;
    private View mDeteleBtn;
    /**
     * workid of the last clicked group, sent with the hide request when a whole comment is
     * deleted.
     */
    private int workId;
    private KeyboardLayout keyboardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_message_comment);

        httpUtils = new HttpUtilsHandler();
        // The token is read once here and reused for every request this screen makes.
        token = UserInfoShare.getUserInfo(getApplicationContext()).main.token;
        // Views and listeners are bound before the first request, because its callback sets the
        // adapter on myList and the reply flow uses the input bar views.
        init();
        initCommentLayout();
        initList(DataType.INIT);
    }

    private void init() {
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        titleLeft = findViewById(R.id.titleLeft);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        myList = (ExpandableListView) findViewById(R.id.msgCommentList);
        myList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Mark 1 sends a later delete to the hide request for the whole comment, which
                // needs its id and workid.
                dettlteMark = 1;
                commmentId = adapter.getGroup(groupPosition).id;
                workId = adapter.getGroup(groupPosition).workid;
                showDeteleDialog();
                // Returning true consumes the click, so the group neither expands nor collapses
                // and stays open as each load left it.
                return true;
            }
        });
        myList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Mark 2 sends a later delete to the reply delete request, which needs the reply
                // id plus its parent comment id.
                dettlteMark = 2;
                commmentId = adapter.getGroup(groupPosition).id;
                deteleId = adapter.getChild(groupPosition, childPosition).id;
                showDeteleDialog();
                return true;
            }
        });
        //代码设置刷新、加载
        layout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
    }

    private void initList(final DataType datadype) {
        // Passes token for {0} and pageNow for {1}; the callback then uses the DataType it
        // receives to decide whether this page replaces or extends the list.
        String url = UrlHandler.handlUrl("https://api.service.example/v1/personal/latestcomments.form?token={0}&pageNow={1}", token, pageNow);
        httpUtils.send(datadype, HttpRequest.HttpMethod.GET, url, callback, this.getApplicationContext());
    }


    /*
    * 加载完数据后动态设置ExpandableListView的
    * 框的大小*/
    public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        // 获取listview的adapter
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        // Nothing to measure before an adapter is set.
        if (listAdapter == null) {
            return;
        }
        // Sums the measured heights of every group row and every child row, then adds one divider
        // per gap between groups. Example: three 50 px groups, only the first with two 40 px
        // children, and a 2 px divider give 150 + 80 + 2 * 2 = 234 px, so every row fits without
        // inner scrolling.
        int totalHeight = 0;
        // 计算每一组及其子项的高度之和
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // 获取listview的每一个group的view
            View listgroupItem = listAdapter.getGroupView(i, true, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec on both axes, so each freshly built row
            // reports its natural size.
            listgroupItem.measure(0, 0);
            // 获取group的高度
            totalHeight += listgroupItem.getMeasuredHeight();
            System.out.println("height : group" + i + "次" + totalHeight);
            for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                View listchildItem = listAdapter.getChildView(i, j, false, null, listView);
                listchildItem.measure(0, 0);
                // 获取子item的高度
                totalHeight += listchildItem.getMeasuredHeight();
                System.out.println("height :group:" + i + " child:" + j + "次" + totalHeight);
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));

        listView.setLayoutParams(params);
    }

    /*
      *下拉刷新
      * 加载更多
      * */
    PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down only reports success after 10 ms; it does not fetch anything.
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
                    // With no adapter yet, the first page has not loaded, so the page stays put
                    // and an INIT load is sent instead of MORE.
                    if (adapter != null) {
                        pageNow++;
                    }
                    initList(adapter == null ? DataType.INIT : DataType.MORE);
                    // The control is told loading finished as soon as the request is sent, not
                    // when the response arrives.
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 10);
        }
    };

    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            // The response body is parsed into a CommentClass whose list holds this page's
            // comments.
            String result = responseInfo.result.toString();
            Gson gson = new Gson();
            CommentClass commentClass = gson.fromJson(result, CommentClass.class);

            list = commentClass.list;
            switch (dataType) {
                case INIT:
                    LogUtil.d("ss", "------url1");
                    // INIT replaces the adapter entirely, dropping rows from earlier pages.
                    adapter = new InfoMsgCommentAdatper(list, MessageCommentAyt.this);
                    myList.setAdapter(adapter);
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        myList.expandGroup(i);
                    }
                    setListViewHeightBasedOnChildren(myList);
                    break;
                case MORE:
                    LogUtil.d("ss", "------url2");
                    // MORE appends to the current adapter, so an INIT must have created it first.
                    adapter.addDatas(list);
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        myList.expandGroup(i);
                    }
                    setListViewHeightBasedOnChildren(myList);
                    break;
                default:
                    break;
            }

            // Set again after every response because an INIT builds a new adapter that starts
            // without this listener.
            adapter.setOnImgClickListener(new InfoMsgCommentAdatper.OnImgClickListener() {
                @Override
                public void OnImgClickListener(int position) {
                    // The tapped group's id becomes the target of the next reply.
                    rewardId = adapter.getGroup(position).id;
                    LogUtil.d("ss", "-----" + workId);
                    showCommentEdit();
                    KeyboardUtil.showSoftKeyboard(MessageCommentAyt.this, commentEdt);
                }
            });
        }

        @Override
        public void onFailure(DataType dataType, HttpException error, String msg) {
            // Undo the increment made in onLoadMore so the same page is requested next time.
            if (dataType == DataType.MORE) {
                pageNow--;
            }
        }
    };

    private void initCommentLayout() {
        commentLayout = (LinearLayout) findViewById(R.id.commentBottomLayout);
        commentEdt = (EditText) findViewById(R.id.commentEdt);
        sendCommentBt = (Button) findViewById(R.id.sendCommentBt);
        sendCommentBt.setOnClickListener(this);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        // Keyboard show and hide events drive the input bar, so closing the keyboard also hides
        // the bar and clears its text.
        keyboardLayout.setOnKeyboardStateChangeListener(onKeyboardStateChangeListener);
    }

    private void showCommentEdit() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        // 80 is a raw pixel height, not dp.
        layoutParams.height = 80;
        bottom.setLayoutParams(layoutParams);

        commentLayout.setVisibility(View.VISIBLE);
        commentEdt.setFocusable(true);
        commentEdt.requestFocus();

    }

    private void hideCommentEdit() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        layoutParams.height = 0;
        bottom.setLayoutParams(layoutParams);

        commentLayout.setVisibility(View.GONE);
        // Clearing the field here means anything typed is lost whenever the bar hides.
        commentEdt.setText("");

    }

    KeyboardLayout.OnKeyboardStateChangeListener onKeyboardStateChangeListener = new KeyboardLayout.OnKeyboardStateChangeListener() {
        @Override
        public void onKeyboardShow() {
            LogUtil.d("sss", "show1");
            showCommentEdit();
        }

        @Override
        public void onKeyboardHide() {
            LogUtil.d("sss", "close1");
            hideCommentEdit();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendCommentBt:
                // The text is read before hideCommentEdit, which empties the field.
                commentContent = commentEdt.getText().toString();
                hideCommentEdit();
                KeyboardUtil.closeKeyboard(this, commentEdt);
                // rewardId from the last image tap is passed as the comment id, so the reply goes
                // to that comment.
                sendReplyRraise(token, rewardId, commentContent);
                break;
            case R.id.deteleBtn:
                detelteComment();
                // The dialog closes right after the delete request is sent.
                mChooseDialogBuilder.dismiss();
                break;
            case R.id.cancleBtn:
                mChooseDialogBuilder.dismiss();
                break;
        }
    }

    private void sendReplyRraise(String token, int commmentId, String commentContent) {
        // Token, comment id and reply text all go into the URL query of this POST as {0}, {1} and
        // {2}.
        String url = UrlHandler.handlUrl("https://api.service.example/v1/yueba/doReply.form?token={0}&rewardsid={1}&content={2}", token, commmentId, commentContent);
        LogUtil.d("ss", "-------rewardsid" + commmentId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, praiseCallback, this.getApplicationContext());
        showDialog("回复中");
    }

    HttpUtilsHandler.HttpNewDataCallback praiseCallback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            // After a successful reply, the list restarts from page 1 so the new reply appears.
            pageNow = 1;
            initList(DataType.INIT);
            dissmiss();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            dissmiss();
        }
    };

    private void showDeteleDialog() {
        // Built anew on every click, full width and anchored to the bottom; both buttons route to
        // this activity's onClick.
        mChooseDialogBuilder = new DialogBuilder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.detele_comment_dialog, null);
        mChooseDialogBuilder.setContentView(dialogView).setWidthMatchParent().setGravity(Gravity.BOTTOM).setAnimStyle(R.style.dialog_anim);
        mDeteleBtn = dialogView.findViewById(R.id.deteleBtn);
        mCancleDialogBtn = dialogView.findViewById(R.id.cancleBtn);
        mDeteleBtn.setOnClickListener(this);
        mCancleDialogBtn.setOnClickListener(this);

        mChooseDialogBuilder.show();
    }

    private void sendWorkDetele(String token, int deteleId, int commmentId) {
        // Deletes one reply: id is the reply and rewardsid its parent comment, both sent as form
        // body fields.
        String url = "https://api.service.example/v1/yueba/deleteReply.form";
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", "" + deteleId);
        params.addBodyParameter("rewardsid", "" + commmentId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, detelecallBack);
        showDialog("删除中");
    }


    /**
     * Shared by both delete requests. On success it reloads page 1, and in both outcomes it
     * dismisses the status dialog.
     */
    RequestCallBack<Object> detelecallBack = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> arg0) {
            pageNow = 1;
            initList(DataType.INIT);
            dissmiss();
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            dissmiss();
        }
    };

    private void detelteComment() {
        // Only marks 1 and 2 send anything, and the mark comes from the last group or child click.
        switch (dettlteMark) {
            case 1:
                sendMyDetele(commmentId, token, workId);
                break;
            case 2:
                sendWorkDetele(token, deteleId, commmentId);
                break;
        }
    }

    private void sendMyDetele(int commmentId, String token, int workId) {
        // Whole-comment deletes go to shielding.form with the comment id and its workid.
        String url = "https://api.service.example/v1/yueba/shielding.form";
        RequestParams params = new RequestParams();
        params.addBodyParameter("rewardsid", "" + commmentId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("workid", "" + workId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, detelecallBack);
        showDialog("删除中");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is paired: it starts on resume and ends on pause under the same
        // page name.
        MobclickAgent.onPageStart("个人中心新的评论");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人中心新的评论");
        MobclickAgent.onPause(this);
    }

}
