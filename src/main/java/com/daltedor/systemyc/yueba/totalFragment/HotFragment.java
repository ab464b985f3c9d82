/*
 * Shows a ViewPager of numbered TextFragment pages whose count comes from the server's totalCount.
 * onActivityCreated wires a next button and, when a network is available, posts a page-1 request
 * with the stored login token. The callback parses a HotClass and builds one page per counted
 * item. Each time the fragment is shown again the same request repeats, and the pager is rebuilt
 * only if the new count exceeds the stored size. onPageSelected records the current page, which
 * the next button advances from and which hides that button on the last page.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.HotPagerAdapter;
import com.daltedor.systemyc.yueba.entity.HotClass;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.util.WifeUse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends Fragment implements ViewPager.OnPageChangeListener{

    private static final String TAG = "HotFragment==>";
    private List<Fragment> list;
    private ViewPager mViewPager;
    private FragmentManager fm;
    private HttpUtilsHandler httpUtilsHandler;
    private View contentView;
    private String token;
    private HotClass hotClass;
    private Button next;
    /**
     * Index of the page last reported by onPageSelected; the next button moves to this plus one.
     */
    private int pageNew;

    /**
     * Count from the latest refresh request, compared with size to decide whether to rebuild the
     * pager.
     */
    private int newSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later calls reuse it instead of inflating a new layout;
        // attachToRoot is false because the fragment manager attaches it.
        if (contentView == null){
            contentView = inflater.inflate(R.layout.fragment_hot,container,false);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MobclickAgent.onEvent(getActivity(),"view_hot_video","查看榜样视频");

        httpUtilsHandler = new HttpUtilsHandler();

        next = (Button) getView().findViewById(R.id.nextBtn);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is only looked up once a successful reply has run init, so clicks
                // before that do nothing.
                if (mViewPager == null) {
                    return;
                }
                mViewPager.setCurrentItem(pageNew + 1);
            }
        });

        if (WifeUse.isNetworkAvailable(getActivity())){
            // Logged-out users keep a null token, which is still passed to UrlHandler for the
            // request URL.
            if (UserInfoShare.isLogin(getActivity())){
                token = UserInfoShare.getUserInfo(getActivity()).main.token;
            }

            initData();
        }else {
            Toast.makeText(getActivity(),"当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
    }

    private void initData() {

        // Always asks for page 1; only totalCount is read from the reply, to size the pager.
        String url = UrlHandler.handlUrl("https://api.server.example/v1/hot/push.form?pageNow={0}&token={1}",1,token);


        httpUtilsHandler.send(HttpRequest.HttpMethod.POST,url,callback,getActivity());
    }

    /**
     * Handles the first load: keeps the whole response in hotClass and sets size before building
     * pages. Failures are ignored, which leaves the pager without pages.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> obj) {
            Gson gson = new Gson();
            hotClass = gson.fromJson(obj.result.toString(),HotClass.class);
            size = hotClass.main.totalCount;

            LogUtil.d(TAG,"onSuccess: size: " + size);

            init();
        }

        @Override
        public void onFailure(HttpException err, String msg) {

        }
    };

    private void init(){
        // The reply can arrive after the view is gone; then nothing is built.
        if (getView() == null) {
            return;
        }
        mViewPager = (ViewPager) getView().findViewById(R.id.hotViewPager);
        mViewPager.setOnPageChangeListener(this);
        list = new ArrayList<Fragment>();
        mViewPager.setOffscreenPageLimit(1);
        // Pages are numbered from 1, so a totalCount of 4 gives pages 1 to 4 at pager positions 0
        // to 3.
        for (int i = 1; i <= size ; i++) {
            list.add(TextFragment.newInstance(i));
        }
        fm = getChildFragmentManager();
        HotPagerAdapter adapter = new HotPagerAdapter(fm,list);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Same steps as init but sized by newSize: a fresh page list and adapter replace the old ones.
     */
    private void initWithNewSize(){
        if (getView() == null) {
            return;
        }
        mViewPager = (ViewPager) getView().findViewById(R.id.hotViewPager);
        mViewPager.setOnPageChangeListener(this);
        list = new ArrayList<Fragment>();
        mViewPager.setOffscreenPageLimit(1);
        for (int i = 1; i <= newSize ; i++) {
            list.add(TextFragment.newInstance(i));
        }
        fm = getChildFragmentManager();
        HotPagerAdapter adapter = new HotPagerAdapter(fm,list);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Number of pages currently built, 0 until the first reply arrives; read by both callbacks and
     * by onPageSelected.
     */
    private int size = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtil.d(TAG,"------onHiddenChanged" + hidden);


        // Refetches only when the fragment becomes visible, and routes the reply to callBack
        // rather than callback.
        if (!hidden){
            String url = UrlHandler.handlUrl("https://api.server.example/v1/hot/push.form?pageNow={0}&token={1}",1,token);

            httpUtilsHandler.send(HttpRequest.HttpMethod.POST,url,callBack,getActivity());
        }

        // Sent on every visibility change, shown or hidden, to local receivers registered for this
        // action.
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    HttpUtilsHandler.HttpNewDataCallback callBack = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> obj) {

            Gson gson = new Gson();
            HotClass hot = gson.fromJson(obj.result.toString(),HotClass.class);
            newSize = hot.main.totalCount;

            // The page count only grows: with size 5 and newSize 3 the existing five pages stay.
            if (newSize > size){
                initWithNewSize();
                size = newSize;

            }



        }

        @Override
        public void onFailure(HttpException err, String msg) {

        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.d(TAG,"position" + position);

        pageNew = position;

        // With size 4, selecting position 3 hides the button and any other position shows it.
        if (position == size - 1){
            next.setVisibility(View.GONE);
        }else {
            next.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library can time this page.
        MobclickAgent.onPageStart("热推");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("热推");
    }
}
