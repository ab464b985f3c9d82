/*
 * One search suggestion: an id and its title.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Search implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
}
