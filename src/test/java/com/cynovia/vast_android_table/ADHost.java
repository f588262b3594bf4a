/*
 * Holds static helpers shared by the tests that put the app into a known state around the start of
 * ADMainActivity. One Wi-Fi state is written to both WifiManager and ConnectivityManager, a back
 * camera is registered, and surface callbacks are fired by hand. A CameraStandIn is started at
 * most once per run. The start test calls them in order: camera server first, then Wi-Fi and
 * camera, then the launch, so everything is in place before the activity is created.
 */
package com.cynovia.vast_android_table;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import wificamera.CameraStandIn;

/**
 * The app's host here: Robolectric plays the system's part (Wi-Fi, camera, surfaces), and the
 * Wi-Fi camera stand-in answers on loopback at the ports that sviewer.camera.url and
 * sviewer.stream.url name. Its start writes a picture of the window to target/s-viewer.png.
 */
@RunWith(RobolectricTestRunner.class)
public class ADHost {
	/**
	 * Static, so one server serves every test in the JVM; startCamera does nothing once this is
	 * set.
	 */
	public static CameraStandIn camera = null;

	public static void startCamera() throws Exception {
		if (camera == null) {
			// Only the ports of the two URLs are used; both properties must be set, or URI.create
			// throws on null.
			camera = new CameraStandIn(URI.create(System.getProperty("sviewer.camera.url")).getPort(),
					URI.create(System.getProperty("sviewer.stream.url")).getPort());
			camera.start();
		}
	}

	/** The Wi-Fi as the system reports it; a null ssid means connected to no network. */
	public static void setWifi(boolean enabled, String ssid) {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(enabled);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// With Wi-Fi off or no SSID, the info stays blank, as when no network is joined.
		if (enabled && ssid != null) {
			shadowOf(info).setSSID(ssid);
			shadowOf(info).setNetworkId(1);
		}
		shadowOf(wifiManager).setConnectionInfo(info);
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same condition drives ConnectivityManager, so both services report the same state.
		boolean connected = enabled && ssid != null;
		NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(connectivityManager).setActiveNetworkInfo(networkInfo);
	}

	public static void addBackCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers camera id 0, facing back, with Robolectric's camera.
		ShadowCamera.addCameraInfo(0, info);
	}

	/** Starts ADMainActivity from the launcher intent and tells its shown surfaces they were created. */
	public static ActivityController<ADMainActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The same intent the launcher would send, so the activity starts as it would from the
		// home screen.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<ADMainActivity> controller = Robolectric.buildActivity(ADMainActivity.class, intent)
				.setup();
		ADMainActivity activity = controller.get();
		for (int id : new int[] { R.id.surfaceView_main, R.id.ADMjpgeView_main }) {
			SurfaceView surfaceView = (SurfaceView) activity.findViewById(id);
			// Robolectric does not create surfaces itself, so shown SurfaceViews get their
			// callbacks here; hidden ones are left without a surface.
			if (surfaceView.isShown())
				createSurface(surfaceView);
		}
		// Runs what the launch and the callbacks posted before the caller looks at the activity.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	public static void createSurface(SurfaceView surfaceView) {
		SurfaceHolder holder = surfaceView.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			// Format 0 and the view's current size.
			callback.surfaceChanged(holder, 0, surfaceView.getWidth(), surfaceView.getHeight());
		}
	}

	@Test
	@Config(qualifiers = "w960dp-h600dp-land-mdpi")
	public void start() throws Exception {
		startCamera();
		// The SSID contains SSID_TITLE, so getWifiIsVast is true for it.
		setWifi(true, ADWebCamData.SSID_TITLE + "01");
		addBackCamera();
		ADMainActivity activity = launch().get();
		// The system hands a new receiver the network's state once the activity has started.
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Built from the active network info, which is CONNECTED here, so ADWifyBroadcast posts
		// WIFI_CONNECTED when it receives it.
		activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, connectivityManager.getActiveNetworkInfo()));
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view, which is then drawn into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/s-viewer.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("S-Viewer is running; its window: " + file.getAbsolutePath());
	}
}
