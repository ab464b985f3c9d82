/*
 * Response wrapping reward options under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class GridviewClass extends DataResponce {
    public List<Gridview> list;
}
