/*
 * Builds menus as lists of maps with "image", "text" and "commend" keys, and parses replies made
 * of "<br>"-separated segments into display, control and access-point lists or into stored
 * settings. Each menu comes from parallel arrays, where index i of the text, command and image
 * arrays describes one row. The set used depends on whether mADWifyFunction.getWifiIsVast() is
 * true while the web-cam page is running. The inherited Wi-Fi and shared-preference helpers must
 * be ready before any menu or setting method is called. Result lists are instance fields and are
 * returned directly.
 */
package com.cynovia.vast_android_table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> Description 抽出menu的方法<br> </p>
 *
 */
public class ADMenuFunction extends ADMainActivity{
	
	/**
	 * Each text array lines up with the command and image arrays of the same suffix, so a row's
	 * command is the number at the same index. For example, "Greyscale" is index 3 here and 18 in
	 * stringCommendsRight.
	 */
	private String[] stringItemRight = new String[]{"ToolBox", "Default", "Rotatory", "Greyscale"};
	private String[] stringItemAllRight = new String[]{"ToolBox", "Default", "Brightness", "Rotatory", "Sharpness", "White Balance", "Greyscale", "Contrast", "Saturation"};
	/**
	 * This array has length 9, like stringItemAllRight. menuMakeRight loops over the text array's
	 * length, so a shorter command or image array would throw.
	 */
	private int[] stringCommendsAllRight = new int[]{ 404, 1000, 1002, 16, 1006, 1008, 18, 1003, 1004};
	private int[] intImageAllRight = new int[]{ R.drawable.menu_setting_setting, 
													R.drawable.ad_menu_defult,
													R.drawable.ad_menu_defult,
													R.drawable.ad_menu_defult, 
													R.drawable.ad_menu_defult,
													R.drawable.ad_menu_defult,
													R.drawable.ad_menu_defult,
													R.drawable.ad_menu_defult,
													R.drawable.ad_menu_defult,
			};   
	private String[] stringItemLeft = new String[]{"Setting", "Default", "Rotatory", "Brightness", "Contrast", "Saturation", "Resolution", "Connect AP", "Edit Wifi Setting", "APP Version"};
	private String[] stringItemLeftFreeze = new String[]{"Setting", "Rotatory", "Connect AP", "Edit Wifi Setting", "APP Version"};
	private String[] stringItemLeftNoConnet = new String[]{"Setting", "Default", "Rotatory", "APP Version"};
	
	private int[] stringCommendsRight = new int[]{ 404, 1000, 16, 18};
	/**
	 * These 10 entries match stringItemLeft and intImageLeft. menuMakeLeft loops over the image
	 * array's length.
	 */
	private int[] stringCommendsLeft = new int[]{ 404, 1000, 16, 1002, 1003, 1004, 0, 1, 2, 3,};
	private int[] stringCommendsLeftFreeze = new int[]{ 404, 16, 1, 2, 3};
	private int[] stringCommendsLeftNoConnect = new int[]{ 404, 1000, 16, 3};
	
	private int[] intImageRight = new int[]{ R.drawable.menu_setting_setting, 
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult, 
			};   
	private int[] intImageLeft = new int[]{ R.drawable.menu_setting_setting, 
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult, 
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult,
											R.drawable.ad_menu_defult};
	private int[] intImageLeftFreeze= new int[]{ R.drawable.menu_setting_setting, 
												R.drawable.ad_menu_defult,
												R.drawable.ad_menu_defult,
												R.drawable.ad_menu_defult, 
												R.drawable.ad_menu_defult,
		};
	private int[] intImageLeftNoConnect= new int[]{ R.drawable.menu_setting_setting, 
												R.drawable.ad_menu_defult,
												R.drawable.ad_menu_defult,
												R.drawable.ad_menu_defult
		};

	private List<Map<String, Object>> listItemsLeft = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listItemsRight = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listItemsResolution = new ArrayList<Map<String, Object>>();
	/*
	 * control List
	 */
	private List<Map<String, Object>> listControl = new ArrayList<Map<String, Object>>();					// 存放 control 項目生成list
	/*
	 * display List
	 */
	private List<Map<String, Object>> listDisplay = new ArrayList<Map<String, Object>>();					// 存放 resolution 項目生成list
	
	private List<Map<String, Object>> listSurvey = new ArrayList<Map<String, Object>>();					// 存放 AP Survey 的項目
	
	public ADMenuFunction() { }	
	
	public List<Map<String, Object>> menuMakeLeft(){
		return menuMakeLeft(false);
	}
	
