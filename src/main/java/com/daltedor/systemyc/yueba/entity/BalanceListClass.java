/*
 * Response wrapping a list of account records under list, with inherited status fields.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class BalanceListClass extends DataResponce {
    public List<BalanceList> list;
}
