/*
 * Binds a list of Gridview entries to grid cells that each show an amount and a content text, and
 * reports taps on the amount text to an optional listener by position. The host passes the list in
 * at construction and can register the listener at any time through setOnTextClickListener. The
 * listener is read when a tap happens, not when the cell is built, so a listener set after
 * rendering still receives taps from cells already on screen.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Gridview;

import java.util.List;

public class PraiseGridviewAdapter extends BaseAdapter {
    private static final String TAG = "PraiseGridviewAdapter==>";
    private LayoutInflater inflater;
    private Context context;
    private List<Gridview> list;

    public PraiseGridviewAdapter(Context context, List<Gridview> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Gridview getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.praise_gridview_adapter, null);
        holder.money = (TextView) convertView.findViewById(R.id.praiseMoney);
        holder.content = (TextView) convertView.findViewById(R.id.praiseContent);
        holder.money.setText(""+getItem(position).amount);
        holder.content.setText(getItem(position).content);
        // position is final so that the click callback can capture it. Each cell reports the index
        // it was built for.
        holder.money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is registered, taps on the amount are ignored.
                if (OnTextClickListener != null) {
                    OnTextClickListener.onTextClick(position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView money;
        private TextView content;
    }

    private OnTextClickListener OnTextClickListener;

    public void setOnTextClickListener(OnTextClickListener OnTextClickListener) {
        this.OnTextClickListener = OnTextClickListener;
    }

    public interface OnTextClickListener {
        void onTextClick(int position);
    }
}
