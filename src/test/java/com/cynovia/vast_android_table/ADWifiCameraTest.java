/*
 * Tests the Wi-Fi camera features against the camera ADHost starts. Each test launches with a
 * chosen Wi-Fi state, opens the web camera page and drives menus, dialogs and sliders. It then
 * reads what the app sent back through mCamera.setting(key). Requests run on background threads,
 * so waitFor both sleeps and advances the main looper until the camera or the UI shows the effect.
 * Statics of ADMainActivity and ADMjpgeView outlive each test, so tearDown destroys the activity
 * and resets them.
 */
package com.cynovia.vast_android_table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wificamera.CameraStandIn;

/**
 * The Wi-Fi camera's pages, menus and network changes against the camera stand-in and Robolectric's
 * Wi-Fi, then the rules of the AP list and the Wi-Fi edit dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ADWifiCameraTest {
	/**
	 * Kept unquoted. The Wi-Fi configuration the app saves is later expected with quotes around
	 * it.
	 */
	private static final String CAMERA_WIFI = ADWebCamData.SSID_TITLE + "01";
	private ActivityController<ADMainActivity> mController;
	private ADMainActivity mActivity;
	/**
	 * The running camera, fetched after startCamera, for reading the settings the app sent.
	 */
	private CameraStandIn mCamera;

	@Before
	public void setUp() throws Exception {
		ADHost.startCamera();
		mCamera = ADHost.camera;
	}

	/** Leaves the app's statics as a new process has them. */
	@After
	public void tearDown() {
		// Takes the activity through the rest of its lifecycle, in order, before the statics are
		// reset. It is skipped when a test never launched.
		if (mController != null)
			mController.pause().stop().destroy();
		ADMainActivity.PAGE_RUNNING = ADMainActivity.TO_DEFULT_PAGE;
		ADMjpgeView.bm = null;
		ADMjpgeView.GREY = false;
		ADMjpgeView.ROTATORY_STATUE = 0;
	}

	@Test
	public void cameraPageFollowsTheWifi() throws Exception {
		launch(false, null);
		// With Wi-Fi off, the button opens the system Wi-Fi picker. On another network it shows a
		// "No available" dialog and stays on the default page. Only on CAMERA_WIFI does it show
		// the stream view, and a second tap hides it again.
		click(R.id.button_title_wify);
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(mActivity).getNextStartedActivity().getAction());

		ADHost.setWifi(true, "Home");
		click(R.id.button_title_wify);
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.textView_dialog_wifi_content).startsWith("No available"));
		assertEquals(ADMainActivity.TO_DEFULT_PAGE, ADMainActivity.PAGE_RUNNING);

		ADHost.setWifi(true, CAMERA_WIFI);
		ADMjpgeView view = openCameraPage();
		assertEquals(View.VISIBLE, view.getVisibility());
		click(R.id.button_title_wify);
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(ADMainActivity.TO_DEFULT_PAGE, ADMainActivity.PAGE_RUNNING);
	}

	@Test
	public void cameraSnapSavesTheGreyFrameWithTheDrawing() throws Exception {
		launch(true, CAMERA_WIFI);
		ADMjpgeView view = openCameraPage();
		// Grey is turned on. Then an 80-pixel brush stroke is drawn across the centre of the
		// frame's destination rectangle, so it crosses the middle of the saved picture.
		clickMenu(R.id.button_title_openMenuRight, R.id.listView_menu_right, "Greyscale");
		assertTrue(ADMjpgeView.GREY);
		click(R.id.button_bottom_brush);
		RectF rect = view.getDestRect();
		touch(MotionEvent.ACTION_DOWN, rect.centerX() - 40, rect.centerY());
		touch(MotionEvent.ACTION_MOVE, rect.centerX() + 40, rect.centerY());
		touch(MotionEvent.ACTION_UP, rect.centerX() + 40, rect.centerY());
		click(R.id.button_title_snap);

		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("stored ."));
		// The file name is the text between the first pair of double quotes in the toast. A toast
		// of the form ..."name.jpg"stored . splits so that index 1 is name.jpg.
		String name = ShadowToast.getTextOfLatestToast().toString().split("\"")[1];
		byte[] jpeg = Files.readAllBytes(new File(ADFileMover.path, name).toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The saved width equals the stream frame's. A corner pixel, away from the stroke, must
		// have red and blue within 10 of each other, which is grey. The centre, on the stroke,
		// must be blue by more than 100, so the drawing is not greyed.
		assertEquals(ADMjpgeView.bm.getWidth(), picture.getWidth());
		int corner = picture.getPixel(picture.getWidth() - 3, picture.getHeight() - 3);
		assertTrue(Math.abs(Color.red(corner) - Color.blue(corner)) < 10);
		int stroke = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
		assertTrue(Color.blue(stroke) > Color.red(stroke) + 100);
	}

	@Test
	public void cameraRecordEncodesTheFrames() throws Exception {
		// Set one second early so lastModified values rounded down to the second still count the
		// new MP4.
		long start = System.currentTimeMillis() - 1000;
		launch(true, CAMERA_WIFI);
		File temp = new File(ADFileMover.path_temp);
		// frames other tests left behind
		for (File old : temp.listFiles())
			old.delete();
		openCameraPage();
		click(R.id.button_title_record);
		// Recording counts frames in the static imageNum. Stopping clears ADWebCam.recording and
		// starts ADFFmjpegEncode, which the test must build itself because the started intent is
		// only recorded.
		waitFor(() -> ADMainActivity.imageNum >= 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		click(R.id.button_title_record);
		assertFalse(ADWebCam.recording);
		Intent encode = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ADFFmjpegEncode.class.getName(), encode.getComponent().getClassName());

		Robolectric.buildActivity(ADFFmjpegEncode.class, encode).setup();
		// The encoder empties path_temp when done. Exactly one MP4 newer than start must then
		// exist.
		waitFor(() -> temp.list().length == 0);
		assertEquals("Video encode finished . ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(ADFileMover.path).listFiles((dir, name) -> name.endsWith(".mp4")
				&& new File(dir, name).lastModified() >= start).length);
	}

	@Test
	public void freezeStopsAndRestartsTheStream() throws Exception {
		launch(true, CAMERA_WIFI);
		openCameraPage();
		// Freeze disables record and holds ADMjpgeView.bm: after 400 ms of real time it is still
		// the same Bitmap. A second tap lets new frames replace it and enables record again.
		click(R.id.button_bottom_freeze);
		assertFalse(mActivity.findViewById(R.id.button_title_record).isEnabled());
		Bitmap frozen = ADMjpgeView.bm;
		Thread.sleep(400);
		assertSame(frozen, ADMjpgeView.bm);

		click(R.id.button_bottom_freeze);
		waitFor(() -> ADMjpgeView.bm != frozen);
		assertTrue(mActivity.findViewById(R.id.button_title_record).isEnabled());
	}

	@Test
	public void leftMenuSetsResolutionBrightnessAndDefault() throws Exception {
		launch(true, CAMERA_WIFI);
		ADMjpgeView view = openCameraPage();
		// a cancelled list restarts the stream, and the reader that ran before ends
		Field thread = ADMjpgeView.class.getDeclaredField("thread");
		thread.setAccessible(true);
		Thread reader = (Thread) thread.get(view);
		clickMenu(R.id.button_title_openMenuLeft, R.id.listView_menu_left, "Resolution");
		waitForDialogView(R.id.listView_dialog_resolution_list_list);
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertFalse(reader.isAlive());
		assertTrue(((Thread) thread.get(view)).isAlive());

		clickMenu(R.id.button_title_openMenuLeft, R.id.listView_menu_left, "Resolution");
		ListView sizes = (ListView) waitForDialogView(R.id.listView_dialog_resolution_list_list);
		// the camera's 320x240 and 1920x1080 are left out
		assertEquals(5, sizes.getAdapter().getCount());
		// The target size differs from the camera's current one, so the change can be seen:
		// 1024x768 if the camera is at 800x600, else 800x600. The test waits until frames arrive
		// at that size.
		String size = mCamera.setting("Resolution").equals("800x600") ? "1024x768" : "800x600";
		clickItem(sizes, size);
		waitFor(() -> ADMjpgeView.bm != null && (ADMjpgeView.bm.getWidth() + "x" + ADMjpgeView.bm.getHeight()).equals(size));
		assertEquals(size, mCamera.setting("Resolution"));

		clickMenu(R.id.button_title_openMenuLeft, R.id.listView_menu_left, "Brightness");
		// The Brightness slider's 15 is stored under "/dev/video0.ITEM=0". Confirming Default then
		// sets the same key to -10.
		slide((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_dialog_seekbar_value), 15);
		waitFor(() -> "15".equals(mCamera.setting("/dev/video0.ITEM=0")));

		clickMenu(R.id.button_title_openMenuLeft, R.id.listView_menu_left, "Default");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "-10".equals(mCamera.setting("/dev/video0.ITEM=0")));

		clickMenu(R.id.button_title_openMenuLeft, R.id.listView_menu_left, "APP Version");
		assertEquals("Version: 1.0", text(ShadowDialog.getLatestDialog(), R.id.textView_dialog_app_version_content));
	}

	@Test
	public void rightMenuSetsWhiteBalanceAndItsAuto() throws Exception {
		launch(true, CAMERA_WIFI);
		openCameraPage();
		clickMenu(R.id.button_title_openMenuRight, R.id.listView_menu_right, "White Balance");
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar_dialog_tools_wbt_seekbar);
		// The white balance slider is offset by 2800: progress 1700 reaches the camera as 4500.
		// Its check button disables the slider and sets "/dev/video0.ITEM=6" to 1.
		slide(seekBar, 1700);
		waitFor(() -> "4500".equals(mCamera.setting("/dev/video0.ITEM=5")));

		dialog.findViewById(R.id.button_dialog_tools_wbt_check).performClick();
		assertFalse(seekBar.isEnabled());
		waitFor(() -> "1".equals(mCamera.setting("/dev/video0.ITEM=6")));
	}

	@Test
	public void aTapOnAnUnmovedSliderSendsTheShownValue() throws Exception {
		launch(true, CAMERA_WIFI);
		openCameraPage();
		clickMenu(R.id.button_title_openMenuRight, R.id.listView_menu_right, "Saturation");
		// Saturation's 3 lands under ITEM=2.
		slide((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_dialog_seekbar_value), 3);
		waitFor(() -> "3".equals(mCamera.setting("/dev/video0.ITEM=2")));

		clickMenu(R.id.button_title_openMenuRight, R.id.listView_menu_right, "Contrast");
		SeekBar contrast = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_dialog_seekbar_value);
		// Contrast and white balance are then "slid" to their current progress, which changes
		// nothing. onStopTrackingTouch must still send the shown value; for white balance that is
		// again progress + 2800.
		slide(contrast, contrast.getProgress());
		waitFor(() -> String.valueOf(contrast.getProgress()).equals(mCamera.setting("/dev/video0.ITEM=1")));

		clickMenu(R.id.button_title_openMenuRight, R.id.listView_menu_right, "White Balance");
		SeekBar balance = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_dialog_tools_wbt_seekbar);
		slide(balance, balance.getProgress());
		waitFor(() -> String.valueOf(balance.getProgress() + 2800).equals(mCamera.setting("/dev/video0.ITEM=5")));
	}

	@Test
	public void joiningTheCameraWifiFetchesItsListsAndSettings() throws Exception {
		// After joining, prefs hold the SSID, the display and control lists fetched from the
		// camera, and the AP password and encrypt flag copied from the camera's settings.
		joinCamera();
		ADSharePreferencesFunction prefs = new ADSharePreferencesFunction(mActivity);
		assertEquals(CAMERA_WIFI, prefs.getAPSSID());
		assertTrue(prefs.getDisplayListSourse().startsWith("320x240 1<br>640x480 2"));
		assertTrue(prefs.getContorlListSourse().startsWith("Control Brightness\n<br>min:"));
		assertEquals(mCamera.setting("WLAN0_WSC_PSK"), prefs.getAPPassword());
		assertEquals(mCamera.setting("WLAN0_ENCRYPT"), prefs.getPasswordEnable());
		assertEquals("6500", mCamera.setting("/dev/video0.ITEM=6"));

		// Dropping Wi-Fi and broadcasting the change shows the disconnect toast.
		ADHost.setWifi(true, null);
		broadcastNetwork();
		assertEquals("Wifi disconnect", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apWithPasswordWaitsThenRejoinsTheCamera() throws Exception {
		// The camera's own key is set to camera123 by a direct GET first, so the rejoin at the end
		// must use it.
		cameraGet("/WLAN0_WSC_PSK=camera123.SET.chipsipcmd");
		joinCamera();
		openCameraPage();
		ListView aps = openApList();
		clickItem(aps, "Office Net");
		Dialog password = ShadowDialog.getLatestDialog();
		// Enter with an empty password keeps the dialog open; with "secret 12" it closes and the
		// request starts.
		password.findViewById(R.id.button_dialog_input_wify_password_enter).performClick();
		assertTrue(password.isShowing());
		((EditText) password.findViewById(R.id.editText_dialog_input_wify_password_password)).setText("secret 12");
		password.findViewById(R.id.button_dialog_input_wify_password_enter).performClick();
		assertFalse(password.isShowing());
		Field range = ADMainActivity.class.getDeclaredField("timerRange");
		range.setAccessible(true);
		// the camera takes 90 s to join; here the wait is cut to 6 s
		range.setInt(mActivity, 6);
		// The camera receives the AP's password, its name as REPEATER_SSID1 and channel 6.
		waitFor(() -> "secret 12".equals(mCamera.setting("WLAN0_VAP4_WSC_PSK")));
		assertEquals("Office Net", mCamera.setting("REPEATER_SSID1"));
		assertEquals("6", mCamera.setting("WLAN0_CHANNEL"));

		// The "Connecting..." dialog then appears and later closes. By then the last enabled
		// network is the camera's, with SSID and key wrapped in quotes as WifiConfiguration stores
		// them.
		waitFor(() -> connecting() != null);
		assertTrue(connecting().isShowing());
		waitFor(() -> !connecting().isShowing());
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		int joined = shadowOf(wifi).getLastEnabledNetwork().first;
		WifiConfiguration config = wifi.getConfiguredNetworks().stream().filter(c -> c.networkId == joined).findFirst().get();
		assertEquals("\"" + CAMERA_WIFI + "\"", config.SSID);
		assertEquals("\"camera123\"", config.preSharedKey);
	}

	@Test
	public void apListShowsTheFreshSurveyAndJoinsAnOpenApWithoutPassword() throws Exception {
		launch(true, CAMERA_WIFI);
		openCameraPage();
		ListView aps = openApList();
		// a hidden network, with no SSID, is listed too
		assertEquals(5, aps.getAdapter().getCount());
		// Guest is open: the camera gets its SSID with ENCRYPT 0, and prefs keep channel 11 and an
		// empty password under "Guest". A timerRange of 2 shortens the wait.
		clickItem(aps, "Guest");
		Field range = ADMainActivity.class.getDeclaredField("timerRange");
		range.setAccessible(true);
		range.setInt(mActivity, 2);
		waitFor(() -> "Guest".equals(mCamera.setting("WLAN0_VAP4_SSID")));
		waitFor(() -> "0".equals(mCamera.setting("WLAN0_VAP4_ENCRYPT")));
		// an open AP too is waited for, then the camera's network joined again
		waitFor(() -> connecting() != null && connecting().isShowing());
		waitFor(() -> !connecting().isShowing());
		ADSharePreferencesFunction prefs = new ADSharePreferencesFunction(mActivity);
		assertEquals("11", prefs.getStoreSimple("Guest", "ap_channel"));
		assertEquals("", prefs.getStoreSimple("Guest", "password"));

		// a name with a '/' is stored and joined as well
		clickItem(aps, "Cafe/2F");
		// Set again before the second join.
		range.setInt(mActivity, 2);
		waitFor(() -> "Cafe/2F".equals(mCamera.setting("WLAN0_VAP4_SSID")));
		waitFor(() -> connecting().isShowing());
		waitFor(() -> !connecting().isShowing());
	}

	@Test
	public void disconnectingTheApKeepsAnOpenCameraOpen() throws Exception {
		// The camera is preset open, with "Office Net" (URL-encoded) as its VAP4_WSC_SSID. Picking
		// that AP again then clears the name, sets REPEATER_ENABLED1 to 0 and leaves ENCRYPT at 0.
		// The "Connecting..." dialog must end up closed.
		cameraGet("/WLAN0_ENCRYPT=0.SET.chipsipcmd");
		cameraGet("/WLAN0_VAP4_WSC_SSID=Office%20Net.SET.chipsipcmd");
		joinCamera();
		openCameraPage();
		clickItem(openApList(), "Office Net");
		Field range = ADMainActivity.class.getDeclaredField("timerRange");
		range.setAccessible(true);
		range.setInt(mActivity, 2);
		waitFor(() -> "".equals(mCamera.setting("WLAN0_VAP4_WSC_SSID")));
		assertEquals("0", mCamera.setting("REPEATER_ENABLED1"));
		assertEquals("0", mCamera.setting("WLAN0_ENCRYPT"));
		waitFor(() -> connecting() != null && !connecting().isShowing());
	}

	@Test
	public void eachRequestSendsItsOwnCommandAndAFailedApChangeIsNotWaitedFor() throws Exception {
		launch(true, CAMERA_WIFI);
		// two sliders let go before either request has run
		ADCommendFunction bright = new ADCommendFunction(ADWebCamData.URL, 1002, 12);
		ADCommendFunction contrast = new ADCommendFunction(ADWebCamData.URL, 1003, 7);
		bright.run();
		contrast.run();
		assertEquals("12", mCamera.setting("/dev/video0.ITEM=0"));
		assertEquals("7", mCamera.setting("/dev/video0.ITEM=1"));

		int port;
		// A port taken from a ServerSocket that is closed at once has no listener, so the
		// AP-change request to it cannot connect. After idling, no "Connecting..." dialog may
		// exist.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		new ADCommendFunction("http://127.0.0.1:" + port, "Office Net", "6", "secret 12", 25).run();
		idle();
		assertEquals(null, connecting());
	}

	@Test
	public void editWifiRefusesShortSsidAndPasswordsThatDiffer() throws Exception {
		launch(true, CAMERA_WIFI);
		openCameraPage();
		clickMenu(R.id.button_title_openMenuLeft, R.id.listView_menu_left, "Edit Wifi Setting");
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText ssid = (EditText) edit.findViewById(R.id.editText_dialog_edit_wify_setting_ssid);
		// "ab" is under three characters, so a toast appears and the dialog stays open. A longer
		// name reaches the camera as WLAN0_SSID.
		ssid.setText("ab");
		edit.findViewById(R.id.button_dialog_edit_wify_setting_enter).performClick();
		assertTrue(edit.isShowing());
		assertEquals(mActivity.getString(R.string.ssid_should_has_three_chars_at_least), ShadowToast.getTextOfLatestToast());
		ssid.setText("S-Viewer Lab");
		edit.findViewById(R.id.button_dialog_edit_wify_setting_enter).performClick();
		waitFor(() -> "S-Viewer Lab".equals(mCamera.setting("WLAN0_SSID")));

		clickMenu(R.id.button_title_openMenuLeft, R.id.listView_menu_left, "Edit Wifi Setting");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_edit_wify_setting_password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText password = (EditText) dialog.findViewById(R.id.editText_dialog_edit_wify_setting_password);
		EditText confirm = (EditText) dialog.findViewById(R.id.editText_dialog_edit_wify_setting_confirm);
		View enter = dialog.findViewById(R.id.button_dialog_edit_wify_setting_password_enter);
		// A password under eight characters, or two that differ, gets a toast and keeps the
		// dialog. A matching pair is sent as WLAN0_WSC_PSK, with WLAN0_ENCRYPT set to "4".
		password.setText("short");
		enter.performClick();
		assertEquals(mActivity.getString(R.string.wifi_pwd_should_longer_than_eight_chars), ShadowToast.getTextOfLatestToast());
		password.setText("password1");
		confirm.setText("password2");
		enter.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The password key in is not the same"));
		assertTrue(dialog.isShowing());
		confirm.setText("password1");
		enter.performClick();
		waitFor(() -> "password1".equals(mCamera.setting("WLAN0_WSC_PSK")));
		assertEquals("4", mCamera.setting("WLAN0_ENCRYPT"));
	}

	private void launch(boolean wifi, String ssid) {
		// The Wi-Fi state is set before the activity is created, so its first check sees it.
		ADHost.setWifi(wifi, ssid);
		mController = ADHost.launch();
		mActivity = mController.get();
	}

	/** Joins the camera's network as the system reports it, and waits for request 19 to end. */
	private void joinCamera() throws Exception {
		// Starts on "Home" and then switches, so the broadcast reports a change to the camera's
		// network. The wait ends when prefs hold white balance 6500.
		launch(true, "Home");
		ADHost.setWifi(true, CAMERA_WIFI);
		broadcastNetwork();
		assertEquals("Wifi connected", ShadowToast.getTextOfLatestToast());
		ADSharePreferencesFunction prefs = new ADSharePreferencesFunction(mActivity);
		waitFor(() -> prefs.getToolsItem5WBT() == 6500);
	}

	private void broadcastNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The broadcast carries the currently active NetworkInfo, in the shape of the system's
		// network-state intent.
		mActivity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, connectivity.getActiveNetworkInfo()));
		idle();
	}

	private ADMjpgeView openCameraPage() throws Exception {
		ADMjpgeView view = (ADMjpgeView) mActivity.findViewById(R.id.ADMjpgeView_main);
		click(R.id.button_title_wify);
		assertEquals(ADMainActivity.TO_WEB_CAM_VIEW, ADMainActivity.PAGE_RUNNING);
		// The surface is created only after the page is shown. The wait then runs until the first
		// frame exists and the destination rectangle has a width.
		ADHost.createSurface(view);
		waitFor(() -> ADMjpgeView.bm != null && view.getDestRect() != null && view.getDestRect().width() > 0);
		return view;
	}

	private ListView openApList() throws Exception {
		clickMenu(R.id.button_title_openMenuLeft, R.id.listView_menu_left, "Connect AP");
		return (ListView) waitForDialogView(R.id.listView_dialog_connect_ap_list_list);
	}

	/** A view of the dialog a request opens when it ends. */
	private static View waitForDialogView(int id) throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
		idle();
	}

	/** The drawer never opens here, so its item is clicked directly. */
	private void clickMenu(int button, int list, String text) {
		click(button);
		clickItem((ListView) mActivity.findViewById(list), text);
	}

	/**
	 * Matches "text" or "ap_ssid", so the same helper serves the drawer menus and the AP list. The
	 * first match is clicked; if nothing matches, it fails with an AssertionError.
	 */
	private void clickItem(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
			if (text.equals(item.get("text")) || text.equals(item.get("ap_ssid"))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	private void slide(SeekBar seekBar, int progress) {
		// setProgress alone does not end a touch, so the listener's stop callback is called by
		// hand. That callback is where the value is sent.
		seekBar.setProgress(progress);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, so the drawing view sees a fresh gesture for each
		// down.
		mActivity.findViewById(R.id.aDDrawingView).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The wait dialog shown after an AP change. */
	private static Dialog connecting() {
		// Finds a shown dialog titled "Connecting..." and returns null if none is shown.
		// eachRequest relies on that null.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if ("Connecting...".equals(String.valueOf(shadowOf(dialog).getTitle())))
				return dialog;
		}
		return null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void cameraGet(String path) throws Exception {
		// The base URL comes from the "sviewer.camera.url" system property. Opening the stream
		// sends the GET, which is all these presets need.
		new URL(System.getProperty("sviewer.camera.url") + path).openStream().close();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Background threads talk to the camera: runs the main looper and waits, 15 s at most. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round sleeps 50 ms of wall time and also advances the looper clock 50 ms. That way
		// delayed posts, such as the timerRange wait, progress alongside background work.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}
}
