/*
 * Binds a list of InfoMatch items to list rows, one inflated info_four_adapter layout per row, and
 * reuses recycled rows through a ViewHolder kept in the view's tag. Each bind loads the face image
 * through the shared BitmapUtils and fills in the text fields. It also wires the row's layout to
 * report its position to whichever OnLayoutClickListener was last set. addDatas appends to the
 * held list and refreshes the view, so later pages grow the same list in place.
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
import com.daltedor.systemyc.yueba.entity.InfoMatch;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class InfoFourAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so addDatas also grows the caller's list, and getCount
     * follows its size.
     */
    private List<InfoMatch> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    /**
     * Null until setOnImgClickListener is called, and clicks before then are ignored.
     */
    private OnLayoutClickListener onImgClickListener;

    public InfoFourAdapter(Context context, List<InfoMatch> list) {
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
    public InfoMatch getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row indexes rather than item identities.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            // Only a fresh row is inflated and has its views looked up. Later binds take the
            // holder from the tag and skip findViewById.
            convertView=inflater.inflate(R.layout.info_four_adapter,null);
            holder.headImg= (ImageView) convertView.findViewById(R.id.InfoFour_faceImg);
            holder.desc= (TextView) convertView.findViewById(R.id.InfoFour_content);
            holder.praise= (TextView) convertView.findViewById(R.id.InfoFour_praise);
            holder.addtime= (TextView) convertView.findViewById(R.id.InfoFour_addtime);
            holder.nickname= (TextView) convertView.findViewById(R.id.InfoFour_nickName);
            holder.layout= convertView.findViewById(R.id.InfoFour_layout);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        InfoMatch item = getItem(position);
        bitmapUtils.display(holder.headImg,item.faceimg);
        holder.addtime.setText(item.addtime);
        holder.desc.setText(item.description);
        // The price sits between a fixed prefix and suffix label, so a price of 20 shows as
        // 报名费用：20元.
        holder.praise.setText("报名费用："+item.price+"元");
        holder.nickname.setText(item.title);
        // A new listener is set on every bind so that a recycled row reports the position it now
        // shows, not the one it was first created for.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onImgClickListener!=null){
                    onImgClickListener.OnLayoutClickListener(position);
                }
            }
        });
        return convertView;
    }
    private class ViewHolder{
        ImageView headImg;
        TextView desc,praise,nickname,addtime;
        View layout;
    }
    public void setOnImgClickListener(OnLayoutClickListener onImgClickListener){
        this.onImgClickListener=onImgClickListener;
    }
    public interface OnLayoutClickListener{
        void OnLayoutClickListener(int position);
    }
    public void addDatas(List<InfoMatch> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
