/*
 * Shows a recommendation page for a work: a web page of details plus a video player with a
 * horizontal strip of recommended clips. onCreate reads the workid and brief extras, wires up the
 * player and views, requests the clip list for workid and loads the details page for brief. When
 * the clip list arrives in callback, it fills the strip, and value() sets the cover image or hides
 * the video area if the list is empty. The play button starts the first clip or resumes playback,
 * a tap on the strip plays the chosen clip, and full-screen mode hides the surrounding views and
 * blocks scrolling. Lifecycle events are forwarded to GiraffePlayer.
 */
package com.daltedor.systemyc.yueba.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.HotReasonAdapter;
import com.daltedor.systemyc.yueba.entity.HotReason;
import com.daltedor.systemyc.yueba.entity.HotReasonClass;
import com.daltedor.systemyc.yueba.pullToRefresh.PullableScrollView;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.zhidingyu.HorizontalListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tcking.github.com.giraffeplayer.GiraffePlayer;

//     ***   本类功能： 奖励推荐理由
public class RecommendedAty extends BaseActivity implements View.OnClickListener {
	private View titleLeft;// 返回按钮
	private BitmapUtils bitmapUtils;
	private GiraffePlayer player;
	private HttpUtilsHandler httpUtilsHandler;
	private WebView wv;
	private View videoLayout, topLayout;
	private ImageView playImg, playBg;
	private PullableScrollView commentScrollView;
	private static final String TAG = "Test1Activity";
	private HorizontalListView horizontalListView;
	private HotReasonAdapter hotReasonAdapter;
	private List<HotReason> list;
	/**
	 * Both come from launch extras with a default of 0; workid selects the clip list and brief
	 * selects the details page.
	 */
	private int workid, brief;
	private String video;
	/**
	 * True from the moment a clip is started until the player reports a stop; it decides whether
	 * the play button starts a clip or resumes playback.
	 */
	private boolean isStarted;

