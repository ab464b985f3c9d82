/*
 * One work awaiting or having received critique. It joins the poster's profile, the work's image,
 * title and reward, and the replies nested in list.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public int userid;
    public String headimg;
    public String nickname;

    public String faceimg;

    public String title;

    public String description;

    /**
     * The reward is a double here, while BalanceList keeps its amounts as text.
     */
    public double reward;

    /**
     * 状态：1待点评 2已点评
     */
    public int status;

    public String wkaddtime;
    /**
     * 作品ID
     */
    public int workid;

    public String addtime;

    public String content;

    /**
     * Each Reply carries its own read flag, so read state is tracked per reply.
     */
    public List<Reply> list;
}
