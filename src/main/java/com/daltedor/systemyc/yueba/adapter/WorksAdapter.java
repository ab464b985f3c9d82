/*
 * Renders a feed of Works cards with a cover image, author avatar, nickname, institute, title,
 * rewards and an optional ranking badge. Taps on the avatar, the institute and the image area open
 * three different screens. Images go through ImageUtil with placeholders, and an empty URL falls
 * back to a bundled drawable. Two host-set flags change the badge: setIsActivity shifts which
 * level drawables the first positions get, and setRangeImageVisible hides the badge altogether.
 * Both flags are read in getView, so rows already on screen change only when they are bound again.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.activity.WorkDetailInfoAty;
import com.daltedor.systemyc.yueba.entity.Works;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class WorksAdapter extends BaseAdapter {
    private static final String TAG = "WorksAdapter==>";
    private LayoutInflater inflater;
    private List<Works> list;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Read on each bind in the ranking switch. It is false by default, so without
     * setIsActivity(true) the first row gets the level 2 drawable.
     */
    private boolean isActivity = false;
    /**
     * True by default. When false, it overrides whatever the switch chose and hides the badge.
     */
    private boolean isVisible = true;

    public WorksAdapter(List<Works> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Works getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with parent and attachToRoot false applies the layout root's parameters
            // while leaving the attaching to the list.
            convertView = inflater.inflate(R.layout.works_first_adapter, parent, false);
            holder = new ViewHolder();
            holder.worksImg = (ImageView) convertView.findViewById(R.id.worksImg);
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.headImg);
            holder.rewards = (TextView) convertView.findViewById(R.id.rewards);
            holder.rewards_bg = (TextView) convertView.findViewById(R.id.rewards_bg);
            holder.worksImgLayout = convertView.findViewById(R.id.worksImgLayout);
            holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            holder.nickNameS = (TextView) convertView.findViewById(R.id.nickNameS);
            holder.institute = (TextView) convertView.findViewById(R.id.institute);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.mRanking = (ImageView) convertView.findViewById(R.id.img_ranking);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Works works = getItem(position);
        LogUtil.d(TAG, "faceImg: " + works.faceImg);
        // TextUtils.isEmpty is true for both null and an empty URL; in either case image_default
        // is set directly. Any other value is loaded through ImageUtil with ic_img_placeholder as
        // the placeholder.
        if (TextUtils.isEmpty(works.faceImg)) {
            holder.worksImg.setImageResource(R.drawable.image_default);
        } else {
            ImageUtil.setImageViewResult(context, holder.worksImg, works.faceImg, R.drawable.ic_img_placeholder);
        }

        // With instituteid 0, nickNameS shows the nickname and nickName becomes INVISIBLE, which
        // keeps its space in the layout. Any other id swaps the two views. Both visibilities are
        // set every time because a recycled row may still carry a previous item's state.
        if (works.instituteid == 0) {
            holder.nickName.setVisibility(View.INVISIBLE);
            holder.nickNameS.setVisibility(View.VISIBLE);
            holder.nickNameS.setText(works.nickname);
        } else {
            holder.nickName.setVisibility(View.VISIBLE);
            holder.nickNameS.setVisibility(View.INVISIBLE);
            holder.nickName.setText(works.nickname);
        }


        // The institute and nickname texts are written on every bind whichever nickname view is
        // showing, so a recycled row never keeps old text in either view.
        holder.institute.setText(works.institute);
        holder.nickName.setText(works.nickname);
        // The badge is made visible before the switch because the cases that hide it set GONE.
        // Without this reset, a recycled row would keep GONE at a position that should show a
        // badge.
        holder.mRanking.setVisibility(View.VISIBLE);

        // Both reward views get the same labelled text.
        holder.rewards_bg.setText("奖励 " + works.rewards);
        holder.rewards.setText("奖励 " + works.rewards);
        holder.title.setText(works.title);

        if (TextUtils.isEmpty(works.headimg)) {
            holder.headImg.setImageResource(R.drawable.home_head_portrait);
        } else {
            ImageUtil.setImageViewResult(context, holder.headImg, works.headimg, R.drawable.home_head_portrait);
        }

        // The click listeners are replaced on each bind. Each one captures the final works of the
        // current position, not the item the recycled row showed before.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the author's userid as the workUserId extra. The intent is built with the
                // application context but started through the adapter's context.
                Intent intent = new Intent(context.getApplicationContext(), WorkDetailInfoAty.class);
                intent.putExtra("workUserId", works.userid);
                context.startActivity(intent);
            }
        });

        holder.institute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is put on this intent. The institute id is written through
                // UserInfoShare.setJoinId before startActivity is called.
                Intent intent = new Intent(context.getApplicationContext(), InteractSecondDetailAty.class);
                UserInfoShare.setJoinId(context, works.instituteid);
                context.startActivity(intent);
            }
        });

        holder.worksImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the work detail screen with the work's id under the extra key id.
                Intent intent = new Intent(context.getApplicationContext(), WorkDetailActivity.class);
                intent.putExtra("id", works.id);
                context.startActivity(intent);
            }
        });

        // When isActivity is true, positions 0, 1 and 2 get levels 1, 2 and 3. When it is false,
        // positions 0 and 1 get levels 2 and 3, and position 2 none. From position 3 on the badge
        // is gone.
        switch (position) {
            case 0:
                if (isActivity){
                    holder.mRanking.setImageResource(R.drawable.ic_level_1);
                }else {
                    holder.mRanking.setImageResource(R.drawable.ic_level_2);
                }
                break;
            case 1:
                if (isActivity){
                    holder.mRanking.setImageResource(R.drawable.ic_level_2);
                }else {
                    holder.mRanking.setImageResource(R.drawable.ic_level_3);
                }
                break;
            case 2:
                if (isActivity){
                    holder.mRanking.setImageResource(R.drawable.ic_level_3);
                }else {
                    holder.mRanking.setVisibility(View.GONE);
                }
                break;
            default:
                holder.mRanking.setVisibility(View.GONE);
                break;
        }
        // This runs after the switch so that a false isVisible wins over any badge the switch
        // chose. For example, position 0 with isActivity true still ends up GONE.
        if (!isVisible) holder.mRanking.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Appends to the list the caller also holds, then refreshes.
     */
    public void addDatas(List<Works> works) {
        list.addAll(works);
        this.notifyDataSetChanged();
    }

    /**
     * clear and addAll keep the same list object, which the caller also holds. If works is that
     * same object, clear empties it first and nothing is added back.
     */
    public void setDatas(List<Works> works) {
        list.clear();
        list.addAll(works);
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes, so getCount returns 0 until data is added again.
     */
    public void clearDatas() {
        list.clear();
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView worksImg;
        CircleImageView headImg;
        TextView rewards;
        TextView rewards_bg;
        View worksImgLayout;
        TextView nickName;
        TextView nickNameS;
        TextView institute;
        TextView title;
        ImageView mRanking;
    }

    /**
     * Takes effect on the next getView, so visible rows change only after the data is refreshed.
     */
    public void setIsActivity(boolean isActivity){
        this.isActivity = isActivity;
    }

    public void setRangeImageVisible(boolean isVisible){
        this.isVisible = isVisible;
    }
}
