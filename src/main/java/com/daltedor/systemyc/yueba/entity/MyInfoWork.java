/*
 * One of the user's own works. It holds the title, the reward, the instrument id, a time, a
 * description and media addresses.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class MyInfoWork implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    /**
     * 作品标题
     */
    public String title;
    /**
     * A double, so displayed amounts may need rounding.
     */
    public double rewards;
    /**
     * 乐器ID
     */
    public int instrumenttypeid;
    public String time;
    public String description;
    public String videourl;
    /**
     * 图片
     */
    public String faceimg;
}
