/*
 * Shows a face image for each HotReason item and paints one row's play area red to mark it, while
 * all other rows are white. The marked position lives in clickTemp, which setSeclection sets and
 * getView reads on every bind. After changing it, the caller must call notifyDataSetChanged for
 * the colors to update.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.HotReason;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HotReasonAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<HotReason> list;
    private BitmapUtils bitmapUtils;
    /**
     * Position of the marked row; -1 matches no position, so no row is marked at the start.
     */
    private int clickTemp = -1;

    public HotReasonAdapter(Context context, List<HotReason> list) {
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
    public HotReason getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.hotreason_adapter, null);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.hotReasonFace);
            holder.playImg = (ImageView) convertView.findViewById(R.id.hotReasonPlay);
            holder.playLayout = convertView.findViewById(R.id.resonPlayLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loads the item's faceImg through the BitmapUtils obtained from AlexBitmapUtils.
        bitmapUtils.display(holder.faceImg, getItem(position).faceImg);
        // Both colors are set on every bind, so a recycled row never keeps the red mark from
        // another position.
        if (clickTemp == position) {
            holder.playLayout.setBackgroundColor(Color.RED);
        } else {
            holder.playLayout.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    /**
     * Only stores the position and does not redraw anything by itself.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    private class ViewHolder {
        View playLayout;
        ImageView faceImg;
        ImageView playImg;
    }
}
