/*
 * One banner image, with the screen it belongs to and the id of the data it jumps to.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Banner implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public int location;//1-我的界面 2-活动界面
    public String faceimg;
    public String addtime;
    public int bindid;//跳转下的对应数据的id
}
