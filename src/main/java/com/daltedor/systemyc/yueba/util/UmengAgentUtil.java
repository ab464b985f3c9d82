/*
 * Holds public string constants whose values repeat the name after the ID_ prefix, so code
 * elsewhere can refer to these ids by name.
 */
package com.daltedor.systemyc.yueba.util;

public class UmengAgentUtil {

    //    点击播放视频
    public static final String ID_play_video = "play_video";
    public static final String ID_send_code = "send_code";
    public static final String ID_start_reward = "start_reward";
    /**
     * The start_ and success_ ids come in pairs that share a suffix, such as pay, register, login,
     * upload and withdrawals.
     */
    public static final String ID_start_pay = "start_pay";
    public static final String ID_success_pay = "success_pay";
    public static final String ID_share = "share";
    public static final String ID_start_register = "start_register";
    public static final String ID_success_register = "success_register";
    public static final String ID_start_login = "start_login";
    public static final String ID_success_login = "success_login";
    public static final String ID_start_upload = "start_upload";
    public static final String ID_success_upload = "success_upload";
    public static final String ID_start_upload_local = "start_upload_local";
    /**
     * The withdrawals pair lists success before start; declaration order has no effect on the
     * values.
     */
    public static final String ID_success_withdrawals = "success_withdrawals";
    public static final String ID_start_withdrawals = "start_withdrawals";
    public static final String ID_search = "search";
    public static final String ID_view_video = "view_video";
    public static final String ID_view_hot_video = "view_hot_video";
    public static final String ID_view_organization_detail = "view_organization_detail";
    public static final String ID_call_organization_phone = "call_organization_phone";
    public static final String ID_bundle_organization = "bundle_organization";
    public static final String ID_view_organization_list = "view_organization_list";
    public static final String ID_add_withdrawals_account = "add_withdrawals_account";
    public static final String ID_view_user_info = "view_user_info";
    /**
     * As static final String fields these are compile-time constants, so their values are copied
     * into the classes that use them, and a change here needs those classes recompiled.
     */
    public static final String ID_start_shoot = "start_shoot";
}
