/*
 * Binds InfoMessageAttention records to rows with two images, a description, a nickname, a work
 * title, musical text and a time. The headImg holder field takes the view with id infoFouceFaceImg
 * and is filled through BitmapUtils. The faceImg field takes infoFouceHeadImg and is filled by
 * ImageUtil with the default head portrait as fallback. Clicks on the comment layout go to
 * OnItemListener and clicks on faceImg go to OnHeadClickListener, each with the row position and
 * each ignored while its listener is null. Rows are recycled through a ViewHolder tag, and
 * addDatas appends records to the list from the constructor and refreshes.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.InfoMessageAttention;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class InfoFouceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<InfoMessageAttention> list;
    private BitmapUtils bitmapUtils;
    /**
     * Both listeners are optional and read only at click time, so they may be set after rows are
     * bound.
     */
    private OnItemListener onItemListener;
    private OnHeadClickListener onHeadClickListener;

    public InfoFouceAdapter(Context context, List<InfoMessageAttention> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(context);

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
        ViewHolder holder = null;
        // A new row inflates the layout and caches its views; a recycled row reuses the cached
        // holder and is rebound in full below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.info_fouce_adapter, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.infoFouceFaceImg);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.infoFouceHeadImg);
            holder.desc = (TextView) convertView.findViewById(R.id.infoFouceDesc);
            holder.title = (TextView) convertView.findViewById(R.id.infoFouceWorkId);
            holder.addtime = (TextView) convertView.findViewById(R.id.infoFouceAddtime);
            holder.mucial = (TextView) convertView.findViewById(R.id.infoFouceAddtime);
            holder.nickname = (TextView) convertView.findViewById(R.id.infoFouceNickName);
            holder.commentLayout = convertView.findViewById(R.id.commentLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InfoMessageAttention info = getItem(position);
        // Loads the headimg value through the BitmapUtils obtained from AlexBitmapUtils.
        bitmapUtils.display(holder.headImg, info.headimg);

        holder.desc.setText(info.description);
        holder.nickname.setText(info.nickname);
        // The title view shows the work title wktitle.
        holder.title.setText(info.wktitle);
        holder.mucial.setText(info.musical);
        holder.addtime.setText(info.addtime);
        // A new listener on each bind keeps the reported position in step with recycled rows.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItem(position);
                }
            }
        });
        // The portrait goes into faceImg through ImageUtil, with the default head portrait
        // resource passed as the fallback.
        ImageUtil.setImageViewResult(context, holder.faceImg, info.portrait, R.drawable.home_head_portrait);
        // Clicks on this image report the row position to OnHeadClickListener.
        holder.faceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadClickListener != null) {
                    onHeadClickListener.onHeadClick(position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView headImg;

        ImageView faceImg;
        View commentLayout;
        TextView desc;
        TextView title;
        TextView mucial;
        TextView addtime;
        TextView nickname;
    }

    /**
     * Receives the position whose comment layout was clicked.
     */
    public interface OnItemListener {
        void onItem(int position);
    }

    /**
     * Receives the position whose faceImg was clicked.
     */
    public interface OnHeadClickListener {
        void onHeadClick(int position);
    }

    /**
     * The parameter shadows the field, hence the this. prefix; the new records are appended to the
     * list held since construction, and the view is refreshed.
     */
    public void addDatas(List<InfoMessageAttention> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setOnHeadClickListener(OnHeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }
}
