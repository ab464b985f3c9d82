/*
 * Response wrapping match listings under list, with inherited message and stats.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InteractClass extends DataResponce {
    public List<Interact> list;
}
