/*
 * Launches the main activity with the camera running and the camera's network joined. It then
 * checks the start screen: the title bar, bottom bar and drawing view are shown, and the show
 * button is gone. Both drawers are filled, the left from "Setting" to "APP Version", the right
 * with "ToolBox" first and "Greyscale" fourth.
 */
package com.cynovia.vast_android_table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADStartTest {
	@Test
	public void startShowsTheMainScreenWithBothMenusFilled() throws Exception {
		ADHost.startCamera();
		ADHost.setWifi(true, ADWebCamData.SSID_TITLE + "01");
		ADMainActivity activity = ADHost.launch().get();

		assertTrue(activity.findViewById(R.id.title).isShown());
		assertTrue(activity.findViewById(R.id.bottom).isShown());
		assertTrue(activity.findViewById(R.id.aDDrawingView).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.button_bottom_show).getVisibility());
		ListView left = (ListView) activity.findViewById(R.id.listView_menu_left);
		ListView right = (ListView) activity.findViewById(R.id.listView_menu_right);
		// Adapter rows are maps, and each label is stored under "text".
		assertEquals("Setting", ((Map<?, ?>) left.getAdapter().getItem(0)).get("text"));
		assertEquals("APP Version", ((Map<?, ?>) left.getAdapter().getItem(left.getAdapter().getCount() - 1)).get("text"));
		assertEquals("ToolBox", ((Map<?, ?>) right.getAdapter().getItem(0)).get("text"));
		assertEquals("Greyscale", ((Map<?, ?>) right.getAdapter().getItem(3)).get("text"));
	}
}
