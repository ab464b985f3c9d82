/*
 * Shows each Instrument title in a row that getView builds fresh on every call, with no view
 * recycling. The row at currentPos gets the hor_bg background, and once changeColor has been
 * called every row's text uses the home_heder colour. Neither setter triggers a redraw, so the
 * caller must refresh the widget before the change appears.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Instrument;

import java.util.List;

public class InstrumentAdapter extends BaseAdapter {

	private List<Instrument> list;
	private LayoutInflater inflater;
	private boolean isRed = false;
	private Context context;

	public InstrumentAdapter(List<Instrument> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	public void changeColor(){
		this.isRed = true;
	}
	/**
	 * Starts at 0, so the first row is highlighted until setPosi is called.
	 */
	private int currentPos = 0;
	public void setPosi(int position){
		currentPos = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Instrument getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.instrument_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.instrumentTv);
		textView.setText(getItem(position).title);
		if(currentPos == position){
			textView.setBackgroundResource(R.drawable.hor_bg);
		}
		if(isRed){
			textView.setTextColor(context.getResources().getColor(R.color.home_heder));
		}
		return view;
	}


}
