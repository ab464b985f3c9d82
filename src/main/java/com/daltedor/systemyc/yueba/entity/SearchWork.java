/*
 * One work search hit. It holds the poster's nickname, the piece title, description text, the add
 * time and an image.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class SearchWork implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    /**
     * 作品发布者昵称
     */
    public String nickname;
    /**
     * 乐曲标题
     */
    public String title;
    /**
     * 两级关联 作品ID对应题型
     */
    public String description;
    /**
     * The add time is raw text, with no parsing in this class.
     */
    public String addtime;
    public String faceimg;
}
