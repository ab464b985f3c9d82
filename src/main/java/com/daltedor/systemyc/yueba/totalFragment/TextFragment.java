/*
 * Shows one recommended video chosen by a page index: newInstance stores the index, onCreateView
 * binds the views and posts the page request, and the callback fills the views from the first item
 * of the answer. A GiraffePlayerYuebaHot plays the video on a tap on playImg and pauses when the
 * page loses visibility, when the fragment pauses or when a local broadcast arrives; onDestroyView
 * releases it. Taps open related screens, toggle following through the doFocus or redoFocus
 * requests, or open a ShareSDK sheet whose success reports the share back to the server through a
 * Handler. A background thread saves the cover image into the cache directory so the share sheet
 * can attach it as a local file.
 */
package com.daltedor.systemyc.yueba.totalFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.activity.LoginActivity;
import com.daltedor.systemyc.yueba.activity.PraiseAty;
import com.daltedor.systemyc.yueba.activity.RecommendedAty;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.activity.WorkDetailInfoAty;
import com.daltedor.systemyc.yueba.entity.Hot;
import com.daltedor.systemyc.yueba.entity.HotClass;
import com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare.OnekeyShare;
import com.daltedor.systemyc.yueba.util.BitmapHandler;
import com.daltedor.systemyc.yueba.util.BitmapUtil;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.zhidingyu.MyFragment;
import com.daltedor.systemyc.yueba.zhidingyu.UIHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import tcking.github.com.giraffeplayer.GiraffePlayerYuebaHot;

/**
 * @ClassName TextFragment
 * @Description The dingyu Of Hot Fragment Page
 */
public class TextFragment extends MyFragment implements View.OnClickListener, PlatformActionListener {
    private static final String TAG = "TextFragment==>";
    private int mCurIndex = -1;                 // 当前页
    /**
     * Key under which newInstance stores the page index in the arguments bundle, read back in
     * onCreateView.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    private boolean mHasLoadedOnce;             // 是否加载过一次
    /**
     * isStarted tells the playImg tap whether to call play(url) afresh or to resume with start();
     * onPause rewrites it from the player's playing state.
     */
    private boolean isPrepared, isStarted;
    private View view, bottom;
    private TextView hotDesc, hotNickName, hotInstitute;
    private ImageView hotHeadImg, playImg, playBg;
    private Button fouceBt;
    private HttpUtilsHandler httpUtilsHandler;
    /**
     * url holds the item's video address for the play tap; pictureName is the cached cover path
     * handed to the share sheet, null until savePicture succeeds.
     */
    private String token, url, pictureName;
    private HotClass hotClass;
    private Hot hotDetail;
    private GiraffePlayerYuebaHot player;
    private BitmapUtils bitmapUtils;
    /**
     * workId is the loaded item's id and stays 0 until an item arrives.
     */
    private int focus, workId;
    /**
     * Tracks the follow state shown on fouceBt; it is seeded from focus in value() and flipped on
     * each tap.
     */
    private boolean isFouce = false;
    private View mshareHot, mpraiseHot, mWorkDetail;
    private TextView mReasonHot, hotFouce, hotShareNum, hotRewardNum;
    /**
     * Registered in onActivityCreated and unregistered in onDestroyView, so its lifetime matches
     * the fragment's view.
     */
    private BroadcastReceiver mItemViewListClickReceiver;

