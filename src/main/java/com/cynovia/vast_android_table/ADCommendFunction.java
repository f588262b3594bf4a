/*
 * Runs one camera or access-point command per instance as a Runnable. The constructor records a
 * base URL, a command code and whatever payload that command needs. run() switches on the code,
 * posts THREAD_START to mHandler, then sends one or more HTTP GET requests whose paths are URL
 * joined with fixed command strings. Query commands store the response body in
 * mADSharePreferencesFunction. The failed flag is set by the first request that fails, after which
 * doHttpGet and doHttpGetForSettingPassword skip every later request in the same instance.
 * Completion or failure goes back to the handler as THREAD_STOP, THREAD_TIMER_START or related
 * messages.
 */
package com.cynovia.vast_android_table;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Extending ADMainActivity is what lets mHandler, mADSharePreferencesFunction, mADMenuFunction,
 * bSetResolution and the message constants resolve here without qualification.
 */
public class ADCommendFunction extends ADMainActivity implements Runnable
{
	/**
	 * Base address that every request path is appended to; each builder adds a path starting with
	 * a slash.
	 */
	private String URL = null;
	/**
	 * Command code that run() switches on; doHttpGet also compares it with ADWebCamData.SET_SCREEN
	 * to choose the message sent after a successful request.
	 */
	private int commend;
	/**
	 * Numeric payload for the single-setting commands; it stays 0 when a constructor without a
	 * value is used.
	 */
	private int sendValue = 0;
	/**
	 * Text payload, read by run() as the resolution for 1001, the SSID for 20 and the password for
	 * 22.
	 */
	private String sendString = null;
	/**
	 * Repeater settings read by commands 25 to 29; they are stored raw and URL-encoded only when a
	 * setAP method runs, and setAPNo (27) never reads password.
	 */
	private String ssid = null;
	private String password = null;
	private String channel = null;
	// Set by the first request that fails, after which the rest of the sequence is skipped.
	private boolean failed = false;
	
	
	/**
	 * Sets only URL and commend, so a value command started through this overload sends VALUE=0.
	 */
	public ADCommendFunction(String _url, int _commend)
	{
		URL = _url;
		commend = _commend;
	}

	/**
	 * Supplies sendValue, which run() reads for commands 10 to 13 and 1002 to 1009.
	 */
	public ADCommendFunction(String _url, int _commend, int _value)
	{
		URL = _url;
		commend = _commend;
		sendValue = _value;
	}
	
	/**
	 * The string comes before the command code in this overload, so callers must pass them in that
	 * order.
	 */
	public ADCommendFunction(String _url, String _sendScreen, int _commend)
	{
		URL = _url;
		sendString = _sendScreen;
		commend = _commend;
	}
	
	/**
	 * Channel comes before password in the parameter list, although the fields are declared the
	 * other way round.
	 */
	public ADCommendFunction(String _url, String _ssid, String _channel,  String _password, int _commend)
	{
		URL = _url;
		commend = _commend;
		ssid = _ssid;
		channel = _channel;
		password = _password;
	}
	
	/**
	 * Builds the form request for command 1001 and inserts sendString as given, without encoding,
	 * so the resolution text must already be valid in a URL.
	 */
	private String changeScreen()
	{
		/******change screen*******/
		//formUVC?Resolution 
		String commend = URL + "/goform/formUVC?Resolution=" + sendString;
		return commend;
	}
	
