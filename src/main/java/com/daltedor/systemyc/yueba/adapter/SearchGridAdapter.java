/*
 * Shows a list of Search entries, kept by reference, as a grid of their titles. getView inflates a
 * cell layout only when no recycled view is given, keeps the cell's TextView in a ViewHolder
 * stored as the view's tag, and writes the entry's title into it.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Search;

import java.util.List;

/**
 * Grid of hot search words; the caller searches getItem(position).title on a click.
 */
public class SearchGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Search> list;

    public SearchGridAdapter(Context context, List<Search> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Search getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new cell is inflated and given a holder. A recycled convertView already carries
        // its holder in the tag, so findViewById runs once per cell, not once per bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_grid, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.searchHotTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(getItem(position).title);
        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
