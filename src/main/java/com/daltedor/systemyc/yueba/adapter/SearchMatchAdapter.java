/*
 * Lists SearchMatch results in rows that reuse the child view ids of the work search rows, with
 * search_match_adapter as the layout. Rows are recycled through a ViewHolder tag. Face images load
 * through the BitmapUtils obtained from AlexBitmapUtils, which the constructor configures with
 * R.drawable.bg as the default loading image. Several views show fields other than the ones their
 * ids name, as the binding in getView shows.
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
import com.daltedor.systemyc.yueba.entity.SearchMatch;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SearchMatchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SearchMatch> list;
    private BitmapUtils bitmapUtil;

    public SearchMatchAdapter(Context context, List<SearchMatch> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtil = AlexBitmapUtils.getBitmapUtils(context);
        // Sets the image shown while a load is pending. It is configured on the instance returned
        // by AlexBitmapUtils before any row is bound.
        bitmapUtil.configDefaultLoadingImage(R.drawable.bg);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchMatch getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the child views only for a fresh row. A recycled row gets its holder
        // back from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_match_adapter, null);
            holder = new ViewHolder();
            holder.faceImg = (ImageView) convertView.findViewById(R.id.searchFaceImg);
            holder.addtime = (TextView) convertView.findViewById(R.id.searchAddTime);
            holder.title = (TextView) convertView.findViewById(R.id.searchtitle);
            holder.content = (TextView) convertView.findViewById(R.id.searchContent);
            holder.nickname = (TextView) convertView.findViewById(R.id.searchNickName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The views are bound through the shared id scheme, so their names do not match their
        // contents. The addtime view shows description, the content view shows address, and the
        // nickname view shows startime after a fixed label.
        SearchMatch item = getItem(position);
        // Each bind starts a load for the current item, so a recycled row is given its new item's
        // image.
        bitmapUtil.display(holder.faceImg, item.faceimg);
        holder.addtime.setText(item.description);
        holder.content.setText(item.address);
        holder.title.setText(item.title);
        holder.nickname.setText("比赛时间：" + item.startime);
        return convertView;
    }

    private class ViewHolder {
        ImageView faceImg;
        TextView addtime;
        TextView title;
        TextView content;
        TextView nickname;
    }

}
