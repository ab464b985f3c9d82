/*
 * Response pairing a page of Hot entries with the total count held in main.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class HotClass extends DataResponce {
    public DataObject main;
    public class DataObject{
        public int totalCount;
    }
    public List<Hot> list;

}
