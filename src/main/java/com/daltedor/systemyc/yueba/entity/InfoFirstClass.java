/*
 * Response wrapping first-round entries under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InfoFirstClass extends DataResponce {
    public List<InfoFirst> list;
}
