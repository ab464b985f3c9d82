/*
 * Response wrapping reward work entries under list, with inherited status fields.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InfoScholarshipClass extends DataResponce {
    public List<InfoScholarship> list;
}
