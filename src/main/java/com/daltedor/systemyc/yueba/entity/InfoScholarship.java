/*
 * One reward-bearing work entry. It holds the time, the image, title and description, the reward
 * amount, the poster's nickname, the work id, and two int codes, remove and status.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class InfoScholarship implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String time;
    public String faceImg;
    public String title;
    public String description;
    /**
     * 悬赏金额
     */
    public double reward;
    public String nickname;
    public int workid;
    public int remove;
    public int status;
}
