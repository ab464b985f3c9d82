/*
 * Shows a grid of local image paths with a check toggle on each cell and allows at most one
 * checked path at a time. Thumbnails are loaded by AsyncLoadImageTask, which tries the
 * ImageShowManager memory cache, then its disk cache, and otherwise decodes a 100×100 thumbnail
 * and stores it in both. While a load runs, the cell holds a LoadingDrawable that weakly
 * references its task. cancelPotentialLoad and onPostExecute read that drawable, so a recycled
 * cell only takes the bitmap of the last load it started. The constructor also initializes the
 * global universal-image-loader singleton.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.zhidingyu.BitmapUtilities;
import com.daltedor.systemyc.yueba.zhidingyu.ImageShowManager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter {

	// 装载图片路径的集合
	private List<String> picPathList;
	private LayoutInflater inflater;
	private ImageShowManager imageManager;

	/**
	 * Holds the paths the user has checked. getmCheckedImgPaths returns this live list rather than
	 * a copy, so callers see later changes.
	 */
	private ArrayList<String> mCheckedImgPaths;

	public ArrayList<String> getmCheckedImgPaths() {
		return mCheckedImgPaths;
	}

	private OnImgSelectedChangeListener onImgSelectedChangeListener;

	private Context context;

	public PhotoGridViewAdapter(List<String> picPathList, Context context) {
		this.picPathList = picPathList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageManager = new ImageShowManager(context);
		
		mCheckedImgPaths = new ArrayList<String>();
		
		initImageLoader();

	}
	
	/**
	 * Configures the process-wide ImageLoader instance: a default image while loading, for an
	 * empty URI and on failure, memory caching with weakly held entries, EXIF-aware orientation,
	 * exact stretched scaling, and RGB_565 bitmaps at two bytes per pixel.
	 */
	private void initImageLoader(){
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.image_default)
        .showImageForEmptyUri(R.drawable.image_default)
        .showImageOnFail(R.drawable.image_default)
        .cacheInMemory(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
		 
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
		.defaultDisplayImageOptions(defaultOptions)
		.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();
		
		ImageLoader.getInstance().init(config);
	}
	

	public void setDatas(List<String> picPathList) {
		this.picPathList = picPathList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return picPathList.size();
	}

	@Override
	public String getItem(int position) {
		return picPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photo_gridview, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.selectedImg = (ImageView) convertView.findViewById(R.id.selectedImg);
			holder.selectedLayout = convertView.findViewById(R.id.selectedLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		final String path = getItem(position);
		
		
		// A load starts only when the cell has no running task for this same path; otherwise the
		// earlier task is cancelled first. The blue LoadingDrawable is set before execute, so the
		// view already points at the new task when that task completes.
		if (cancelPotentialLoad(path, holder.img)) {
			AsyncLoadImageTask task = new AsyncLoadImageTask(holder.img);
			LoadingDrawable loadingDrawable = new LoadingDrawable(task);
			holder.img.setImageDrawable(loadingDrawable);
			task.execute(path);
		}
		

		holder.selectedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = getItem(position);
				// Tapping a checked path unchecks it. Tapping another path while one is checked
				// shows the toast and returns before the listener call and the redraw, so with [a]
				// checked, tapping b leaves [a].
				if (mCheckedImgPaths.contains(path)) {
					mCheckedImgPaths.remove(getItem(position));
				} else {
					if(mCheckedImgPaths.size()==1){
						Toast.makeText(context, "最多只能选择1张图片哦~", Toast.LENGTH_SHORT).show();
						return;
					}
					mCheckedImgPaths.add(getItem(position));
				}

				if (onImgSelectedChangeListener != null){
					onImgSelectedChangeListener.onImgSelectedChange(mCheckedImgPaths.size());
				}
				
				notifyDataSetChanged();
			}
		});

		// The indicator image is reset on every bind, so a recycled cell never keeps the check
		// state of its previous path.
		if (mCheckedImgPaths.contains(path)) {
			holder.selectedImg.setImageResource(R.drawable.ys);
		} else {
			holder.selectedImg.setImageResource(R.drawable.vv);
		}
		return convertView;
	}

	private boolean cancelPotentialLoad(String url, ImageView imageview) {
		boolean shouldLoad = true;
		AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
		if (loadImageTask != null) {
			// The task's url is only set once doInBackground starts, so a queued task for the same
			// path still has a null url here and is cancelled and replaced.
			String bitmapUrl = loadImageTask.url;
			if(null != bitmapUrl && bitmapUrl.equals(url)){
				shouldLoad = false;
			}else{
				loadImageTask.cancel(true);
			}
		}
		return shouldLoad;
	}
	
	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			if (drawable instanceof LoadingDrawable) {
				LoadingDrawable loadedDrawable = (LoadingDrawable) drawable;
				return loadedDrawable.getLoadImageTask();
			}
		}
		return null;
	}

	

	public static class LoadingDrawable extends ColorDrawable {
		/**
		 * The reference is weak, so the placeholder does not keep a finished or cancelled task
		 * alive.
		 */
		private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

		public LoadingDrawable(AsyncLoadImageTask loadImageTask) {
			super(Color.BLUE);
			loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(
					loadImageTask);
		}

		public AsyncLoadImageTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}
	}

	class AsyncLoadImageTask extends AsyncTask<String, Void, Bitmap> {

		private String url = null;
		private final WeakReference<ImageView> imageViewReference;

		public AsyncLoadImageTask(ImageView imageview) {
			imageViewReference = new WeakReference<ImageView>(imageview);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			// Cache keys are image paths, and a disk hit is copied into memory so the next request
			// for that path skips the disk.
			Bitmap bitmap = imageManager.getBitmapFromMemory(url);
			if (bitmap != null) {
				LogUtil.d("dqq","return by 内存");
			} else {
				bitmap = imageManager.getBitmapFormDisk(url);
				if (bitmap != null) {
					imageManager.putBitmapToMemery(url, bitmap);
					LogUtil.d("dqq","return by 硬盘");
				} else {
					bitmap = BitmapUtilities.getBitmapThumbnail(url, 100, 100);
					imageManager.putBitmapToMemery(url, bitmap);
					imageManager.putBitmapToDisk(url, bitmap);
					LogUtil.d("dqq","return by 原始读取");
				}

			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			if (isCancelled()){
				resultBitmap = null;
			}
			
			if (imageViewReference != null) {
				ImageView imageview = imageViewReference.get();
				// The bitmap is applied only if the view still shows this task's LoadingDrawable.
				// If the cell was rebound to another path, getAsyncLoadImageTask returns a
				// different task. If the view was collected, the reference yields null and the
				// method returns null. Either way the result is dropped.
				AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
				if (this == loadImageTask) {

					imageview.setImageDrawable(null);
					imageview.setImageBitmap(resultBitmap);
				}
			}

			super.onPostExecute(resultBitmap);
		}

	}
	

	public void setOnImgSelectedChangeListener(
			OnImgSelectedChangeListener onImgSelectedChangeListener) {
		this.onImgSelectedChangeListener = onImgSelectedChangeListener;
	}

	public interface OnImgSelectedChangeListener {
		void onImgSelectedChange(int count);
	}

	private class ViewHolder {
		ImageView img,selectedImg;
		View selectedLayout;
	}
}
