/*
 * Turns a list of maps into menu rows, using the "image" value as the row's background resource id
 * and the "text" value as its label. Rows are recycled through convertView, so each visual state
 * is set again for every position. The "Greyscale" row also reads the grey flag of whichever view
 * ADMainActivity.PAGE_RUNNING names, and shows highlighted while that flag is on.
 */
package com.cynovia.vast_android_table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADMenuAdapter extends BaseAdapter{
	
	/**
	 * The constructor replaces this with the caller's list object itself, so changes the caller
	 * makes to that list show up here.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context mContext = null;
	public ADMenuAdapter(Context _context, List<Map<String, Object>> _list) {
		mContext = _context;
		list = _list;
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	/*
	 * listview的重組方法
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_menu, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.textView_menu_name);
		LinearLayout imageView = (LinearLayout) convertView.findViewById(R.id.relativeLayout_menu);
		// The image value goes through toString and Integer.valueOf, so it may be stored as an
		// Integer or as the text of a resource id number.
		if(list.get(position).get("image") != null)
			imageView.setBackgroundResource(Integer.valueOf(list.get(position).get("image").toString()));
		if(list.get(position).get("text") != null)
			textView.setText(list.get(position).get("text").toString());
		
		/*
		 * Greyscale 項目依目前頁面的灰階狀態換圖
		 */
		// A recycled row may still be selected from the item it showed before.
		textView.setSelected(false);
		// The match is on the label text, so renaming the Greyscale entry in the menu lists stops
		// this special handling.
		if("Greyscale".equals(list.get(position).get("text"))){
			// The page decides whose grey flag is used; other pages keep the generic image.
			switch (ADMainActivity.PAGE_RUNNING) {
			case ADMainActivity.TO_WEB_CAM_VIEW:
				if (ADMjpgeView.GREY)	 {
					imageView.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_highlighted);
					textView.setSelected(true);
				}else{
					imageView.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
					textView.setSelected(false);
				}
				break;
			case ADMainActivity.TO_DEVICE_CAM_VIEW:
				if (ADDeviceCamera.GREY)	 {
					imageView.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_highlighted);
					textView.setSelected(true);
				}else{
					imageView.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
					textView.setSelected(false);
				}
				break;
			case ADMainActivity.TO_DEFULT_PAGE:
				if (ADDrawingView.getGaryStatue())	 {
					imageView.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_highlighted);
					textView.setSelected(true);
				}else{
					imageView.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
					textView.setSelected(false);
				}
				break;
			// On any other page the row keeps the image from its map and stays unselected.
			default:
				break;
			}
		}
		return convertView;
	}

}
