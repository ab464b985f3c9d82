/*
 * One institution listing. It holds contact details, an image, a student count, an integer score
 * and a float distance for display.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Institution implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String addtime;

    public String title;

    public String description;

    public String img;

    public int students;
    /**
     * 评分
     */
    public int score;

    public String phone;

    public String addr;
    /**
     * 距离
     */
    public float distance;
}
