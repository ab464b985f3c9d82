/*
 * One news message with its title, image, content, add time and an int target audience code.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class MessageNews implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String faceImg;
    public String content;
    public String addtime;
    /**
     * 推送对象，0 所有用户 1 学员 2教员
     */
    public int target;
}
