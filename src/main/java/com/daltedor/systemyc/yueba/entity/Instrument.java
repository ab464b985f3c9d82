/*
 * One instrument type, with an int id and its title and times kept as text.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Instrument implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String updatetime;
    public String addtime;
}
