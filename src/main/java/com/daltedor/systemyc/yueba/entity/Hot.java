/*
 * One entry in a hot works list. It joins the poster's profile, the work's title, media and
 * reward, and several counters.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Hot implements Serializable{
    private static final long serialVersionUID = 1L;
    public int id;
    public int userid;
    public String nickname;
    public int instituteid;

    public String headimg;
    /**
     * 当前职务考试类型职务类型
     */
    public String ititle;
    /**
     * 作品标题
     */
    public String title;

    public String videoUrl;

    public String faceImg;

    public String reason;
    /**
     * 悬赏金额
     */
    public double rewards;
    /**
     * These are plain ints, so a counter that is never assigned reads as 0.
     */
    public int focus;
    public int shares;
    public int brief;
    public int trivia;
    /**
     * The add time is raw text; nothing here parses it into a date.
     */
    public String addtime;

    public String description;
}
