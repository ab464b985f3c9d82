/*
 * Supplies the message text and numeric stats code inherited by every response class that extends
 * it.
 */
package com.daltedor.systemyc.yueba.entity;

/**
 * 接口返回数据存在的共有属性
 */
public class DataResponce {
    public String message;
    public int stats;
}
