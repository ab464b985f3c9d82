/*
 * Declares the app's custom permission for receiving MiPush messages.
 */
package com.daltedor.systemyc.yueba;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.daltedor.systemyc.yueba.permission.MIPUSH_RECEIVE";
  }
}