	/**
	 * Items are appended to listItemsLeft without clearing it, so a second call on the same
	 * instance returns the earlier rows followed by the new ones.
	 */
	public List<Map<String, Object>> menuMakeLeft(boolean b_freeze){
		if(mADWifyFunction.getWifiIsVast() && ADMainActivity.PAGE_RUNNING == ADMainActivity.TO_WEB_CAM_VIEW){
			if(b_freeze){
				for (int i = 0; i < intImageLeftFreeze.length; i++) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("image", intImageLeftFreeze[i]);
					item.put("text", stringItemLeftFreeze[i]);
					item.put("commend", stringCommendsLeftFreeze[i]);
					listItemsLeft.add(item);
				}
			}else{
				for (int i = 0; i < intImageLeft.length; i++) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("image", intImageLeft[i]);
					item.put("text", stringItemLeft[i]);
					item.put("commend", stringCommendsLeft[i]);
					listItemsLeft.add(item);
				}
			}
		}else{
			for (int i = 0; i < intImageLeftNoConnect.length; i++) {
				// Freezing drops indexes 1 and 2, so the four NoConnect rows become "Setting"
				// (404) and "APP Version" (3).
				if(b_freeze && (i == 1 || i==2))continue;
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("image", intImageLeftNoConnect[i]);
				item.put("text", stringItemLeftNoConnet[i]);
				item.put("commend", stringCommendsLeftNoConnect[i]);
				listItemsLeft.add(item);
			}
		}
		return listItemsLeft;
	}
	public List<Map<String, Object>> menuMakeRight(){
		mADSharePreferencesFunction.getContorlListSourse();
		// The nine-item set is used only for the web-cam page with getWifiIsVast true; otherwise
		// the four-item set is added. As on the left, listItemsRight keeps rows from earlier
		// calls.
		if(mADWifyFunction.getWifiIsVast() && ADMainActivity.PAGE_RUNNING == ADMainActivity.TO_WEB_CAM_VIEW){
			for (int i = 0; i < stringItemAllRight.length; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("image", intImageAllRight[i]);
				item.put("text", stringItemAllRight[i]);
				item.put("commend", stringCommendsAllRight[i]);
				listItemsRight.add(item);
			}
		}else{
			for (int i = 0; i < stringItemRight.length; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("image", intImageRight[i]);
				item.put("text", stringItemRight[i]);
				item.put("commend", stringCommendsRight[i]);
				listItemsRight.add(item);
			}
		}
		return listItemsRight;
	}
	
	/*
	 * listResolution sub menu
	 */
	public List<Map<String, Object>> menuMakeResolution(){
		/*
		 * Resolution Menu 製造點 
		 */
		String str = mADSharePreferencesFunction.getDisplayListSourse();
		// An empty source skips the clear below, so the method returns listItemsResolution as the
		// last call left it.
		if(!str.equals("")){
			getDisplayContralList(str);
			listItemsResolution.clear();				// 清除選單list  
			for (int i = 0; i < listDisplay.size(); i++) {
				String resolution = (String)listDisplay.get(i).get("Name");
				// Only these five sizes become rows, in the order the source lists them. "text"
				// and "commend" both hold the size and no "image" is set, so ADMenuAdapter leaves
				// the row background as it is.
				if( resolution.equals("640x480") || 
					resolution.equals("800x600") ||
					resolution.equals("1024x768") ||
					resolution.equals("1280x720") ||
					resolution.equals("1280x960")){
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("text", listDisplay.get(i).get("Name"));
					item.put("commend", listDisplay.get(i).get("Name"));
					listItemsResolution.add(item);
				}
			}
		}
		return listItemsResolution;
	}
	
	/*
	 * display contral <br> 
	 */
	private void getDisplayContralList(String _str){
		// Segments starting with "<" are skipped. Each other segment is split on spaces, e.g.
		// "800x600 2" gives Name "800x600" and Value "2", and tokens after the second are ignored.
		String[] strs = _str.split("<br>");
		listDisplay.clear();				// 清除 display list
		for (String data : strs) {
			if(!data.startsWith("<")){
				String[] str = data.split(" ");
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("Name", str[0]);
				item.put("Value", str[1]);
				listDisplay.add(item);
			}
		}
	}
	
	/*
	 * for control item compair image,text,commend.
	 */
	private Map<String, Object> compareName(String _name){
		Map<String, Object> item = new HashMap<String, Object>();
		String name = _name;
		// Tests run in order and use contains, except White Balance, which needs the exact name. A
		// name matching none returns null rather than an empty map.
		if(name.contains("Control Brightness")){
			item.put("text", "Brightness");
			item.put("image", R.drawable.ad_menu_toolbox_brightness);
			item.put("commend", 1002);
		}else if(name.contains("Control Contrast")){
			item.put("text", "Contrast");
			item.put("image", R.drawable.ad_menu_toolbox_contrast);
			item.put("commend", 1003);
		}else if(name.contains("Control Saturation")){
			item.put("text", "Saturation");
			item.put("image", R.drawable.ad_menu_toolbox_saturation);
			item.put("commend", 1004);
		}else if(name.equals("Control White Balance Temperature")){
			item.put("text", "White Balance");
			item.put("image", R.drawable.ad_menu_toolbox_white_balance);
			item.put("commend", 1008);
		}else if(name.contains("Control Sharpness")){
			item.put("text", "Sharpeness");
			item.put("image", R.drawable.ad_menu_toolbox_sharpness);
			item.put("commend", 1006);
		}
		else{
			item = null;
		}
		return item;
	}
	
	/*
	 * control List
	 */
	private void getControlList(String _str){
		listControl.clear();				// 清除 control list
		// Segments are separated by a newline followed by "<br>", so a "<br>" with no newline
		// before it does not split.
		String[] strs = _str.split("\n<br>");
		for(int i = 0 ; i < strs.length ; i++ ){
			// A "Control" segment is followed by four "key:value" segments. Each adds its key with
			// the text between the first and second colon, e.g. "min:0" puts "min" → "0".
			if(strs[i].startsWith("Control")){
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("Name", strs[i]);
				for (int j = 1; j < 5; j++) {
					String[] str =  strs[i+j].split(":");
					item.put(str[0], str[1]);
				}
				listControl.add(item);
			}
			// This test is separate from the one above, so a Control segment containing "menu" in
			// any case adds a second entry. The next three segments are each stored as both key
			// and value, and the name loses its spaces.
			if(strs[i].toLowerCase().contains("menu")){
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("Name", strs[i].replaceAll(" ", ""));
				for (int j = 1; j < 4; j++) {
					item.put(strs[i+j], strs[i+j]);
				}
				listControl.add(item);
			}
		}
	}
	
	public List<Map<String, Object>> getAPSurveyList(String _str){
		// Newlines are removed before splitting. Each "#" segment starts a record of eight
		// "key=value" segments in a fixed order, and each value is the text after the first '=',
		// empty for a hidden network's SSID.
		String[] strs = _str.replace("\n", "").split("<br>");
		// The list is cleared first, so each call returns only the records in this reply.
		listSurvey.clear();
		for (int i = 0; i < strs.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// Only segments starting with "#" add a row. The eight segments after a "#" are read
			// by offset; when the loop reaches them they do not start with "#", so their maps are
			// dropped.
			if(strs[i].toLowerCase().startsWith("#")){
					item.put("ap_index", strs[i+1].split("=", 2)[1]);
					item.put("ap_ssid", strs[i+2].split("=", 2)[1]);
					item.put("ap_bssid", strs[i+3].split("=", 2)[1]);
					item.put("ap_mode", strs[i+4].split("=", 2)[1]);
					item.put("ap_channel", strs[i+5].split("=", 2)[1]);
					item.put("ap_encrypt", strs[i+6].split("=", 2)[1]);
					item.put("ap_signal", strs[i+7].split("=", 2)[1]);
					item.put("ie61", strs[i+8].split("=", 2)[1]);
				listSurvey.add(item);
			}
		}
		return listSurvey;
	}
	
	public void getAllSetting(String _str){
		String[] strs = _str.replace("\n", "").split("<br>");
		String passWordStatue = null;
		String passWord = null;
		String connectAPSSID = null;
		for (String str : strs) {
			// Each test uses contains on the whole segment and keeps the text after the first '='.
			// A later matching segment overwrites an earlier one, so two WLAN0_ENCRYPT segments
			// leave the second value.
			if(str.contains("WLAN0_ENCRYPT"))
				passWordStatue = str.split("=", 2)[1];
			if(str.contains("WLAN0_WSC_PSK"))
				passWord = str.split("=", 2)[1].replace("\"", "");
			if(str.contains("WLAN0_VAP4_WSC_SSID")){
				connectAPSSID = str.split("=", 2)[1].replace("\"", "");
			}
		}
		// All three values are stored even when their key was not found, in which case null is
		// passed.
		mADSharePreferencesFunction.storeAPPassword(passWord);
		mADSharePreferencesFunction.storeConnectAPSSID(connectAPSSID);
		mADSharePreferencesFunction.storePasswordEnable(passWordStatue);
		// Reads the SSID back from the preference helper and prints it to standard output.
		System.out.println(mADSharePreferencesFunction.getConnectAPSSID());
	}
}
