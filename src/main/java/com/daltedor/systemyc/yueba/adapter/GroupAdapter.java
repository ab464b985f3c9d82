/*
 * Adapts a list of strings to a grid or list view, one text cell per entry. getView reuses
 * recycled cells through a holder kept in the view's tag. Each cell is inflated and searched once,
 * and after that only its text changes.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;

import java.util.List;

/**
 * Grid of plain text choices (popup filters, search history). Position N shows list.get(N).
 */
public class GroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference. Changes to the caller's list show up after notifyDataSetChanged.
     */
    private List<String> list;

    public GroupAdapter(Context context, List<String> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.groupItem);
            // Storing the holder in the tag lets a recycled view skip findViewById in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
