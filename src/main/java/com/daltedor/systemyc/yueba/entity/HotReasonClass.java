/*
 * Response wrapping image and video pairs under list, with inherited status fields.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class HotReasonClass extends DataResponce {
    public List<HotReason> list;
}
