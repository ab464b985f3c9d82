/*
 * Response whose main holds one person's record. DataObject is a non-static inner class, so it can
 * only be created through an enclosing instance.
 */
package com.daltedor.systemyc.yueba.entity;

public class InfoRecordClass extends DataResponce {
    public DataObject main;

    public class DataObject {
        public String username;
        public String pphone;
        public int age;
        public String address;
        public String parent;
        public String matier;
        public int sex;
    }
}
