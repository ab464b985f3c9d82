/*
 * Turns a list of Listbest into row cells that show a cover and the author's nickname. A new cell
 * is inflated once, and its two views are cached in a holder in the view's tag. A recycled cell
 * reuses the holder and only gets new values. Images load through a BitmapUtils obtained once from
 * AlexBitmapUtils.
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
import com.daltedor.systemyc.yueba.entity.Listbest;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Horizontal row of an institution's best works: cover and the author's nickname. The caller
 * opens the work of getItem(position).id on a click.
 */
public class InteractSecondHorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Listbest> list;
    /**
     * One instance per adapter, shared by every cell's image load.
     */
    private BitmapUtils bitmapUtils;

    public InteractSecondHorAdapter(Context context, List<Listbest> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Listbest getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. The work id used for opening a work comes from
        // getItem(position).id instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_interact_second_hor, null);
            holder = new ViewHolder();
            holder.faceImg = (ImageView) convertView.findViewById(R.id.bestImg);
            holder.nickname = (TextView) convertView.findViewById(R.id.bestNickname);
            // Storing the holder in the tag lets a recycled view skip both lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Listbest item = getItem(position);
        // Runs on every bind, including recycled cells, so a reused cell is pointed at the new
        // item's cover.
        bitmapUtils.display(holder.faceImg, item.faceImg);
        holder.nickname.setText(item.nickname);
        return convertView;
    }

    private class ViewHolder {
        ImageView faceImg;
        TextView nickname;
    }
}
