/*
 * One match or exam listing. It holds registration times, a join deadline, a place, an image, a
 * star rating, salesman fields, a price and the system share. It does not extend DataResponce and
 * reaches callers inside InteractClass.
 */
package com.daltedor.systemyc.yueba.entity;

public class Interact {
    /**
     * 招聘户外比赛ID
     */
    public int id;
    public String addtime;
    /**
     * 考级报名开始时间
     */
    public String startime;
    /**
     * 考级报名截止时间
     */
    public String endtime;
    /**
     * 比赛学员可以加入的截止时间
     */
    public String endt;
    /**
     * 比赛标题
     */
    public String title;
    /**
     * 比赛内容
     */
    public String description;
    /**
     * 乐器类型。在己选项中，逐个显示
     */
    public String instrumenttypeid;
    /**
     * 比赛地点
     */
    public String address;
    /**
     * 图片
     */
    public String faceimg;
    /**
     * 星级
     */
    public String star;
    /**
     * 一级推销员
     */
    public String level1salesman;
    /**
     * 二级推销员
     */
    public String level2salesman;
    /**
     * The price is text here, while InteractFirstDetail holds it as a Float.
     */
    public String price;
    /**
     * 系统抽取
     */
    public String sysper;

    /**
     * 备注
     */
    public String beforejoin;
}
