/*
 * Lists resolution entries, each a map with a "text" value, as rows from the listview_wify layout.
 * The row whose text equals the stored resolution, a "WxH" value that ADMjpgeView writes, gets the
 * highlighted background.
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

public class ADResolutionAdapter extends BaseAdapter{

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context mContext = null;
	private ADSharePreferencesFunction mADSharePreferencesFunction = null;
	
	public ADResolutionAdapter(Context _context,List<Map<String, Object>> _list) {
		mContext = _context;
		list = _list;
		mADSharePreferencesFunction = new ADSharePreferencesFunction(mContext);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled, so the text and background are set again on every call.
		if(convertView == null) {
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_wify, null);
		}
		
		TextView mTextViewWifi = (TextView)convertView.findViewById(R.id.textView_list_wify_name);
		mTextViewWifi.setText(list.get(position).get("text").toString());
		
		// highlight the currently selected resolution
		if(mADSharePreferencesFunction.getResolutionClick() != null) {
			if(mADSharePreferencesFunction.getResolutionClick().equals(list.get(position).get("text").toString())){
				mTextViewWifi.setBackgroundResource(R.drawable.dialog_option_highlighted);
			}
			else {
				mTextViewWifi.setBackgroundResource(R.drawable.dialog_option_default);
			}
		}
		else {
			mTextViewWifi.setBackgroundResource(R.drawable.dialog_option_default);
		}
		
		return convertView;
	}

}
