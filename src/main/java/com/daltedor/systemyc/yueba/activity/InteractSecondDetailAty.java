/*
 * Shows the detail page for one institution. onCreate picks an id, sends a POST request built from
 * that id and stored coordinates, and then binds the views. The response callback parses the JSON
 * with Gson into InteractSecondClass and keeps its image, featured-work and course lists and its
 * coordinates in fields. It then hides empty sections and fills the horizontal list, the course
 * grid, an auto-scrolling banner pager and the text views. Share, navigation and dial clicks read
 * the parsed fields, so they skip their work while info is null, and a Timer pages the banner
 * until onDestroy cancels it.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.InteractSecondGridAdapter;
import com.daltedor.systemyc.yueba.adapter.InteractSecondHorAdapter;
import com.daltedor.systemyc.yueba.adapter.MyPagerAdapter;
import com.daltedor.systemyc.yueba.entity.InteractSecondClass;
import com.daltedor.systemyc.yueba.entity.Listbest;
import com.daltedor.systemyc.yueba.entity.Listcourse;
import com.daltedor.systemyc.yueba.entity.Listimg;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.OnekeyShare;
import com.daltedor.systemyc.yueba.util.DensityUtil;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.widget.MyGridView;
import com.daltedor.systemyc.yueba.zhidingyu.HorizontalListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发现页机构详情界面
 */
