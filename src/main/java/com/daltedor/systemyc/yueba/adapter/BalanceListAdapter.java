/*
 * Binds a list of BalanceList records to rows that show the time, a signed amount, a name, a type
 * label, a result marker, a title and a round image. The constructor keeps the caller's list by
 * reference and reads the current user's id once. For usetype 1, getView compares each record's
 * userid against that id to choose the sign and color. Rows are reused through a ViewHolder kept
 * in the view tag, so each view getView touches is set again on every bind. Clicks on a row's
 * layout go, with the row position, to the listener set through setOnImgSelectedChangeListener,
 * and addDatas appends records and refreshes.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.BalanceList;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.BitmapHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class BalanceListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BalanceList> list;
    private BitmapUtils bitmapUtils;
    /**
     * Optional and read only at click time, so it may be set before or after rows are bound; while
     * it is null, row clicks do nothing.
     */
    private OnImgSelectedChangeListener onImgSelectedChangeListener;
    /**
     * Id of the logged-in user from UserInfoShare, read once here; later changes to the stored
     * user are not seen by this adapter.
     */
    private int userId;

    public BalanceListAdapter(List<BalanceList> list, Context context) {

        // Stored by reference, not copied, so addDatas grows the caller's list and getCount
        // follows any change the caller makes to it.
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(context);
        this.userId = UserInfoShare.getUserInfo(context).main.id;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BalanceList getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A new row inflates the layout and caches its child views in a ViewHolder tag; a recycled
        // row takes the holder back and is rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.balance_list_adapter, null);
            holder.addtime = (TextView) convertView.findViewById(R.id.balance_list_addtime);
            holder.money = (TextView) convertView.findViewById(R.id.balance_list_money);
            holder.nickname = (TextView) convertView.findViewById(R.id.balance_list_username);
            holder.result = (TextView) convertView.findViewById(R.id.balance_list_result);
            holder.paytype = (TextView) convertView.findViewById(R.id.balance_list_paytype);
            holder.title = (TextView) convertView.findViewById(R.id.balance_list_title);
            holder.layout = convertView.findViewById(R.id.balanceLayout);
            holder.img = (ImageView) convertView.findViewById(R.id.balance_list_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.addtime.setText(getItem(position).addtime);
        // For usetype 1 the sign depends on who made the record: if its userid is the current
        // user, the amount shows with '-' and the home_heder color, otherwise with '+' and
        // pay_int; e.g. userId 7, record userid 7 and money 10 give "-10". Every other usetype
        // shows '-' with home_heder.
        if (getItem(position).usetype == 1) {   //收入和支出
            if (getItem(position).userid == userId) {
                holder.money.setText("-" + getItem(position).money);
                holder.money.setTextColor(context.getResources().getColor(R.color.home_heder));
            } else {
                holder.money.setText("+" + getItem(position).money);
                holder.money.setTextColor(context.getResources().getColor(R.color.pay_int));
            }
        } else {
            holder.money.setText("-" + getItem(position).money);
            holder.money.setTextColor(context.getResources().getColor(R.color.home_heder));
        }
        // An empty or null nickname falls back to a fixed placeholder, and a trailing '-' is
        // appended in both cases.
        if (!TextUtils.isEmpty(getItem(position).nickname)) {
            holder.nickname.setText(getItem(position).nickname + "-");
        } else {
            holder.nickname.setText("匿名-");
        }

        if (getItem(position).usetype == 1) {
            holder.paytype.setText("打赏");

        } else if (getItem(position).usetype == 2) {
            holder.paytype.setText("赛事");

        } else if (getItem(position).usetype == 3) {
            holder.paytype.setText("提现");
        }

        // status is compared as a string, and only the exact value "3" shows the result view; null
        // and any other value hide it, which also resets recycled rows.
        if (getItem(position).status != null) {        //提现金额是否失败
            if (getItem(position).status.equals("3")) {
                holder.result.setVisibility(View.VISIBLE);
            } else {
                holder.result.setVisibility(View.GONE);
            }
        } else {
            holder.result.setVisibility(View.GONE);
        }

        holder.title.setText(getItem(position).title);
        // A new listener is attached on each bind so that it captures this call's position; the
        // one from a recycled row would report the old position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgSelectedChangeListener != null) {
                    onImgSelectedChangeListener.onImgSelectedChange(position);
                }
            }
        });
        // Once loaded, the bitmap is cut to a circle with BitmapHandler.createCircleBitmap and set
        // on the view directly; a failed load leaves the view as it was.
        bitmapUtils.display(holder.img, getItem(position).img, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig configInfo, BitmapLoadFrom from) {
                Bitmap newBitmap = BitmapHandler.createCircleBitmap(bitmap);
                ((ImageView) view).setImageBitmap(newBitmap);
            }

            @Override
            public void onLoadFailed(View view, String uri, Drawable drawable) {

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        TextView addtime;

        TextView money;

        TextView nickname;

        TextView result;//提现时失败

        TextView paytype;
        TextView title;
        View layout;
        ImageView img;
    }

    /**
     * Receives the position of the row whose layout was clicked.
     */
    public interface OnImgSelectedChangeListener {
        void onImgSelectedChange(int position);
    }

    public void setOnImgSelectedChangeListener(OnImgSelectedChangeListener onImgSelectedChangeListener) {
        this.onImgSelectedChangeListener = onImgSelectedChangeListener;
    }

    /**
     * Appends to the held list and calls notifyDataSetChanged so the list view redraws with the
     * new rows.
     */
    public void addDatas(List<BalanceList> comment) {

        this.list.addAll(comment);
        this.notifyDataSetChanged();
    }


}
