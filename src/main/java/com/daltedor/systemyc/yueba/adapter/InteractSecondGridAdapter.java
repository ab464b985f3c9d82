/*
 * Turns a list of Listcourse into grid cells that show cover, title and price. A new cell is
 * inflated once, and its three views are cached in a holder in the view's tag. A recycled cell
 * reuses that holder and only gets new values. Images load through a BitmapUtils obtained once
 * from AlexBitmapUtils.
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
import com.daltedor.systemyc.yueba.entity.Listcourse;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Grid of an institution's courses: cover, title and price of each.
 */
public class InteractSecondGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Listcourse> list;
    /**
     * Obtained once in the constructor, so every cell of this adapter loads its image through the
     * same instance.
     */
    private BitmapUtils bitmapUtils;

    public InteractSecondGridAdapter(Context context, List<Listcourse> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Listcourse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; no course field is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_interact_second_grid, null);
            holder = new ViewHolder();
            holder.faceImg = (ImageView) convertView.findViewById(R.id.courseImg);
            holder.title = (TextView) convertView.findViewById(R.id.courseTitle);
            holder.price = (TextView) convertView.findViewById(R.id.coursePrice);
            // Storing the holder in the tag lets a recycled view skip the three lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Listcourse item = getItem(position);
        // Runs on every bind, including recycled cells, so a reused cell is pointed at the new
        // item's cover.
        bitmapUtils.display(holder.faceImg, item.faceimg);
        holder.title.setText(item.title);
        // price is text from the server, shown as is.
        holder.price.setText(item.price + "元");
        return convertView;
    }

    private class ViewHolder {
        ImageView faceImg;
        TextView title;
        TextView price;
    }
}
