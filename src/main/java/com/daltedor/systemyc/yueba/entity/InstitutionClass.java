/*
 * Response wrapping institution listings under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InstitutionClass extends DataResponce {
    public List<Institution> list;
}
