/*
 * Drives the signed-in user's profile screen: it fetches the profile, fills the header and badges,
 * and switches four child tabs inside one frame. onActivityCreated binds views through init() and
 * installs the first tab, then onResume refetches data and resets to tab 1 on every return. Clicks
 * on tabs, either on the in-page bar or on a floating copy, go through onClick and switchContent,
 * which hides the old fragment and shows or adds the new one. The floating copy is a window added
 * to the WindowManager when scrolling passes the tab bar, and it is removed on scroll back, pause,
 * hide or tab change.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseFragment;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.RequestCode;
import com.daltedor.systemyc.yueba.activity.ChangeInfoAty;
import com.daltedor.systemyc.yueba.activity.InfoBalanceAty;
import com.daltedor.systemyc.yueba.activity.InfoFouceAty;
import com.daltedor.systemyc.yueba.activity.InfoShareAty;
import com.daltedor.systemyc.yueba.activity.LoginActivity;
import com.daltedor.systemyc.yueba.activity.MyMessageAty;
import com.daltedor.systemyc.yueba.activity.MySetttingAty;
import com.daltedor.systemyc.yueba.entity.MyInfo;
import com.daltedor.systemyc.yueba.infoFragment.InfoFirst;
import com.daltedor.systemyc.yueba.infoFragment.InfoFour;
import com.daltedor.systemyc.yueba.infoFragment.InfoSecond;
import com.daltedor.systemyc.yueba.infoFragment.InfoThird;
import com.daltedor.systemyc.yueba.pullToRefresh.PullableScrollView;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.widget.BlurImageview;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.daltedor.systemyc.yueba.util.RoundedTransformation;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 类的功能描述：我的
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener, PullableScrollView.OnScrollListener {
    private static final String TAG = "MyInfoFragment==>";
    private HttpUtilsHandler httpUtilsHandler;
    /**
     * Root container whose background is replaced with a blurred bitmap when the handler receives
     * message 0.
     */
    private View infoLayout;

    private CircleImageView myFaceimgIv;
    private ImageView infoMessageC, infoSecondImgC, infoThirdImgC;
    private TextView myNickName, myWork1, myWork1s, myScholarship1s, myScholarship1, myLesson1, myLesson1s, myRecord1s, myRecord1;
    /**
     * Views whose names end in "s" are looked up in the floating overlay layout, the others in
     * this fragment's layout; each tab's "2" view is made visible only for the selected tab.
     */
    private View myWork2, myWork2s, myLesson2s, myRecord2s, myScholarship2s, myLesson2, myScholarship2, myRecord2, myRecords, myWorks, myLessons, myScholarships;

    private TextView myShareTv, myFouceTv, myBalanceTv;
    private View myShare, myRecord, myScholarship, myWork, myLesson, myFouce, myBalance;
    /**
     * Screen width in pixels, used as the overlay window's width.
     */
    private int screenWidth;
    private BitmapUtils bitmapUtils;
    private View titleLeft, titleRight;
    //悬浮窗口
    private static View suspendView;
    /**
     * Adds and removes the overlay held in the static suspendView; because that field is static it
     * outlives this instance, so every add or remove checks it for null first.
     */
    private WindowManager mWindowManager;
    /**
     * Static and built only on the first showSuspend, so the width, height and y captured then are
     * reused for later overlays even if the layout measurements change.
     */
    private static WindowManager.LayoutParams suspendLayoutParams;


    private FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * Tab 1, 2 and 4 fragments; first is replaced by a fresh InfoFirst on each onResume, the
     * others are created once and reused.
     */
    private Fragment first, second, four;
    /**
     * Tab 3 fragment; it needs setInstitute called with data from info before it is shown.
     */
    private InfoThird infoThird;
    private Bitmap httpBitmap;
    private MyInfo info;
    private String token;
    private LinearLayout mBuyLayout;
    /**
     * Top of the scroll view, used as the overlay's y offset so the overlay sits where the scroll
     * area begins.
     */
    private int myScrollViewTop;
    private PullableScrollView myScrollView;
    /**
     * Top and height of the in-page tab bar, read after data loads; onScroll compares scroll
     * offsets against them.
     */
    private int buyLayoutTop, buyLayoutHeight;
    /**
     * Type code sent to the server when a badge is cleared: 3 for messages, 2 for scholarship, 1
     * for lessons.
     */
    private int levelType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_myinfo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpUtilsHandler = new HttpUtilsHandler();
        // Runs here rather than in onCreateView because init() calls getView(), which is only
        // non-null once onCreateView has returned.
        init();
        // init() has already added mContent, an InfoFirst, to the frame, so first starts as that
        // same instance.
        first = mContent;
        second = new InfoSecond();
        four = new InfoFour();
        // Data is fetched only for a signed-in user, since the request needs the stored token.
        if (UserInfoShare.isLogin(getActivity())) {
            token = UserInfoShare.getUserInfo(getActivity()).main.token;
            initData();
        }


    }

    /**
     * 功能：初始化数据
     */
    private void initData() {
        // The dialog is closed by dissmiss() in both onFailure and onSuccess, so every send must
        // end in one of them.
        showDialog("加载中");
        // handlUrl fills the {0} placeholder with the token.
        String url = UrlHandler.handlUrl("https://api.example/v1/personal/userdata.form?token={0}", token);
        // Logs only the part before '?', so the query string carrying the token is dropped; with
        // no '?' the whole URL is logged.
        LogUtil.d(TAG, "MyInfo: " + url.substring(0, url.indexOf('?') < 0 ? url.length() : url.indexOf('?')));
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getActivity());
    }

    /**
     * Handles the profile response; a failure only closes the loading dialog and leaves any
     * earlier data on screen.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onFailure(HttpException error, String msg) {
            dissmiss();
        }

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            dissmiss();
            Gson gson = new Gson();
            // The response text is parsed into MyInfo; value() and the click handlers read only
            // info.main.
            info = gson.fromJson(responseInfo.result.toString(), MyInfo.class);
            value();
        }


    };

    /**
     * 功能：设置数据
     */
    private void value() {

        // Each badge is shown when its unread count is non-zero and hidden at 0; clicking the
        // matching entry hides it again locally.
        if (info.main.notice == 0) {
            infoMessageC.setVisibility(View.GONE);
        } else {
            infoMessageC.setVisibility(View.VISIBLE);
        }
        if (info.main.playtour == 0) {
            infoSecondImgC.setVisibility(View.GONE);
        } else {
            infoSecondImgC.setVisibility(View.VISIBLE);
        }

        if (info.main.course == 0) {
            infoThirdImgC.setVisibility(View.GONE);
        } else {
            infoThirdImgC.setVisibility(View.VISIBLE);
        }
        myNickName.setText(info.main.nickname);
        // Falls back to the default head portrait drawable when headimg cannot be shown.
        ImageUtil.setImageViewResult(getActivity(),myFaceimgIv, info.main.headimg, R.drawable.home_head_portrait);
        myFouceTv.setText(info.main.focus + "");
        myBalanceTv.setText(info.main.money + "");
        myShareTv.setText(info.main.focused + "");
        // Stores the rewards value in shared user info so other screens can read it.
        UserInfoShare.setJoinPrice(getActivity(), info.main.rewards);

        // Measured here, after data arrives, rather than in init(); until the first successful
        // response these stay 0, which makes onScroll show the overlay at any non-negative scroll.
        buyLayoutHeight = mBuyLayout.getHeight();
        buyLayoutTop = mBuyLayout.getTop();
        myScrollViewTop = myScrollView.getTop();

    }

    /**
     * 功能：初始化组件
     */
    private void init() {
        // Binds every view from the fragment layout; it must run before value() or onResume touch
        // these fields.
        infoLayout = getView().findViewById(R.id.infoLayout);
        infoMessageC = (ImageView) getView().findViewById(R.id.myMessageC);
        infoSecondImgC = (ImageView) getView().findViewById(R.id.myScholarshipC);
        infoThirdImgC = (ImageView) getView().findViewById(R.id.myLessonC);
        mBuyLayout = (LinearLayout) getView().findViewById(R.id.titleLayout);

        myScrollView = (PullableScrollView) getView().findViewById(R.id.commentScrollView);
        // This fragment receives scroll offsets in onScroll to toggle the floating tab bar.
        myScrollView.setOnScrollListener(this);

        mWindowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        // Display width in pixels via the deprecated getWidth().
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        titleRight = getView().findViewById(R.id.titleRight);
        titleLeft = getView().findViewById(R.id.titleLeft);
        myWork2 = getView().findViewById(R.id.myWork2);
        myRecord2 = getView().findViewById(R.id.myRecord2);
        myScholarship2 = getView().findViewById(R.id.myScholarship2);
        myLesson2 = getView().findViewById(R.id.myLesson2);

        myFouceTv = (TextView) getView().findViewById(R.id.myFouce);
        myBalanceTv = (TextView) getView().findViewById(R.id.myBalance);
        myShareTv = (TextView) getView().findViewById(R.id.myShare);

        myWork1 = (TextView) getView().findViewById(R.id.myWork1);
        myScholarship1 = (TextView) getView().findViewById(R.id.myScholarship1);
        myLesson1 = (TextView) getView().findViewById(R.id.myLesson1);
        myRecord1 = (TextView) getView().findViewById(R.id.myRecord1);
        // Loading and failure images both default to the head portrait.
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.home_head_portrait);
        bitmapUtils.configDefaultLoadingImage(R.drawable.home_head_portrait);
        myFaceimgIv = (CircleImageView) getView().findViewById(R.id.myFaceImg);
        myNickName = (TextView) getView().findViewById(R.id.myNickName);
        myShare = getView().findViewById(R.id.myShareLayout);
        myRecord = getView().findViewById(R.id.myRecordLayout);
        myScholarship = getView().findViewById(R.id.myScholarshipLayout);
        myWork = getView().findViewById(R.id.myWorkLayout);
        myLesson = getView().findViewById(R.id.myLessonLayout);
        myFouce = getView().findViewById(R.id.myFouceLayout);
        myBalance = getView().findViewById(R.id.myBalanceLayout);

        // All clickable areas share this fragment's onClick, which branches on view id.
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        myFaceimgIv.setOnClickListener(this);

        myShare.setOnClickListener(this);
        myRecord.setOnClickListener(this);
        myScholarship.setOnClickListener(this);
        myWork.setOnClickListener(this);
        myLesson.setOnClickListener(this);
        myFouce.setOnClickListener(this);
        myBalance.setOnClickListener(this);
        /**
         * 设置布局
         */

        manager = getChildFragmentManager();
        // Child fragment manager, so tab fragments live inside this fragment; the initial
        // InfoFirst is added to myFrameLayout here.
        transaction = manager.beginTransaction();
        transaction.add(R.id.myFrameLayout, mContent).commit();
        infoThird = new InfoThird();
        // When tab 3 reports an image selection change, the floating overlay is taken down.
        infoThird.setOnImgSelectedChangeListener(new InfoThird.OnImgSelectedChangeListener() {

            @Override
            public void onImgSelectedChange() {
                if (suspendView != null) {
                    mWindowManager.removeView(suspendView);
                    suspendView = null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every action needs a signed-in user; otherwise any click opens LoginActivity.
        if (UserInfoShare.isLogin(getActivity())) {
            Intent intent;
            switch (v.getId()) {
                // Clears the message badge locally, reports type 3 to the server, then opens the
                // message screen.
                case R.id.titleLeft:

                    levelType = 3;
                    infoMessageC.setVisibility(View.GONE);
                    changeLevel(levelType);
                    intent = new Intent(getActivity(), MyMessageAty.class);
                    startActivity(intent);
                    break;
                case R.id.titleRight:

                    Intent intents = new Intent(getActivity(), MySetttingAty.class);
                    // Started through the activity, so the RESTART result is delivered to the host
                    // activity, not to this fragment.
                    getActivity().startActivityForResult(intents, RequestCode.RESTART);
                    break;
                case R.id.myFaceImg:
                    Map<String, String> map = new HashMap<String, String>();
                    // Sends an analytics event whose single value is the displayed nickname.
                    map.put("查看个人信息", myNickName.getText().toString().trim());
                    MobclickAgent.onEvent(getActivity(), "view_user_info", map);

                    startActivity(new Intent(getActivity(), ChangeInfoAty.class));
                    break;
                case R.id.myFouceLayout:
                    startActivity(new Intent(getActivity(), InfoFouceAty.class));
                    break;
                case R.id.myShareLayout:
                    startActivity(new Intent(getActivity(), InfoShareAty.class));

                    break;
                case R.id.myBalanceLayout:
                    // The balance screen needs money and bank fields from info, so nothing happens
                    // before the profile has loaded.
                    if (info == null) {
                        return;
                    }
                    /**
                     * 友盟统计
                     */
                    map = new HashMap<String, String>();
                    // Analytics event for opening the balance screen, again keyed by nickname.
                    map.put("点击余额", myNickName.getText().toString().trim());
                    MobclickAgent.onEvent(getActivity(), "start_withdrawals", map);

                    intent = new Intent(getActivity(), InfoBalanceAty.class);
                    // Passes balance and bank card details to the balance screen as extras.
                    intent.putExtra("money", info.main.money);
                    intent.putExtra("card", info.main.bankcard);
                    intent.putExtra("name", info.main.bankname);
                    startActivity(intent);
                    break;

                // Tab 1: the overlay also routes here, because its tab layouts reuse these ids, so
                // the overlay is removed before switching.
                case R.id.myWorkLayout:
                    if (suspendView != null) {
                        removeSuspend();
                    }
                    LayoutId = 1;
                    switchContent(first);
                    myWork2.setVisibility(View.VISIBLE);
                    myScholarship2.setVisibility(View.GONE);
                    myLesson2.setVisibility(View.GONE);
                    myRecord2.setVisibility(View.GONE);

                    myWork1.setTextColor(getResources().getColor(R.color.home_heder));
                    myScholarship1.setTextColor(getResources().getColor(R.color.black));
                    myLesson1.setTextColor(getResources().getColor(R.color.black));
                    myRecord1.setTextColor(getResources().getColor(R.color.black));
                    break;
                // Tab 2: hides the scholarship badge, switches, then reports type 2 as read.
                case R.id.myScholarshipLayout:
                    if (suspendView != null) {
                        removeSuspend();
                    }
                    levelType = 2;
                    LayoutId = 2;
                    infoSecondImgC.setVisibility(View.GONE);

                    switchContent(second);

                    changeLevel(levelType);
                    myWork2.setVisibility(View.GONE);
                    myScholarship2.setVisibility(View.VISIBLE);
                    myLesson2.setVisibility(View.GONE);
                    myRecord2.setVisibility(View.GONE);
                    myWork1.setTextColor(getResources().getColor(R.color.black));
                    myScholarship1.setTextColor(getResources().getColor(R.color.home_heder));
                    myLesson1.setTextColor(getResources().getColor(R.color.black));
                    myRecord1.setTextColor(getResources().getColor(R.color.black));
                    break;
                // Tab 3 needs institute fields from info, so it is ignored until the profile has
                // loaded.
                case R.id.myLessonLayout:
                    if (info == null) {
                        return;
                    }
                    if (suspendView != null) {
                        removeSuspend();
                    }
                    infoThirdImgC.setVisibility(View.GONE);
                    levelType = 1;
                    LayoutId = 3;
                    // Institute image, title, description and id are passed before showing, so the
                    // fragment has data when displayed.
                    infoThird.setInstitute(info.main.img, info.main.ititle, info.main.description, info.main.instituteid);
                    switchContent(infoThird);
                    changeLevel(levelType);
                    myWork2.setVisibility(View.GONE);
                    myScholarship2.setVisibility(View.GONE);
                    myLesson2.setVisibility(View.VISIBLE);
                    myRecord2.setVisibility(View.GONE);
                    myWork1.setTextColor(getResources().getColor(R.color.black));
                    myScholarship1.setTextColor(getResources().getColor(R.color.black));
                    myLesson1.setTextColor(getResources().getColor(R.color.home_heder));
                    myRecord1.setTextColor(getResources().getColor(R.color.black));
                    break;
                // Tab 4 does not change a badge and sends no read request.
                case R.id.myRecordLayout:
                    if (suspendView != null) {
                        removeSuspend();
                    }
                    LayoutId = 4;
                    switchContent(four);
                    myWork2.setVisibility(View.GONE);
                    myScholarship2.setVisibility(View.GONE);
                    myLesson2.setVisibility(View.GONE);
                    myRecord2.setVisibility(View.VISIBLE);

                    myWork1.setTextColor(getResources().getColor(R.color.black));
                    myScholarship1.setTextColor(getResources().getColor(R.color.black));
                    myLesson1.setTextColor(getResources().getColor(R.color.black));
                    myRecord1.setTextColor(getResources().getColor(R.color.home_heder));
                    break;

                default:
                    break;
            }
        } else {
            // A signed-out user is sent to login instead of performing the click.
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    /**
     * Fragment currently shown in myFrameLayout; switchContent hides it before showing the next
     * one.
     */
    private Fragment mContent = new InfoFirst();

    /**
     * Does nothing when to is already shown; e.g. from tab 1 to tab 2 the first time, InfoFirst is
     * hidden and InfoSecond is added, and later it is only shown again.
     */
    private void switchContent(Fragment to) {
        if (mContent != to) {
            transaction = manager.beginTransaction();
            // Adding a fragment twice fails, so isAdded decides between add and show.
            if (!to.isAdded()) {
                transaction.hide(mContent).add(R.id.myFrameLayout, to).commit();
            } else {
                transaction.hide(mContent).show(to).commit();
            }
            // Updated after commit so the next switch hides the right fragment.
            mContent = to;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume: ");
        // Refetches on every resume, so counts and balance reflect changes made on other screens.
        if (UserInfoShare.isLogin(getActivity())) {
            token = UserInfoShare.getUserInfo(getActivity()).main.token;
            initData();
        }

        MobclickAgent.onPageStart("我的");

        // A new InfoFirst is shown, then the old one is removed if attached, so tab 1 content is
        // rebuilt on each resume.
        Fragment old = first;
        first = new InfoFirst();
        switchContent(first);
        if (old.isAdded()) {
            manager.beginTransaction().remove(old).commit();
        }
        // Resets the highlight to tab 1 to match the fragment just shown.
        LayoutId = 1;
        myWork2.setVisibility(View.VISIBLE);
        myScholarship2.setVisibility(View.GONE);
        myLesson2.setVisibility(View.GONE);
        myRecord2.setVisibility(View.GONE);
        myWork1.setTextColor(getResources().getColor(R.color.home_heder));
        myScholarship1.setTextColor(getResources().getColor(R.color.black));
        myLesson1.setTextColor(getResources().getColor(R.color.black));
        myRecord1.setTextColor(getResources().getColor(R.color.black));
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onScroll(int scrollY) {
        // With buyLayoutTop 300 and buyLayoutHeight 120, scrollY 310 adds the overlay once, and
        // scrollY 250 falls to the else branch and removes it.
        if (scrollY >= buyLayoutTop) {
            if (suspendView == null) {
                showSuspend();
                return;
            }
        } else if (scrollY <= buyLayoutHeight + buyLayoutTop) {
            if (suspendView != null) {
                removeSuspend();
                return;
            }
        }

    }

    /**
     * 功能：标题悬浮窗口
     */
    private void showSuspend() {
        // The window params are created only when none exist yet; the view is inflated fresh each
        // time.
        if (suspendView == null) {
            suspendView = LayoutInflater.from(getActivity()).inflate(R.layout.myinfo_layout_title, null);
            if (suspendLayoutParams == null) {
                suspendLayoutParams = new LayoutParams();
                /**
                 * 悬浮窗口属性设置,需要系统窗口权限
                 */
                suspendLayoutParams.type = LayoutParams.TYPE_PHONE;
// 图片格式
                suspendLayoutParams.format = PixelFormat.RGBA_8888;
// 窗口标志
                suspendLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
// 窗口对齐方式
                suspendLayoutParams.gravity = Gravity.TOP;
// 宽高像素
                suspendLayoutParams.width = screenWidth;
                // Same height as the in-page tab bar, captured from value().
                suspendLayoutParams.height = buyLayoutHeight;
// 窗口位置偏移
                suspendLayoutParams.x = 0;
                // Offset by the scroll view's top so the overlay covers the point where the tab
                // bar scrolled away.
                suspendLayoutParams.y = myScrollViewTop;
            }
        }
        // Lookups in the overlay layout, re-bound on each show because a new view is inflated.
        myWork1s = (TextView) suspendView.findViewById(R.id.myWork1s);
        myScholarship1s = (TextView) suspendView.findViewById(R.id.myScholarship1s);
        myLesson1s = (TextView) suspendView.findViewById(R.id.myLesson1s);
        myRecord1s = (TextView) suspendView.findViewById(R.id.myRecord1s);
        myWork2s = suspendView.findViewById(R.id.myWork2s);
        myRecord2s = suspendView.findViewById(R.id.myRecord2s);
        myScholarship2s = suspendView.findViewById(R.id.myScholarship2s);
        myLesson2s = suspendView.findViewById(R.id.myLesson2s);

        // Attaches the overlay as its own window through WindowManager.
        mWindowManager.addView(suspendView, suspendLayoutParams);
        myRecords = suspendView.findViewById(R.id.myRecordLayout);
        myScholarships = suspendView.findViewById(R.id.myScholarshipLayout);
        myWorks = suspendView.findViewById(R.id.myWorkLayout);
        myLessons = suspendView.findViewById(R.id.myLessonLayout);
        // These layouts use the same ids as the in-page tabs, so onClick's tab branches handle
        // overlay clicks too.
        myRecords.setOnClickListener(this);
        myScholarships.setOnClickListener(this);
        myWorks.setOnClickListener(this);
        myLessons.setOnClickListener(this);
        // Copies the current tab from LayoutId so the overlay's highlight matches the in-page bar.
        switch (LayoutId) {
            case 1:
                myWork2s.setVisibility(View.VISIBLE);
                myScholarship2s.setVisibility(View.GONE);
                myLesson2s.setVisibility(View.GONE);
                myRecord2s.setVisibility(View.GONE);
                myWork1s.setTextColor(suspendView.getResources().getColor(R.color.home_heder));
                myScholarship1s.setTextColor(getResources().getColor(R.color.black));
                myLesson1s.setTextColor(getResources().getColor(R.color.black));
                myRecord1s.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                myWork2s.setVisibility(View.GONE);
                myScholarship2s.setVisibility(View.VISIBLE);
                myLesson2s.setVisibility(View.GONE);
                myRecord2s.setVisibility(View.GONE);
                myWork1s.setTextColor(getResources().getColor(R.color.black));
                myScholarship1s.setTextColor(suspendView.getResources().getColor(R.color.home_heder));
                myLesson1s.setTextColor(getResources().getColor(R.color.black));
                myRecord1s.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                myWork2s.setVisibility(View.GONE);
                myScholarship2s.setVisibility(View.GONE);
                myLesson2s.setVisibility(View.VISIBLE);
                myRecord2s.setVisibility(View.GONE);
                myWork1s.setTextColor(getResources().getColor(R.color.black));
                myScholarship1s.setTextColor(getResources().getColor(R.color.black));
                myLesson1s.setTextColor(suspendView.getResources().getColor(R.color.home_heder));
                myRecord1s.setTextColor(getResources().getColor(R.color.black));
                break;
            case 4:
                myWork2s.setVisibility(View.GONE);
                myScholarship2s.setVisibility(View.GONE);
                myLesson2s.setVisibility(View.GONE);
                myRecord2s.setVisibility(View.VISIBLE);
                myWork1s.setTextColor(getResources().getColor(R.color.black));
                myScholarship1s.setTextColor(getResources().getColor(R.color.black));
                myLesson1s.setTextColor(getResources().getColor(R.color.black));
                myRecord1s.setTextColor(suspendView.getResources().getColor(R.color.home_heder));
                break;

            default:
                break;
        }
    }

    /**
     * Safe to call repeatedly; it does nothing once suspendView is null.
     */
    private void removeSuspend() {
        if (suspendView != null) {
            mWindowManager.removeView(suspendView);
            suspendView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Takes the overlay down so its window does not stay over other screens.
        removeSuspend();
        MobclickAgent.onPageEnd("我的");

    }

    /**
     * 更新未读标记
     */
    private void changeLevel(int type) {
        // The request carries the levelType field, which each caller sets just before calling,
        // together with the token.
        String url = UrlHandler.handlUrl("https://api.example/v1/personal/modifytheread12345.form?token={0}&type={1}", token, levelType);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callLevelback, getActivity());
    }

    /**
     * The read-mark response is not used, and the badge was already hidden before the request.
     */
    HttpUtilsHandler.HttpNewDataCallback callLevelback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onFailure(HttpException error, String msg) {

        }

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {

        }
    };

    /**
     * Selected tab index 1–4, read by showSuspend to highlight the overlay.
     */
    private int LayoutId = 1;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any hide or show of this fragment removes the overlay; scrolling can add it back.
        removeSuspend();
    }

    /**
     * With a path, a rounded center-cropped image is loaded with a placeholder and retried once on
     * error with the error drawable set; with a null path the drawable id itself is loaded.
     */
    public static void setImageViewRsult(final Context context, final ImageView imageView, final String path, final int id) {

        if (path != null) {
            Picasso.with(context).load(path).placeholder(id).centerCrop().fit().transform(new RoundedTransformation(6, 0)).into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // The retry adds error(id), so a second failure shows the drawable instead of
                    // leaving the placeholder.
                    Picasso.with(context).load(path).placeholder(id).error(id).fit().centerCrop().transform(new RoundedTransformation(6, 0)).into(imageView);
                }
            });
        } else {

            Picasso.with(context).load(id).placeholder(id).error(id).fit().centerCrop().transform(new RoundedTransformation(6, 0)).into(imageView);
        }
    }

    /**
     * Handles messages on the thread that created the fragment, so the background is set there.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Blurs the httpBitmap field and sets the result as the root layout's
                    // background.
                    infoLayout.setBackgroundDrawable(BlurImageview.BlurImages(httpBitmap, getActivity()));
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run.
            return false;
        }
    });

    /**
     * Opens the URL, decodes the stream, then posts message 0; blocking network reads happen on
     * the caller's thread, so on Android this must not run on the main thread.
     */
    public Bitmap getHttpBitmap(String Url) {
        URL pictureUrl;
        Bitmap bitmap = null;
        try {
            pictureUrl = new URL(Url);
            InputStream in = pictureUrl.openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            handler.sendEmptyMessage(0);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the URL is malformed or reading fails, and no message is posted then.
        return bitmap;
    }
}
