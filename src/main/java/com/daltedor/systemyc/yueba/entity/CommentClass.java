/*
 * Response wrapping critique entries under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class CommentClass extends DataResponce {
    public List<Comment> list;
}
