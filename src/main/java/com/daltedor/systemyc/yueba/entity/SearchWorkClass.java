/*
 * Response wrapping work search hits under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class SearchWorkClass extends DataResponce {
    public List<SearchWork> list;
}
