/*
 * One image id and address, held in InteractSecondClass's listimg.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Listimg implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String imgurl;
}
