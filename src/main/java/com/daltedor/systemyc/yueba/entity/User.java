/*
 * Response whose main holds the signed-in user. That object carries bank fields, balances,
 * counters, sex and a token. DataObject is a non-static inner class, so it needs an enclosing User
 * instance.
 */
package com.daltedor.systemyc.yueba.entity;

public class User extends DataResponce {
    public DataObject main;

    public class DataObject{
        public String headimg;
        public String bankphone;
        public String bankcard;
        public String bankname;
        public String phone;
        /**
         * Money and rewards are doubles here, while Loading keeps them as ints.
         */
        public double money;
        public double rewards;
        /**
         * 用户ID
         */
        public int id;
        public int usertype;
        public String nickname;
        public String userpass;
        public int shares;
        public int myfocus;
        public int focused;
        public int courses;
        /**
         * An int code; any value other than the two listed is not handled in this class.
         */
        public int sex;  //1-女 2-男
        public String token;

        /**
         * Only phone has accessors; every other field is read and set directly.
         */
        public String getPhone() {
            return phone;
        }
        public void setPhone(String phone){
            this.phone = phone;
        }
    }

}
