/*
 * Response wrapping match entries under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InfoMatchClass extends DataResponce {
    public List<InfoMatch> list;
}
