/*
 * Binds MessageNews items (title, time, content and face image) to recycled rows cached through a
 * ViewHolder tag, and reports row taps by position only. Face images load through ImageUtil with
 * the home_head_portrait drawable as fallback, and that drawable is set directly when the image
 * field is empty. addDatas appends to the constructor's list and refreshes. The click listener is
 * looked up when a tap happens, so it may be set at any time.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.MessageNews;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MessageNewsAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private List<MessageNews> list;
	private Context context;
	private OnItemNewClickListener onItemNewClickListener;

	public MessageNewsAdapter(Context context, List<MessageNews> list) {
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
	public MessageNews getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// The holder is tagged before its fields are filled. This works because the tag holds the
		// same object, which is complete before getView returns.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.messge_news_adapter, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.title = (TextView) convertView
					.findViewById(R.id.message_news_title);
			holder.newLayout = convertView.findViewById(R.id.newLayout);
			holder.addtime = (TextView) convertView
					.findViewById(R.id.message_news_addtime);
			holder.content = (TextView) convertView
					.findViewById(R.id.message_news_content);
			holder.faceImg = (CircleImageView) convertView
					.findViewById(R.id.message_news_faceimg);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(getItem(position).content);
		holder.title.setText(getItem(position).title);
		holder.addtime.setText(getItem(position).addtime);
		// TextUtils.isEmpty is true for both null and "", so either case shows the default
		// portrait without calling the loader.
		if(TextUtils.isEmpty(getItem(position).faceImg)){
			holder.faceImg
			.setImageResource(R.drawable.home_head_portrait);
		}else{
			ImageUtil.setImageViewResult(context, holder.faceImg, getItem(position).faceImg,R.drawable.home_head_portrait);
		}
		// Each bind replaces the previous listener, so a recycled row reports the position it
		// shows now rather than the one it was created for.
		holder.newLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onItemNewClickListener!=null){
					onItemNewClickListener.onItemNewClick(position);
				}
			}
		});
		return convertView;
	}


	public void addDatas(List<MessageNews> works) {
		this.list.addAll(works);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		View newLayout;
		TextView title;
		TextView addtime;
		TextView content;
		CircleImageView faceImg;
	}
	   public void setOnItemNewClickListener(OnItemNewClickListener onItemNewClickListener) {
           this.onItemNewClickListener = onItemNewClickListener;
	    }
	    public interface OnItemNewClickListener {
	    	void onItemNewClick(int currPosition);
	   }
}
