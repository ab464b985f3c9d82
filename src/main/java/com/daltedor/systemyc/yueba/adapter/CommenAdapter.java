/*
 * Feeds an expandable list in which each group is a Comment and its children are the Reply items
 * held in that comment's own list field. A group row shows a shortened time, a name with an
 * anonymous fallback, the content, an optional reward and a head image. Clicks on that image go to
 * OnHeadImgClickListener with the group position. A child row shows the reply's nickname, the
 * parent comment's nickname and the reply content, or hides its layout when the reply id is 0.
 * Both kinds of row are recycled through holder objects kept in the view tag, and addDatas appends
 * comments to the caller's list and refreshes.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Comment;
import com.daltedor.systemyc.yueba.entity.Reply;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CommenAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "CommenAdapter==>";
    private Context context;
    private LayoutInflater inflater;
    private List<Comment> list;
    private BitmapUtils bitmapUtils;
    private String instituteName;
    private OnHeadImgClickListener onHeadImgClickListener;

    public CommenAdapter(List<Comment> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Builds its own BitmapUtils, with the default head portrait as both the loading image and
        // the load-failed image.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.home_head_portrait);
        bitmapUtils.configDefaultLoadingImage(R.drawable.home_head_portrait);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children come straight from the group's list field, so a comment with an empty list has
        // no child rows.
        return list.get(groupPosition).list.size();
    }

    @Override
    public Comment getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Reply getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are plain positions, and this reports them as unstable, so the list
        // does not rely on ids to track rows across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder holder = null;
        if (convertView == null) {
            holder = new ViewGroupHolder();
            convertView = inflater.inflate(R.layout.comment_layout, null);
            holder.addTime = (TextView) convertView.findViewById(R.id.cAddTime);
            holder.nickName = (TextView) convertView.findViewById(R.id.cNickName);
            holder.content = (TextView) convertView.findViewById(R.id.cContent);
            holder.rewards = (TextView) convertView.findViewById(R.id.cRewards);
            holder.faceImg = (CircleImageView) convertView.findViewById(R.id.cFaceImg);
            holder.commentLayout = convertView.findViewById(R.id.commentLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }
        Comment comment = getGroup(groupPosition);
        // Holds the nickname of whichever group was bound most recently; child rows read their own
        // group's nickname instead.
        instituteName = comment.nickname;
        // addtime needs at least two '-' separators, or reading data[2] throws; only the second
        // and third parts are shown, e.g. "a-b-c d" becomes "b-c d", and in "a-b-c-d" everything
        // after the third '-' is dropped, giving "b-c".
        String data[] = comment.addtime.split("-");
        holder.addTime.setText(data[1] + "-" + data[2]);
        // An empty or null nickname shows a fixed anonymous label.
        if (TextUtils.isEmpty(comment.nickname)) {
            holder.nickName.setText("匿名");
        } else {
            holder.nickName.setText(comment.nickname);
        }
        holder.content.setText(comment.content);
        // A reward of exactly 0 hides the reward view; any other value is shown after a fixed
        // prefix, in Java's default string form. Setting the visibility in both branches resets
        // recycled rows.
        if (comment.reward == 0.0) {
            holder.rewards.setVisibility(View.GONE);
        } else {
            holder.rewards.setVisibility(View.VISIBLE);
            holder.rewards.setText("奖励 " + comment.reward);
        }
        // ImageUtil loads the head image, with the default head portrait resource passed as the
        // fallback.
        ImageUtil.setImageViewResult(context, holder.faceImg, comment.headimg, R.drawable.home_head_portrait);
        // Clicks on the face image report the group position; with no listener set, the click is
        // only logged.
        holder.faceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onHeadImgClickListener != null) {
                    onHeadImgClickListener.onHeadImgClick(groupPosition);
                } else {
                    LogUtil.d(TAG, "onClick: onHeadImgClickListener is null");
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comment_child_layout, null);
            holder.instituteName = (TextView) convertView.findViewById(R.id.cInstituteName);
            holder.nickName = (TextView) convertView.findViewById(R.id.cNickName);
            holder.content = (TextView) convertView.findViewById(R.id.cContent);
            holder.commentLayout = convertView.findViewById(R.id.commentLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Reply reply = getChild(groupPosition, childPosition);
        // An id of 0 hides the reply's layout while the row itself keeps its slot; the else branch
        // makes the layout visible again on recycled rows.
        if (reply.id == 0) {
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.nickName.setText(reply.nickname);
            holder.instituteName.setText(getGroup(groupPosition).nickname + ":");
            holder.content.setText(reply.content);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so the list can deliver child clicks.
        return true;
    }

    /**
     * Holds the child row's views.
     */
    private class ViewHolder {
        TextView nickName;
        TextView content;
        TextView instituteName;
        View commentLayout;
    }

    /**
     * Holds the group row's views, kept apart from the child holder because the two kinds of row
     * inflate different layouts.
     */
    private class ViewGroupHolder {
        TextView addTime;
        TextView nickName;
        TextView content;
        TextView rewards;
        ImageView faceImg;
        View commentLayout;
    }

    /**
     * Receives the group position whose head image was clicked.
     */
    public interface OnHeadImgClickListener {
        void onHeadImgClick(int position);
    }

    /**
     * Appends new comments after the existing groups and calls notifyDataSetChanged so the list
     * redraws.
     */
    public void addDatas(List<Comment> comment) {
        this.list.addAll(comment);
        this.notifyDataSetChanged();
    }

    public void setOnHeadImgClickListener(OnHeadImgClickListener onHeadImgClickListener) {
        this.onHeadImgClickListener = onHeadImgClickListener;
    }


}
