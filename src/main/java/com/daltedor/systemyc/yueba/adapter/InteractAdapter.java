/*
 * Displays the face image of each Interact entry, inflating a new row on every getView call and
 * loading the image through the BitmapUtils obtained in the constructor. Taps on the image are
 * passed, with position and item, to the listener set through setOnImgItemClickListener. addDatas
 * appends to the constructor's list and triggers a redraw.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Interact;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class InteractAdapter extends BaseAdapter {

	private List<Interact> list;
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private Context context;
	private OnCommentItemClickListener listener;

	public InteractAdapter(List<Interact> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = AlexBitmapUtils.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Interact getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.interact_layout, null);
		ImageView img = (ImageView) view.findViewById(R.id.imageView);
		bitmapUtils.display(img, getItem(position).faceimg);
		// The listener field is read at tap time, so a listener set after rows are shown still
		// receives clicks; with none set, the tap is ignored.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCommentItemClick(position, getItem(position));
				}
			}
		});
		return view;
	}

	/**
	 * This changes the list passed to the constructor, so the caller sees the appended items as
	 * well.
	 */
	public void addDatas(List<Interact> comment) {
		this.list.addAll(comment);
		notifyDataSetChanged();
	}

	public interface OnCommentItemClickListener {
		void onCommentItemClick(int currPosition, Interact item);
	}

	public void setOnImgItemClickListener(OnCommentItemClickListener listener) {
		this.listener = listener;
	}

}
