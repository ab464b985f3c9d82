/*
 * Binds InfoScholarship items to list rows that show an image, title, time, reward, nickname and
 * description. Rows are recycled through a ViewHolder stored in the view tag. Each bind loads the
 * image through the shared BitmapUtils. It also attaches a handler to the row's comment layout
 * that reports the position to the OnLayoutClickListener, if one is set. addDatas appends to the
 * held list and refreshes the view.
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
import com.daltedor.systemyc.yueba.entity.InfoScholarship;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class InfoSecondAdapter extends BaseAdapter {
    /**
     * Optional, and while it is null, taps on a row's comment layout are ignored.
     */
    private OnLayoutClickListener onClickListener;

    private Context context;
    /**
     * Held by reference, so addDatas also grows the caller's list, and getCount follows its size.
     */
    private List<InfoScholarship> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    public InfoSecondAdapter(Context context, List<InfoScholarship> list) {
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
    public InfoScholarship getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not item identities.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            // Views are looked up once per inflated row, and recycled rows reuse the holder from
            // the tag.
            convertView=inflater.inflate(R.layout.info_second_adapter,null);
            holder.headImg= (ImageView) convertView.findViewById(R.id.infoS_faceImg);
            holder.commentLayout= convertView.findViewById(R.id.commentLayoutS);
            holder.desc= (TextView) convertView.findViewById(R.id.infoS_desc);
            holder.title= (TextView) convertView.findViewById(R.id.infoS_workTitle);
            holder.addtime= (TextView) convertView.findViewById(R.id.infoS_addtime);
            holder.reward= (TextView) convertView.findViewById(R.id.infoS_reward);
            holder.nickname= (TextView) convertView.findViewById(R.id.infoS_nickname);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        InfoScholarship item = getItem(position);
        bitmapUtils.display(holder.headImg,item.faceImg);
        holder.title.setText(item.title);
        holder.addtime.setText(item.time);
        // The reward value is appended to a fixed 奖励 prefix with no unit or formatting of its own.
        holder.reward.setText("奖励"+item.reward);
        holder.nickname.setText(item.nickname);
        holder.desc.setText(item.description);
        // Set anew on each bind so that a recycled row reports the position it currently shows.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener!=null){
                    onClickListener.onLayoutClick(position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder{
        View commentLayout;
        ImageView headImg;
        TextView title,addtime,reward,nickname,desc;

    }
    public void addDatas(List<InfoScholarship> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    public interface OnLayoutClickListener{
        void onLayoutClick(int position);
    }
    public void setOnLayoutClickListener(OnLayoutClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
}
