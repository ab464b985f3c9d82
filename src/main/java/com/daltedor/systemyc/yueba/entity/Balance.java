/*
 * Response whose payload is a single text value in main, plus inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

public class Balance extends DataResponce {
    public String main;
}
