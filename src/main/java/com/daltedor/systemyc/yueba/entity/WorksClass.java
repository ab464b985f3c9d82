/*
 * Response wrapping works and activity entries under list, with inherited status fields.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class WorksClass extends DataResponce {
    public List<Works> list;
}