	/**
	 * Parses the response into HotReasonClass, keeps its list for later clicks, and builds the
	 * strip adapter before value() reads item 0 from it. A failure leaves list null, so the play
	 * button returns early and the strip gets no adapter.
	 */
	HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			String json = responseInfo.result.toString();
			Gson gson = new Gson();
			HotReasonClass info = gson.fromJson(json, HotReasonClass.class);
			list = info.list;
			hotReasonAdapter = new HotReasonAdapter(getApplicationContext(), list);
			horizontalListView.setAdapter(hotReasonAdapter);
			value();
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_recommentde);
		workid = getIntent().getIntExtra("workid", 0);
		brief = getIntent().getIntExtra("brief", 0);
		httpUtilsHandler = new HttpUtilsHandler();
		// init must run before initTitleData and initWebView, because the response callback uses
		// the strip and initWebView uses the WebView that init looks up.
		init();
		initTitleData();
		initWebView();

	}

	private void initWebView() {
		// The details page url is built from brief, while the clip list request uses workid.
		String url = UrlHandler.handlUrl("http://api.app.example/v1/hot/details/{0}.form", brief);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setPluginState(WebSettings.PluginState.ON); // 可以识别各类Plugin，如flash
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		wv.getSettings().setAllowFileAccess(true); // 设置可以访问文件
		wv.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置默认字符编码
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true); // 支持html里面的viewport标签
		wv.setVisibility(View.VISIBLE);
		wv.loadUrl(url);
	}

	private void initTitleData() {
		String url = UrlHandler.handlUrl("https://api.app.example/v1/hot/recommendeddetails/{0}.form", workid);
		httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callback, getApplicationContext());
	}

	private void init() {
		initPlay();
		titleLeft = findViewById(R.id.titleLeft);

		bitmapUtils = AlexBitmapUtils.getBitmapUtils(this);

		wv = (WebView) findViewById(R.id.hotWebview);
		titleLeft.setOnClickListener(this);

		horizontalListView = (HorizontalListView) findViewById(R.id.hotHorizontalListView);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped item in the adapter and redraws the strip, then plays that
				// item's video and hides the cover and the play button.
				hotReasonAdapter.setSeclection(position);
				hotReasonAdapter.notifyDataSetChanged();
				String url = list.get(position).videoUrl;
				player.play(url);
				player.setTitle("");
				isStarted = true;
				playBg.setVisibility(View.GONE);
				findViewById(R.id.playImg).setVisibility(View.GONE);
			}
		});
	}

	private void initPlay() {
		videoLayout = findViewById(R.id.videoLayout);
		topLayout = findViewById(R.id.topLayout);
		commentScrollView = (PullableScrollView) findViewById(R.id.commentScrollView);
		playBg = (ImageView) findViewById(R.id.playBgImg);
		player = new GiraffePlayer(this);
		// These listeners use the strip and the WebView, which init assigns only after initPlay
		// returns; they read them only when the callbacks fire later.
		player.setOnFullScreenChangeListener(new GiraffePlayer.OnFullScreenChangeListener() {
			@Override
			public void change(boolean isFull) {
				if (isFull) {
					horizontalListView.setVisibility(View.GONE);
					wv.setVisibility(View.GONE);
					topLayout.setVisibility(View.GONE);

					// Returning true consumes every touch, so the scroll view cannot scroll while
					// the player is full screen; the listener below returns false and restores
					// normal scrolling.
					commentScrollView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				} else {
					horizontalListView.setVisibility(View.VISIBLE);
					wv.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.VISIBLE);

					commentScrollView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});

				}
			}
		});
		player.setOnPauseChangeListener(new GiraffePlayer.OnPauseChangeListener() {
			@Override
			public void change(boolean isPause) {
				if (isPause) {
					findViewById(R.id.playImg).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.playImg).setVisibility(View.GONE);
				}
			}
		});
		player.setOnStopChangeListener(new GiraffePlayer.OnStopChangeListener() {

			@Override
			public void change(boolean isStop) {
				if (isStop) {
					findViewById(R.id.playImg).setVisibility(View.VISIBLE);
					// Resetting the flag makes the next press of the play button start a clip from
					// the list again instead of resuming.
					isStarted = false;
				} else {
					findViewById(R.id.playImg).setVisibility(View.GONE);
				}
			}
		});
		player.onComplete(new Runnable() {
			@Override
			public void run() {

			}
		}).onInfo(new GiraffePlayer.OnInfoListener() {
			@Override
			public void onInfo(int what, int extra) {
				switch (what) {
				case 3: // 视频开始渲染
					findViewById(R.id.tv_speed).setVisibility(View.GONE);
					break;
				case 703: // 网络带宽信息
					((TextView) findViewById(R.id.tv_speed)).setText(Formatter.formatFileSize(getApplicationContext(), extra) + "/s");
					break;
				}
			}
		}).onError(new GiraffePlayer.OnErrorListener() {
			@Override
			public void onError(int what, int extra) {

			}
		});

		findViewById(R.id.playImg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isStarted) {
					// Stops the press from doing anything when the list has not loaded, the
					// request failed, or it returned no clips.
					if (list == null || list.size() == 0) {
						return;
					}
					playBg.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					// When no clip is running, the button plays the first clip in the list.
					String url = list.get(0).videoUrl;
					player.play(url);
					player.setTitle("");
					isStarted = true;
				} else {
					// With a clip already started, the button resumes the player rather than
					// reloading the url.
					player.start();
					findViewById(R.id.playImg).setVisibility(View.GONE);
				}
			}
		});

	}

	private void value() {

		// A missing or empty list hides both the strip and the whole video area, leaving only the
		// web page.
		if (list == null || list.isEmpty()) {
			horizontalListView.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			return;
		}
		video = hotReasonAdapter.getItem(0).videoUrl;
		// The first clip's faceImg serves as the cover until playback starts.
		bitmapUtils.display(playBg, hotReasonAdapter.getItem(0).faceImg);
		// With one clip there is nothing to choose, so the strip is hidden while the video area
		// stays visible.
		if (list.size() == 1) {
			horizontalListView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == titleLeft) {
			onBackPressed();
		}
	}

	@Override
	public void onStart() {
		LogUtil.d("ss", "------onStart");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the player when the activity is destroyed; onResume, onPause and onStop below
		// forward to it in the same way.
		if (player != null) {
			player.onDestroy();
		}
	}

	/**
	 * 开始获得并保持焦点（状态为Running）
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same name so the analytics library can pair them.
		MobclickAgent.onPageStart("推荐理由"); // 手动统计页面
		MobclickAgent.onResume(this);
		LogUtil.d("ss", "------onResume");
		if (player != null) {
			player.onResume();
		}
	}

	/**
	 * Activity可以被某个活动对象所遮挡，当其不处于活动的栈顶，其状态是停止（Stopped），当Activity停止时，状态是被保留的，但是对用户来说，是不可见的，当系统内存不足的时候，停止的activity就会被杀死
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		LogUtil.d("ss", "------onRestart");
	}

	/**
	 * 第一步：失去焦点（状态为Paused）如弹出小窗口遮挡住当前的Activity，失去焦点就会进入Paused状态
	 */
	@Override
	public void onPause() {
		LogUtil.d("ss", "------onPause");
		super.onPause();
		MobclickAgent.onPageEnd("推荐理由"); // 手动统计页面
		MobclickAgent.onPause(this);

		if (player != null) {
			player.onPause();
		}
	}

	/**
	 * 第二步：不可见（状态为Stopped）
	 */
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d("ss", "------onStop");

		if (player != null) {
			// Playback is stopped, not just paused, whenever the screen is no longer visible.
			player.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// When the player handles back itself and returns true, the activity stays open; otherwise
		// normal back handling runs.
		if (player != null && player.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

}
