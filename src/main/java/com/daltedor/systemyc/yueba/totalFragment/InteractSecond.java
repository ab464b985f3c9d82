/*
 * Shows a looping banner pager above a paged list of institutions and refreshes both from the
 * server. Location and the sort value "screen" are read from UserInfoShare once in init and sent
 * with every list request of 20 rows. An INIT response replaces the list adapter and a MORE
 * response appends to it; pull-to-refresh resets to page 1, and load-more advances pageNow, which
 * onFailure rolls back. Each banner response rebuilds the pager and its dots and restarts a
 * 5-second Timer that advances the page. The timer stops when the fragment is hidden or its view
 * is destroyed, and showing it again refetches the banners. Tapping a row or a banner stores an id
 * and opens InteractSecondDetailAty.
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
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.adapter.InstitutionAdapter;
import com.daltedor.systemyc.yueba.adapter.MyPagerAdapter;
import com.daltedor.systemyc.yueba.entity.Banner;
import com.daltedor.systemyc.yueba.entity.BannerList;
import com.daltedor.systemyc.yueba.entity.Institution;
import com.daltedor.systemyc.yueba.entity.InstitutionClass;
import com.daltedor.systemyc.yueba.pullToRefresh.PullToRefreshLayout;
import com.daltedor.systemyc.yueba.util.DataType;
import com.daltedor.systemyc.yueba.util.DensityUtil;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.zhidingyu.ChildViewpager;
import com.daltedor.systemyc.yueba.zhidingyu.MyListview;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InteractSecond extends BaseFragment {
	private static final String TAG = "InteractSecond";
	private ChildViewpager viewPager;
	private LinearLayout dotLay;
	private MyListview listView;
	private InstitutionAdapter mInstitutionAdapter;
	private List<Object> data;
	private MyPagerAdapter adapter;
	private HttpUtilsHandler httpUtilsHandler;
	/**
	 * Read once in init and sent as lat (x) and lng (y).
	 */
	private float x, y;
	private List<Institution> list;
	/**
	 * 1-based page number of the next list request.
	 */
	private int pageNow = 1;
	private PullToRefreshLayout layout;
	private Timer timer;
	private List<Banner> bannerList;
	/**
	 * Sort option 1–3 picked in the parent's sort grid; it is read only once, so a new pick takes
	 * effect through a new instance.
	 */
	private int screen;
	private View bannerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.interact_second, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init must come first: getList uses httpUtilsHandler, x, y and screen, which init sets.
		init();
		initAdapter();
	}

	private void init() {
		bannerLayout = getView().findViewById(R.id.bannerLayout);
		layout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		layout.setOnRefreshListener(listener);
		x = UserInfoShare.getX(getActivity());
		y = UserInfoShare.getY(getActivity());
		httpUtilsHandler = new HttpUtilsHandler();
		screen = UserInfoShare.getScreen(getActivity());

		viewPager = (ChildViewpager) getView().findViewById(R.id.viewpagerFirst);
		listView = (MyListview) getView().findViewById(R.id.interact1List);
		dotLay = (LinearLayout) getView().findViewById(R.id.dotlay);

		listView.setFocusable(false);
		getBannerData();
	}

	/**
	 * Passes the flag to the refresh layout's canDown and does nothing until init has found the
	 * layout.
	 */
	public void setDisallowInterceptTouchEvent(boolean down) {
		if (layout != null) {
			layout.canDown(down);
		}
	}

	private void initAdapter() {
		getList(DataType.INIT);
	}

	/**
	 * dataType echoes the value given to getList, so the same callback can tell a fresh load
	 * (INIT) from an appended page (MORE).
	 */
	HttpUtilsHandler.HttpDataCallback newCallback = new HttpUtilsHandler.HttpDataCallback() {

		@Override
		public void onSuccess(DataType dataType, ResponseInfo<Object> responseInfo) {
			dissmiss();
			String json = responseInfo.result.toString();
			Gson gson = new Gson();
			InstitutionClass info = gson.fromJson(json, InstitutionClass.class);
			// list holds only the page just received, not all rows loaded so far.
			list = info.list;
			switch (dataType) {
				case INIT:
					// 如果是首次初始化
					mInstitutionAdapter = new InstitutionAdapter(list, getActivity());
					listView.setAdapter(mInstitutionAdapter);
					// The list height is recomputed after each change so every row is laid out at
					// full height.
					setListViewHeightBasedOnChildren(listView);
					break;
				case MORE:
					// 如果是加载更多
					mInstitutionAdapter.addDatas(list);
					setListViewHeightBasedOnChildren(listView);
					break;
			}
			// The row-click listener is set again after every response.
			mInstitutionAdapter.setOnItemClickListener(new InstitutionAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position, Institution institution) {
					Intent intent = new Intent(getActivity(), InteractSecondDetailAty.class);
					UserInfoShare.setJoinId(getActivity(), institution.id);
					UserInfoShare.setDistance(getActivity(), institution.distance);
					getActivity().startActivity(intent);
				}
			});
		}

		@Override
		public void onFailure(DataType dataType, HttpException error, String msg) {
			dissmiss();
			// Only a MORE request advanced pageNow, so only it is rolled back. Example: page 3
			// fails, pageNow goes back to 2, and the next load-more asks for page 3 again.
			if (dataType == DataType.MORE) {
				pageNow--;
			}
		}
	};
	RequestCallBack<Object> callback = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			// 搭建viewPager
			String json = responseInfo.result.toString();
			Gson gson = new Gson();
			BannerList banner = gson.fromJson(json, BannerList.class);

			bannerList = banner.list;
			// With no banners the whole banner area is hidden; the pager is still rebuilt with an
			// empty list.
			if (bannerList.size() == 0) {
				bannerLayout.setVisibility(View.GONE);
			} else {
				bannerLayout.setVisibility(View.VISIBLE);
			}
			List<String> bean = new ArrayList<String>();
			for (int i = 0; i < bannerList.size(); i++) {
				bean.add(bannerList.get(i).faceimg);
			}
			initViewPager(bean);
			dissmiss();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dissmiss();
		}

	};

	/**
	 * Sent as the "location" body parameter of the banner request.
	 */
	private int location = 2;

	/**
	 * 请求轮播图片
	 */
	private void getBannerData() {
		String url = "https://api.service.example/v1/banners.form";
		RequestParams params = new RequestParams();
		params.addBodyParameter("location", "" + location);
		httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, params, callback);
		showDialog("加载中");
	}

	private void getList(DataType dataType) {
		// Placeholders {0}–{4} take x, y, pageNow, the page size 20 and screen. Example: pageNow 3
		// asks for rows 41–60.
		String url =
				UrlHandler.handlUrl("https://api.service.example/v1/training.form?lat={0}&lng={1}&pageNow={2}&pageSize={3}&screen={4}", x,
						y, pageNow, 20, screen);
		httpUtilsHandler.send(dataType, HttpRequest.HttpMethod.GET, url, newCallback, getActivity().getApplicationContext());
		showDialog("加载中");
	}

	PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// A zero-delay Handler message runs the work on a later pass of the creating thread's
			// looper instead of inside the layout's callback.
			new Handler() {

				@Override
				public void handleMessage(Message msg) {
					pageNow = 1;
					getList(DataType.INIT);
					// The refresh is reported finished right after the request is sent, without
					// waiting for the response.
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}

			}.sendEmptyMessageDelayed(0, 0);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Advances only when a first page is shown; a failed page is undone in
					// onFailure, so it is fetched again.
					if (mInstitutionAdapter != null) {
						pageNow++;
					}
					getList(mInstitutionAdapter == null ? DataType.INIT : DataType.MORE);
					// Load-more is reported finished without waiting for the response, as
					// onRefresh does.
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}

			}.sendEmptyMessageDelayed(0, 0);
		}
	};

	/**
	 * Timer ticks run on the Timer's own thread; posting through this Handler moves each page
	 * change onto the looper of the thread that created the fragment.
	 */
	private Handler handler = new Handler();

	private void initViewPager(List<String> bean) {
		// 如果！=空的话，就清除data
		try {
			// Old dots are removed so a rebuild after onHiddenChanged does not leave dots from
			// earlier runs.
			if (data != null && data.size() > 0) {
				data.clear();
				dotLay.removeAllViews();
			}
			data = new ArrayList<>();
			adapter = new MyPagerAdapter(data);
			viewPager.setAdapter(adapter);
			for (int i = 0; i < bean.size(); i++) {
				// 设置小圈
				ImageView dot = new ImageView(getActivity());
				dot.setBackgroundResource(R.drawable.dot_normal);

				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 7),
								DensityUtil.dip2px(getActivity(), 7));
				// 左, 上, 右, 下
				params.setMargins(10, 0, 10, 0);
				dot.setLayoutParams(params);
				dotLay.addView(dot);

				// 设置ViewPager的height
				ViewGroup.LayoutParams vparams = viewPager.getLayoutParams();
				// The pager height is set to a third of the screen height; it is the same value on
				// each pass of the loop.
				vparams.height = getActivity().getResources().getDisplayMetrics().heightPixels / 3;
				viewPager.setLayoutParams(vparams);

				ImageView view = new ImageView(getActivity());
				final int j = i;
				view.setScaleType(ImageView.ScaleType.FIT_XY);

				BitmapUtils utils = new BitmapUtils(getActivity());
				String url = bean.get(i);
				LogUtil.d(TAG, "initViewPager: url: " + url);
				// BitmapUtils loads each banner image asynchronously and puts the bitmap into its
				// ImageView when the load completes.
				utils.display(view, url, new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap,
												BitmapDisplayConfig config, BitmapLoadFrom from) {
						view.setImageBitmap(bitmap);
						if (j == 0) {
						}
					}

					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {

					}
				});

				// Setting the listener on every pass leaves only the last one; it works out the
				// banner from the current item, not from i. Example: with 3 banners, item 2999
				// gives 2999 % 3 = 2, the third banner's bindid.
				viewPager.setOnSingleTouchListener(new ChildViewpager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch() {
						Intent intent = new Intent(getActivity(), InteractSecondDetailAty.class);
						// 按当前显示的轮播图取对应的id
						int index = viewPager.getCurrentItem() % bannerList.size();
						UserInfoShare.setJoinId(getActivity(), bannerList.get(index).bindid);
						startActivity(intent);
					}
				});

				data.add(view);
			}
			adapter.notifyDataSetChanged();
			// The pager starts far from 0 (2999 for three banners) so it can page a long way in
			// either direction.
			viewPager.setCurrentItem(data.size() * 1000 - 1);

			// 初始化第一个小圈为选中样式
			dotLay.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
			// 设置点
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// The focused dot is position modulo the dot count. Example: with 3 dots,
					// position 3001 focuses dot 1 and resets the others.
					for (int i = 0; i < dotLay.getChildCount(); i++) {
						if (i == position % dotLay.getChildCount()) {
							dotLay.getChildAt(position % dotLay.getChildCount())
									.setBackgroundResource(R.drawable.dot_focused);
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
			//创建一个线程，实现定时器效果
			if (timer != null) {
				// The previous timer is cancelled first so that repeated rebuilds do not stack
				// timers that advance the pager several times per tick.
				timer.cancel();
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							int current = viewPager.getCurrentItem();
							current++;
							viewPager.setCurrentItem(current);
						}
					});
				}
			};
			// The first tick runs at once, then one every 5000 ms, each moving forward one page.
			timer.schedule(task, 0, 5000);
		} catch (Exception e) {
		}
	}

	/**
	 * Sums the measured height of every row (each measured with unspecified size) plus one divider
	 * between each pair of rows, then fixes the list to that height. Example: 3 rows of 100 px
	 * with 2 px dividers give 300 + 2 × 2 = 304. Returns without change when the list has no
	 * adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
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
		listView.setLayoutParams(params);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getBannerData();
		} else if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops the timer posting page changes to a pager whose view is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
