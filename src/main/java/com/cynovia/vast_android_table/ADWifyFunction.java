package com.cynovia.vast_android_table;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi as the activity uses it: its state, the joined network and joining one.
 */
public class ADWifyFunction
{
	private WifiManager mWifiManager = null;

	public ADWifyFunction(Context _context)
	{
		mWifiManager = (WifiManager) _context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public int checkState()
	{
		return mWifiManager.getWifiState();
	}

	/**
	 * As WifiInfo gives it, quoted, e.g. "\"S-Viewer 01\"".
	 */
	public String getSSID()
	{
		return mWifiManager.getConnectionInfo().getSSID();
	}

	public boolean getWifiIsVast()
	{
		return getSSID().contains(ADWebCamData.SSID_TITLE);
	}

	/**
	 * type 0: open network, type 2: WPA with _password.
	 */
	public WifiConfiguration CreateWifiInfo(String _ssid, String _password, int _type)
	{
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + _ssid + "\"";
		if(_type == 2)
		{
			config.preSharedKey = "\"" + _password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		else
		{
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	public void addNetwork(WifiConfiguration _config)
	{
		int id = mWifiManager.addNetwork(_config);
		mWifiManager.enableNetwork(id, true);
	}
}
