/*
 * Response wrapping follow notices under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InfoMessageAttentionClass extends DataResponce {
    public List<InfoMessageAttention> list;
}
