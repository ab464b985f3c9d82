/*
 * Response wrapping the user's works under list, with inherited status fields.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class MyInfoWorkClass extends DataResponce {
    public List<MyInfoWork> list;
}
