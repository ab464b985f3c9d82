/*
 * Shows an institute header (name, description, round cover image) above a seven-day lesson
 * timetable loaded from the server, with a toggle that switches the request between two weeks.
 * setInstitute only stores the header values, and init applies them, so they must be set before
 * init runs in order to appear. init looks up the views, wires the two click listeners and calls
 * value(), which POSTs with the current token and type. The shared callback then clears every day
 * cell and fills the days that have lessons. The fragment runs init both after activity creation
 * and on every resume.
 */
package com.daltedor.systemyc.yueba.infoFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.BaseFragment;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.entity.InfoLessonClass;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.BitmapHandler;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class InfoThird extends BaseFragment
{

	private static final String TAG = "InfoThird==>";
	private View institute;
	private TextView instituteName,instituteDesc;
	/**
	 * One cell per weekday value 1 to 7 in the response; sex holds day 6.
	 */
	private TextView one,second,third,four,five,sex,seven;
	/**
	 * Only the weekday of the entry currently being processed in onSuccess; it is not read
	 * anywhere else.
	 */
	private int week;
	private ImageView instituteImg;
	private BitmapUtils bitmapUtil;
	private TextView nextTv;
	private String faceImg;
	private String instituteNameS;
	private String instituteDescS;
	/**
	 * Zero means no bound institute: a header click then shows a toast instead of opening the
	 * detail page.
	 */
	private int instituteId;
	private HttpUtilsHandler httpUtilsHandler;
	private String token;
	private String oneS;
	/**
	 * Sent as the type parameter of each request; the toggle flips it between 0 and 1.
	 */
	private int type = 0;
	private OnImgSelectedChangeListener onImgSelectedChangeListener;
	/**
	 * Tracks which of the two weeks is shown: false with type 0, true with type 1.
	 */
	private boolean isNextWeek = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.info_third_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// init calls getView(), which is only non-null once onCreateView has returned, so init
		// cannot run before this point.
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(TAG, "onActivityCreated: ");
		init();
	}

	/**
	 * Only stores the values; the header changes the next time init runs, either now or on a later
	 * onResume.
	 */
	public void setInstitute(String faceImg,String instituteNameS,String instituteDescS,int instituteId)
	{
		this.faceImg = faceImg;//机构封面图要用的
		this.instituteNameS = instituteNameS;
		this.instituteDescS = instituteDescS;
		this.instituteId = instituteId;
	}

	private void init()
	{
		LogUtil.d(TAG, "init: instituteName: "+instituteNameS);
		LogUtil.d(TAG, "init: instituteDescS: "+instituteDescS);
		bitmapUtil = AlexBitmapUtils.getBitmapUtils(getActivity());
		institute = getView().findViewById(R.id.instituteLayout);
		instituteName = (TextView) getView().findViewById(R.id.fnickName);
		instituteDesc = (TextView) getView().findViewById(R.id.finstitute);
		instituteImg = (ImageView) getView().findViewById(R.id.fheadImg);


		// The header is filled only when a name was given, otherwise the layout's default content
		// stays. Description and image are set alongside the name.
		if(!TextUtils.isEmpty(instituteNameS))
		{
			instituteName.setText(instituteNameS);
			instituteDesc.setText(instituteDescS);
			// Loads asynchronously; on success the bitmap is replaced by a circle-cropped copy,
			// and on failure the view is left unchanged.
			bitmapUtil.display(instituteImg, faceImg,new BitmapLoadCallBack<View>()
			{
				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2)
				{
				}
				@Override
				public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4)
				{
					((ImageView)arg0).setImageBitmap(BitmapHandler.createCircleBitmap(arg2));
				}
			});
		}
		// Re-read on every init so requests use the currently stored token.
		token = UserInfoShare.getUserInfo(getActivity()).main.token;
		httpUtilsHandler = new HttpUtilsHandler();
		one = (TextView) getView().findViewById(R.id.info_third_1);
		second = (TextView) getView().findViewById(R.id.info_third_2);
		third = (TextView) getView().findViewById(R.id.info_third_3);
		four = (TextView) getView().findViewById(R.id.info_third_4);
		five = (TextView) getView().findViewById(R.id.info_third_5);
		sex = (TextView) getView().findViewById(R.id.info_third_6);
		seven = (TextView) getView().findViewById(R.id.info_third_7);
		nextTv = (TextView) getView().findViewById(R.id.info_third_next);

		//跳转班级详情页
		institute.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.d(TAG, "onClick: ");
				if (instituteId==0)
				{
					Toast.makeText(getActivity(), "暂无绑定机构哦", Toast.LENGTH_LONG).show();
				}else
				{
					Intent intent = new Intent(getActivity(),InteractSecondDetailAty.class);
					// The intent carries no extras; the institute id is stored through
					// UserInfoShare before the activity starts.
					UserInfoShare.setJoinId(getActivity(), instituteId);
					startActivity(intent);
				}
				
			}
		});
		
		nextTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both branches notify the listener first, then flip type and the label and
				// request the other week. value() reads only type, so updating isNextWeek after it
				// is harmless.
				if (isNextWeek)
				{
					if (onImgSelectedChangeListener != null)
					{
						onImgSelectedChangeListener.onImgSelectedChange();
					}
					type = 0;
					nextTv.setText("下周");
					value();
					isNextWeek = false;
				}else
				{
					if (onImgSelectedChangeListener != null)
					{
						onImgSelectedChangeListener.onImgSelectedChange();
					}	
					type = 1;
					nextTv.setText("上周");
					value();
					isNextWeek = true;
				}
			}
		});

		value();
	}
	//请求接口内容
	private void value()
	{
		// The token and type are passed for the URL's two placeholders; type selects the week.
		String url = UrlHandler.handlUrl("https://service.example/v1/personal/asd.form?token={0}&type={1}",token,type);
		// The request is asynchronous; its result arrives in callback below.
		httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback, getActivity());
	}


	/**
	 * Created with the fragment and shared by every request, so all responses, including late
	 * ones, go through the same handler.
	 */
	HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback()
	{
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo)
		{
			// The response can arrive after the fragment is detached; getResources() would then
			// throw, so the response is dropped.
			if (getActivity() == null)
			{
				return;
			}
			// Resetting first keeps days absent from this response from showing the previous
			// week's lessons.
			changeToWhith();//先把整个空间改变为原色
			cleanText();//先清空控件
			Gson gson = new Gson();
			InfoLessonClass infoLessonClass = gson.fromJson(responseInfo.result.toString(),InfoLessonClass.class);

			//解析并填入数据
			for (int i = 0; i < infoLessonClass.list.size(); i++)
			{
				// For example, an entry with week 3 holding lessons "Math" at "8:00" and "Art" at
				// "10:00" sets third to "Math\n8:00\nArt\n10:00\n" and highlights it. Week values
				// outside 1 to 7 are skipped, and a repeated week overwrites the earlier entry's
				// text.
				week = infoLessonClass.list.get(i).week;
				LogUtil.d(TAG, "onSuccess: week: "+week);
				switch (week)
				{
				case 1:
					StringBuffer buff = new StringBuffer();
					for (int j = 0; j < infoLessonClass.list.get(i).list.size(); j++)
					{
						buff.append(infoLessonClass.list.get(i).list.get(j).course + "\n"+infoLessonClass.list.get(i).list.get(j).schooltime+"\n");
					}
					one.setText(buff.toString());
					one.setBackgroundColor(getResources().getColor(R.color.home_heder));
					break;
				case 2:
					StringBuffer buff2 = new StringBuffer();
					for (int j = 0; j < infoLessonClass.list.get(i).list.size(); j++)
					{
						buff2.append(infoLessonClass.list.get(i).list.get(j).course + "\n"+infoLessonClass.list.get(i).list.get(j).schooltime+"\n");
					}
					second.setText(buff2.toString());
					second.setBackgroundColor(getResources().getColor(R.color.home_heder));
					break;
				case 3:
					StringBuffer buff3 = new StringBuffer();
					for (int j = 0; j < infoLessonClass.list.get(i).list.size(); j++)
					{
						buff3.append(infoLessonClass.list.get(i).list.get(j).course + "\n"+infoLessonClass.list.get(i).list.get(j).schooltime+"\n");
					}
					third.setText(buff3.toString());
					third.setBackgroundColor(getResources().getColor(R.color.home_heder));
					break;
				case 4:
					StringBuffer buff4 = new StringBuffer();
					for (int j = 0; j < infoLessonClass.list.get(i).list.size(); j++)
					{
						buff4.append(infoLessonClass.list.get(i).list.get(j).course + "\n"+infoLessonClass.list.get(i).list.get(j).schooltime+"\n");
					}
					four.setText(buff4.toString());
					four.setBackgroundColor(getResources().getColor(R.color.home_heder));
					break;
				case 5:
					StringBuffer buff5 = new StringBuffer();
					for (int j = 0; j < infoLessonClass.list.get(i).list.size(); j++)
					{
						buff5.append(infoLessonClass.list.get(i).list.get(j).course + "\n"+infoLessonClass.list.get(i).list.get(j).schooltime+"\n");
					}
					five.setText(buff5.toString());
					five.setBackgroundColor(getResources().getColor(R.color.home_heder));
					break;
				case 6:
					StringBuffer buff6 = new StringBuffer();
					for (int j = 0; j < infoLessonClass.list.get(i).list.size(); j++)
					{
						buff6.append(infoLessonClass.list.get(i).list.get(j).course + "\n"+infoLessonClass.list.get(i).list.get(j).schooltime+"\n");
					}
					sex.setText(buff6.toString());
					sex.setBackgroundColor(getResources().getColor(R.color.home_heder));
					break;
				case 7:
					StringBuffer buff7 = new StringBuffer();
					for (int j = 0; j < infoLessonClass.list.get(i).list.size(); j++)
					{
						buff7.append(infoLessonClass.list.get(i).list.get(j).course + "\n"+infoLessonClass.list.get(i).list.get(j).schooltime+"\n");
					}
					seven.setText(buff7.toString());
					seven.setBackgroundColor(getResources().getColor(R.color.home_heder));
					break;

				default:
					break;
				}

			}
			// Logs the day-1 cell after filling, to check the parse result.
			LogUtil.d(TAG, "onSuccess: oneText"+one.getText().toString());
		}

		// Failures are ignored, so the cells keep whatever the previous response left.
		@Override
		public void onFailure(HttpException error, String msg)
		{

		}
	};
	//恢复初始化时的颜色
	public void changeToWhith()
	{
		one.setBackgroundColor(getResources().getColor(R.color.white));
		second.setBackgroundColor(getResources().getColor(R.color.white));
		third.setBackgroundColor(getResources().getColor(R.color.white));
		four.setBackgroundColor(getResources().getColor(R.color.white));
		five.setBackgroundColor(getResources().getColor(R.color.white));
		sex.setBackgroundColor(getResources().getColor(R.color.white));
		seven.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Empties all seven cells, the text counterpart of changeToWhith.
	 */
	public void cleanText()
	{
		one.setText("");
		second.setText("");
		third.setText("");
		four.setText("");
		five.setText("");
		sex.setText("");
		seven.setText("");
	}
	//接口暴露给activity
	public interface OnImgSelectedChangeListener
	{
		/**
		 * Fired on every toggle click, before the new week is requested.
		 */
		void onImgSelectedChange();
	}

	/**
	 * A null listener is allowed; the toggle then just skips the notification.
	 */
	public void setOnImgSelectedChangeListener(OnImgSelectedChangeListener onImgSelectedChangeListener)
	{
		this.onImgSelectedChangeListener = onImgSelectedChangeListener;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		LogUtil.d(TAG, "onResume: ");
		// onResume follows onActivityCreated on first display, so init runs twice and sends two
		// requests. Each resume also re-reads the token and header fields and re-attaches the
		// listeners.
		init();
	}
}
