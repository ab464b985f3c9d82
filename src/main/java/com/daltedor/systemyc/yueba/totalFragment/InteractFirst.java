/*
 * Builds a screen with an auto-scrolling banner carousel above a paged list of entries for the
 * user's instrument type. onActivityCreated finds the views and requests banners, and onResume
 * then loads list page 1, so the list reloads each time the fragment resumes. Pull-to-refresh
 * reloads page 1, while load-more requests the next page and appends its rows through the MORE
 * data type; pageNow is shared by these paths and rolled back when a MORE request fails. Banner
 * and list-item clicks store an id in UserInfoShare and open the detail activity. A Timer advances
 * the carousel every five seconds and is cancelled when the fragment is hidden or its view is
 * destroyed.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseFragment;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.InteractFirstDetailAty;
import com.daltedor.systemyc.yueba.adapter.InteractAdapter;
import com.daltedor.systemyc.yueba.adapter.MyPagerAdapter;
import com.daltedor.systemyc.yueba.entity.Banner;
import com.daltedor.systemyc.yueba.entity.BannerList;
import com.daltedor.systemyc.yueba.entity.Interact;
import com.daltedor.systemyc.yueba.entity.InteractClass;
import com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.DensityUtil;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//互动
public class InteractFirst extends BaseFragment {
    private ListView listView;
    private List<Interact> list;
    private Handler handler = new Handler();
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    /**
     * Sent as the location field of the banners request.
     */
    private int location=1;
    /**
     * Image views shown as carousel pages, one per banner, handed to MyPagerAdapter.
     */
    private List<Object> data;
    private Timer timer;
    private LinearLayout dotLay;
    private List<Banner> bannerList;
    private HttpUtilsHandler httpUtilsHandler;
    private InteractAdapter interactAdapter;
    /**
     * 1-based page index for the list request; each request asks for 5 entries.
     */
    private int pageNow=1;
    private PullToRefreshLayout layout;

    /**
     * Re-read from UserInfoShare in onResume so a changed value applies to the next load.
     */
    private int instrumenttypeid;

    private static final String TAG = "InteractFirst==>";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.interacti_first, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        httpUtilsHandler = new HttpUtilsHandler();
        instrumenttypeid = UserInfoShare.getInstrumenttypeid(getActivity());
        // init needs getView(), which is set here because onCreateView has already returned the
        // layout.
        init();
    }

    private void init() {
        layout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
        viewPager = (ViewPager)getView().findViewById(R.id.viewpagerFirst);
        listView = (ListView) getView().findViewById(R.id.interact1List);
        dotLay = (LinearLayout) getView().findViewById(R.id.dotlay);

        listView.setFocusable(false);

        getBannerData();


    }

    private void initAdapter(){
        getList(DataType.INIT);

    }
    private  void getList(DataType dataType){
        String url=UrlHandler.handlUrl("https://api.server.example/v1/matchs.form?instrumenttypeid={0}&pageNow={1}&pageSize={2}",instrumenttypeid,pageNow,5);
        // The DataType travels with the request to newCallback, which uses it to decide whether to
        // replace the list or append to it.
        httpUtilsHandler.send(dataType, HttpRequest.HttpMethod.GET, url, newCallback,getActivity().getApplicationContext());
        // The dialog is dismissed in both the success and the failure branch of newCallback.
        showDialog("加载中");

    }


    /**
     * INIT builds a new adapter holding only this reply and MORE appends to the existing one;
     * after either, the ListView height is recomputed so all rows, including appended ones, are
     * laid out.
     */
    HttpUtilsHandler.HttpDataCallback newCallback=new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType,ResponseInfo<Object> responseInfo) {
            dissmiss();
            String json=responseInfo.result.toString();
            Gson gson=new Gson();
            InteractClass info=gson.fromJson(json,InteractClass.class);
            list=info.list;
            switch (dataType){
                case INIT:
                    interactAdapter=new InteractAdapter(list,getActivity().getApplicationContext());
                    listView.setAdapter(interactAdapter);
                    setListViewHeightBasedOnChildren(listView);
                    break;
                case MORE:
                    interactAdapter.addDatas(list);
                    setListViewHeightBasedOnChildren(listView);
                    break;
            }
            // The click listener is set again on every reply, so it always belongs to the current
            // adapter.
            interactAdapter.setOnImgItemClickListener(new InteractAdapter.OnCommentItemClickListener() {
                @Override
                public void onCommentItemClick(int p, Interact list) {
                    Intent intent=new Intent(getActivity(), InteractFirstDetailAty.class);
                    // The chosen entry's id is passed through UserInfoShare rather than the
                    // intent, with the have flag set to false, before the detail activity starts.
                    UserInfoShare.setJoinId(getActivity(),list.id);
                    UserInfoShare.setHave(getActivity(),false);
                    getActivity().startActivity(intent);
                }
            });

        }

        @Override
        public void onFailure(DataType dataType,HttpException err, String msg) {

            dissmiss();
            // Undoes the increment made in onLoadMore so the next attempt asks for the same page;
            // an INIT failure leaves pageNow as it was.
            if (dataType == DataType.MORE) {
                pageNow--;
            }
        }
    };



    PullToRefreshLayout.OnRefreshListener listener=new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // The reload runs on this Handler after a 1000 ms delay; refreshFinish is called right
            // after the request is sent, before its reply arrives.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    pageNow=1;
                    getList(DataType.INIT);
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // With no adapter yet nothing is listed, so load-more sends an INIT request
                    // for the current page instead of moving to the next one.
                    if (interactAdapter != null) {
                        pageNow++;
                    }
                    getList(interactAdapter == null ? DataType.INIT : DataType.MORE);
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }
    };

    private void getBannerData(){
        String url="https://api.server.example/v1/banners.form";
        RequestParams params=new RequestParams();
        // Body parameters are strings, so the int is concatenated with an empty string.
        params.addBodyParameter("location",location+"");
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, params, callback);
        showDialog("加载中");
    }
    /**
     * Collects each banner's faceimg URL in list order and builds the carousel from them;
     * bannerList is kept so click handlers can map a page index back to its bindid.
     */
    RequestCallBack<Object> callback=new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            String json=responseInfo.result.toString();
            Gson gson=new Gson();
            BannerList banner=gson.fromJson(json,BannerList.class);
            bannerList=banner.list;
            List<String> bean=new ArrayList<String>();
            for (int i=0;i<bannerList.size();i++){
                bean.add(bannerList.get(i).faceimg);

            }
            initViewPager(bean);
            dissmiss();
        }

        @Override
        public void onFailure(HttpException e, String s) {

            dissmiss();
        }
    };

    private void initViewPager(final List<String> bean) {
        try{
            // On a reload the old pages and dots are dropped, so the dot row matches the new
            // banner count.
            if (data!=null && data.size()>0){
                data.clear();
                dotLay.removeAllViews();
            }
            data=new ArrayList<Object>();
            adapter= new MyPagerAdapter(data);//链接公共的数据适配器
            viewPager.setAdapter(adapter);
            //为每张轮播图添加圆点和图片
            for (int i = 0;i<bean.size();i++) {
                ImageView dot = new ImageView(getActivity());
                //把图片资源改为normal
                dot.setBackgroundResource(R.drawable.dot_normal);
                //点击图标的大小
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 7), DensityUtil.dip2px(getActivity(), 7));

                // Each dot is 7 dp square, converted to pixels, with 10 px of spacing on either
                // side.
                params.setMargins(10, 0, 10, 0);
                dot.setLayoutParams(params);
                dotLay.addView(dot);

                // Runs on every pass but always sets the same height: one third of the screen
                // height, for example 600 px on a 1800 px tall display.
                ViewGroup.LayoutParams params1=viewPager.getLayoutParams();
                params1.height=getActivity().getResources().getDisplayMetrics().heightPixels/3;
                viewPager.setLayoutParams(params1);

                final ImageView view=new ImageView(getActivity());
                // Copied into a final local so the load and click callbacks see this banner's
                // index.
                final int index=i;
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                BitmapUtils bitmapUtils=AlexBitmapUtils.getBitmapUtils(getActivity());

                String url=bean.get(i);
                LogUtils.v(url);
                bitmapUtils.display(view, url, new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadFailed(View view, String s, Drawable drawable) {

                    }

                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        view.setImageBitmap(bitmap);
                        if (index==0){

                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getActivity(), InteractFirstDetailAty.class);
                        // Uses the bannerList entry at the same index as the image, which holds
                        // because the URLs were collected from that list in order.
                        UserInfoShare.setJoinId(getActivity(),bannerList.get(index).bindid);
                        startActivity(intent);
                    }
                });

                data.add(view);
            }
            adapter.notifyDataSetChanged();

            // Starts at the banner count times 1000 minus one, for example 2999 for three banners,
            // far from index 0; positions map back to banners through the modulo in
            // onPageSelected.
            viewPager.setCurrentItem(data.size()*1000-1);

            // 页面切换时更新圆点的选中状态
            dotLay.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dotLay.getChildCount(); i++) {
                        // Position 2999 with three dots gives 2999 % 3 = 2, so the third dot is
                        // highlighted and the others are reset.
                        if (i == (position % dotLay.getChildCount())) {
                            dotLay.getChildAt(position % dotLay.getChildCount()).setBackgroundResource(R.drawable.dot_focused);

                        } else {
                            dotLay.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
                        }
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            //设置定时器
            if(timer!=null){
                timer.cancel();
            }
            timer=new Timer();
            TimerTask task=new TimerTask() {
                @Override
                public void run() {// 不停的调用
                    // TimerTask runs on the timer's background thread, so the page change is
                    // posted to the handler created with the fragment, which runs it on the main
                    // thread.
                    handler.post(new Runnable() {// 把更新UI的操作交给主线程中消息队列
                        @Override
                        public void run() {
                            // 当前页+1
                            int i = viewPager.getCurrentItem()+1;
                            //指定角标
                            viewPager.setCurrentItem(i);
                        }
                    });
                }
            };
            // The first tick fires with no delay, then one every 5000 ms.
            timer.schedule(task, 0, 5000);
        }catch (Exception e){

        }



    }
    /**
     * Sizes the ListView to the sum of its rows so it shows every row at once: rows of 100, 120
     * and 80 px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len =listAdapter.getCount();

        for (int i = 0; i < len; i++) {
            // Each row is built fresh, with no recycled view, and measured with no size limit.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG,"onResume: ");
        // Resetting pageNow and reloading page 1 applies any instrument type changed while the
        // fragment was paused.
        instrumenttypeid = UserInfoShare.getInstrumenttypeid(getActivity());
        LogUtil.d(TAG,"id: " + instrumenttypeid);
        pageNow=1;
        initAdapter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment reloads the banners, which also starts a new timer; hiding it
        // cancels the current one.
        if (!hidden) {
            getBannerData();
        } else if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so its tasks no longer post page changes to a pager whose view is gone.
        if(timer!=null){
            timer.cancel();
        }
    }
}
