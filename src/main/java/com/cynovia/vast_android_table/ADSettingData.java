/*
 * Holds the integer codes 0 to 3 that identify the settings entries.
 */
package com.cynovia.vast_android_table;

public class ADSettingData {
	public static final int SETTING_RESOLUTION = 0;
	public static final int SETTING_CONNECT_AP = 1;
	public static final int SETTING_EDIT_WIFi = 2;
	public static final int SETTING_APP_VERSION = 3;
}
