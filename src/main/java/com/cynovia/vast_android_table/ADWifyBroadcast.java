package com.cynovia.vast_android_table;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Tells ADMainActivity.mHandler when the phone joins or leaves a Wi-Fi network.
 */
public class ADWifyBroadcast extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only the network state change carries a connect or a disconnect.
		if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
		{
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if(info != null && info.getState() == NetworkInfo.State.CONNECTED)
				ADMainActivity.mHandler.sendEmptyMessage(ADMainActivity.WIFI_CONNECTED);
			else if(info != null && info.getState() == NetworkInfo.State.DISCONNECTED)
				ADMainActivity.mHandler.sendEmptyMessage(ADMainActivity.WIFI_DISCONNECT);
		}
	}
}