	/**
	 * Stores the value in preferences when the path is built, before the request is sent, so the
	 * stored value changes even if the request then fails. Example: value 5 gives URL +
	 * "/CAM_SET_CTRL=/dev/video0.ITEM=0.VALUE=5.chipsipcmd".
	 */
	private String changeBright(int _value)
	{
		/******change Bright*******/
		//CAM_SET_CTRL=/dev/video0.ITEM=0.VALUE=	
		String commend = URL + "/CAM_SET_CTRL=/dev/video0.ITEM=0.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Bright:" + commend);
		mADSharePreferencesFunction.storeToolsItem0Bright(_value);
		return commend;
	}
	
	/**
	 * Same pattern as changeBright for item 1: the path is built and the value is stored before
	 * sending.
	 */
	private String changeContrast(int _value)
	{
		/******change Contrast*******/
		//CAM_SET_CTRL=/dev/video0.ITEM=1.VALUE=
		String commend = URL + "/CAM_SET_CTRL=/dev/video0.ITEM=1.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Contrast:" + commend);
		mADSharePreferencesFunction.storeToolsItem1Contrast(_value);
		return commend;
	}
	
	/**
	 * Same pattern for item 2, with the value stored before the request.
	 */
	private String changeStauration(int _value)
	{
		/******change Stauration*******/
		//CAM_SET_CTRL=/dev/video0.ITEM=2.VALUE=
		String commend = URL + "/CAM_SET_CTRL=/dev/video0.ITEM=2.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Contrast:" + commend);
		mADSharePreferencesFunction.storeToolsItem2Stauration(_value);
		return commend;
	}
	
	/**
	 * Same pattern for item 5, with the value stored before the request.
	 */
	private String changeWBT(int _value)
	{
		/******change W B Temperature*******/
		//CAM_SET_CTRL=/dev/video0.ITEM=5.VALUE=
		String commend = URL + "/CAM_SET_CTRL=/dev/video0.ITEM=5.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Contrast:" + commend);
		mADSharePreferencesFunction.storeToolsItem5WBT(_value);
		return commend;
	}
	
	/**
	 * Same pattern for item 6, with the value stored before the request.
	 */
	private String changeWBTA(int _value)
	{
		/******change White Balance Tempetrature Auto*******/
		//CAM_SET_CTRL=/dev/video0.ITEM=6.VALUE=
		String commend = URL + "/CAM_SET_CTRL=/dev/video0.ITEM=6.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Contrast:" + commend);
		mADSharePreferencesFunction.storeToolsItem6WBTA(_value);
		return commend;
	}
	
	/**
	 * Same pattern for item 7, with the value stored before the request.
	 */
	private String changeSharpness(int _value)
	{
		/******change Sharpness*******/
		//CAM_SET_CTRL=/dev/video0.ITEM=7.VALUE=
		String commend = URL + "/CAM_SET_CTRL=/dev/video0.ITEM=7.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Contrast:" + commend);
		mADSharePreferencesFunction.storeToolsItem7Sharpness(_value);
		return commend;
	}
	
	/**
	 * Item 19 on video0; unlike the builders above, nothing is written to preferences.
	 */
	private String changeAutoFocuse(int _value)
	{
		//FOCUS_AUTO=：
		//CAM_SET_CTRL=/dev/video0.ITEM=19.VALUE=
		String commend = URL + "/CAM_SET_CTRL=/dev/video0.ITEM=19.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Contrast:" + commend);
		return commend;
	}

	/**
	 * Item 20 on video0; nothing is written to preferences.
	 */
	private String changeZoom(int _value)
	{
		//OPT_ZOOM_ABSOLUTE=0
		//CAM_SET_CTRL=/dev/video0.ITEM=20.VALUE=
		String commend = URL + "/CAM_SET_CTRL=/dev/video0.ITEM=20.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Contrast:" + commend);
		return commend;
	}
	
	/**
	 * Targets /dev/video3 instead of video0, item 7; nothing is written to preferences.
	 */
	private String changeFrames(int _value)
	{
		/******change Frames*******/
		//CAM_SET_CTRL=/dev/video3.ITEM=7.VALUE=
		String commend = URL + "/CAM_SET_CTRL=/dev/video3.ITEM=7.VALUE=" + _value + ".chipsipcmd";
		System.out.println("Contrast:" + commend);
		return commend;
	}
	
	/**
	 * Builds a SET path with the value instead of a CAM_SET_CTRL path; nothing is written to
	 * preferences.
	 */
	private String changeBTAuto(int _value)
	{
		//UVC_FPS_SCALE=：
		String commend = URL + "/UVC_FPS_SCALE=" + _value + ".SET.chipsipcmd";
		System.out.println("Contrast:" + commend);
		return commend;
	}
	
	/**
	 * Form request that carries the value as a query parameter; nothing is written to preferences.
	 */
	private String changeUVCOnOff(int value)
	{
		String commend = URL + "/goform/formUVC?UACOnOff=" + value;
		System.out.println("Contrast:" + commend);
		return commend;
	}
	
	/**
	 * Form request in the same style as changeUVCOnOff with a different parameter; nothing is
	 * written to preferences.
	 */
	private String changeUVCPowerLine(int value)
	{
		//"UVCPowerLine": "/goform/formUVC?UVCPWRValue=2",
		String commend = URL + "//goform/formUVC?UVCPWRValue=" + value;
		System.out.println("Contrast:" + commend);
		return commend;
	}
	
	/**
	 * Sends fixed values to video0 items 0, 1, 2, 3, 5, 6 and 7, one request each. doHttpGet skips
	 * everything after a failure, yet stroeToolsDefault still runs. Each successful request posts
	 * its own THREAD_STOP, or RESTART_WEB_CAM when the code is SET_SCREEN.
	 */
	private void defult()
	{
		doHttpGet(URL + "/CAM_SET_CTRL=/dev/video0.ITEM=0.VALUE=-10.chipsipcmd");
		doHttpGet(URL + "/CAM_SET_CTRL=/dev/video0.ITEM=1.VALUE=10.chipsipcmd");
		doHttpGet(URL + "/CAM_SET_CTRL=/dev/video0.ITEM=2.VALUE=4.chipsipcmd");
		doHttpGet(URL + "/CAM_SET_CTRL=/dev/video0.ITEM=3.VALUE=1.chipsipcmd");
		doHttpGet(URL + "/CAM_SET_CTRL=/dev/video0.ITEM=5.VALUE=2.chipsipcmd");
		doHttpGet(URL + "/CAM_SET_CTRL=/dev/video0.ITEM=6.VALUE=6500.chipsipcmd");
		doHttpGet(URL + "/CAM_SET_CTRL=/dev/video0.ITEM=7.VALUE=0.chipsipcmd");
		
		mADSharePreferencesFunction.stroeToolsDefault();
	}
	
	/**
	 * Sends RE_INIT alone, without the CONF_SAVING request that the setup methods send before it.
	 */
	private void reInit()		
	{
		doHttpGet(URL + "/RE_INIT.chipsipcmd");
	}
	
	/**
	 * Form encoding writes spaces as '+', so the '+' signs are turned into %20; for example "my
	 * cam" becomes "my%20cam". If encoding throws, the SET request is skipped but the save and
	 * reinit requests are still sent, in that order.
	 */
	private void changeSSID(String _ssid)
	{
		try 
		{
			String str2 = URLEncoder.encode(_ssid, "UTF-8");
			str2 = str2.replace("+", "%20");
			doHttpGet(URL + "/WLAN0_SSID=" + str2 + ".SET.chipsipcmd");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		doHttpGet(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGet(URL + "/RE_INIT.chipsipcmd");
	}
	
	/**
	 * Does the same encoding as changeSSID in one call. "a b+c" becomes "a%20b%2Bc", because a
	 * literal '+' is encoded to %2B before the space's '+' is replaced. Null returns null. Java
	 * requires every platform to support UTF-8, so the wrapped exception is not expected.
	 */
	private static String encodeValue(String _value)
	{
		if(_value == null)
			return null;
		try 
		{
			return URLEncoder.encode(_value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Sets the main WLAN0 interface to its encrypted values and writes the same encoded password
	 * into both PSK fields, then saves and reinitialises. Every step goes through doHttpGet, so a
	 * failure also skips CONF_SAVING and RE_INIT.
	 */
	private void changeAPPassword(String _password)
	{
		doHttpGet(URL + "/WLAN0_WSC_CONFIGURED=1.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_WSC_AUTH=32.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_WSC_ENC=8.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_ENCRYPT=4.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_WPA_PSK=" + encodeValue(_password) + ".SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_WSC_PSK=" + encodeValue(_password) + ".SET.chipsipcmd");
		doHttpGet(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGet(URL + "/RE_INIT.chipsipcmd");
	}
	
	/**
	 * Counterpart of changeAPPassword that writes the open values; each PSK is sent empty, with
	 * nothing between '=' and ".SET".
	 */
	private void resetAPPassword()
	{
		doHttpGet(URL + "/WLAN0_WSC_CONFIGURED=0.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_WSC_AUTH=1.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_WSC_ENC=1.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_ENCRYPT=0.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_WPA_PSK=.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_WSC_PSK=.SET.chipsipcmd");
		doHttpGet(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGet(URL + "/RE_INIT.chipsipcmd");
	}
	
	/**
	 * Stores the raw survey text only when the request succeeded. On error doHttpGetCallBcak
	 * returns null, and the stored survey stays unchanged. This path neither checks nor sets
	 * failed.
	 */
	private void getSurveyList()
	{
		//Call Back
		String result = doHttpGetCallBcak(URL + "/SITE_SURVEY.chipsipcmd");
		if(result != null)
		{
			mADSharePreferencesFunction.storeAPSureveySourse(result);
		}
		
	}
	
	/**
	 * Puts the device into repeater mode toward the given SSID and channel, and sets up interface
	 * VAP4 with the same SSID and a WPA PSK. doHttpGetForSettingPassword posts no message per
	 * request, so THREAD_STOP is sent once at the end and THREAD_TIMER_START only if nothing
	 * failed. A failing request has already sent its own THREAD_STOP, so in that case the handler
	 * receives two.
	 */
	private void setAPWPA2_AES()
	{
		//SSID固定 password可改變
		String ssid = encodeValue(this.ssid);
		String channel = encodeValue(this.channel);
		String password = encodeValue(this.password);
		doHttpGetForSettingPassword(URL + "/OP_MODE=2.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_MODE=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_ENABLED1=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_SSID1=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_CHANNEL=" + channel + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_SSID=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_MODE=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_CONFIGURED=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_ENCRYPT=4.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WPA_PSK=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_AUTH=32.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_ENC=8.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_SSID=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_PSK=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/RE_INIT.chipsipcmd");
		
		mHandler.sendEmptyMessage(THREAD_STOP);
		if(failed)
			return;
		mHandler.sendEmptyMessage(THREAD_TIMER_START);
	}
	
	/**
	 * Same repeater and VAP4 setup as setAPWPA2_AES, but with the WEP encrypt value and the
	 * password written to all four WEP64 key slots. It ends with the same THREAD_STOP and
	 * conditional THREAD_TIMER_START.
	 */
	private void setAPWEP()
	{
		//SSID固定 password可改變
		String ssid = encodeValue(this.ssid);
		String channel = encodeValue(this.channel);
		String password = encodeValue(this.password);
		doHttpGetForSettingPassword(URL + "/OP_MODE=2.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_MODE=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_ENABLED1=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_SSID1=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_CHANNEL=" + channel + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_SSID=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_MODE=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_CONFIGURED=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_ENCRYPT=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WEP64_KEY1=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WEP64_KEY2=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WEP64_KEY3=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WEP64_KEY4=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WEP_KEY_TYPE=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_ENCRYPT=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_AUTH=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_ENC=2.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/RE_INIT.chipsipcmd");
		
		mHandler.sendEmptyMessage(THREAD_STOP);
		if(failed)
			return;
		mHandler.sendEmptyMessage(THREAD_TIMER_START);
	}
	
	/**
	 * Open variant that reads and sends no password. It uses doHttpGet, so each successful request
	 * already posts THREAD_STOP (or RESTART_WEB_CAM) and no final THREAD_STOP follows.
	 * THREAD_TIMER_START is still sent only when nothing failed.
	 */
	private void setAPNo()
	{
		String ssid = encodeValue(this.ssid);
		String channel = encodeValue(this.channel);
		doHttpGet(URL + "/OP_MODE=2.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_MODE=0.SET.chipsipcmd");
		doHttpGet(URL + "/REPEATER_ENABLED1=1.SET.chipsipcmd");
		doHttpGet(URL + "/REPEATER_SSID1=" + ssid + ".SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_CHANNEL=" + channel + ".SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_VAP4_SSID=" + ssid + ".SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_VAP4_MODE=1.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_VAP4_WSC_CONFIGURED=1.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGet(URL + "/WLAN0_VAP4_ENCRYPT=0.SET.chipsipcmd");
		doHttpGet(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGet(URL + "/RE_INIT.chipsipcmd");
		if(failed)
			return;
		mHandler.sendEmptyMessage(THREAD_TIMER_START);
	}
	
	/**
	 * Same sequence as setAPWPA2_AES; only the encrypt, WSC auth and WSC encryption values differ.
	 */
	private void setAPWPA2_TKIP()
	{
		//SSID固定 password可改變
		String ssid = encodeValue(this.ssid);
		String channel = encodeValue(this.channel);
		String password = encodeValue(this.password);
		doHttpGetForSettingPassword(URL + "/OP_MODE=2.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_MODE=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_ENABLED1=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_SSID1=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_CHANNEL=" + channel + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_SSID=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_MODE=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_CONFIGURED=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_ENCRYPT=2.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WPA_PSK=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_AUTH=2.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_ENC=4.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_SSID=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_PSK=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/RE_INIT.chipsipcmd");
		
		mHandler.sendEmptyMessage(THREAD_STOP);
		if(failed)
			return;
		mHandler.sendEmptyMessage(THREAD_TIMER_START);
	}
	
	/**
	 * Same sequence as setAPWPA2_TKIP; only the WSC auth and WSC encryption values differ.
	 */
	private void setAPWPA2_Mixed()
	{
		//SSID固定 password可改變
		String ssid = encodeValue(this.ssid);
		String channel = encodeValue(this.channel);
		String password = encodeValue(this.password);
		doHttpGetForSettingPassword(URL + "/OP_MODE=2.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_MODE=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_ENABLED1=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_SSID1=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_CHANNEL=" + channel + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_SSID=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_MODE=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_CONFIGURED=1.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_ENCRYPT=2.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WPA_PSK=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_AUTH=34.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_ENC=14.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_SSID=" + ssid + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_PSK=" + password + ".SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/RE_INIT.chipsipcmd");
		
		mHandler.sendEmptyMessage(THREAD_STOP);
		if(failed)
			return;
		mHandler.sendEmptyMessage(THREAD_TIMER_START);
	}
	
	/**
	 * Turns repeater mode and VAP4 off, then restores main WLAN0 security from preferences. A
	 * getPasswordEnable() value of "0" selects the open values with empty PSKs; any other value
	 * selects the encrypted values with the stored AP password. A null from getPasswordEnable()
	 * would throw a NullPointerException at the equals call.
	 */
	private void reSetAP()
	{
		doHttpGetForSettingPassword(URL + "/OP_MODE=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_MODE=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/REPEATER_ENABLED1=0.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WLAN_DISABLED=1.SET.chipsipcmd");
		
		if(mADSharePreferencesFunction.getPasswordEnable().equals("0"))
		{
			doHttpGetForSettingPassword(URL + "/WLAN0_WSC_CONFIGURED=0.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_WSC_AUTH=1.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_WSC_ENC=1.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_ENCRYPT=0.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_WPA_PSK=.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_WSC_PSK=.SET.chipsipcmd");
			
		}
		else
		{
			doHttpGetForSettingPassword(URL + "/WLAN0_WSC_CONFIGURED=1.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_WSC_AUTH=32.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_WSC_ENC=8.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_ENCRYPT=4.SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_WPA_PSK=" + encodeValue(mADSharePreferencesFunction.getAPPassword()) + ".SET.chipsipcmd");
			doHttpGetForSettingPassword(URL + "/WLAN0_WSC_PSK=" + encodeValue(mADSharePreferencesFunction.getAPPassword()) + ".SET.chipsipcmd");
		}
		
		// Clears the VAP4 WSC SSID by sending an empty value, then saves and reinitialises in that
		// order.
		doHttpGetForSettingPassword(URL + "/WLAN0_VAP4_WSC_SSID=.SET.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/CONF_SAVING.chipsipcmd");
		doHttpGetForSettingPassword(URL + "/RE_INIT.chipsipcmd");
		
		mHandler.sendEmptyMessage(THREAD_STOP);
		if(failed)
			return;
		mHandler.sendEmptyMessage(THREAD_TIMER_START);
	}
	
	/**
	 * Sends one GET with a fresh client and ignores the response body. A success sends no message,
	 * so the calling sequence reports completion itself. A protocol or I/O error sets failed and
	 * sends THREAD_STOP. The connection manager is shut down in the finally block on both paths.
	 */
	private void doHttpGetForSettingPassword(String _commend)
	{
		if(failed)
			return;
		HttpClient client = new DefaultHttpClient();
		HttpGet   get   = new HttpGet(_commend);
		try {
			HttpResponse res = client.execute(get);
			res.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			failed = true;
			mHandler.sendEmptyMessage(THREAD_STOP);
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
			mHandler.sendEmptyMessage(THREAD_STOP);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Works like doHttpGetForSettingPassword, except that every successful request also posts a
	 * message. When the command is SET_SCREEN that message is RESTART_WEB_CAM and bSetResolution
	 * becomes true; otherwise it is THREAD_STOP. A sequence built on this method therefore posts
	 * one message per completed request.
	 */
	private void doHttpGet(String _commend)
	{
		if(failed)
			return;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(_commend);
		try {
			HttpResponse res = client.execute(get);
			res.getEntity();
			if(commend == ADWebCamData.SET_SCREEN)
			{
				mHandler.sendEmptyMessage(RESTART_WEB_CAM);//set Resolution
				bSetResolution = true;
			}
			else
				mHandler.sendEmptyMessage(THREAD_STOP);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			failed = true;
			mHandler.sendEmptyMessage(THREAD_STOP);
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
			mHandler.sendEmptyMessage(THREAD_STOP);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Returns the response body as a string, or null after a protocol or I/O error. THREAD_STOP is
	 * sent in both cases. This method neither checks nor sets failed.
	 */
	private String doHttpGetCallBcak(String _commend)
	{
		HttpClient client = new DefaultHttpClient();
		HttpGet   get   = new HttpGet(_commend);
		String result = null;
		try {
			HttpResponse response = client.execute(get);
			HttpEntity resEntity = response.getEntity();
			
			result = EntityUtils.toString(resEntity);
			mHandler.sendEmptyMessage(THREAD_STOP);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(THREAD_STOP);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(THREAD_STOP);
		}
		return result;
	}
	
	/**
	 * Fetches the video0 control list and stores the raw body. THREAD_STOP is sent after success
	 * or error, and a failed fetch leaves the stored list as it was.
	 */
	private void doHttpGetControlList()
	{
		//Call Back
				HttpClient client = new DefaultHttpClient();
				HttpGet   get   = new HttpGet(URL + "/CAM_LIST_CTRL=/dev/video0.chipsipcmd");
				try {
					HttpResponse response = client.execute(get);
					HttpEntity resEntity = response.getEntity();
					
					mADSharePreferencesFunction.storeMenuControlListSourse(EntityUtils.toString(resEntity));
	
					mHandler.sendEmptyMessage(THREAD_STOP);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(THREAD_STOP);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(THREAD_STOP);
				}
	}
	
	/**
	 * Fetches the format list and stores it. Only on success does it also send
	 * SHOW_SET_RESOLUTION_DIALOG, after THREAD_STOP, so that message comes only after the list has
	 * been stored.
	 */
	private void doHttpGetDisplayList()
	{
		//Call Back
		HttpClient client = new DefaultHttpClient();
		HttpGet   get   = new HttpGet(URL + "/CAM_LIST_FORMAT.chipsipcmd");
		try {
			HttpResponse response = client.execute(get);
			HttpEntity resEntity = response.getEntity();
			
			mADSharePreferencesFunction.storeMenuDisplayListSourse(EntityUtils.toString(resEntity));
	
			mHandler.sendEmptyMessage(THREAD_STOP);
			mHandler.sendEmptyMessage(SHOW_SET_RESOLUTION_DIALOG);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(THREAD_STOP);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(THREAD_STOP);
		}
	}
	
	/**
	 * Stores the raw settings body, then reads it back from preferences and passes it to
	 * mADMenuFunction.getAllSetting, so parsing in this method works on the stored copy.
	 */
	private void doHttpAllSettingList()
	{
		//Call Back
		HttpClient client = new DefaultHttpClient();
		HttpGet   get   = new HttpGet(URL + "/Setting.chipsipcmd");
		try 
		{
			HttpResponse response = client.execute(get);
			HttpEntity resEntity = response.getEntity();
			
			mADSharePreferencesFunction.storeAllSettingSourse(EntityUtils.toString(resEntity));
			mADMenuFunction.getAllSetting(mADSharePreferencesFunction.getAllSettingSourse());
					
			mHandler.sendEmptyMessage(THREAD_STOP);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(THREAD_STOP);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(THREAD_STOP);
		}
	}
	
	
	@Override
	public void run() 
	{
		// Each listed code posts THREAD_START and then runs its requests on the calling thread. A
		// code with no case, such as 1005, sends nothing at all.
		switch(commend)
		{
		case 10:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeAutoFocuse(sendValue));
			break;
		case 11:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeFrames(sendValue));
			break;
		case 12:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeUVCOnOff(sendValue));
			break;
		case 13:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeUVCPowerLine(sendValue));
			break;
		case 14:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGetControlList();
			break;
		case 15:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGetDisplayList();
			break;
		// The three list fetches neither check nor set failed, so a failed fetch does not stop the
		// later fetches or the default values; a successful display fetch also sends
		// SHOW_SET_RESOLUTION_DIALOG.
		case 19:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGetDisplayList();
			doHttpGetControlList();
			doHttpAllSettingList();
			defult();
			break;
		case 20:
			mHandler.sendEmptyMessage(THREAD_START);
			// sendString holds the SSID here and is encoded inside changeSSID.
			changeSSID(sendString);
			break;
		case 22:
			mHandler.sendEmptyMessage(THREAD_START);
			// sendString holds the new password, which is encoded by encodeValue.
			changeAPPassword(sendString);
			break;
		case 23:
			mHandler.sendEmptyMessage(THREAD_START);
			resetAPPassword();
			break;
		case 24:
			mHandler.sendEmptyMessage(THREAD_START);
			getSurveyList();
			break;
		case 25:
			mHandler.sendEmptyMessage(THREAD_START);
			setAPWPA2_AES();
			break;
		case 26:
			mHandler.sendEmptyMessage(THREAD_START);
			setAPWEP();
			break;
		case 27:
			mHandler.sendEmptyMessage(THREAD_START);
			setAPNo();
			break;
		case 28:
			mHandler.sendEmptyMessage(THREAD_START);
			setAPWPA2_TKIP();
			break;
		case 29:
			mHandler.sendEmptyMessage(THREAD_START);
			setAPWPA2_Mixed();
			break;
		case 30:
			mHandler.sendEmptyMessage(THREAD_START);
			reSetAP();
			break;
		case 1000:
			mHandler.sendEmptyMessage(THREAD_START);
			defult();
			break;
		case 1001:
			mHandler.sendEmptyMessage(THREAD_START);
			// sendString holds the resolution text and is sent without encoding.
			doHttpGet(changeScreen());
			break;
		case 1002:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeBright(sendValue));
			break;
		case 1003:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeContrast(sendValue));
			break;
		case 1004:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeStauration(sendValue));
			break;
		case 1006:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeSharpness(sendValue));
			break;
		case 1007:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeWBTA(sendValue));
			break;
		case 1008:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeWBT(sendValue));
			break;
		case 1009:
			mHandler.sendEmptyMessage(THREAD_START);
			doHttpGet(changeZoom(sendValue));
			break;
		}
	}

}
