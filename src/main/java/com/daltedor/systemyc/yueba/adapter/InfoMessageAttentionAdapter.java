/*
 * Binds InfoMessageAttention items to rows that show an avatar, a short text, a nickname and a
 * follow button whose label tracks each item's oron flag. Clicking the button flips oron on the
 * item itself and updates the label at once. It then reports the position to one of two callbacks:
 * onImgFClick when unfollowing and onImgClick when following. Tapping the avatar reports to
 * onLayoutClick instead. The avatar bitmap is passed through BitmapHandler.createCircleBitmap
 * before display. Rows are recycled through a ViewHolder in each view's tag, and addDatas appends
 * to the held list and refreshes.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.InfoMessageAttention;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.BitmapHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class InfoMessageAttentionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, and the button clicks write their oron changes straight into these items,
     * so the follow state survives scrolling and rebinding.
     */
    private List<InfoMessageAttention> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    /**
     * All three listeners are optional. A null one only means that kind of click goes unreported,
     * while the follow label still flips.
     */
    private OnImgClickListener OnImgClickListener;
    private OnImgFClickListener OnImgFClickListener;
    private OnLayoutClickListener OnLayoutClickListener;
    /**
     * getView sets it for each row it binds; the click handlers read and toggle the row's own oron.
     */
    private boolean haveFouce;

    public InfoMessageAttentionAdapter(Context context, List<InfoMessageAttention> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils= AlexBitmapUtils.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InfoMessageAttention getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView ==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.msg_attention_adapter,null);
            holder.headImg= (ImageView) convertView.findViewById(R.id.headImg);
            holder.desc= (TextView) convertView.findViewById(R.id.desc);
            holder.title= (TextView) convertView.findViewById(R.id.nickName);
            holder.fouceBt= (Button) convertView.findViewById(R.id.fouceBt);
            holder.layout=convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Final copies for the anonymous click handlers, which need to reach the holder and item
        // bound on this call.
        final ViewHolder finalHolder = holder;
        final InfoMessageAttention item = getItem(position);
        // Any nonzero oron counts as followed, so a value of 2 or -1 starts with the unfollow
        // label just as 1 does.
        haveFouce=item.oron==0?false:true;
        // The avatar, not the row layout, is what reports onLayoutClick. A fresh listener on each
        // bind keeps the position current for recycled rows.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnLayoutClickListener != null) {
                    OnLayoutClickListener.onLayoutClick(position);
                }
            }
        });
        LogUtil.d("ss","----haveFouce"+haveFouce);
        // This branch only picks the starting label, and both handlers toggle on the row's oron.
        // Going from followed to not followed calls onImgFClick, and the reverse calls onImgClick.
        if (haveFouce){
            holder.fouceBt.setText("取消关注");
            holder.fouceBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("ss","----haveFouce1"+haveFouce);
                    if (item.oron != 0) {
                        LogUtil.d("ss","----haveFouce2"+haveFouce);
                        finalHolder.fouceBt.setText("+关注");
                        // Writing oron back into the item makes the next rebind of this row show
                        // the label chosen here.
                        item.oron=0;
                        if (OnImgFClickListener != null) {
                            OnImgFClickListener.onImgFClick(position);
                        }
                    } else {
                        LogUtil.d("ss","----haveFouce3"+haveFouce);
                        finalHolder.fouceBt.setText("取消关注");
                        // Following always stores 1, so a row that began with 2 comes back as 1
                        // after an unfollow and a refollow.
                        item.oron=1;
                        if (OnImgClickListener != null) {
                            OnImgClickListener.onImgClick(position);
                        }
                    }
                }
            });
        } else {
            holder.fouceBt.setText("+关注");
            holder.fouceBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.oron != 0) {
                        LogUtil.d("ss","----haveFouce4"+haveFouce);
                        finalHolder.fouceBt.setText("+关注");
                        item.oron=0;
                        if (OnImgFClickListener != null) {
                            OnImgFClickListener.onImgFClick(position);
                        }
                    } else {
                        LogUtil.d("ss","----haveFouce5"+haveFouce);
                        finalHolder.fouceBt.setText("取消关注");
                        item.oron=1;
                        if (OnImgClickListener != null) {
                            OnImgClickListener.onImgClick(position);
                        }
                    }
                }
            });
        }
        // The load callback replaces the default display, so the fetched bitmap appears only after
        // createCircleBitmap has processed it. A failed load leaves the view as it was.
        bitmapUtils.display(holder.headImg,item.headimg, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                ((ImageView) container).setImageBitmap(BitmapHandler.createCircleBitmap(bitmap));
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {

            }
        });
        holder.desc.setText(item.shortwords);
        holder.title.setText(item.nickname);
        return convertView;
    }

    private class ViewHolder{
        ImageView headImg;
        TextView desc;
        TextView title;
        Button fouceBt;
        View layout;
    }
    /**
     * Called after a row switches to followed.
     */
    public interface OnImgClickListener{
        void onImgClick(int position);
    }
    public void setOnImgClickListener(OnImgClickListener OnImgClickListener){
        this.OnImgClickListener=OnImgClickListener;
    }
    /**
     * Called after a row switches to not followed.
     */
    public interface OnImgFClickListener{
        void onImgFClick(int position);
    }
    public void setOnImgFClickListener(OnImgFClickListener OnImgFClickListener){
        this.OnImgFClickListener=OnImgFClickListener;
    }
    public interface OnLayoutClickListener{
        void onLayoutClick(int position);
    }
    public void setOnLayoutClickListener(OnLayoutClickListener OnLayoutClickListener){
        this.OnLayoutClickListener=OnLayoutClickListener;
    }
    /**
     * Appends to the held list and notifies observers, and the existing items keep their oron
     * flags.
     */
    public void addDatas(List<InfoMessageAttention> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
