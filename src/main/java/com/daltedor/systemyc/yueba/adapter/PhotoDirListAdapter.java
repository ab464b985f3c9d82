/*
 * Lists photo directories, each with a thumbnail of its face picture, its name and its picture
 * count, and marks one row as selected. Thumbnails load through a BitmapUtils instance owned by
 * this adapter, capped at 300×300, with a default loading image and five loader threads.
 * setSelectedPos moves the marker and redraws. selectedPos starts at 0, so the first directory
 * shows as selected until it is changed.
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
import com.daltedor.systemyc.yueba.entity.PhotoDir;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class PhotoDirListAdapter extends BaseAdapter {

	private List<PhotoDir> list;

	private int selectedPos;

	private LayoutInflater inflater;
	private BitmapUtils mBitmapUtils;
	public PhotoDirListAdapter(List<PhotoDir> list, Context context) {
		this.list = list;

		inflater = LayoutInflater.from(context);
		mBitmapUtils = new BitmapUtils(context);
		mBitmapUtils.configDefaultBitmapMaxSize(300, 300);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.image_default);
		mBitmapUtils.configThreadPoolSize(5);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PhotoDir getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photo_dir_listview,null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.dirNameTv = (TextView) convertView.findViewById(R.id.dirNameTv);
			holder.picCountTv = (TextView) convertView.findViewById(R.id.picCountTv);
			holder.selectedImg = convertView.findViewById(R.id.selectedImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoDir photoDir = getItem(position);

		// Concatenating with "" turns each value into text, so a numeric count is never passed to
		// the setText overload that treats an int as a string resource id.
		holder.dirNameTv.setText(photoDir.getDirName() + "");

		holder.picCountTv.setText(photoDir.getPicCount() + "");

		mBitmapUtils.display(holder.img, photoDir.getFacePicPath());
		
		// Both branches set visibility because a recycled row may still show the marker from an
		// earlier position.
		if(selectedPos == position){
			holder.selectedImg.setVisibility(View.VISIBLE);
		}else{
			holder.selectedImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void setSelectedPos(int selectedPos){
		this.selectedPos = selectedPos;
		notifyDataSetChanged();
	}
	

	private class ViewHolder {
		ImageView img;
		View selectedImg;
		TextView dirNameTv,picCountTv;
	}

}
