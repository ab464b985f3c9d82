/*
 * Shows the user's match records in a paged list and opens a match's detail screen when a row is
 * tapped. init reads the token, wires the list and the activity-level pull-to-refresh layout, and
 * requests the first page at once. Load-more waits five seconds, advances pageNow and appends
 * through the shared callback. Pull-down only ends the refresh animation and fetches nothing. A
 * failed MORE rolls pageNow back so the same page is retried.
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

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseFragment;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.InteractFirstDetailAty;
import com.daltedor.systemyc.yueba.adapter.InfoFourAdapter;
import com.daltedor.systemyc.yueba.entity.InfoMatch;
import com.daltedor.systemyc.yueba.entity.InfoMatchClass;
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

public class InfoFour extends BaseFragment {
    private ListView myList;
    private InfoFourAdapter adapter;
    private List<InfoMatch> list;
    private String token;
    private int pageNow = 1;
    private HttpUtilsHandler httpUtilsHandler;
    private static final String TAG = "InfoFour==>";
    private PullToRefreshLayout layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info_four_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // The token is read here before any request, with no login check, so every request from
        // this fragment carries it.
        token = UserInfoShare.getUserInfo(getActivity()).main.token;
        httpUtilsHandler = new HttpUtilsHandler();
        myList = (ListView) getView().findViewById(R.id.infoFourFmt);
        myList.setFocusable(false);
        // Looked up on the activity, so this layout is shared with the other info fragments;
        // onHiddenChanged takes it back when this fragment is shown.
        layout = (PullToRefreshLayout) getActivity().findViewById(R.id.refresh_view1);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();
        initAdapter(DataType.INIT);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-attaches this fragment's listener to the shared layout, replacing one set by
            // another fragment.
            layout.setOnRefreshListener(listener);
        }
    }

    private void initAdapter(DataType datadype) {
        // No page size is sent here, so the server decides how many records one page holds.
        String url = UrlHandler.handlUrl("https://api.app-host.example/v1/personal/myrecord.form?token={0}&pageNow={1}",
                token, pageNow);
        LogUtil.d(TAG, "initAdapter: pageNow: " + pageNow);
        httpUtilsHandler.send(datadype, HttpRequest.HttpMethod.GET, url, callback, getActivity());
    }


    PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Pull-down fetches nothing: after 5000 ms it only reports success, and the
                    // list keeps its current rows.
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

            }.sendEmptyMessageDelayed(0, 5000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With no adapter yet, the page stays put and an INIT request builds the list.
                    // The request leaves 5000 ms after the gesture, and the finish is reported
                    // right after sending, before any response.
                    if (adapter != null) {
                        pageNow++;
                    }
                    initAdapter(adapter == null ? DataType.INIT : DataType.MORE);
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }

            }.sendEmptyMessageDelayed(0, 5000);
        }

    };

    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            // A late response after the fragment has been detached is dropped, since there is no
            // activity to build views with.
            if (getActivity() == null) {
                return;
            }
            String str = responseInfo.result.toString();
            Gson gson = new Gson();
            InfoMatchClass infoMatchClass = gson.fromJson(str, InfoMatchClass.class);
            list = infoMatchClass.list;
            switch (dataType) {
                case INIT:
                    LogUtil.d(TAG, "onSuccess: dataType: INIT");
                    // INIT replaces the adapter and with it any rows loaded earlier; MORE below
                    // appends to the existing one.
                    adapter = new InfoFourAdapter(getActivity(), list);
                    myList.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(myList);
                    break;

                case MORE:
                    LogUtil.d(TAG, "onSuccess: dataType: MORE");
                    adapter.addDatas(list);
                    setListViewHeightBasedOnChildren(myList);
                    break;
            }
            // The listener is set again on each response and reads its row by position at click
            // time.
            adapter.setOnImgClickListener(new InfoFourAdapter.OnLayoutClickListener() {
                @Override
                public void OnLayoutClickListener(int count) {
                    Intent intent = new Intent(getActivity(), InteractFirstDetailAty.class);
                    // The detail screen gets the record's id as matchId, while the record's
                    // matchid is what is stored as the join id; both are read from the same row.
                    intent.putExtra("matchId", adapter.getItem(count).id);
                    LogUtil.d(TAG, "OnLayoutClickListener: matchId: " + adapter.getItem(count).matchid);
                    UserInfoShare.setJoinId(getActivity(), adapter.getItem(count).matchid);
                    // Both shared settings are written before startActivity.
                    UserInfoShare.setHave(getActivity(), true);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onFailure(DataType type, HttpException e, String s) {
            if (type == DataType.MORE) {
                // Undoes the load-more increment so the next pull retries the same page; a failed
                // INIT changes nothing.
                pageNow--;
            }
        }
    };

    /**
     * Same sizing as in the other fragments: the sum of row heights measured UNSPECIFIED plus one
     * divider between each pair of rows, e.g. two 80 px rows with a 1 px divider give 161 px.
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
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


}
