package com.daltedor.systemyc.yueba;

/**
 * 视频上传使用的常量
 */
public class Contant {
    /**
     * 上传凭证. Nothing in the app sets it; the video URLs built after an upload append it as
     * their token.
     */
    public static String accessToken;
    /**
     * 上传所属空间名. Only logged; the uploads pass the user id as the space.
     */
    public static String space;
    /**
     * 视频类型
     */
    public static int shareType = 0;
    /**
     * 视频标签
     */
    public static String tags;
    /**
     * 视频描述
     */
    public static String description;
}
