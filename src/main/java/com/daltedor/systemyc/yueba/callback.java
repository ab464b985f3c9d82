package com.daltedor.systemyc.yueba;

/**
 * Has no members. The field named callback in BalanceListAty is an HttpDataCallback, not this
 * type.
 */
public class callback {
}
