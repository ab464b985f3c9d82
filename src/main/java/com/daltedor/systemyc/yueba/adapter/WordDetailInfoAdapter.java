/*
 * Displays MyWorks entries, each with a cover image, title, time, description and rewards, and
 * lets the caller page in more entries with addDatas. getView recycles rows through a ViewHolder
 * tag and starts one BitmapUtils image load per bind. The list is the caller's own object, so it
 * is shared between the adapter and its creator.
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
import com.daltedor.systemyc.yueba.entity.MyWorks;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class WordDetailInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<MyWorks> list;
    private BitmapUtils bitmapUtils;

    public WordDetailInfoAdapter(Context context, List<MyWorks> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // The shared loader from AlexBitmapUtils is fetched once here and reused in every getView
        // call.
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyWorks getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and has its five children looked up. A recycled row's
        // holder comes back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.workdetailinfo_adapter, null);
            holder.workFaceImg = (ImageView) convertView.findViewById(R.id.workFaceImg);
            holder.addtime = (TextView) convertView.findViewById(R.id.workAddTime);
            holder.name = (TextView) convertView.findViewById(R.id.workName);
            holder.desc = (TextView) convertView.findViewById(R.id.workDesc);
            holder.praise = (TextView) convertView.findViewById(R.id.workPraise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position must be below list.size(), which getCount reports, or list.get throws.
        MyWorks worksInfo = getItem(position);
        bitmapUtils.display(holder.workFaceImg, worksInfo.faceimg);
        // The title goes to the name view and time goes to the addtime view. rewards is appended
        // to a fixed label, and a null rewards would show as the text null.
        holder.name.setText(worksInfo.title);
        holder.addtime.setText(worksInfo.time);
        holder.desc.setText(worksInfo.description);
        holder.praise.setText("奖励：" + worksInfo.rewards);
        return convertView;
    }

    private class ViewHolder {
        TextView addtime;
        TextView name;
        TextView desc;
        TextView praise;
        ImageView workFaceImg;
    }


    /**
     * Mutates the list handed to the constructor, so the adapter and its creator share one growing
     * list. notifyDataSetChanged then refreshes the bound view. Appending an empty list only
     * triggers the refresh.
     */
    public void addDatas(List<MyWorks> works) {
        list.addAll(works);
        notifyDataSetChanged();
    }
}
