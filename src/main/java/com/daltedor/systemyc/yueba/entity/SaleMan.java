/*
 * Response whose main holds one salesman's name and phone as text.
 */
package com.daltedor.systemyc.yueba.entity;

public class SaleMan extends DataResponce {
    public DataObject main;
    public class DataObject {
        /**
         * 名称
         */
        public String username;

        public String phone;
    }
}
