/*
 * Holds request codes for startActivityForResult and onActivityResult, numbered 10001 to 10005.
 */
package com.daltedor.systemyc.yueba;

/**
 * startActivityForResult / onActivityResult 使用的 requestCode
 */
public class RequestCode {
    public static int RECORDE_SHOW = 10001;
    //重启
    public static int RESTART = 10002;
    //重启加载
    public static int RESTARTLOADING = 10003;

    public static int RESTARTCARD = 10004;

    public static int RESTARTPAY = 10005;


}
