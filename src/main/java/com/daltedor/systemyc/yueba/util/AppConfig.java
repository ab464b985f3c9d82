/*
 * Holds one public string constant shared by other classes.
 */
package com.daltedor.systemyc.yueba.util;

public class AppConfig {



	public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";

}
