/*
 * One critique reply. It holds the id of the reviewer, the time, the avatar, the nickname, the
 * content and an isread flag. Replies are nested in Comment's list.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Reply implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    /**
     * An int id that this class does not resolve or check.
     */
    public int rewardsid;
    /**
     * 点评人id
     */
    public int userid;
    /**
     * 点评时间
     */
    public String addtime;
    /**
     * 点评人头像
     */
    public String headimg;
    /**
     * 点评人昵称
     */
    public String nickname;
    /**
     * 点评内容
     */
    public String content;
    /**
     * 0未读   1已读
     */
    public int isread;
}
