/*
 * Feeds an expandable list in which each group is a Comment and its children are the Reply items
 * in that comment's own list. A group row shows the commenter's name, time, text and avatar beside
 * the commented work's title, time, description and image, plus a reward label that is sometimes
 * hidden. Its comment button reports the group position to the OnImgClickListener. A child row
 * shows the reply's author, text and avatar, prefixed by the group's nickname. Both row kinds are
 * recycled through holders in the view tags, and addDatas appends groups and refreshes.
 */
package com.daltedor.systemyc.yueba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.entity.Comment;
import com.daltedor.systemyc.yueba.entity.Reply;
import com.daltedor.systemyc.yueba.util.AlexBitmapUtils;
import com.daltedor.systemyc.yueba.util.BitmapHandler;
import com.daltedor.systemyc.yueba.util.ImageUtil;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 消息评论Adapter
 */
public class InfoMsgCommentAdatper extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference. Each Comment's inner list must be non-null, because the child count and
     * child lookups read it directly.
     */
    private List<Comment> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    /**
     * getGroupView sets this to the nickname of the group it last bound. getChildView reads its
     * own group's nickname instead.
     */
    private String instituteName;
    private OnImgClickListener OnImgClickListener;

    public InfoMsgCommentAdatper(List<Comment> list, Context context) {
        this.list = list;
        this.context = context;

        inflater = LayoutInflater.from(context);
        bitmapUtils = AlexBitmapUtils.getBitmapUtils(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty reply list has zero children and expands to nothing.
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
        // Child ids restart at 0 in every group, and hasStableIds returns false, so these ids are
        // not offered as lasting identities.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder holder;
        if (convertView == null) {
            holder = new ViewGroupHolder();
            // Only a new row is inflated and has its views looked up, and later binds reuse the
            // holder from the tag.
            convertView = inflater.inflate(R.layout.info_msg_comment, null);
            holder.addTime = (TextView) convertView.findViewById(R.id.cAddTime);
            holder.sAddTime = (TextView) convertView.findViewById(R.id.cSAddTime);
            holder.nickName = (TextView) convertView.findViewById(R.id.cNickName);
            holder.sNickName = (TextView) convertView.findViewById(R.id.cSNickName);
            holder.content = (TextView) convertView.findViewById(R.id.cContent);
            holder.sContent = (TextView) convertView.findViewById(R.id.cSContent);
            holder.praise = (TextView) convertView.findViewById(R.id.tPraise);
            holder.faceImg = (CircleImageView) convertView.findViewById(R.id.cFaceImg);
            holder.headImg = (ImageView) convertView.findViewById(R.id.cSFaceImg);
            holder.tCommentLayout = convertView.findViewById(R.id.tCommentBt);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }

        Comment comment = getGroup(groupPosition);
        instituteName = comment.nickname;
        holder.addTime.setText(comment.addtime);
        holder.sAddTime.setText(comment.wkaddtime);
        holder.nickName.setText(comment.nickname);
        holder.sNickName.setText(comment.title);
        holder.content.setText(comment.content);
        holder.sContent.setText(comment.description);
        // Only exactly 0.0 hides the label. Any other value, negative ones included, is shown
        // after the 奖励 prefix, and GONE also gives up the label's layout space.
        if (comment.reward == 0.0){
            holder.praise.setVisibility(View.GONE);
            LogUtil.d("ss","------reward"+comment.reward);
        }else {
            LogUtil.d("ss","------reward2"+comment.reward);
            // Visibility is set back explicitly because a recycled row may have been hidden by an
            // earlier zero-reward group.
            holder.praise.setVisibility(View.VISIBLE);
            holder.praise.setText("奖励"+comment.reward);
        }
        // Rebinding the listener each time keeps the reported group position current for recycled
        // rows. With no listener set, the clicks do nothing.
        holder.tCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnImgClickListener != null) {
                    OnImgClickListener.OnImgClickListener(groupPosition);
                }
            }
        });
        // The work image loads through the shared BitmapUtils, while the commenter avatar goes
        // through ImageUtil, which is also passed home_head_portrait.
        bitmapUtils.display(holder.headImg, comment.faceimg);
        ImageUtil.setImageViewResult(context,holder.faceImg,comment.headimg,R.drawable.home_head_portrait);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comment_child_layout, null);
            holder.instituteName = (TextView) convertView.findViewById(R.id.cInstituteName);
            holder.nickName = (TextView) convertView.findViewById(R.id.cNickName);
            holder.content = (TextView) convertView.findViewById(R.id.cContent);
            holder.commentLayout = convertView.findViewById(R.id.commentLayout);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.cFaceImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both positions index into the nested list, so childPosition must be below that group's
        // reply count.
        Reply reply = getChild(groupPosition, childPosition);
        holder.nickName.setText(reply.nickname);
        // The group's name is followed by a colon, so "abc" shows as "abc:". A null nickname reads
        // "null:".
        holder.instituteName.setText(getGroup(groupPosition).nickname + ":");
        holder.content.setText(reply.content);
        // The loaded reply avatar is passed through createCircleBitmap before it is set. A failed
        // load leaves the view untouched.
        bitmapUtils.display(holder.faceImg, reply.headimg, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                ((ImageView) container).setImageBitmap(BitmapHandler.createCircleBitmap(bitmap));
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every reply row is selectable, so child clicks can reach the list's child click
        // listener.
        return true;
    }

    private class ViewGroupHolder {
        //用户信息
        TextView nickName, addTime, content, praise;
        CircleImageView faceImg;
        //作品信息
        TextView sAddTime, sContent, sNickName;
        ImageView headImg;
        View tCommentLayout;//评论按钮
        View commentLayout;
    }

    private class ViewHolder {
        TextView nickName, instituteName, content;
        ImageView faceImg;
        View commentLayout;
    }

    public interface OnImgClickListener {
        void OnImgClickListener(int position);
    }

    public void setOnImgClickListener(OnImgClickListener OnImgClickListener) {
        this.OnImgClickListener = OnImgClickListener;
    }

    /**
     * Appends whole comments together with their replies, and existing groups keep their
     * positions.
     */
    public void addDatas(List<Comment> comment) {
        list.addAll(comment);
        notifyDataSetChanged();
    }
}
