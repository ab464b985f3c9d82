/*
 * Shows institution search results as rows with a description, a title, a student count, a rating
 * bar and a remotely loaded image. Rows reuse recycled views through a ViewHolder kept in the
 * view's tag. Each bind starts an xUtils image load whose completion callback puts the bitmap
 * through BitmapHandler.createCircleBitmap before showing it. addDatas appends more results to the
 * list given at construction and refreshes the attached view.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Institution;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.BitmapHandler;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class SearchInstitutionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Institution> list;
    /**
     * Obtained once from AlexBitmapUtils in the constructor and used for every image load in
     * getView.
     */
    private BitmapUtils bitmapUtils;

    public SearchInstitutionAdapter(Context context, List<Institution> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Institution getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row to use. In that case the row is
        // inflated, its children are looked up once and the holder is stored as the tag. Otherwise
        // the tag already holds the holder built for that view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_institution_adapter, null);
            holder.institutionLayou = convertView.findViewById(R.id.institutionLayou);
            holder.position = (TextView) convertView.findViewById(R.id.institutionPosition);
            holder.title = (TextView) convertView.findViewById(R.id.institutionTitle);
            holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.institutionImg);
            holder.student = (TextView) convertView.findViewById(R.id.institutionStudents);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled row still shows the previous
        // item's values.
        Institution item = getItem(position);
        holder.position.setText(item.description);
        holder.title.setText(item.title);
        // The student count is appended to a fixed label prefix, and score is passed to setRating
        // unchanged.
        holder.student.setText("学员人数：" + item.students);
        holder.rating.setRating(item.score);
        // The callback receives the target as a plain View, so it casts it back to ImageView.
        // Because the callback sets the processed bitmap itself, the shown image is what
        // createCircleBitmap returns, not the raw download. onLoadFailed sets nothing.
        bitmapUtils.display(holder.faceImg, item.img, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(BitmapHandler.createCircleBitmap(bitmap));
            }

            @Override
            public void onLoadFailed(View view, String s, Drawable drawable) {

            }
        });
        return convertView;
    }

    private class ViewHolder {
        View institutionLayou;
        ImageView faceImg;
        TextView position;
        TextView title;
        TextView student;
        RatingBar rating;
    }

    /**
     * Appends to the same list object that was passed to the constructor, so the caller's list
     * grows as well. notifyDataSetChanged then makes the view query getCount again and rebind its
     * rows. An empty input still triggers a refresh.
     */
    public void addDatas(List<Institution> comment) {
        list.addAll(comment);
        this.notifyDataSetChanged();
    }
}
