/*
 * One follow notice. It holds the follower's id, the user id, the profile fields and the followed
 * work's title, media and id.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class InfoMessageAttention implements Serializable{
    private static final long serialVersionUID = 1L;

    public String headimg;
	public String nickname;
	/**
	 * 关注人 用户ID
	 */
	public int focuser;
    public int userid;
	/**
	 * 签名
	 */
	public String shortwords;
	/**
	 * 乐曲标题
	 */
	public String wktitle;
	public String description;
	/**
	 * 视频地址
	 */
	public String musical;
	/**
	 * 图片地址
	 */
	public String portrait;
	public int oron;
	/**
	 * 作品ID
	 */
	public int workid;
	/**
	 * The add time stays as raw text; no date handling happens in this class.
	 */
	public String addtime;
}
