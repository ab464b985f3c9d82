/*
 * One Listbest entry with an id, an image and a nickname, nested in InteractSecondClass.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Listbest implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String faceImg;
    public String nickname;
}
