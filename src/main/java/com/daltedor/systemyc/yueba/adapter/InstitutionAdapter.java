/*
 * Binds a list of Institution records to list rows, recycling row views through a ViewHolder kept
 * in each row's tag. For each row getView strips markup from the description, shows the distance
 * in metres or kilometres, shows the member count and score, loads the image through ImageUtil,
 * and forwards taps on the row container to an optional listener. addDatas appends to the same
 * list object given to the constructor, so the caller's list grows too, and then asks the widget
 * to redraw. ToDBC is a standalone static helper for converting text.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Institution;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.List;

public class InstitutionAdapter extends BaseAdapter {

	private List<Institution> list;
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private Context context;
	private OnItemClickListener listener;

	public InstitutionAdapter(List<Institution> list, Context context) {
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
	public Institution getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle yet, so the views are looked up once
		// and cached in the holder; later binds only reset their data.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.institution_layout, null);
			holder.institutionLayou = convertView.findViewById(R.id.institutionLayou);
			holder.position = (TextView) convertView.findViewById(R.id.institutionPosition);
			holder.title = (TextView) convertView.findViewById(R.id.institutionTitle);
			holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.distance = (TextView) convertView.findViewById(R.id.institutionDistance);
			holder.faceImg = (ImageView) convertView.findViewById(R.id.institutionImg);
			holder.student = (TextView) convertView.findViewById(R.id.institutionStudents);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Institution institution=getItem(position);
		// The regex removes each shortest <...> span and each newline, so "<p>Hi</p>\n" becomes
		// "Hi".
		holder.position.setText(institution.description.replaceAll("\\<.*?>|\\n", ""));
		holder.title.setText(institution.title);
		DecimalFormat df = new DecimalFormat(".0");
		// Above 1000 the value is divided by 1000 and formatted with ".0", which gives one
		// fractional digit, so a quotient of 2.5 shows "2.5KM". A value of 1000 or less shows
		// unchanged with "M".
		if(institution.distance>1000){
			holder.distance.setText( df.format(institution.distance/1000) + "KM");
		}else{
			holder.distance.setText(institution.distance+ "M");
		}
		holder.student.setText("会员数量："+institution.students+"人");
		holder.rating.setRating(institution.score);
		ImageUtil.setImageViewResult(context, holder.faceImg, institution.img, R.drawable.home_head_portrait);
		// The listener is reattached on every bind so that a recycled row reports the position it
		// now shows. The listener field is read at tap time, so setting it later still takes
		// effect.
		holder.institutionLayou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position, getItem(position));
				}
			}
		});
		return convertView;
	}
	public void addDatas(List<Institution> comment) {
		this.list.addAll(comment);
		notifyDataSetChanged();
	}


	public interface OnItemClickListener {
		void onItemClick(int currPosition, Institution item);
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private class ViewHolder {
		View institutionLayou;
		TextView position;
		TextView title;
		RatingBar rating;
		TextView distance;
		TextView student;
		ImageView faceImg;
	}

	/**
	 * 全角转换为半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space U+3000 becomes an ASCII space, and each code strictly between
			// U+FF00 and U+FF5F is lowered by 65248 (0xFEE0), so full-width 'Ａ' U+FF21 becomes 'A'
			// U+0041.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
