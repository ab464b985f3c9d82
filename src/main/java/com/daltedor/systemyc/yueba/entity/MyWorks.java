/*
 * One work summary with an exam title, a reward, a time, a description, an image and an instrument
 * title. It is nested in WorkUserClass.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class MyWorks implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    /**
     * 考试标题
     */
    public String title;
    /**
     * 悬赏金额
     */
    public double rewards;
    /**
     * 考试时间
     */
    public String time;
    /**
     * 作品说明
     */
    public String description;

    public String faceimg;

    /**
     * 乐器类型
     */
    public String ititle;
}
