/*
 * Drives the main activity's pages under Robolectric: the phone camera page with its snap, record,
 * freeze, rotate and grey actions, the media center, the right drawer, full screen, back-to-exit,
 * the record timer, screen rotation, the video reader and the JPEG-to-MP4 encoder. Each test
 * launches through ADHost and then clicks views by id. After each click the main looper is idled,
 * so work the click posted has run before the asserts. Private fields of the activity and its
 * camera are read by reflection to reach callbacks and objects the UI does not expose. App statics
 * live for the whole JVM, so setUp resets them and empties the storage folder before every test.
 */
package com.cynovia.vast_android_table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ADPagesTest {
	/**
	 * Set only by launch. The controller is kept so tests can push configuration changes into the
	 * same activity.
	 */
	private ActivityController<ADMainActivity> mController;
	private ADMainActivity mActivity;

	@Before
	public void setUp() {
		// Storage is marked mounted before anything touches ADFileMover.path. The folder is then
		// deleted recursively, so saved(...) only finds files the current test wrote.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new ADFileMover().deleteRecursive(new File(ADFileMover.path));
		// The grey and rotation flags are static and would otherwise carry over from an earlier
		// test. "GARY" is private, so it is reset by reflection.
		ADDeviceCamera.GREY = false;
		ADDeviceCamera.ROTATORY_STATUE = 0;
		ADMjpgeView.GREY = false;
		ReflectionHelpers.setStaticField(ADDrawingView.class, "GARY", false);
	}

	/**
	 * Every test calls this first. It fills mController and mActivity, which all the view helpers
	 * below read.
	 */
	private void launch() {
		mController = ADHost.launch();
		mActivity = mController.get();
	}

	/**
	 * Runs every task already due on the main looper without moving its clock. Delayed posts, such
	 * as timer ticks or the back-press window, stay pending until idleFor advances time.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 200 times, 25 ms apart, so about 5 s. It idles the looper each round so results
	 * that background threads post to the main thread get delivered. It then asserts the
	 * condition, so a condition that never holds fails the test instead of hanging it.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The idle after performClick lets any handler the click posted finish before the next step
	 * reads state.
	 */
	private void click(int id) {
		mActivity.findViewById(id).performClick();
		idle();
	}

	private View view(int id) {
		return mActivity.findViewById(id);
	}

	private ADDrawingView drawing() {
		return (ADDrawingView) view(R.id.aDDrawingView);
	}

	private ADDeviceCamera deviceCamera() {
		// Reads the activity's private mADDeviceCamera.
		return ReflectionHelpers.getField(mActivity, "mADDeviceCamera");
	}

	private Camera camera() {
		// The private mCamera is null once a freeze has released the camera, which the freeze and
		// rotation tests assert.
		return ReflectionHelpers.getField(deviceCamera(), "mCamera");
	}

	// A back camera that records in high quality, and its page opened.
	private void openPhoneCamera() {
		ADHost.addBackCamera();
		// Registers a QUALITY_HIGH profile for camera 0 with 640x480 video at 30 fps, in
		// ShadowCamcorderProfile.createProfile's argument order. The record button then finds a
		// profile for that camera and quality.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(30, 1, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
		click(R.id.button_titile_changeCamera);
		// The system creates the surface once it is shown.
		ADHost.createSurface((SurfaceView) view(R.id.surfaceView_main));
	}

	/**
	 * Opens the right drawer and collects each adapter row's "text" value in row order, so callers
	 * can find rows by label. The idle in click lets the list reflect the current state first.
	 */
	private List<Object> rightMenu() {
		click(R.id.button_title_openMenuRight);
		ListView list = (ListView) view(R.id.listView_menu_right);
		List<Object> texts = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("text"));
		return texts;
	}

	// Taps the right drawer's row with that text and gives back the row as the list shows it.
	private View pickRight(String text) {
		ListView list = (ListView) view(R.id.listView_menu_right);
		// The label must match a row exactly; indexOf returns -1 otherwise.
		int position = rightMenu().indexOf(text);
		View row = list.getAdapter().getView(position, null, list);
		// The same row view is built and passed to performItemClick. Any selection the item-click
		// handler sets on it is therefore visible to the caller through the returned row.
		list.performItemClick(row, position, position);
		idle();
		return row;
	}

	/**
	 * The Greyscale row shows its on state through the selected flag of its name text view.
	 */
	private static boolean rowSelected(View row) {
		return row.findViewById(R.id.textView_menu_name).isSelected();
	}

	/**
	 * A 64x48 bitmap filled with one color and compressed at quality 95. The result is a small,
	 * uniform JPEG whose color survives compression within assertColor's tolerance.
	 */
	private static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	private static File write(File file, byte[] data) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/**
	 * Each channel must differ by less than 40 of 255, which leaves room for JPEG and YUV
	 * rounding. For example, an expected red 0xFFFF0000 passes for 0xFFE81A10 (differences 23, 26
	 * and 16). On failure the message is the actual color in hex.
	 */
	private static void assertColor(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	private static File[] saved(String ext) {
		// listFiles returns null if the folder does not exist, so callers index [0] only after
		// something was saved.
		return new File(ADFileMover.path).listFiles((dir, name) -> name.endsWith(ext));
	}

	// The phone camera page previews, snaps the picture with the drawing, records, rotates
	// and greys.
	@Test
	public void phoneCameraPage() throws Exception {
		launch();
		openPhoneCamera();
		// PAGE_RUNNING is static on ADMainActivity, so the open page is read there rather than
		// from a view.
		assertEquals(ADMainActivity.TO_DEVICE_CAM_VIEW, ADMainActivity.PAGE_RUNNING);
		assertTrue(shadowOf(camera()).isPreviewing());

		click(R.id.button_bottom_brush);
		// With the brush on, a down at (4,24), a move to (60,24) and an up there draw a horizontal
		// stroke. Here action == 0 is ACTION_DOWN. The saved picture is later expected blue at
		// (32,24), on the stroke, and still the camera's red at (32,44), below it.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			drawing().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 4 : 60, 24, 0));
		click(R.id.button_title_snap);
		// Robolectric's camera hands an empty picture; a camera hands a JPEG.
		Camera.PictureCallback callback = ReflectionHelpers.getField(deviceCamera(), "jpegCallback");
		// Calling the private jpegCallback with a red 64x48 JPEG drives the real save path with a
		// decodable picture.
		callback.onPictureTaken(jpeg(Color.RED), camera());
		idle();
		Bitmap picture = BitmapFactory.decodeFile(saved(".jpg")[0].getPath());
		// The saved file keeps the camera picture's 64-pixel width. The drawing is composited onto
		// it rather than replacing it.
		assertEquals(64, picture.getWidth());
		assertColor(Color.RED, picture.getPixel(32, 44));
		assertColor(Color.BLUE, picture.getPixel(32, 24));
		// The toast naming the stored file ends in "stored .". After the save, the preview must be
		// running again so the next snap works.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("stored ."));
		assertTrue(shadowOf(camera()).isPreviewing());

		click(R.id.button_title_record);
		// The recorder is a static field of ADDeviceCamera. Its output is "SV" plus 14 digits plus
		// ".mp4" inside ADFileMover.path. Changing camera is disabled while recording and enabled
		// again once the recorder is released.
		MediaRecorder recorder = ReflectionHelpers.getStaticField(ADDeviceCamera.class, "mRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		assertTrue(shadowOf(recorder).getOutputPath().matches(ADFileMover.path + "SV\\d{14}\\.mp4"));
		assertFalse(view(R.id.button_titile_changeCamera).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		click(R.id.button_title_record);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".mp4\"stored ."));
		assertTrue(view(R.id.button_titile_changeCamera).isEnabled());

		// Rotatory sets the static ROTATORY_STATUE to 90 and turns the camera's display
		// orientation to match. Greyscale applies the mono color effect through the camera
		// parameters and marks its own row selected.
		pickRight("Rotatory");
		assertEquals(90, ADDeviceCamera.ROTATORY_STATUE);
		assertEquals(90, shadowOf(camera()).getDisplayOrientation());
		assertTrue(rowSelected(pickRight("Greyscale")));
		assertEquals(Camera.Parameters.EFFECT_MONO, camera().getParameters().getColorEffect());

		// The surface goes while recording: the recording stops and is kept.
		click(R.id.button_title_record);
		// Each recording creates a new recorder, so the static field is read again before the
		// surface is taken away.
		recorder = ReflectionHelpers.getStaticField(ADDeviceCamera.class, "mRecorder");
		deviceCamera().surfaceDestroyed(((SurfaceView) view(R.id.surfaceView_main)).getHolder());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".mp4\"stored ."));
	}

	// On the phone camera, freeze holds the frame, and each snap saves it.
	@Test
	public void frozenPhoneFrameIsSavedOnEachSnap() throws Exception {
		launch();
		openPhoneCamera();
		// The freeze callback gets a red JPEG and a null camera. Afterwards camera() is null,
		// which shows the camera was let go while the frame is held.
		click(R.id.button_bottom_freeze);
		Camera.PictureCallback freeze = ReflectionHelpers.getField(deviceCamera(), "jpegCallbackForFreeze");
		freeze.onPictureTaken(jpeg(Color.RED), null);
		assertNull(camera());
		// Two rounds each clear the saved JPEGs first. This shows the held frame is written on
		// every snap, not only the first, and each file must be red in the middle.
		for (int i = 0; i < 2; i++) {
			for (File old : saved(".jpg"))
				old.delete();
			click(R.id.button_title_snap);
			assertColor(Color.RED, BitmapFactory.decodeFile(saved(".jpg")[0].getPath()).getPixel(32, 24));
		}
	}

	// Stands for the system's media store, which the media scanner asks to scan each file.
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so the test can read what the activity's scanner sent. mediaCenter clears it
		 * first because it persists across tests.
		 */
		static final List<String> scanned = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records arg, the path to scan. It answers with a content URI numbered by the count
			// so far, so the first scan gets ".../file/1", returned under EXTRA_STREAM.
			scanned.add(arg);
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + scanned.size()));
			return result;
		}

		/**
		 * Reporting creation as successful lets setupContentProvider attach it. The remaining
		 * operations below return null or 0.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	// The media center scans the folder, then a picked image becomes the background, a
	// picked video plays and any other file is refused.
	@Test
	public void mediaCenter() throws Exception {
		MediaStoreProvider.scanned.clear();
		// The provider is registered under the "media" authority before launch, so the scan the
		// media center starts reaches it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		launch();
		// Written after launch and after setUp emptied the folder. This image is the only file the
		// media center's scan can find.
		File image = write(new File(ADFileMover.path, "SV20240101120000.jpg"), jpeg(Color.GREEN));
		click(R.id.button_bottom_media_center);
		// The scan runs off the main thread, so await polls until exactly one path, the image's
		// absolute path, has reached the provider. The picker, an ACTION_GET_CONTENT request, is
		// started after that.
		await(() -> MediaStoreProvider.scanned.size() == 1);
		assertEquals(image.getAbsolutePath(), MediaStoreProvider.scanned.get(0));
		Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// A picked file URI for the image becomes the drawing view's background bitmap, green in
		// the middle. Recording is disabled while an image is shown.
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		idle();
		Bitmap shown = drawing().getBitmapRecord();
		assertColor(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertFalse(view(R.id.button_title_record).isEnabled());

		// A content URI under ".../video/..." plays in a VideoView that the activity appends as
		// the last child of relativeLayout_main. Snap is disabled while it plays.
		Uri video = Uri.parse("content://media/external/video/media/7");
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
		idle();
		ViewGroup main = (ViewGroup) view(R.id.relativeLayout_main);
		VideoView player = (VideoView) main.getChildAt(main.getChildCount() - 1);
		assertEquals(video.toString(), shadowOf(player).getVideoURIString());
		assertTrue(player.isPlaying());
		assertFalse(view(R.id.button_title_snap).isEnabled());

		// A URI that is neither the image nor the video shape is refused with a toast.
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://docs/report.pdf")));
		idle();
		assertEquals("File can't open .", ShadowToast.getTextOfLatestToast());
	}

	// Off the camera's network the right menu holds Default, Rotatory and Greyscale.
	@Test
	public void rightMenuOffCameraNetwork() {
		// The network name differs from the camera's, so the short right menu appears: four rows
		// with ToolBox first.
		ADHost.setWifi(true, "\"HomeNet\"");
		launch();
		assertEquals("[ToolBox, Default, Rotatory, Greyscale]", rightMenu().toString());
		// Off the camera network, Rotatory turns the drawing view to 90, and Greyscale sets the
		// drawing view's static flag instead of a camera effect.
		pickRight("Rotatory");
		assertEquals(90, drawing().getRotateStatue());
		View grey = pickRight("Greyscale");
		assertTrue(ADDrawingView.getGaryStatue());
		assertTrue(rowSelected(grey));
		// Reopened, the list shows the grey state it left.
		assertTrue(rowSelected(((ListView) view(R.id.listView_menu_right)).getAdapter().getView(3, null, null)));
		// Default resets rotation to 0 and turns grey off, and its own row is not left selected.
		assertFalse(rowSelected(pickRight("Default")));
		assertEquals(0, drawing().getRotateStatue());
		assertFalse(ADDrawingView.getGaryStatue());
	}

	// On the camera's network the long right menu shows the stream's grey state on its Greyscale row.
	@Test
	public void longRightMenuShowsGrey() throws Exception {
		// With the camera running and a network named SSID_TITLE + "01" joined, the wify button
		// opens the web camera page and the right menu grows to nine rows.
		ADHost.startCamera();
		ADHost.setWifi(true, "\"" + ADWebCamData.SSID_TITLE + "01\"");
		launch();
		click(R.id.button_title_wify);
		assertEquals(ADMainActivity.TO_WEB_CAM_VIEW, ADMainActivity.PAGE_RUNNING);
		assertEquals(9, rightMenu().size());
		// On this page Greyscale sets ADMjpgeView.GREY, the stream's flag. Its row is rebuilt at
		// its current index to check that it shows as selected.
		pickRight("Greyscale");
		assertTrue(ADMjpgeView.GREY);
		ListView list = (ListView) view(R.id.listView_menu_right);
		assertTrue(rowSelected(list.getAdapter().getView(rightMenu().indexOf("Greyscale"), null, list)));
		// The second tap closes the camera page again.
		click(R.id.button_title_wify);
	}

	// Full screen hides both bars and the show button brings them back.
	@Test
	public void fullScreen() {
		launch();
		// Hide sets the title and bottom bars to GONE and shows the show button; show reverses all
		// three.
		click(R.id.button_bottom_hide);
		assertEquals(View.GONE, view(R.id.title).getVisibility());
		assertEquals(View.GONE, view(R.id.bottom).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.button_bottom_show).getVisibility());
		click(R.id.button_bottom_show);
		assertEquals(View.VISIBLE, view(R.id.title).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.bottom).getVisibility());
		assertEquals(View.GONE, view(R.id.button_bottom_show).getVisibility());
	}

	// One back only warns; a second within two seconds exits.
	@Test
	public void backTwiceExits() {
		launch();
		mActivity.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		// Two seconds of looper time end the window opened by the first back. The second back
		// therefore only warns again, and the third, right after it, exits. The window counts from
		// the latest warning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		mActivity.onBackPressed();
		assertFalse(mActivity.isFinishing());
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
	}

	// The record timer counts seconds as mm:ss.
	@Test
	public void recordTimer() throws Exception {
		launch();
		openPhoneCamera();
		click(R.id.button_title_record);
		TextView timer = (TextView) view(R.id.textView_timer);
		// Recording shows the timer at "00:00". It ticks on the main looper, which await advances
		// until it reads "00:01".
		assertEquals(View.VISIBLE, timer.getVisibility());
		assertEquals("00:00", timer.getText().toString());
		await(() -> timer.getText().toString().equals("00:01"));
		// Setting the static secondNow to 74 makes the next tick show 75 s. That is 75 / 60 = 1
		// minute and 75 % 60 = 15 seconds, so "01:15".
		ADMainActivity.secondNow = 74;
		await(() -> timer.getText().toString().equals("01:15"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Stopping hides the timer and sets it back to "00:00".
		click(R.id.button_title_record);
		assertEquals(View.GONE, timer.getVisibility());
		assertEquals("00:00", timer.getText().toString());
	}

	// Turning the screen reopens a live phone camera, leaves a frozen one, and restarts a
	// live stream.
	@Test
	public void rotation() throws Exception {
		// The camera network is joined as well, so the stream part of this test can run after the
		// phone camera part.
		ADHost.startCamera();
		ADHost.setWifi(true, "\"" + ADWebCamData.SSID_TITLE + "01\"");
		launch();
		openPhoneCamera();
		// A copy of the current configuration turned to landscape, which configurationChange hands
		// to the activity.
		Configuration land = new Configuration(mActivity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		Camera before = camera();
		mController.configurationChange(land);
		// A live phone camera is reopened after turning: it is a new Camera object and it is
		// previewing. Once frozen, turning does not reopen it, so camera() stays null.
		assertNotSame(before, camera());
		assertTrue(shadowOf(camera()).isPreviewing());
		click(R.id.button_bottom_freeze);
		mController.configurationChange(land);
		assertNull(camera());

		click(R.id.button_title_wify);
		// The private "thread" of ADMjpgeView is its stream reader. After turning it must be a
		// different, running thread, so the stream really restarted.
		Thread stream = ReflectionHelpers.getField(view(R.id.ADMjpgeView_main), "thread");
		mController.configurationChange(land);
		Thread restarted = ReflectionHelpers.getField(view(R.id.ADMjpgeView_main), "thread");
		assertNotSame(stream, restarted);
		assertTrue(restarted.isAlive());
		click(R.id.button_title_wify);
	}

	// ADVideoReader plays its URI in the given VideoView and turns it by its angles.
	@Test
	public void videoReader() {
		launch();
		VideoView player = new VideoView(mActivity);
		// ROTATE_STATE_AFTER is static and read when init runs. With 90, the VideoView gets a
		// RotateAnimation that keeps its end state.
		ADVideoReader.ROTATE_STATE_AFTER = 90;
		ADVideoReader reader = new ADVideoReader(mActivity, player);
		reader.setUri(Uri.parse("content://media/external/video/media/3"));
		reader.init();
		assertEquals("content://media/external/video/media/3", shadowOf(player).getVideoURIString());
		assertTrue(player.isPlaying());
		RotateAnimation rotate = (RotateAnimation) player.getAnimation();
		assertTrue(rotate.getFillAfter());
		// After initialization with 100x100 sizes, the transformation at 500 ms is expected to be
		// the full turn. In Android's 3x3 matrix, m[1] is minus the sine of the angle, so -1 means
		// 90 degrees.
		rotate.initialize(100, 100, 100, 100);
		rotate.setStartTime(0);
		Transformation end = new Transformation();
		rotate.getTransformation(500, end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		assertEquals(-1f, m[1], 0.01f);
	}

	// Frames are encoded in name order, skipped numbers leave no gap, at the frame rate given.
	@Test
	public void encoderOrderAndRate() throws Exception {
		launch();
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		// Red, green and blue frames are named 00000, 00001 and 00003, with 00002 absent. They are
		// written in reverse, so creation order differs from name order.
		String[] names = { "SV00000.jpg", "SV00001.jpg", "SV00003.jpg" };
		for (int i = 2; i >= 0; i--)
			write(new File(ADFileMover.path_temp, names[i]), jpeg(colors[i]));
		// The encoder activity gets "FPS" 5 in its intent. While working it shows the
		// video_encoding text. When done it toasts, empties path_temp and finishes.
		ADFFmjpegEncode encoder = Robolectric
				.buildActivity(ADFFmjpegEncode.class, new Intent().putExtra("FPS", 5)).setup().get();
		assertEquals(mActivity.getString(R.string.video_encoding),
				((TextView) encoder.findViewById(R.id.textView_encode)).getText().toString());
		await(encoder::isFinishing);
		assertEquals("Video encode finished . ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(ADFileMover.path_temp).list().length);

		File video = saved(".mp4")[0];
		DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getVideoTrack()
				.getMeta();
		// Three frames at 5 fps last 3 / 5 = 0.6 s. The missing 00002 adds neither a frame nor
		// time.
		assertEquals(3, meta.getTotalFrames());
		assertEquals(0.6, meta.getTotalDuration(), 0.001);
		// Read as RGB planes: jcodec's toBitmap swaps red and blue.
		FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
		// Frames must come back in name order: red, green, blue.
		for (int color : colors) {
			Picture frame = grab.getNativeFrame();
			Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
			ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
			byte[] p = rgb.getPlaneData(0);
			// Pixel (32,24) of the packed RGB plane starts at (24 × width + 32) × 3, so 4704 for
			// width 64. jcodec stores samples as signed bytes centered on 0, and adding 128 gives
			// 0..255.
			int i = (24 * frame.getWidth() + 32) * 3;
			assertColor(color, Color.rgb(p[i] + 128, p[i + 1] + 128, p[i + 2] + 128));
		}
	}
}
