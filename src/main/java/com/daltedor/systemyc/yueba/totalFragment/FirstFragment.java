/*
 * Shows a feed of works filtered by an instrument category strip, with the first work in a large
 * header and the rest in a grid. Two independent requests start once the activity is created. One
 * loads the categories, and two pseudo categories are prepended to them. The other loads pages of
 * works, which callBack turns into the header and the grid. The mode passed with each request
 * decides what callBack does: INIT builds the views, MORE appends to the grid, and REPLACE
 * rebuilds everything. The fields type, title, pageNow and pageSize are shared by the category
 * listener, the pull listener and loadWorks. The first work's ids are kept for the header's click
 * targets.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseFragment;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.CustomWebViewActivity;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.activity.SearchAty;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.activity.WorkDetailInfoAty;
import com.daltedor.systemyc.yueba.adapter.InstrumentAdapter;
import com.daltedor.systemyc.yueba.adapter.WorksAdapter;
import com.daltedor.systemyc.yueba.entity.Instrument;
import com.daltedor.systemyc.yueba.entity.InstrumentClass;
import com.daltedor.systemyc.yueba.entity.Works;
import com.daltedor.systemyc.yueba.entity.WorksClass;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.HttpTool;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.daltedor.systemyc.yueba.widget.MyGridView;
import com.daltedor.systemyc.yueba.zhidingyu.HorizontalListView;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 *  类说明：热门界面的实现
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FirstFragment";
    private TextView ftitle, frewards, finstitute, fnickname, fnicknameS, freward_bg;
    private ImageView fworkimg, mHeadRangeIcon;
    private CircleImageView fheadimg;
    private RelativeLayout firstLayout;
    private MyGridView gridView;
    private PullToRefreshLayout layout;
    private PullableScrollView scrollView;
    private HttpUtilsHandler httpUtils;
    private BitmapUtils bitmapUtils;
    private WorksAdapter workAdapter;
    private View titleRightImg;
    /**
     * id, userId and instituteid come from the first work of the latest INIT or REPLACE response.
     * onClick passes them to the detail screens when the header is tapped.
     */
    private int id;
    private int userId;
    private int instituteid;


    private HorizontalListView mHorizontalListView;

    private InstrumentAdapter inAdapter;
    private HttpTool mHttoTool;//发送乐器分类请求

    /**
     * Parses the category JSON with Gson and inserts id 0 at index 0 and id -1 at index 1, the two
     * type values the works request uses for hot and latest. For example, three instruments from
     * the server give five strip entries. Each success builds a new adapter.
     */
    HttpTool.HttpCallback callback = new HttpTool.HttpCallback() {
        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            InstrumentClass resultClass = gson.fromJson(result, InstrumentClass.class);
            List<Instrument> list = resultClass.main;
            Instrument allIn = new Instrument();
            allIn.id = 0;
            allIn.title = "热门";
            list.add(0, allIn);
            Instrument allIn1 = new Instrument();
            allIn1.id = -1;
            allIn1.title = "最新";
            list.add(1, allIn1);
            inAdapter = new InstrumentAdapter(list, getActivity());
            mHorizontalListView.setAdapter(inAdapter);
        }

        @Override
        public void onFailed() {
            //这里的网络错误暂未做出相应提示
        }
    };//发送乐器分类请求操作的监听
    private View layout_activity;
    private ImageView mActivityImageCover;
    private TextView mActivityTitle;//活动标题
    private TextView mActivityPeopleNum;//参赛人数
    private TextView mActivityWorksNum;//作品数量
    private TextView mActivityRedirectUrl;

    /**
     * 当前作品分类（0为热门，-1为最新）
     */
    private int type = 0;
    /**
     * Search title sent with every works request; it is reset to empty whenever the category
     * changes.
     */
    private String title = "";

    /**
     * pageNow is the 1-based page being requested; onLoadMore raises it and onRefresh resets it to
     * 1.
     */
    private int pageNow = 1;
    private int pageSize = 21;

    public static final int REQUESTCODE = 200;


    /**
     * Marks the tapped entry as selected and scrolls the strip to the entry just before it. It
     * then takes the category id as the new type, resets paging and title, and starts the pull
     * layout's refresh so the works reload from page 1.
     */
    AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() { //切换乐器分类后刷新作品列表
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            inAdapter.setPosi(position);
            inAdapter.notifyDataSetChanged();
            mHorizontalListView.scrollTo(position - 1);
            mHorizontalListView.setSelection(position - 1);
            type = inAdapter.getItem(position).id;
            LogUtil.d(TAG, "onItemClick: type ==> " + type);
            pageNow = 1;
            title = "";
            layout.autoRefresh();

        }
    }; //选择乐器具体分类后的监听信息

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MobclickAgent.onEvent(getActivity(), "view_video", "查看视频列表");
        // Both HTTP helpers must exist before initData and loadWorks run. init must also run
        // first, because the works callback writes into the views it looks up.
        httpUtils = new HttpUtilsHandler();
        mHttoTool = new HttpTool();//发送乐器分类请求监听的获取
        init();
        initData();//此处加载的是乐器，后续显示作品时进行解析
        // The first works request uses type 0 in INIT mode, so its response builds the header and
        // grid; later pull refreshes use REPLACE instead.
        loadWorks(DataType.INIT, title);

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "----onStart2");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("艺赞"); // Fragment页面统计分析
        LogUtil.d(TAG, "----onResume3");
    }

    /**
     * Every lookup goes through getView, so this works only after onCreateView has returned the
     * inflated layout. It also sets the placeholder shown by BitmapUtils while an image loads and
     * when it fails.
     */
    private void init() {
        ftitle = (TextView) getView().findViewById(R.id.ftitle);
        layout = ((PullToRefreshLayout) getView().findViewById(R.id.refresh_view));
        layout.setOnPullListener(listener);
        scrollView = ((PullableScrollView) getView().findViewById(R.id.scrollview));
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.yuerpai);
        bitmapUtils.configDefaultLoadingImage(R.drawable.yuerpai);
        firstLayout = (RelativeLayout) getView().findViewById(R.id.firstLayout);
        finstitute = (TextView) getView().findViewById(R.id.finstitute);
        frewards = (TextView) getView().findViewById(R.id.frewards);
        freward_bg = (TextView) getView().findViewById(R.id.freward_bg);
        fnickname = (TextView) getView().findViewById(R.id.fnickName);
        fnicknameS = ((TextView) getView().findViewById(R.id.fnickNameS));
        fworkimg = (ImageView) getView().findViewById(R.id.fworksImg);
        fheadimg = (CircleImageView) getView().findViewById(R.id.fheadImg);
        mHeadRangeIcon = (ImageView) getView().findViewById(R.id.img_mainFragment_head_range_icon);

        layout_activity = getView().findViewById(R.id.layout_activity);
        layout_activity.setOnClickListener(this);
        mActivityTitle = (TextView) getView().findViewById(R.id.tv_activity_name);
        mActivityImageCover = (ImageView) getView().findViewById(R.id.img_activity_cover);
        mActivityPeopleNum = (TextView) getView().findViewById(R.id.tv_activity_peoples_num);
        mActivityRedirectUrl = (TextView) getView().findViewById(R.id.tv_activity_redirect_url);

        titleRightImg = getView().findViewById(R.id.titleRight);
        titleRightImg.setOnClickListener(this);

        finstitute.setOnClickListener(this);
        fworkimg.setOnClickListener(this);
        fheadimg.setOnClickListener(this);
        gridView = (MyGridView) getView().findViewById(R.id.gridview);
        // The grid is made non-focusable so it does not take focus when filled inside the scroll
        // view.
        gridView.setFocusable(false);
        mHorizontalListView = (HorizontalListView) getView().findViewById(R.id.instrumentList);
        mHorizontalListView.setOnItemClickListener(OnItemClickListener);
    }


    /**
     * Fills the URL's four placeholders in order with type, title, pageNow and pageSize; for
     * example, type -1 on page 2 sends type=-1 and pageNow=2 with pageSize=21. dataType is passed
     * through unchanged so callBack knows whether to build, append or replace.
     */
    private void loadWorks(final DataType dataType, final String title) {
        String url = UrlHandler.handlUrl("https://api.app-host.example/v1/yueba/getYuebaListActivity.form?type={0}&title={1}&pageNow={2}&pageSize={3}",
                type, title, pageNow, pageSize);
        LogUtil.i(TAG, "loadWorks: ==>" + url);
        httpUtils.send(dataType, HttpRequest.HttpMethod.GET, url, callBack, getActivity());
    }

    /**
     * 最新界面隐藏headicon range 图标
     */
    private void hiddenRangeIcon() {
        // Only type -1, the latest category, hides the rank icons in both the header and the grid
        // cells; every other type shows them. workAdapter must already exist, so callers run this
        // only after creating one.
        if (type == -1) {
            workAdapter.setRangeImageVisible(false);
            mHeadRangeIcon.setVisibility(View.GONE);
        } else {
            workAdapter.setRangeImageVisible(true);
            mHeadRangeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the most recently received page; addFirst reads element 0 from it, so it is reassigned
     * before addFirst is called.
     */
    private List<Works> list = new ArrayList<Works>();
    HttpUtilsHandler.HttpDataCallback callBack = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            // Each response is parsed with Gson and replaces list, whatever the mode.
            String info = responseInfo.result.toString();
            LogUtil.d("onSuccess: ==>" + info);
            Gson gson = new Gson();
            WorksClass worksClass = gson.fromJson(info, WorksClass.class);
            list = worksClass.list;
            switch (dataType) {
                case INIT:
                    // The header ids come from the first work; a null or empty page keeps the
                    // previous ids.
                    if (list != null && !list.isEmpty()) {
                        id = list.get(0).id;
                        userId = list.get(0).userid;
                        instituteid = list.get(0).instituteid;
                        firstLayout.setVisibility(View.VISIBLE);
                    }
                    // With a single work only the header is filled and no grid adapter is set.
                    // With more works, element 0 goes to the header and elements 1 to n-1 go to
                    // the grid, so 21 works give one header and 20 grid cells.
                    if (list != null && list.size() == 1) {
                        addFirst();
                    } else if (list != null && list.size() > 1) {
                        addFirst();
                        List<Works> works = new ArrayList<Works>();
                        for (int i = 1; i < list.size(); i++) {
                            works.add(list.get(i));
                        }
                        workAdapter = new WorksAdapter(works, getActivity());
                        workAdapter.setIsActivity(list.get(0).isActivity);
                        gridView.setAdapter(workAdapter);
                    }
                    break;
                case MORE:
                    // Every work of a later page goes to the grid and none to the header; a null
                    // list appends an empty list.
                    List<Works> works = new ArrayList<Works>();

                    for (int i = 0; list != null && i < list.size(); i++) {
                        works.add(list.get(i));
                    }
                    workAdapter.addDatas(works);
                    break;
                case REPLACE:
                    if (list != null && !list.isEmpty()) {
                        id = list.get(0).id;
                        userId = list.get(0).userid;
                        instituteid = list.get(0).instituteid;
                    }
                    // An empty page hides the header, grid and activity banner. A null page
                    // changes no view and still ends the refresh below.
                    if (list != null && list.size() == 0) {
                        firstLayout.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                        layout_activity.setVisibility(View.GONE);
                    } else if (list != null && list.size() == 1) {
                        firstLayout.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        addFirst();
                        // With one work that work fills the header, and the new adapter is emptied
                        // right away, so the grid shows no cells.
                        workAdapter = new WorksAdapter(new ArrayList<Works>(list), getActivity());
                        workAdapter.clearDatas();
                        workAdapter.setIsActivity(list.get(0).isActivity);
                        hiddenRangeIcon();
                        gridView.setAdapter(workAdapter);
                    } else if (list != null && list.size() > 1) {
                        firstLayout.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        addFirst();
                        List<Works> works1 = new ArrayList<Works>();
                        for (int i = 1; i < list.size(); i++) {
                            works1.add(list.get(i));
                        }
                        workAdapter = new WorksAdapter(works1, getActivity());
                        workAdapter.setIsActivity(list.get(0).isActivity);
                        hiddenRangeIcon();
                        gridView.setAdapter(workAdapter);
                    }
                    // After a 10 ms delay, ends the refresh as succeeded and then posts a scroll
                    // to the top, so the scroll runs after the new content is laid out.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            layout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            scrollView.post(new Runnable() {

                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 10);
                    break;
            }
        }

        @Override
        public void onFailure(DataType dataType, HttpException error, String msg) {
            Toast.makeText(getActivity(), error + "", Toast.LENGTH_LONG).show();
            if (dataType == DataType.MORE) {
                pageNow--;
            } else if (dataType == DataType.REPLACE) {
                layout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }
    };


    PullToRefreshLayout.OnPullListener listener = new PullToRefreshLayout.OnPullListener() {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A refresh restarts at page 1 with size 21 in REPLACE mode, so the header and grid
            // are rebuilt rather than appended to.
            pageNow = 1;
            pageSize = 21;
            loadWorks(DataType.REPLACE, title);

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Runs after a 10 ms delay. The page advances only once a grid adapter exists. Without
            // one, for example after a first page of a single work, the same page is requested
            // again in INIT mode.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (workAdapter != null) {
                        pageNow++;
                    }
                    // pageNow is at least 1 here, so this check holds once a page is added and the
                    // size stays 21.
                    if (pageNow > 1) {
                        pageSize = 21;
                    }
                    loadWorks(workAdapter == null ? DataType.INIT : DataType.MORE, title);
                    // The load-more indicator is closed as soon as the request is sent, not when
                    // its response arrives.
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 10);
        }
    }; // 设置下拉刷新

    /**
     * 判断是否是活动 并加载显示第一条
     */
    private void addFirst() {
        // The banner is hidden first, so a first work that is not an activity never leaves an
        // earlier banner showing. The caller must ensure list has at least one element.
        layout_activity.setVisibility(View.GONE);
        if (list.get(0).isActivity) {
            layout_activity.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            bitmapUtils.display(mActivityImageCover, list.get(0).activityImage);
            mActivityTitle.setText(list.get(0).activityTitle);
            mActivityPeopleNum.setText("参赛人数：" + list.get(0).activityUserCount);
            // The redirect URL is stored as the text of a view; onClick reads it back from there
            // when the banner is tapped.
            mActivityRedirectUrl.setText(list.get(0).activityUrl);

        } else {
            //当前作品信息
            ftitle.setText(list.get(0).title);
            frewards.setText("奖励 " + list.get(0).rewards);
            freward_bg.setText("奖励 " + list.get(0).rewards);
            finstitute.setText(list.get(0).institute);
            // A first work with instituteid 0 shows its nickname in fnicknameS; otherwise it shows
            // it in fnickname. INVISIBLE keeps the hidden view's space, so the layout does not
            // shift.
            if (list.get(0).instituteid == 0) {
                fnickname.setVisibility(View.INVISIBLE);
                fnicknameS.setVisibility(View.VISIBLE);
                fnicknameS.setText(list.get(0).nickname);
            } else {
                fnickname.setVisibility(View.VISIBLE);
                fnicknameS.setVisibility(View.INVISIBLE);
                fnickname.setText(list.get(0).nickname);
            }
            bitmapUtils.display(fworkimg, list.get(0).faceImg);
            ImageUtil.setImageViewResult(getActivity(), fheadimg, list.get(0).headimg, R.drawable.home_head_portrait);
        }
    }

    /**
     * 获取乐器分类
     */
    private void initData() {
        // The response reaches callback above and fills the strip asynchronously, independent of
        // the works request sent right after this call.
        mHttoTool.sendGetRequest("http://api.app-host.example/v1/yueba/getInstrumentTypes.form", callback); //乐器分类请求
    }

    @Override
    public void onClick(View v) {
        // Header taps use the ids kept from the latest first work, so before any works load they
        // send the fields' initial values.
        switch (v.getId()) {
            case R.id.titleRight:
                Intent intent1 = new Intent(getActivity(),
                        SearchAty.class);
                // Stores a type flag of 1 through UserInfoShare before opening search.
                UserInfoShare.setType(getActivity(), 1);
                startActivity(intent1);
                break;
            case R.id.fworksImg:
                Intent intent = new Intent(getActivity(),
                        WorkDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.fheadImg:
                Intent intent2 = new Intent(getActivity(),
                        WorkDetailInfoAty.class);
                intent2.putExtra("workUserId", userId);
                startActivity(intent2);
                break;
            case R.id.finstitute:
                Intent intent3 = new Intent(getActivity(),
                        InteractSecondDetailAty.class);
                // The institute id is handed over through UserInfoShare rather than as an intent
                // extra.
                UserInfoShare.setJoinId(getActivity(), instituteid);
                startActivity(intent3);
                break;
            case R.id.layout_activity:
                Intent intent4 = new Intent(getActivity(), CustomWebViewActivity.class);
                // Reads the URL and title that addFirst wrote into the banner's views. If either
                // is empty, a toast is shown instead of opening the web view. This local title
                // hides the field of the same name.
                String redirectUrl = mActivityRedirectUrl.getText().toString();
                String title = mActivityTitle.getText().toString();
                if (TextUtils.isEmpty(redirectUrl) || TextUtils.isEmpty(title))
                    Toast.makeText(getActivity(), "没有详情", Toast.LENGTH_SHORT).show();
                else {
                    intent4.putExtra("loadUrl", redirectUrl);
                    intent4.putExtra("activityTitle", title);
                    intent4.putExtra("isShowFAB", true);
                    startActivity(intent4);
                }
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause resets the stored new-type flag to 0 and ends the analytics page tracking
        // that onResume started.
        UserInfoShare.setNewType(getActivity(), 0);
        MobclickAgent.onPageEnd("艺赞");
    }
}
