/*
 * Serves as the message menu of the personal center. The three entries open the follow, comment
 * and new-notice lists, and the title arrow goes back. One shared click handler picks the action
 * by view id. The resume and pause hooks report the page to analytics.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.umeng.analytics.MobclickAgent;

public class MyMessageAty extends BaseActivity implements View.OnClickListener {
    private View titleLeft;
    private View commentsLayout;//评论
    private View attentionLayout;//关注
    private View noticeLayout;//新的通知


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_message);

        init();
    }

    private void init() {
        attentionLayout = findViewById(R.id.message_attention);
        commentsLayout = findViewById(R.id.message_comments);
        noticeLayout = findViewById(R.id.message_notice);
        titleLeft = findViewById(R.id.titleLeft);
        // The activity itself is the listener for all four views, so every click ends up in
        // onClick.
        attentionLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        titleLeft.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Selects the target by view id; clicks from views without a matching case do nothing.
        switch (v.getId()) {
            case R.id.titleLeft:
                onBackPressed();
                break;
            case R.id.message_attention:
                startActivity(new Intent(this, MessageListAty.class));
                break;
            case R.id.message_comments:
                startActivity(new Intent(this, MessageCommentAyt.class));
                break;
            case R.id.message_notice:
                // Opens the paged notice list screen.
                startActivity(new Intent(this, MessageNewSAty.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("个人中心消息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人中心消息");
        MobclickAgent.onPause(this);
    }

}
