/*
 * Response wrapping match search hits under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class SearchMatchClass extends DataResponce {
    public List<SearchMatch> list;
}
