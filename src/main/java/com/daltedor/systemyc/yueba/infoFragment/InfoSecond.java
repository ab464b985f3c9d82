/*
 * Shows the user's reward total and a paged list of rewards received for works, and opens a work's
 * detail only when its row allows it. init displays the stored amount, reads the token, wires the
 * list and the shared pull-to-refresh layout, requests page one and then calls haveRead. Load-more
 * advances pageNow and appends through callback. Pull-down only ends the refresh animation. A
 * failed MORE rolls pageNow back.
 */
package com.daltedor.systemyc.yueba.infoFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseFragment;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.adapter.InfoSecondAdapter;
import com.daltedor.systemyc.yueba.entity.InfoScholarship;
import com.daltedor.systemyc.yueba.entity.InfoScholarshipClass;
import com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class InfoSecond extends BaseFragment {
    private TextView rewardsTv;
    private ListView myList;
    private InfoSecondAdapter adapter;
    /**
     * Read from stored user info in init, not from the list response, so it does not change as
     * pages load.
     */
    private float rewards;
    private String token;
    private List<InfoScholarship> list;
    private int pageNow = 1;
    private HttpUtilsHandler httpUtilsHandler;
    private static final String TAG = "InfoSecond==>";
    private PullToRefreshLayout layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info_second_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        rewardsTv = (TextView) getView().findViewById(R.id.infoSecondRewards);
        rewards = UserInfoShare.getPrice(getActivity());
        // The text is set once here; loading pages never updates it.
        rewardsTv.setText("已奖励金额" + rewards + "元");
        token = UserInfoShare.getUserInfo(getActivity()).main.token;
        httpUtilsHandler = new HttpUtilsHandler();
        myList = (ListView) getView().findViewById(R.id.infoSecondList);
        myList.setFocusable(false);
        layout = (PullToRefreshLayout) getActivity().findViewById(R.id.refresh_view1);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
        initAdapter(DataType.INIT);
        haveRead();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            layout.setOnRefreshListener(listener);
        }
    }

    private void haveRead() {
        String url = UrlHandler.handlUrl("https://api.app-host.example/v1/personal/readExceptional.form?token={0}", token);
        LogUtil.d(TAG, "haveRead");
        // Uses the overload without a DataType; callBack below does nothing with success or
        // failure, so nothing on screen depends on this call.
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callBack, getActivity());
    }

    HttpUtilsHandler.HttpNewDataCallback callBack = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {

        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Pull-down loads nothing and only ends the refresh on the next pass of the
                    // message queue.
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

            }.sendEmptyMessageDelayed(0, 0);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With no adapter yet, the page stays put and an INIT request builds the list;
                    // otherwise the next page is appended.
                    if (adapter != null) {
                        pageNow++;
                    }
                    initAdapter(adapter == null ? DataType.INIT : DataType.MORE);
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

    };

    private void initAdapter(DataType datadype) {
        // handlUrl puts the token in {0} and pageNow in {1}; the page size is left to the server.
        String url = UrlHandler.handlUrl("https://api.app-host.example/v1/personal/playAdmire.form?token={0}&pageNow={1}",
                token, pageNow);
        LogUtil.d(TAG, "initAdapter: pageNow: " + pageNow);
        httpUtilsHandler.send(datadype, HttpRequest.HttpMethod.GET, url, callback, getActivity());
    }

    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            // A response that arrives after the fragment is detached is dropped, since there is no
            // activity to use.
            if (getActivity() == null) {
                return;
            }
            String str = responseInfo.result.toString();
            Gson gson = new Gson();
            InfoScholarshipClass infoScholarshipClass = gson.fromJson(str, InfoScholarshipClass.class);
            list = infoScholarshipClass.list;
            switch (dataType) {
                case INIT:
                    LogUtil.d(TAG, "onSuccess: dataType: INIT");
                    // INIT replaces the adapter and any earlier rows; MORE appends to the existing
                    // adapter.
                    adapter = new InfoSecondAdapter(getActivity(), list);
                    myList.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(myList);
                    break;

                case MORE:
                    LogUtil.d(TAG, "onSuccess: dataType: MORE");
                    adapter.addDatas(list);
                    setListViewHeightBasedOnChildren(myList);
                    break;
            }
            adapter.setOnLayoutClickListener(new InfoSecondAdapter.OnLayoutClickListener() {
                @Override
                public void onLayoutClick(int count) {
                    // A row opens the work only when remove is 1 and status is 2; any other
                    // combination shows the deleted-work toast. Example: remove 1 with status 1
                    // shows the toast.
                    if (adapter.getItem(count).remove == 1 && adapter.getItem(count).status == 2) {//表示可点击，跳转到详情页
                        Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
                        // The work id is passed through UserInfoShare, not as an intent extra, and
                        // it is stored before the detail screen starts.
                        UserInfoShare.setNewId(getActivity(), adapter.getItem(count).workid);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "该作品已被删除", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


        @Override
        public void onFailure(DataType dataType, HttpException e, String s) {
            // Undoes the load-more increment so the next pull asks for the same page again.
            if (dataType == DataType.MORE) {
                pageNow--;
            }
        }
    };

    /**
     * Gives the ListView the full height of all its rows so none are scrolled inside it; each row
     * is inflated and measured UNSPECIFIED once per call.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each pair of rows: four rows of 50 px with a 1 px divider give 200 +
        // 3 = 203 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
