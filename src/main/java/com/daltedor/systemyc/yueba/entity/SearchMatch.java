/*
 * One match search hit. It holds the image, the title, the description, the start time and the
 * address, all as text.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class SearchMatch implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String faceimg;
    public String title;
    public String description;
    public String startime;
    public String address;
}
