/*
 * Detail wrapper for one listing held in main. It does not extend DataResponce, so it carries no
 * message or stats code.
 */
package com.daltedor.systemyc.yueba.entity;

public class InteractFirstDetail {
    public DataObject main;
    /**
     * DataObject is a non-static inner class, so each instance needs an enclosing
     * InteractFirstDetail.
     */
    public class DataObject {
        public int id;
        public String title;
        public String description;
        /**
         * 开始时间
         */
        public String startime;
        /**
         * 结束时间
         */
        public String endtime;

        public String endt;

        public String faceimg;

        public String star;

        public String address;

        /**
         * 价格
         */
        public Float price;
        /**
         * 显示项
         */
        public String beforejoin;
    }
}
