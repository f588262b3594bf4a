/*
 * Binds a list of access-point maps to rows of the listview_connect_ap layout. Each row shows the
 * map's "ap_ssid" value and is labelled "Connected" when that value equals the SSID returned by
 * ADSharePreferencesFunction.getConnectAPSSID().
 */
package com.cynovia.vast_android_table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADConnectAPListAdapter  extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list. Every map must hold a non-null
	 * "ap_ssid", or the toString() calls in getView throw.
	 */
	private List<Map<String, Object>> list 			 = new ArrayList<Map<String, Object>>();
	private Context mContext 						 = null;
	private ADSharePreferencesFunction mADSharePreferencesFunction = null;

	public ADConnectAPListAdapter(Context _context, List<Map<String, Object>> _list) {
		mContext  = _context;
		list 	  =_list;
		mADSharePreferencesFunction = new ADSharePreferencesFunction( mContext);
	}

	public int getCount() {	return list.size(); }
	public Object getItem(int position) { return list.get(position); }
	public long getItemId(int position) { return position; }

	public View getView(int position, View convertView, ViewGroup parent) {
	
		// A recycled row view passed in as convertView is reused, and a new row is inflated only
		// when none is given.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_connect_ap, null);
		}
		TextView textViewName = (TextView) convertView.findViewById(R.id.textView_connect_ap_name);
		TextView butonStatue = (TextView) convertView.findViewById(R.id.textView_connect_ap_statue);
		textViewName.setText(list.get(position).get("ap_ssid").toString() );	
		// The stored SSID is read again for every row drawn, so a changed preference shows up only
		// once the rows are redrawn.
		String ssid = mADSharePreferencesFunction.getConnectAPSSID();
		if(list.get(position).get("ap_ssid").toString().equals(ssid)){
			butonStatue.setText("Connected");
		}else{
			// Rows that don't match get blank text, so a reused row view doesn't keep an older
			// "Connected" label.
			butonStatue.setText("         ");
		}
		

		return convertView;
	}
}
