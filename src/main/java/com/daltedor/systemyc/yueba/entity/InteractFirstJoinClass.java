/*
 * Response whose list is plain text and whose main is a single int.
 */
package com.daltedor.systemyc.yueba.entity;

public class InteractFirstJoinClass extends DataResponce {
    public String list;
    public int main;
}