public class InteractSecondDetailAty extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "InteractSecondDetailAty==>";
    private InteractSecondHorAdapter horAdapter;
    private InteractSecondGridAdapter gridAdapter;
    private ViewPager viewPager;
    /**
     * Holds the banner page views for MyPagerAdapter. initViewPager replaces it on every call, so
     * the pager only holds images from the latest response.
     */
    private List<Object> data;
    private View titleRight;
    /**
     * The institution id. It goes into both the detail request URL and the share URL.
     */
    private int id;
    private List<Listimg> list;
    private InteractSecondClass info;
    private List<Listbest> horList;
    private List<Listcourse> gridList;
    private ImageView spread;
    private View institutionLayou; // 跳转至导航功能
    private String url;
    private HttpUtilsHandler httpUtils;
    private MyPagerAdapter adapter;
    private Button listenBtn;  // 在此预约培训
    private TextView title; //详情标题
    private TextView interactTitle; // 机构标题
    private TextView interactPeople; // 会员人数
    private TextView interactDistance; //距离
    private HorizontalListView interactImgList; // 展示机构的轮播图
    private TextView interactAddress; // 机构地址
    private TextView interactContent;// 机构内容
    private View tilteLeft;
    private View lessonLayout; // 是否隐藏gridView
    private TextView imgNum1;
    private TextView imgNum2;
    private Timer timer;
    /**
     * Tracks whether the description is expanded. It starts false, and each show_more click flips
     * it.
     */
    private boolean isExpaand = false;
    private View btn_1;
    private Button callBtn;
    private View btn_2;
    private MyGridView mLessonGridview;
    private RatingBar sRatinBar;
    /**
     * Starts as the stored distance but is overwritten by the response's distance before value()
     * formats it, so the displayed number comes from the server.
     */
    private float distance;
    /**
     * Kept as strings straight from the response and pasted into the geo URI in navigation(). They
     * stay null until the response arrives.
     */
    private String latitude;
    private String longitude;
    private View bannerLayout;
    private TextView interact_s_content_open;// 更多或者收起
    /**
     * Created during construction on the UI thread, so Runnables posted by the Timer task run on
     * that thread.
     */
    private Handler handler = new Handler();
    private View show_more;// 点击更多或者收起内容



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_interact_s_detail);
        distance = UserInfoShare.getDistance(InteractSecondDetailAty.this); // 获取距离信息
        httpUtils = new HttpUtilsHandler();
        // Prefers the join id. A value of 0 means none is stored, so the new id is used instead.
        id = UserInfoShare.getJoinId(this);
        if (id == 0) {
            id = UserInfoShare.getNewId(this);
        }

        // The request goes out before init() finds the views, but the callback writes to those
        // views, so it depends on arriving after init() has run.
        initData();
        init();

    }

    /**
     * @category 初始化横向的listview
     */
    private void initHoriList() {
        horAdapter = new InteractSecondHorAdapter(getApplicationContext(), horList);
        interactImgList.setAdapter(horAdapter);
        interactImgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), WorkDetailActivity.class);
                // Stores the clicked item's id as both the work id and the new id before
                // WorkDetailActivity starts, so that screen can read it from UserInfoShare.
                UserInfoShare.setWorkId(getApplicationContext(), horAdapter.getItem(position).id); // 跳转详情页
                UserInfoShare.setNewId(getApplicationContext(), horAdapter.getItem(position).id);
                InteractSecondDetailAty.this.startActivity(intent);
            }
        });
    }

    /**
     * @category 初始化 grid的adapter
     */
    private void initGridList() {
        gridAdapter = new InteractSecondGridAdapter(getApplicationContext(), gridList);
        mLessonGridview.setAdapter(gridAdapter);
    }

    /**
     * @category 请求机构详情数据
     */
    private void initData() {
        float x = UserInfoShare.getX(this);
        float y = UserInfoShare.getY(this);
        // Fills {0}, {1} and {2} with the id, x and y, so x is sent as lat and y as lng.
        url = UrlHandler.handlUrl("https://app.sample-site.example/v1/agencyForDetails/{0}.form?lat={1}&lng={2}", id, x, y);
        // The callback field below handles the reply. Nothing else on the page is filled until
        // onSuccess runs.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, callback, getApplicationContext());
        LogUtil.d(url);
    }

    /**
     * @category 初始化viewPager并绑定数据
     */
    private void initViewPager(List<String> bean) {
        try {
            // Empties any previous page list before a new list and adapter replace it.
            if (data != null && data.size() > 0) {
                data.clear();
            }
            // 1.准备数据
            data = new ArrayList<>();
            // 2.创建adapter
            adapter = new MyPagerAdapter(data);
            // 3.设置显示adapter
            viewPager.setAdapter(adapter);
            // 4. 添加指示点
            for (int i = 0; i < bean.size(); i++) {
                final ImageView dot = new ImageView(getApplicationContext());
                dot.setBackgroundResource(R.drawable.dot_normal);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 7.0F), DensityUtil.dip2px(getApplicationContext(), 7.0F));
                params.setMargins(10, 0, 10, 0);
                dot.setLayoutParams(params);

                // 调节图片的布局比例
                ViewGroup.LayoutParams vparams = viewPager.getLayoutParams();
                // Sets the pager height to one third of the screen height, for example 640 px on a
                // 1920 px screen. The value is the same on every pass of the loop.
                vparams.height = (getApplicationContext().getResources().getDisplayMetrics().heightPixels) / 3;
                viewPager.setLayoutParams(vparams);

                final ImageView view = new ImageView(getApplicationContext());
                final int j = i;
                view.setScaleType(ImageView.ScaleType.FIT_XY);

                BitmapUtils utils = new BitmapUtils(getApplicationContext());
                String url = bean.get(i);
                LogUtil.v(url);
                // Loads each image asynchronously with xUtils BitmapUtils, and the callback sets
                // the loaded bitmap on that page's view.
                utils.display(view, url, new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                        view.setImageBitmap(bitmap);
                        if (j == 0) {
                        }
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {

                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Pages are added in the same order as bean, so page index i shows image i.
                data.add(view);
            }
            adapter.notifyDataSetChanged();
            // With 3 images this asks for index 2999, which onPageSelected labels 2999 % 3 + 1 =
            // 3. ViewPager clamps the index to its adapter's count, so the large start only
            // applies if MyPagerAdapter reports more pages than data holds.
            viewPager.setCurrentItem(data.size() * 1000 - 1);

            // 5.监听页面改变
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Converts the pager position to a 1-based label. % binds before +1, so
                    // position 4 with 3 images gives 4 % 3 + 1 = 2.
                    int j = position % bean.size()+1;
                    imgNum1.setText(j+"");

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Cancels the timer from an earlier call so that repeated calls do not stack several
            // page-advancing tasks.
            if (timer != null) {
                timer.cancel();
            }

            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the page change is posted to the
                    // UI-thread handler before it touches the ViewPager.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int current = viewPager.getCurrentItem();
                            // Moves one page forward from wherever the user left the pager.
                            // Wrap-around depends on the adapter's count.
                            current++;
                            viewPager.setCurrentItem(current);
                        }
                    });
                }
            };
            // The first run has no delay, so the pager advances one page right away and then again
            // every 5000 ms.
            timer.schedule(task, 0, 5000);
        }catch(Exception e) {

        }
    }

    /**
     * @category 初始化所有控件
     */
    private void init() {

        bannerLayout = findViewById(R.id.bannerLayout);
        lessonLayout = findViewById(R.id.lessonLayout);
        btn_2 = findViewById(R.id.btn_2);
        btn_1 = findViewById(R.id.btn_1);
        institutionLayou = findViewById(R.id.institutionLayou);
        interact_s_content_open = (TextView) findViewById(R.id.interact_s_content_open);
        spread = (ImageView) findViewById(R.id.spread);
        show_more = findViewById(R.id.show_more);
        imgNum1 = (TextView) findViewById(R.id.imgNum1);
        imgNum2 = (TextView) findViewById(R.id.imgNum2);
        tilteLeft = findViewById(R.id.titleLeft);
        viewPager = (ViewPager) findViewById(R.id.viewpagerSecond);
        titleRight = findViewById(R.id.titleRight);
        title = (TextView) findViewById(R.id.workTitle);
        interactTitle = (TextView) findViewById(R.id.interact_s_title);
        interactPeople = (TextView) findViewById(R.id.interact_s_peopelnum);
        interactAddress = (TextView) findViewById(R.id.interact_s_address);
        interactDistance = (TextView) findViewById(R.id.interact_s_distance);
        interactContent = (TextView) findViewById(R.id.interact_s_content);// 机构内容
        interactImgList = (HorizontalListView) findViewById(R.id.interact_s_listImg);
        mLessonGridview = (MyGridView) findViewById(R.id.interact_s_lesson);
        sRatinBar = (RatingBar) findViewById(R.id.s_ratingBar);
        callBtn = (Button) findViewById(R.id.call_butt);
        listenBtn = (Button) findViewById(R.id.listen_butt);
        // Each clickable view sends its clicks to onClick, which switches on the view id.
        // interactContent has no case there, so its clicks reach the default branch and do
        // nothing.
        institutionLayou.setOnClickListener(this);
        interactContent.setOnClickListener(this);
        show_more.setOnClickListener(this);

        /* 不获取焦点 */
        mLessonGridview.setFocusable(false);
        callBtn.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        listenBtn.setOnClickListener(this);
        tilteLeft.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
    }

    /**
     * @category 填充数据
     */
    private void value() {
        // Shows kilometres with one decimal above 1000. For example, 1500 becomes "1.5", giving
        // "距我1.5KM", while 800 stays in metres as "距我800.0M" because the float prints its
        // fraction. Exactly 1000 takes the metre branch.
        if (distance > 1000) {
            DecimalFormat df = new DecimalFormat(".0");
            interactDistance.setText(new StringBuilder("距我" + df.format(distance / 1000) + "KM"));
        }else {
            interactDistance.setText(new StringBuilder("距我" + distance + "M"));
        }
        // Dereferences info, so it must only be called after onSuccess has set it, as the callback
        // does.
        title.setText(info.list.title);
        interactTitle.setText(info.list.title);
        sRatinBar.setRating(info.list.score);
        interactAddress.setText(info.list.addr);
        interactContent.setText(info.list.description); // 填充机构内容
        interactPeople.setText(new StringBuilder("会员数量：" + info.list.students + "人"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                onBackPressed();
                break;
            case R.id.titleRight:
                // info is null until the response arrives, so sharing is skipped until then.
                if (info == null) {
                    break;
                }
                showShare();
                break;
            case R.id.show_more: // 点击更多按钮
                // Collapsing caps the text at 8 lines and sets the arrow image to level 0.
                // Expanding calls setSingleLine(false), which lifts the line limit, and sets level
                // 1.
                if (isExpaand) {
                    interactContent.setMaxLines(8);
                    interact_s_content_open.setText("更多");
                    spread.setImageLevel(0);
                    isExpaand = false;
                } else {
                    interactContent.setSingleLine(false);
                    interactContent.setEllipsize(TextUtils.TruncateAt.END);
                    interact_s_content_open.setText("收起");
                    spread.setImageLevel(1);
                    isExpaand = true;
                }
                break;
            case R.id.institutionLayou: // 跳转到地图进行导航
                if (info == null) {
                    break;
                }
                // Opens the map at zoom 18 with the coordinates from the response and the
                // institution title as the query.
                navigation(latitude,longitude,18,info.list.title);
                break;
            case R.id.btn_2: // 电话资讯
                if (info == null) {
                    break;
                }
                // Logs the analytics event first, then opens the dialer with the number filled in.
                // ACTION_DIAL does not place the call itself.
                MobclickAgent.onEvent(this,"call_organization_phone","点击电话咨询");
                Intent consultIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.list.phone));
                // Starts the dialer in a new task.
                consultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(consultIntent);
                break;
            // Same dial path as btn_2, but with no analytics event.
            case R.id.call_butt:
                if (info == null) {
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.list.phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Both booking buttons go to InteractSecondListenAty when logged in and to
            // LoginActivity otherwise, but only this one logs an event.
            case R.id.btn_1: // 在此预约
                MobclickAgent.onEvent(this,"call_organization_phone","点击预约");
                if (UserInfoShare.isLogin(this)) {
                    startActivity(new Intent(this, InteractSecondListenAty.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.listen_butt:
                if (UserInfoShare.isLogin(this)) {
                    startActivity(new Intent(this, InteractSecondListenAty.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;

        }
    }

    /**
     * Builds a share link for the institution and opens the OnekeyShare dialog. onClick only calls
     * this after info is set, because the title and description come from it.
     */
    private  void  showShare() {
        // url添加参数--
        StringBuilder shareUrl = new StringBuilder();
        // The link path ends with the institution id from the field, e.g. ".../12.form?".
        shareUrl.append("http://app.sample-site.example/v1/share/works_details/");
        shareUrl.append(id);
        shareUrl.append(".form?");
        // 登录时附加用户id
        if (UserInfoShare.isLogin(getApplicationContext())) {
            // This local id shadows the field and holds the logged-in user's id, which is appended
            // as randomId.
            int id = UserInfoShare.getUserInfo(getApplication()).main.id;
            shareUrl.append("randomId=");
            shareUrl.append(id);
            shareUrl.append("&");
        }

        // 附加时间戳
        // The timestamp is appended as a bare value, so each shared link differs. For example,
        // ".../12.form?randomId=34&1712345678901", or ".../12.form?1712345678901" when not logged
        // in.
        shareUrl.append(System.currentTimeMillis());
        // The full link is logged before the SDK is set up.
        LogUtil.d(TAG, "showShare: shareUrl: " + shareUrl.toString());
        // ShareSDK is initialised here, before OnekeyShare is created and shown.
        ShareSDK.initSDK(this);
        // The same link is used for titleUrl, url and siteUrl, and the first banner image, when
        // there is one, becomes the share image.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(info.list.title);
        // titleUrl QZone和Renren使用此url
        oks.setTitleUrl(shareUrl.toString());
        //text是分享文本，所有平台都需要这个字段
        oks.setText(info.list.description);
        //分享网络图片
        if (list != null && list.size() != 0)
            oks.setImageUrl(list.get(0).imgurl);
        //url在微信，微博，Facebook等平台中使用
        oks.setUrl(shareUrl.toString());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl.toString());

        // 启动分享GUI
        oks.show(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one in onPause so that Umeng pairs the start and end
        // of the page view.
        MobclickAgent.onPageStart("发现机构详细"); //统计页面
        MobclickAgent.onResume(this); //统计时长
        MobclickAgent.onEvent(this, "view_organization_detail", "查看机构详情页"); // 点击统计

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page view and duration tracking opened in onResume.
        MobclickAgent.onPageEnd("发现机构详细");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner timer so its tasks no longer post page changes after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * @category 进入地图应用进行导航
     */
    private void navigation(String lat,String lng,int zoom,String name){
        // With lat "30.5", lng "114.3", zoom 18 and a name, this gives "geo:30.5,114.3?z=18&q="
        // followed by the name.
        String uri = "geo:"+lat+","+lng+"?z="+zoom+"&q="+name;//路径组装
        Uri mUri = Uri.parse(uri);//路径转化为URi
        Intent mIntent = new Intent(Intent.ACTION_VIEW,mUri);//创建隐式意图
        // Counts the activities that can handle the geo intent. When there are none, a toast is
        // shown instead of calling startActivity, which would throw ActivityNotFoundException.
        int size = getPackageManager().queryIntentActivities(mIntent, 0).size();//获取可行意图列表的数量
        if (size > 0){
            startActivity(mIntent);
        }else{
            Toast.makeText(this,"您还没有安装地图应用",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the detail response. It stores the parsed data in fields and then builds every
     * section in a fixed order.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json = responseInfo.result.toString();
            Gson gson = new Gson();
            // info is set here first, and the guarded click handlers check it.
            info = gson.fromJson(json, InteractSecondClass.class);
            List<String> bean = new ArrayList<>();
            list = info.list.listimg;
            horList = info.list.listbest;
            gridList = info.list.listcourse;
            distance = info.list.distance;
            latitude = info.list.lat;
            longitude = info.list.lng;
            // Empty lists hide their sections. Only the banner is made visible again when its list
            // is not empty.
            if(horList.size() == 0){
                interactImgList.setVisibility(View.GONE);
            }
            if (gridList.size() == 0) {
                lessonLayout.setVisibility(View.GONE);
            }

            if (list.size()==0) {
                // 隐藏 bannerLayout
                bannerLayout.setVisibility(View.GONE);
            }else {
                bannerLayout.setVisibility(View.VISIBLE);
            }
            // Collects the banner image URLs in response order for the pager.
            for(int i = 0;i < list.size();i++) {
                bean.add(list.get(i).imgurl);
            }
            // The adapters are built only after horList and gridList have been assigned, because
            // they are created from those lists.
            initHoriList();
            initGridList();
            // imgNum2 shows the total image count, and onPageSelected keeps imgNum1 set to the
            // current position.
            imgNum2.setText(bean.size()+"");
            initViewPager(bean);
            // Runs last, after distance has been replaced by the response value, so the text shows
            // the server's distance.
            value();
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };
}
