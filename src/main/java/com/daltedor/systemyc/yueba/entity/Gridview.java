/*
 * Pairs a content text with an amount held as a string; the class is Serializable.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

/**
 * 描述： 奖励是可选，固定的
 */
public class Gridview implements Serializable{
    private static final long serialVersionUID = 1L;
    public String content;
    public String amount;
}
