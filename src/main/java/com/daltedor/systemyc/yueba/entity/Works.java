/*
 * One ranked work or activity entry. Work fields such as the poster, the title, the reward and the
 * rank share this type with activity fields such as the title, the URL, the image and the counts.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Works implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public int userid;
    public String headimg;
    public String nickname;

    /**
     * 所属机构
     */
    public String institute;
    public String title;

    public String faceImg;

    public String addtime;
    /**
     * 悬赏金额
     */
    public double rewards;
    /**
     * 排行榜排名
     */
    public int ranklist;
    /**
     * The numeric institution id, kept alongside the institute name text above.
     */
    public int instituteid;
    public String instrumenttype;

    /**
     * 是否是活动
     */
    public boolean isActivity;

    /**
     * 作品评选，待发布，已截稿
     */
    public int status;

    /**
     * 活动有几个人
     */
    public int activityUserCount;


    /**
     * 活动的打款单数
     */
    public int activityCount;

    /**
     * Only meaningful when isActivity is true; it stays null otherwise unless it is set.
     */
    public String activityTitle;

    /**
     * 跳转地址
     */
    public String activityUrl;

    /**
     * 活动图片
     */
    public String activityImage;
}
