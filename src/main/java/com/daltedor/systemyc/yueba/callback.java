package com.daltedor.systemyc.yueba;

/**
 * Has no members.
 */
public class callback {
}
