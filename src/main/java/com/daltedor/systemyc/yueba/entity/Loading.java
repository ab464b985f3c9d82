/*
 * Login result fields, including the token, the user type and counters. Money and rewards are ints
 * here, unlike the doubles used in User.
 */
package com.daltedor.systemyc.yueba.entity;

public class Loading {

    public int courses;
    public int focused;
    public String headimg;
    public int id;
    public String token;
    public int usertype;
    public String phone;
    public String userpass;
    public String nicename;
    public int money;
    public int myfocus;
    public int rewards;
    public int shares;
}
