/*
 * Response wrapping news messages under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class MessageNewsClass extends DataResponce {
    public List<MessageNews> list;
}