    /**
     * Passes the index through setArguments rather than a field, since the framework keeps
     * arguments when it recreates the fragment.
     */
    public static TextFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_INDEX, index);
        TextFragment fragment = new TextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hot_detail, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mCurIndex stays -1 and is sent as that page number.
            mCurIndex = args.getInt(FRAGMENT_INDEX);
        }
        isPrepared = true;
        // init must run before initData because the request needs httpUtilsHandler and the token
        // that init sets.
        init();
        initData();
        // A view returned here is added to the container by the fragment manager, and a view can
        // have only one parent, so any existing parent is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity()); //获得本地广播实例
        IntentFilter intentFilter = new IntentFilter(); //创建intentFilter对象
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (player != null) {
                    player.pause();
                }
            }
        };
        localBroadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        // init runs again now that the activity exists, rebinding listeners and replacing
        // httpUtilsHandler, bitmapUtils and the player created during onCreateView.
        init();
    }

    /**
     * This can be called before onCreateView, so playImg is touched only once view exists; hiding
     * the page pauses playback, and showing it brings back the play button.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {  // 对用户可见
            if (view != null) {
                playImg.setVisibility(View.VISIBLE);
            }
        } else {      // 对用户不可见
            if (player != null) {
                player.pause();
            }
        }
    }

    private void initData() {
        // The loading dialog is closed in both branches of callback.
        UIHelper.showDialogForLoading(this.getActivity(), "正在加载...", true);
        // mCurIndex fills pageNow and the token fills the token slot; the token is null when no
        // user is logged in.
        String url = UrlHandler.handlUrl("https://api.video-app.example/v1/hot/push.form?pageNow={0}&token={1}", mCurIndex, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getActivity());
    }

    /**
     * Takes only the first entry of the list; an empty list leaves hotDetail null, which the click
     * handlers check through haveData.
     */
    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson parser = new Gson();
            hotClass = parser.fromJson(responseInfo.result.toString(), HotClass.class);
            // A page already taken off the screen has no activity to show the answer in.
            if (hotClass.list.size() != 0 && getActivity() != null) {
                hotDetail = hotClass.list.get(0);
                workId = hotDetail.id;
                value();
            }
            // Set whether or not the list had an entry.
            mHasLoadedOnce = true;
            UIHelper.hideDialogForLoading();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            UIHelper.hideDialogForLoading();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The share report's answer is ignored either way.
     */
    RequestCallBack<Object> shareCallBack = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
        }

        @Override
        public void onFailure(HttpException e, String s) {
        }
    };

    /**
     * Copies hotDetail into the views and caches the cover; it runs only on the main thread from
     * callback after hotDetail is set.
     */
    private void value() {
        focus = hotDetail.focus;
        // When nobody is logged in the follow button keeps the visibility and label from the
        // layout; for the item's own author it is hidden.
        if (UserInfoShare.isLogin(getActivity())) {
            if (hotDetail.userid == UserInfoShare.getUserInfo(getActivity()).main.id) {
                fouceBt.setVisibility(View.GONE);
            } else {
                fouceBt.setVisibility(View.VISIBLE);
                if (focus == 0) {
                    fouceBt.setVisibility(View.VISIBLE);
                    fouceBt.setText("关注");
                    isFouce = false;
                } else {
                    fouceBt.setText("已关注");
                    isFouce = true;
                }
            }
        }
        // The avatar is cropped to a circle only after loading succeeds; on failure the view keeps
        // whatever it had.
        bitmapUtils.display(hotHeadImg, hotDetail.headimg, new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                ((ImageView) container).setImageBitmap(BitmapHandler.createCircleBitmap(bitmap));
            }

            @Override
            public void onLoadFailed(View view, String s, Drawable drawable) {
            }
        });
        hotDesc.setText(hotDetail.description);
        hotInstitute.setText(hotDetail.ititle);
        hotNickName.setText(hotDetail.nickname);
        bitmapUtils.display(playBg, hotDetail.faceImg);
        url = hotDetail.videoUrl;
        // The reason label is hidden only when trivia is 0 and reason is empty; trivia 1 with an
        // empty reason still shows it.
        if (hotDetail.trivia == 0 && TextUtils.isEmpty(hotDetail.reason)) {
            mReasonHot.setVisibility(View.GONE);
        } else {
            mReasonHot.setVisibility(View.VISIBLE);
        }
        // The download runs off the main thread because Android forbids network access there; on
        // failure nothing is saved and pictureName keeps its previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getHttpBitmap(hotDetail.faceImg);
                if (bitmap == null) {
                    return;
                }
                Bitmap compressed = BitmapUtil.compressImage(bitmap);
                savePicture(compressed);
            }
        }).start();
    }

    /**
     * Besides binding views, this routes every tap except the play button to onClick and ends by
     * building the player through initPlay.
     */
    private void init() {
        if (UserInfoShare.isLogin(getActivity())) {
            token = UserInfoShare.getUserInfo(getActivity()).main.token;
        }
        mReasonHot = (TextView) view.findViewById(R.id.mReasonHot);
        httpUtilsHandler = new HttpUtilsHandler();
        bitmapUtils = new BitmapUtils(getActivity());
        hotDesc = (TextView) view.findViewById(R.id.descHot);
        hotHeadImg = (ImageView) view.findViewById(R.id.mHeadImgHot);
        hotInstitute = (TextView) view.findViewById(R.id.mInstituteHot);
        hotNickName = (TextView) view.findViewById(R.id.mNickNameHot);
        mshareHot = view.findViewById(R.id.imgBtn_share);
        mpraiseHot = view.findViewById(R.id.imgBtn_prise);
        fouceBt = (Button) view.findViewById(R.id.fouceBtHot);
        mWorkDetail = view.findViewById(R.id.imgBtn_detail);
        hotHeadImg.setOnClickListener(this);
        mReasonHot.setOnClickListener(this);
        hotInstitute.setOnClickListener(this);
        fouceBt.setOnClickListener(this);
        mshareHot.setOnClickListener(this);
        mpraiseHot.setOnClickListener(this);
        mWorkDetail.setOnClickListener(this);
        initPlay();
    }

    private void initPlay() {
        // The bottom bar belongs to the host activity, not this fragment, so it is looked up
        // through getActivity().
        bottom = getActivity().findViewById(R.id.mainbottom);
        playImg = (ImageView) view.findViewById(R.id.playImg);
        playBg = (ImageView) view.findViewById(R.id.playBg);
        player = new GiraffePlayerYuebaHot(getActivity(), view);
        player.setOnFullScreenChangeListener(new GiraffePlayerYuebaHot.OnFullScreenChangeListener() {
            @Override
            public void change(boolean isFullscreen) {
                if (isFullscreen) {
                    bottom.setVisibility(View.GONE);
                } else {
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });

        player.setOnPauseChangeListener(new GiraffePlayerYuebaHot.OnPauseChangeListener() {
            @Override
            public void change(boolean isPause) {
                if (isPause) {
                    playImg.setVisibility(View.VISIBLE);
                } else {
                    playImg.setVisibility(View.GONE);
                }
            }
        });

        // The player setters chain, each returning the player; completion and errors are given
        // empty handlers.
        player.onComplete(new Runnable() {
            @Override
            public void run() {
            }
        }).onInfo(new GiraffePlayerYuebaHot.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case 3:     // video rendering started
                        TextFragment.this.view.findViewById(R.id.tv_speed).setVisibility(View.GONE);
                        break;
                    case 703:   // download rate update, extra is bytes per second
                        ((TextView) TextFragment.this.view.findViewById(R.id.tv_speed)).setText(Formatter.formatFileSize(getActivity(), extra) + "/s");
                        break;
                }
            }
        }).onError(new GiraffePlayerYuebaHot.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
            }
        });
        // The first tap, once an item has loaded, hides the cover and button and starts streaming
        // url with the item's title; later taps resume the paused stream.
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStarted) {
                    // Before the page request answers, a tap does nothing and isStarted stays
                    // false.
                    if (hotDetail != null) {
                        playBg.setVisibility(View.GONE);
                        v.setVisibility(View.GONE);
                        player.play(url);
                        player.setTitle(hotDetail.title);
                        isStarted = true;
                    }
                } else {
                    player.start();
                    v.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Every branch but imgBtn_detail first checks haveData, so taps before the page loads do
     * nothing, and after an empty answer they show a toast.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imgBtn_prise:
                if (haveData()) {
                    UserInfoShare.setPayType(getActivity(), 1);
                    intent = new Intent(getActivity(), PraiseAty.class);
                    intent.putExtra("workId", workId);
                    this.startActivity(intent);
                }
                break;
            case R.id.imgBtn_share:
                if (haveData()) {
                    showShare();
                }
                break;
            case R.id.mHeadImgHot:
                if (haveData()) {
                    intent = new Intent(getActivity(), WorkDetailInfoAty.class);
                    UserInfoShare.setUserWorkId(getActivity(), hotDetail.userid);
                    this.startActivity(intent);
                }
                break;
            case R.id.mReasonHot:
                if (haveData()) {
                    intent = new Intent(getActivity(), RecommendedAty.class);
                    intent.putExtra("workid", hotDetail.id);
                    intent.putExtra("brief", hotDetail.brief);
                    this.startActivity(intent);
                }
                break;
            case R.id.mInstituteHot:
                if (haveData()) {
                    intent = new Intent(getActivity(), InteractSecondDetailAty.class);
                    UserInfoShare.setJoinId(getActivity(), hotDetail.instituteid);
                    this.startActivity(intent);
                }
                break;
            case R.id.fouceBtHot:
                if (haveData()) {
                    // The token is read again here because the user may have logged in since init
                    // ran.
                    if (UserInfoShare.isLogin(getActivity())) {
                        token = UserInfoShare.getUserInfo(getActivity()).main.token;
                        // The flag flips as soon as the request is sent; the label changes only
                        // when callBackId or callBackDoId gets a success, and failures leave the
                        // label as it was.
                        if (isFouce == false) {
                            force(hotDetail.userid);
                            isFouce = true;
                        } else {
                            redoForce(hotDetail.userid);
                            isFouce = false;
                        }
                    } else {
                        Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                        this.startActivity(intent2);
                    }
                }
                break;
            // Runs without haveData, so it sends workId as it stands, which is 0 before any item
            // loads.
            case R.id.imgBtn_detail:
                intent = new Intent(getActivity(), WorkDetailActivity.class);
                intent.putExtra("id", workId);
                this.startActivity(intent);
                break;
        }
    }

    /**
     * Tells the server the work was shared; it is reached only through handler message 4 after
     * ShareSDK reports success.
     */
    private void share(int workId) {
        String url = UrlHandler.handlUrl("https://api.video-app.example/v1/yueba/doShare/{0}.form", workId);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, shareCallBack);
    }

    /**
     * Returns false without a message while hotClass is still null, and with a toast when the
     * answer came back empty.
     */
    private boolean haveData() {
        if (hotClass != null) {
            if (hotClass.list != null && hotClass.list.size() != 0) {
                return true;
            } else {
                Toast.makeText(getActivity(), "暂时还没有推荐视频哦", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * On success shows the followed label and makes the button unclickable, so a further tap does
     * not reach onClick.
     */
    HttpUtilsHandler.HttpNewDataCallback callBackId = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            fouceBt.setText("已关注");
            fouceBt.setClickable(false);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

    HttpUtilsHandler.HttpNewDataCallback callBackDoId = new HttpUtilsHandler.HttpNewDataCallback() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            fouceBt.setText("关注");
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

    /**
     * The followed user's id and the current token are placed into the two URL slots in that
     * order.
     */
    private void force(int id) {
        String url = UrlHandler.handlUrl("https://api.video-app.example/v1/yueba/doFocus/{0}/{1}.form", id, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callBackId, getActivity());
    }

    private void redoForce(int id) {
        String url = UrlHandler.handlUrl("https://api.video-app.example/v1/yueba/redoFocus/{0}/{1}.form", id, token);
        httpUtilsHandler.send(HttpRequest.HttpMethod.GET, url, callBackDoId, getActivity());
    }

    /**
     * The Handler is bound to the looper of the thread that builds the fragment, so share() runs
     * there even when ShareSDK calls onComplete from another thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (player != null) {
                        player.pause();
                    }
                    break;
                case 4:      // onComplete()
                    share(workId);
                    break;
            }
            return false;
        }
    });

    /**
     * Builds the share link, then opens the one-key share sheet with this fragment as the result
     * listener; onComplete leads to share(workId).
     */
    private void showShare() {
        StringBuilder sb = new StringBuilder("http://api.video-app.example/v1/share/works_details/");
        sb.append(workId);
        sb.append(".form?");
        // For workId 42 and a logged-in user with id 7 the link ends "42.form?randomId=7&"
        // followed by the current milliseconds; logged out it ends "42.form?" followed by the
        // milliseconds.
        if (UserInfoShare.isLogin(getActivity())) {
            int randomId = UserInfoShare.getUserInfo(getActivity()).main.id;
            sb.append("randomId=");
            sb.append(randomId);
            sb.append("&");
        }
        // The timestamp makes every built link distinct.
        sb.append(System.currentTimeMillis());
        LogUtil.d(TAG, "showShare: shareUrl: " + sb);
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(hotDetail.title);
        oks.setTitleUrl(sb.toString());
        oks.setText(hotDetail.description);
        // pictureName is whatever the background save in value() has written by now, and is null
        // if that save has not finished or failed.
        oks.setImagePath(pictureName);
        oks.setUrl(sb.toString());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(sb.toString());
        oks.setCallback(this);
        oks.setCallback(this);
        oks.show(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart: ");
    }

    /**
     * If onDestroyView already ran, player is null and this step is skipped.
     */
    @Override
    public void onDestroy() {
        if (player != null)
            player.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume: ");
    }

    /**
     * The player is stopped, released and nulled so later callbacks, such as the receiver or
     * setUserVisibleHint, see null and skip it.
     */
    @Override
    public void onDestroyView() {
        if (player != null) {
            player.stop();
            player.onDestroy();
            player = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroyView();
    }

    /**
     * Records whether the video was playing: true makes the next play tap call start() to resume,
     * false makes it call play(url) from the beginning.
     */
    @Override
    public void onPause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.onPause();
                playImg.setVisibility(View.VISIBLE);
                isStarted = true;
            } else {
                isStarted = false;
            }
        }
        LogUtil.d(TAG, "onPause: ");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop: ");
    }

    /**
     * Hands the new configuration to the player.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only posts message 4; the report to the server happens in the Handler.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * Returns null for a malformed URL, an IO failure or data BitmapFactory cannot decode, and
     * must run off the main thread.
     */
    public Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            InputStream inputStream = myFileUrl.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            // The stream is closed only when decoding returns normally; an exception skips this
            // close.
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a full-quality JPEG named after the item title in the app cache
     * directory and records its path in pictureName.
     */
    public void savePicture(Bitmap bitmap) {
        String cachePath = view.getContext().getCacheDir().getAbsolutePath();
        String picturePath = cachePath + File.separator + hotDetail.title + ".jpg";
        File file = new File(picturePath);
        try {
            String basePath = new File(cachePath).getCanonicalPath() + File.separator;
            // A title holding separators such as "../" could resolve outside the cache directory;
            // the canonical path must start with the cache path plus a separator, otherwise
            // nothing is written and pictureName is left unchanged.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return;
            }
            // pictureName is set before writing, so it points at the file even if the write then
            // fails.
            pictureName = picturePath;
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
