/*
 * Response carrying login results as a list under main, with inherited status fields.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class LoadingClass extends DataResponce {
    public List<Loading> main;
}
