/*
 * Binds InfoFirst records to rows with a face image, title, time, reward count and description,
 * and sends clicks from three parts of each row to three separate listeners. Each listener sits in
 * an optional field, is set through its own setter and is checked for null at click time, so
 * clicks before it is registered do nothing. Rows with status 2 show an extra layout that rows
 * with other statuses hide. Views are recycled through a ViewHolder in the view tag, and addDatas
 * appends records to the list given at construction and refreshes.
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
import com.daltedor.systemyc.yueba.entity.InfoFirst;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class InfoFirstAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<InfoFirst> list;
    /**
     * Each listener field has the same name as its interface type; in the null checks and calls
     * below, the name refers to the field, because Java prefers a variable over a type in an
     * expression.
     */
    private OnImgClickListener OnImgClickListener;
    private OnImgFClickListener OnImgFClickListener;
    private OnItemFClickListener OnItemFClickListener;
    private BitmapUtils bitmapUtils;

    public InfoFirstAdapter(Context context, List<InfoFirst> list) {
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
    public InfoFirst getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.info_first_adapter, null);
            holder.addTime = (TextView) convertView.findViewById(R.id.InfoAddTime);
            holder.itemLayout = convertView.findViewById(R.id.itemLayout);
            holder.nickName = (TextView) convertView.findViewById(R.id.InfoNickName);
            holder.praise = (TextView) convertView.findViewById(R.id.InfoPraise);
            holder.detele = convertView.findViewById(R.id.InfoDeleteBt);
            holder.eidt = convertView.findViewById(R.id.InfoEidtBt);
            holder.desc = (TextView) convertView.findViewById(R.id.InfoContent);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.InfoFaceImg);
            holder.commentLayout = convertView.findViewById(R.id.commentLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InfoFirst info = getItem(position);
        // Only status 2 shows itemLayout and every other value hides it; setting it in both
        // branches resets recycled rows.
        if (info.status == 2) {
            holder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
        }
        bitmapUtils.display(holder.faceImg, info.faceimg);
        holder.addTime.setText(info.time);
        // The nickName view shows the record's title, and the addTime view shows its time field.
        holder.nickName.setText(info.title);
        // The reward count is shown after a fixed prefix, in Java's default string form.
        holder.praise.setText("已奖励: " + info.rewards);

        // A commentLayout click goes to OnItemFClickListener with this row's position; the
        // listener is new on each bind, so recycled rows report their current position.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnItemFClickListener != null) {
                    OnItemFClickListener.onItemFClick(position);
                }
            }
        });
        // A click on the detele view goes to OnImgFClickListener.
        holder.detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnImgFClickListener != null) {
                    OnImgFClickListener.onImgFClick(position);
                }
            }
        });
        // A click on the eidt view goes to OnImgClickListener.
        holder.eidt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnImgClickListener != null) {
                    OnImgClickListener.onImgClick(position);
                }
            }
        });
        holder.desc.setText(info.description);

        return convertView;
    }

    private class ViewHolder {

        ImageView faceImg;

        TextView nickName;

        TextView addTime;

        TextView desc;

        TextView praise;

        View eidt;

        View detele;

        View commentLayout;

        View itemLayout;
    }

    /**
     * Receives the position whose eidt view was clicked.
     */
    public interface OnImgClickListener {
        void onImgClick(int position);
    }

    /**
     * Receives the position whose commentLayout was clicked.
     */
    public interface OnItemFClickListener {
        void onItemFClick(int position);
    }

    /**
     * Receives the position whose detele view was clicked.
     */
    public interface OnImgFClickListener {
        void onImgFClick(int position);
    }

    public void setOnImgClickListener(OnImgClickListener OnImgClickListener) {
        this.OnImgClickListener = OnImgClickListener;
    }

    public void setOnImgFClickListener(OnImgFClickListener OnImgFClickListener) {
        this.OnImgFClickListener = OnImgFClickListener;
    }

    public void setOnItemFClickListener(OnItemFClickListener OnItemFClickListener) {
        this.OnItemFClickListener = OnItemFClickListener;
    }

    /**
     * Appends to the caller's list and calls notifyDataSetChanged.
     */
    public void addDatas(List<InfoFirst> comment) {
        this.list.addAll(comment);
        this.notifyDataSetChanged();
    }
}
