/*
 * Response wrapping the banner entries under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class BannerList extends DataResponce {
    public List<Banner> list;
}
