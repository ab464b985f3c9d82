/*
 * Adapts a list of SearchWork results to rows showing an avatar image, add time, title,
 * description and nickname. Views are recycled through a ViewHolder stored as the row's tag. The
 * avatar is loaded with the BitmapUtils instance that the constructor obtains from
 * AlexBitmapUtils. The adapter reads the caller's list directly and offers no method for changing
 * it, so list changes appear only after someone calls notifyDataSetChanged.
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
import com.daltedor.systemyc.yueba.entity.SearchWork;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SearchWork> list;
    private BitmapUtils bitmapUtil;

    public SearchListAdapter(Context context, List<SearchWork> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtil = AlexBitmapUtils.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchWork getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle. Its five child views are
        // cached in the holder tag so that later binds skip findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_adapter, null);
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
        // position indexes the list directly, so it must be below getCount or list.get throws.
        SearchWork item = getItem(position);
        // Each bind starts a load of the current item's faceimg into the ImageView, which may be a
        // recycled one.
        bitmapUtil.display(holder.faceImg, item.faceimg);
        holder.addtime.setText(item.addtime);
        // The content view receives the item's description, because SearchWork has no field named
        // content here.
        holder.content.setText(item.description);
        holder.title.setText(item.title);
        holder.nickname.setText(item.nickname);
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
