/*
 * Shows the signed-in user's own works in a paged list, six per request, and lets the user edit,
 * delete or open each one. After the activity is created, init wires the views and the shared
 * pull-to-refresh layout. The first page is requested only when a user is logged in. Each pull
 * goes through initAdapter to the shared callback, which parses the JSON and then either builds a
 * new adapter (INIT) or appends to the existing one (MORE), and finally resizes the list to show
 * every row. pageNow is the one paging cursor: pulls advance it, a failed MORE rolls it back and a
 * successful delete resets it to 1.
 */
package com.daltedor.systemyc.yueba.infoFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseFragment;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.InfoEidtWorkAty;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.adapter.InfoFirstAdapter;
import com.daltedor.systemyc.yueba.entity.InfoFirstClass;
import com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.widget.CustomDialog;
import com.daltedor.systemyc.yueba.zhidingyu.MyListview;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class InfoFirst extends BaseFragment {
    private InfoFirstAdapter adapter;
    private MyListview myList;
    /**
     * Holds only the latest page parsed in onSuccess, not everything shown; the adapter is what
     * accumulates pages.
     */
    private List<com.daltedor.systemyc.yueba.entity.InfoFirst> list;
    /**
     * One-based page number sent as pageNow; both pull gestures, failures and deletes all change
     * it.
     */
    private int pageNow = 1;
    private HttpUtilsHandler httpUtilsHandler;
    private String token;
    /**
     * Kept as a field so the delete callback can dismiss the confirmation dialog once the server
     * reports success.
     */
    private CustomDialog dialog;
    private PullToRefreshLayout layout;
    private static final String TAG = "InfoFirst==>";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info_first_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        //获取token值
        if (UserInfoShare.isLogin(getActivity())) {
            // Without a login no first page is requested, so adapter stays null and a later
            // pull-up sends an INIT request instead of MORE.
            token = UserInfoShare.getUserInfo(getActivity()).main.token;
            initAdapter(DataType.INIT);
        }
    }

    private void init() {
        httpUtilsHandler = new HttpUtilsHandler();
        // The list is found in this fragment's own view, but the refresh layout below is looked up
        // on the activity, so it is shared with the other info fragments that use the same id.
        myList = (MyListview) getView().findViewById(R.id.infoFirstFmt);
        myList.setFocusable(false);
        layout = (PullToRefreshLayout) getActivity().findViewById(R.id.refresh_view1);
        layout.setOnRefreshListener(listener);
        layout.canNotDown();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The refresh layout is shared, so when this fragment is shown again it re-attaches
            // its own listener, replacing whichever one another fragment set.
            layout.setOnRefreshListener(listener);
        }
    }


    PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // A Handler with zero delay defers the work to a later pass of the current thread's
            // message queue instead of running it inside the gesture callback.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Pulling down here also advances the page and appends, so both gestures load
                    // the next page; the finish is reported right after the request is sent,
                    // before any response arrives.
                    pageNow++;
                    initAdapter(DataType.MORE);
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }

            }.sendEmptyMessageDelayed(0, 0);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // If no page has loaded yet, pageNow stays as it is and an INIT request builds
                    // the list; otherwise the next page is appended. Example: with an adapter and
                    // pageNow 1, this sends a MORE request for page 2.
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
        // handlUrl fills {0} with the token and {1} with pageNow, and the page size is fixed at 6.
        String url = UrlHandler.handlUrl("https://api.app-host.example/v1/personal/myWork.form?token={0}&pageNow={1}&pageSize=6",
                token, pageNow);
        // The DataType travels with the request and comes back to callback, which uses it to
        // choose between replacing and appending.
        httpUtilsHandler.send(datadype, HttpRequest.HttpMethod.GET, url, callback, getActivity());
    }

    HttpUtilsHandler.HttpDataCallback callback = new HttpUtilsHandler.HttpDataCallback() {
        @Override
        public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
            // The response can arrive after the fragment is detached; with no activity there is
            // nothing to build or start, so it is dropped.
            if (getActivity() == null) {
                return;
            }
            String str = responseInfo.result.toString();
            Gson gson = new Gson();
            InfoFirstClass infoFirstClass = gson.fromJson(str, InfoFirstClass.class);
            list = infoFirstClass.list;
            switch (dataType) {
                case INIT:
                    LogUtil.d(TAG, "onSuccess: dataType: INIT");
                    // INIT replaces the adapter and discards every page shown before, which is how
                    // the reload after a delete starts over.
                    adapter = new InfoFirstAdapter(getActivity(), list);
                    myList.setAdapter(adapter);
                    // The height is recomputed after each change so all rows are laid out at once
                    // instead of scrolling inside the list.
                    setListViewHeightBasedOnChildren(myList);
                    break;

                case MORE:
                    LogUtil.d(TAG, "onSuccess: dataType: MORE");
                    // MORE relies on an adapter already existing; onLoadMore only asks for MORE
                    // once one does.
                    adapter.addDatas(list);
                    setListViewHeightBasedOnChildren(myList);
                    break;
            }

            // The three click listeners are set again on every response; each looks up its row by
            // position at click time, so they still work after pages are appended.
            adapter.setOnImgClickListener(new InfoFirstAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(int count) {
                    Intent intent = new Intent(getActivity(), InfoEidtWorkAty.class);
                    // The edit screen receives the work's current fields as extras under these
                    // keys.
                    intent.putExtra("thum", adapter.getItem(count).faceimg);
                    intent.putExtra("id", adapter.getItem(count).id);
                    intent.putExtra("intrumentId", adapter.getItem(count).instrumenttypeid);
                    intent.putExtra("ytitle", adapter.getItem(count).ytitle);
                    intent.putExtra("desc", adapter.getItem(count).description);
                    intent.putExtra("title", adapter.getItem(count).title);
                    LogUtil.d(TAG, "onImgClick: thum:" + adapter.getItem(count).faceimg);
                    startActivity(intent);
                }
            });

            adapter.setOnImgFClickListener(new InfoFirstAdapter.OnImgFClickListener() {
                @Override
                public void onImgFClick(final int count) {
                    CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
                    customBuilder.setMessage("是否删除该作品")
                            .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // The dialog closes on cancel or on the delete
                                            // callback's success; this button only sends the
                                            // request.
                                            deleteWork(adapter.getItem(count).id);
                                        }
                                    }
                            )
                            .setPositiveButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                    dialog = customBuilder.create();
                    dialog.show();

                }
            });
            adapter.setOnItemFClickListener(new InfoFirstAdapter.OnItemFClickListener() {
                @Override
                public void onItemFClick(int count) {
                    int workId = adapter.getItem(count).id;
                    Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
                    intent.putExtra("id", workId);
                    LogUtil.d(TAG, "onItemFClick: workId: " + workId);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onFailure(DataType dataType, HttpException e, String s) {
            if (dataType == DataType.MORE) {
                // A failed MORE undoes the increment so the next pull asks for the same page:
                // pageNow goes from 2 to 3 on the pull and back to 2 on failure. A failed INIT
                // leaves it unchanged.
                pageNow--;
            }
        }
    };

    private void deleteWork(int id) {
        String url = UrlHandler.handlUrl("https://api.app-host.example/v1/personal/workToDeletes.form?id={0}&token={1}", id,
                token);
        LogUtil.d(TAG, "deleteWork: id： " + id);
        // Uses the overload without a DataType, since the result only triggers a reload.
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, detelrCallBack, getActivity());
    }

    HttpUtilsHandler.HttpNewDataCallback detelrCallBack = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            // After a delete the list restarts from page 1 with an INIT request, which replaces
            // the adapter.
            pageNow = 1;
            initAdapter(DataType.INIT);
            dialog.dismiss();
        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    /**
     * Sets the ListView's height to the sum of its rows' measured heights plus the dividers
     * between them, so every row shows without inner scrolling.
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
            // Each row is built fresh with no recycled view and measured with 0, 0, which is
            // MeasureSpec.UNSPECIFIED, so it reports its natural height; every row is inflated
            // once per call.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: three rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
