/*
 * Response wrapping search suggestions under list, with inherited status fields.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class SearchClass extends DataResponce {
    public List<Search> list;
}
