/*
 * One course entry nested in InteractSecondClass. Its price is text and must be parsed before use.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Listcourse implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;

    public String description;

    public String faceimg;

    public String price;
}
