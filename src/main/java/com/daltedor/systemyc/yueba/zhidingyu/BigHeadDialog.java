/*
 * Shows one remote picture at full width in a dimmed, zoomable dialog. onCreate inflates the
 * layout and then calls initData, which downloads the bytes on a worker thread, decodes them into
 * a Bitmap and posts it to the PhotoView, then hides the progress bar. Taps on the picture or on
 * the surrounding layout only notify the OnClickClose callback, and the caller decides whether to
 * dismiss. dismiss recycles the Bitmap that the download left in the shared field.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.photoview.PhotoView;
import com.daltedor.systemyc.yueba.photoview.PhotoViewAttacher;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BigHeadDialog extends Dialog {
    private String url;
    private PhotoView bigHead;
    private Context context;
    private Bitmap bitmap;
    private OnClickClose close;
    private ProgressBar pbLoad;

    /**
     * The ImageScale style is applied through the Dialog constructor; the url is used only once
     * onCreate calls initData.
     */
    public BigHeadDialog(Context context, String url,OnClickClose close) {
        super(context, R.style.ImageScale);
        this.url = url;
        this.context = context;
        this.close = close;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bighead);
        bigHead = (PhotoView) findViewById(R.id.iv_bighead);
        pbLoad = (ProgressBar)findViewById(R.id.pb_load);
        // Neither this listener nor the photo tap listener dismisses the dialog, and with a null
        // callback a tap does nothing.
        findViewById(R.id.rl_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(close != null){
                    close.onClose();
                }
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The window spans the screen width, takes its height from the content, is centred, and
        // dims the activity behind it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        initData();
    }

    /**
     * The Bitmap is recycled after the window is gone, so the view no longer draws it; System.gc
     * only requests a collection.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (bitmap != null){
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * Uses the bigHead and pbLoad views found in onCreate, so calling it before onCreate throws a
     * NullPointerException.
     */
    public void initData(){
        // The picture is fetched on its own thread, off the main one; what it shows is posted back
        // to bigHead's and pbLoad's (main) thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    URL urls = new URL(url);
                    LogUtil.d("ss","-----urls"+url);
                    HttpURLConnection conn=(HttpURLConnection)urls.openConnection();
                    // Only the connect step is limited, to 5000 ms.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    InputStream inStream=conn.getInputStream();
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        ByteArrayOutputStream outStream=new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024]; int len=0;
                        // Copies the body in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        while( (len=inStream.read(buffer)) !=-1 ){
                            outStream.write(buffer, 0, len);
                        }
                        byte[] bytes=outStream.toByteArray();
                        // decodeByteArray returns null for bytes it cannot decode, and the
                        // PhotoView then shows no image.
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // View.post runs the update on the UI thread, which owns the view.
                        bigHead.post(new Runnable() {
                            @Override
                            public void run() {
                                bigHead.setImageBitmap(bitmap);
                            }
                        });
                        outStream.close();
                        inStream.close();
                    }else {
                        inStream.close();
                        bigHead.post(new Runnable() {
                            @Override
                            public void run() {
                                // For a reply other than 200, the url and the launcher icon are
                                // handed to ImageUtil on the UI thread.
                                ImageUtil.setImageViewResult(context,bigHead,url,R.mipmap.ic_launcher);
                            }
                        });
                    }
                    // Reached after either branch. If an exception is thrown above, the catch
                    // skips this step and the spinner stays visible.
                    pbLoad.post(new Runnable() {
                        @Override
                        public void run() {
                            pbLoad.setVisibility(View.GONE);
                        }
                    });
                }
                catch(Exception e){ e.printStackTrace();  }
            }
        }).start();

        bigHead.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(close != null){
                    close.onClose();
                }
            }
        });
    }
    /**
     * Callback that runs on the UI thread each time the picture or the surrounding layout is
     * tapped.
     */
    public interface OnClickClose{
        void onClose();
    }
}
