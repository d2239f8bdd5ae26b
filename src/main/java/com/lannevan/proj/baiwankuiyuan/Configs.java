/*
 * Central constants for the preferences name and the server endpoints. The list URLs are
 * concatenated from HOST, COMPANY_CODE and VERSION once, when the class initializes, so
 * reassigning those non-final fields afterwards leaves the URLs unchanged. Two helpers append an
 * update_time query parameter.
 */
package com.lannevan.proj.baiwankuiyuan;

public class Configs {

	private static final String TAG = "Configs";
	public static final String PREFERENCES_NAME = "Configs";
	public static final String WB_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String VIDEO_URL = "http://v.youku.com/v_show/id_XODYyMDE4NzA0.html";
	
	//服务器地址
	public static String HOST = "http://server.example";

	public static String COMPANY_CODE = "bwky";
	public static int VERSION = 1;
	public static int BEACON_AREA_CODE = 1;

	public static final String START_URL = HOST + "/client/application_config/list"
	        + "?company_code=" + COMPANY_CODE
	        + "&version=" + VERSION;

	public static final String ALL_AR_URL = HOST + "/client/application_ar_poi/list"
	        + "?company_code=" + COMPANY_CODE
	        + "&map_info=true";
	
	public static final String ALL_LOCATION_PUSH_URL = HOST
	        + "/client/application_push/list"
	        + "?company_code=" + COMPANY_CODE;

	/**
	 * The same string as ALL_AR_URL.
	 */
	public static final String GAME_INFO_URL = ALL_AR_URL;
	public static final String ALL_BEACON_PUSH_URL = HOST
            + "/client/beacon_push/list"
            + "?company_code=" + COMPANY_CODE;
	
	public static String getNewLocationPushUrl(long updateTime) {
	    return ALL_LOCATION_PUSH_URL 
	            + "&update_time=" + updateTime;
	}

    /**
     * For example, getNewBeaconPushUrl(0) yields ALL_BEACON_PUSH_URL followed by &update_time=0;
     * the value is appended as a decimal long with no encoding.
     */
    public static String getNewBeaconPushUrl(long updateTime) {
        return ALL_BEACON_PUSH_URL 
                + "&update_time=" + updateTime;
    }
}
