/*
 * One match entry tied to a match id, with display fields. Its price is text and must be parsed
 * before doing arithmetic.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class InfoMatch implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public int matchid;
    public String faceimg;
    public String title;
    public String description;
    public String price;
    public String addtime;
}
