/*
 * Holds one user's full profile in main, covering personal details, login history, counters and
 * bank fields. It does not extend DataResponce, so it carries no message or stats code.
 */
package com.daltedor.systemyc.yueba.entity;

public class MyInfo {
    public DataObject main;
    /**
     * DataObject is a non-static inner class, so creating one needs an enclosing MyInfo instance.
     */
    public class DataObject {
        public String matier;
        public String addtime;
        public int sex;
        /**
         * Typed as an int here, whereas Loading and User hold userpass as a String.
         */
        public int userpass;
        public String nickname;
        public String headimg;
        public String birth;
        public String lastloginip;
        public String lastlogintime;
        public int instituteid;
        public int usertype;
        public int notice;
        /**
         * The login count is text here, so counting requires parsing first.
         */
        public String logincounts;
        public int forbidden;
        public String ititle;
        public String shortwords;
        public int playtour;
        public String img;
        public String description;
        public String phone;
        public int id;
        /**
         * 关注
         */
        public int focus;
        public int focused;
        /**
         * 作品
         */
        public int works;
        /**
         * 报名
         */
        public int course;
        /**
         * Rewards is a float while money below is a double, so the two values carry different
         * precision.
         */
        public float rewards;

        public double money;
        public String bankcard;
        public String bankphone;
        public String bankname;
        public String sphone;
        public String token;
    }
}
