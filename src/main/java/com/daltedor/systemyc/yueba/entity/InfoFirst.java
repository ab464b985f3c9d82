/*
 * One first-round work entry. It carries its time and exam type text, the instrument id, the
 * reward, the media addresses and a critique status code.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class InfoFirst implements Serializable{
    /**
     * The pinned version id keeps saved instances readable after fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 初试ID
     */
    public int id;
    /**
     * 时间
     */
    public String time;
    /**
     * 考试类型
     */
    public String ytitle;
    /**
     * 乐器类型
     */
    public int instrumenttypeid;
    /**
     * 悬赏金额
     */
    public double rewards;

    /**
     * Free text with no length or format checks in this class.
     */
    public String description;
    /**
     * 作品标题
     */
    public String title;
    /**
     * 作品图片
     */
    public String faceimg;
    /**
     * 作品视频
     */
    public String videoUrl;
    /**
     * 点评状态 0未点评   1采纳   2不采纳
     */
    public int status;
}
