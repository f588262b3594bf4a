/*
 * Runs a single-screen camera and sketching app: a drawing overlay sits on top of one background
 * source, and the static PAGE_RUNNING records which source that is. The source can be an MJPEG
 * stream from a Wi-Fi camera, the phone's own camera, a picked picture or a played video.
 * Title-bar buttons switch sources, snap, freeze and record, bottom buttons pick drawing tools,
 * and two side drawers list settings and actions. Setting dialogs hand a command code and value,
 * with the base URL, to an ADCommendFunction run on a new Thread. Background work reports back
 * mainly through message codes sent to the static mHandler, which runs each reaction on the UI
 * thread. Pinch and drag gestures zoom and pan the overlay and the live source together through
 * shared scale and offset fields.
 */
package com.cynovia.vast_android_table;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ADMainActivity extends FragmentActivity {
	// main
	public static Handler mHandler = null;

	/**
	 * Request code for the picker opened by the media-center button; onActivityResult handles only
	 * this code.
	 */
	public static final int FOLDER_PICTURE_CALLBACK = 0;
	/**
	 * TO_WEB_CAM_VIEW, TO_DEVICE_CAM_VIEW and TO_VIDEO_READER, with TO_DEFULT_PAGE, are page
	 * identifiers for PAGE_RUNNING and selectItem, not handler messages, so their values may equal
	 * message codes declared here without clashing.
	 */
	public static final int TO_WEB_CAM_VIEW = 1;
	public static final int TO_DEVICE_CAM_VIEW = 2;
	public static final int TO_VIDEO_READER = 4;
	/**
	 * Handler message whose obj is the stored file name; the handler shows it in a toast and
	 * appends it to ADFileMover.path to set the thumbnail.
	 */
	public static final int PICTURE_FINISH = 5;
	/**
	 * Makes the handler start waitAPInit; that countdown later sends THREAD_TIMER_STOP back when
	 * it reaches timerRange seconds.
	 */
	public static final int THREAD_TIMER_START = 6;
	public static final int THREAD_TIMER_STOP = 7;
	/**
	 * Sent once a second by the TimerTask in doTimer; the handler adds one to secondNow and
	 * redraws the mm:ss label.
	 */
	public static final int TIMER_START = 8;
	/**
	 * The handler answers this by starting the web cam again after 300 ms.
	 */
	public static final int RESTART_WEB_CAM = 9;
	/**
	 * On this message the handler always re-clips the drawing view to the stream's destination
	 * rectangle; when bSetResolution is set it first ends the command thread, closes the loading
	 * dialog and cleans the drawing.
	 */
	public static final int SET_RESOLUTION_COMPLETED = 10;
	/**
	 * Opens the resolution list, but only when bShowResolution was raised by the left menu's
	 * resolution item.
	 */
	public static final int SHOW_SET_RESOLUTION_DIALOG = 11;
	/**
	 * Static so the handler and timer code can update the recording clock; found in onCreate.
	 */
	public static TextView mTextViewTimer = null;
	/**
	 * Loading dialog opened by THREAD_START and closed by THREAD_STOP or SET_RESOLUTION_COMPLETED;
	 * showProgessLoadingDialog will not open a second one while this one shows.
	 */
	private static Dialog mDialogSending = null;
	/**
	 * Created on the first showProgessLoadingAPDialog call and reused after that; onDestroy sets
	 * it back to null.
	 */
	private static Dialog mDialogAPWaitting = null;
	/**
	 * Most recent command thread; every new command overwrites it, and THREAD_STOP or
	 * SET_RESOLUTION_COMPLETED interrupt and drop it, so only the latest one can be interrupted
	 * from here.
	 */
	private static Thread thread;
	/**
	 * Handler codes for a command finishing, which closes the loading dialog, and starting, which
	 * opens it.
	 */
	public static final int THREAD_STOP = 0;
	public static final int THREAD_START = 1;
	/**
	 * Wi-Fi state codes; of these the handler acts on WIFI_CONNECTED and WIFI_DISCONNECT.
	 */
	public static final int WIFI_CONNECTED = 20;
	public static final int WIFI_DISCONNECT = 21;
	public static final int WIFI_SHOTDOWN = 22;
	public static final int WIFI_OPEN = 23;
	public static final int WIFI_SCAN_ARRVILABLE = 24;
	/**
	 * Handler codes for the video encoding steps; they are compared only against msg.what, never
	 * against PAGE_RUNNING.
	 */
	public static final int VIDEO_ENCODEING = 2;
	public static final int VIDEO_ENCODE_FINISH = 3;
	public static final int VIDEO_ENCODE_START = 4;
	/**
	 * Helpers for stored settings, Wi-Fi and menu building; public static and replaced by fresh
	 * instances each time onCreate runs.
	 */
	public static ADSharePreferencesFunction mADSharePreferencesFunction = null;
	public static ADWifyFunction mADWifyFunction = null;
	public static ADMenuFunction mADMenuFunction = null;
	/**
	 * Every ADCommendFunction request in this class goes to this base URL. The system property
	 * sviewer.camera.url replaces the camera's address.
	 */
	private static String URL = System.getProperty("sviewer.camera.url", "http://10.10.1.1");
	public static String stringControlList = null;
	public static String stringDisplayList = null;
	// main
	// menu
	public static boolean bShowResolution = false;
	/**
	 * When true, SET_RESOLUTION_COMPLETED also tears down the command thread and loading dialog
	 * before re-clipping, and then resets this flag to false.
	 */
	public static boolean bSetResolution = false;
	/**
	 * Page value for the bare drawing canvas with no live source; init sets PAGE_RUNNING to it,
	 * and selectItem falls back to it when a source is toggled off.
	 */
	public static final int TO_DEFULT_PAGE = 500;

	// menu

	// for timer
	public static int secondNow = 0;// 看時間

	// video record
	public static int imageNum = 0;// 看張數

	// for camera
	public static int PAGE_RUNNING = TO_DEFULT_PAGE;

	// title
	private Button mButtonTitleMenuLeft = null;
	private Button mButtonTitleMenuRight = null;
	private Button mButtonTitleChangeCamera = null;
	private Button mButtonTitleWify = null;
	private Button mButtonTitleSnap = null;
	private Button mButtonTitleRecord = null;
	// title

	// bottom
	private Button mButtonBottomMediaCenter = null;
	private Button mButtonBottomFreeze = null;
	private Button mButtonFullScreenCancle = null;
	// bottom tools
	protected Button mButtonBottomHand = null;
	protected Button mButtonBottomBrush = null;
	protected Button mButtonBottomShape = null;
	protected Button mButtonBottomTools = null;
	protected Button mButtonBottomEraser = null;
	protected Button mButtonBottomClearn = null;
	protected Button mButtonBottomUndo = null;
	protected Button mButtonBottomReply = null;
	// bottom tools

	// bottom
	private ImageView mImageViewLittle = null;

	// layout
	private FragmentActivity mContext = null;
	/**
	 * Drawer host holding the left and right menu lists; its listener slides the main frame along
	 * with the drawer.
	 */
	private DrawerLayout mDrawerLayout = null;
	private RelativeLayout mRelativeLayoutTitle = null;
	private RelativeLayout mRelativeLayoutBottom = null;
	private RelativeLayout mRelativeLayoutMain = null;

	// layout

	// main view
	private SurfaceView mSurfaceViewMain = null;
	/**
	 * Stream view showing the Wi-Fi camera's frames; the gesture code passes zoom and pan into its
	 * matrix.
	 */
	private ADMjpgeView mAdMjpgeView = null;
	// main view

	// list view
	private ListView mListViewMenuLeft = null;
	private ListView mListViewMenuRight = null;
	// list view

	// adapter
	private ADWifyBroadcast mADWifyBroadcast = null;
	private ADResolutionAdapter mADResolutionAdapter = null;
	private ADConnectAPListAdapter mADConnectAPListAdapter = null;
	/**
	 * Device camera drawing into mSurfaceViewMain; freeze, snap, record, rotation and grey call
	 * into it when PAGE_RUNNING is TO_DEVICE_CAM_VIEW.
	 */
	private ADDeviceCamera mADDeviceCamera = null;
	/**
	 * Web camera controller over the stream view; started and stopped by selectItem, freeze, the
	 * lifecycle methods and the resolution dialog.
	 */
	private ADWebCam mADWebCam = null;
	// adapter

	// main view animtion
	private ImageView mImageViewMainAnimtion = null;
	// main view animtion

	// for videoRecord
	private VideoView mVideoView = null;

	// for drawing
	private ADDrawingView mADDrawingView = null;
	// for drawing

	// file mover
	private ADFileMover mADFileMover = null;
	// file mover

	// for SD Card record
	private ADRecordPictureAsync mADRecordPictureAsync = null;
	// for SD Card record

	// raw_list
	private List<Map<String, Object>> mListAPSurvey = new ArrayList<Map<String, Object>>();
	/**
	 * Rows of the resolution dialog, refilled each time it opens; the adapter and the click
	 * handler read this same list.
	 */
	private List<Map<String, Object>> mListResolution = new ArrayList<Map<String, Object>>();
	// raw_list
	private List<Map<String, Object>> itemsLeft = new ArrayList<Map<String, Object>>();
	/**
	 * Menu rows for the right drawer; each map's "commend" entry selects the action in
	 * mListViewRightOnClick.
	 */
	private List<Map<String, Object>> itemsRight = new ArrayList<Map<String, Object>>();
	/**
	 * Fed two-finger touches by the drawing view's touch listener when hand mode is on.
	 */
	public ScaleGestureDetector mScaleGestureDetector = null;
	/**
	 * A GestureDetector wrapping ADSimpleOnGestureListener; it receives one-finger touches in hand
	 * mode.
	 */
	public GestureDetector mADSimpleOnGestureListener = null;

	// for timer
	private Timer mTimer = null;
	/**
	 * Recording clock task; stopTimer checks it for null to tell whether doTimer has run.
	 */
	private TimerTask mTimerTask = null;

	/**
	 * Value the open slider dialog will send, already offset by 2800 for white-balance
	 * temperature; shared by the settings slider and the WBT dialog.
	 */
	private int seekBarSendValue = 0;
	/**
	 * 0 or 1, mirroring the checkbox dialog's box.
	 */
	private int checkBoxSendValue = 0;
	/**
	 * Last spinner position picked; sent unchanged as the command value on Enter.
	 */
	private int spinnerSendValue = 0;

	/**
	 * Seconds waitAPInit counts before giving up; the AP list sets 30 when disconnecting and 90
	 * when connecting.
	 */
	private int timerRange = 0;

	/**
	 * Screen size in pixels from getDisplayScreen; the zoom geometry, the video view size and the
	 * device camera picture size are based on it.
	 */
	private int mDispWidth = 0;
	private int mDispHeight = 0;

	// for camera key
	private SoundPool mSoundPool = null;
	/**
	 * Sample id from SoundPool.load; -1 until onCreate loads the shutter click.
	 */
	private int mSoundResourceId = -1;
	// for camera key

	// full screen
	private OnClickListener mButtonFullScreenOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Brings back the title and bottom bars hidden by setFullScreen.
			setFullScreenCancle();
		}
	};
	// full screen

	// bottom bar
	private OnClickListener mButtonBottomFreezeOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Freeze is a toggle whose selected state means the picture is held; while held,
			// recording is disabled, and releasing re-enables it. On the canvas and video pages
			// the click changes nothing.
			switch (PAGE_RUNNING) {
			case TO_WEB_CAM_VIEW:
				if (mButtonBottomFreeze.isSelected()) {
					mButtonBottomFreeze.setSelected(false);
					// Releasing restarts the stream and freezing stops it.
					mADWebCam.start();
					mButtonTitleRecord.setEnabled(true);
				} else {
					mButtonBottomFreeze.setSelected(true);
					mADWebCam.stop();
					mButtonTitleRecord.setEnabled(false);
				}
				break;
			case TO_DEVICE_CAM_VIEW:
				if (mButtonBottomFreeze.isSelected()) {
					mButtonBottomFreeze.setSelected(false);
					mADDeviceCamera.reStartCamera();
					mButtonTitleRecord.setEnabled(true);
				} else {
					mButtonBottomFreeze.setSelected(true);
					mADDeviceCamera.setFreez();
					mButtonTitleRecord.setEnabled(false);
				}
				break;
			}

		}
	};
	// bottom bar

	// title bar
	private OnClickListener mButtonTitleSnapOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The shutter sound plays on every page, before the page-specific capture.
			mSoundPool.play(mSoundResourceId, 1, 1, 0, 0, 1);
			switch (PAGE_RUNNING) {
			case TO_WEB_CAM_VIEW:
				// The flag is raised only while the SNAP message is queued and the snapshot task
				// is set up; execute returns at once, so the flag is down again before the task
				// runs.
				ADWebCam.SNAP_A_PICTURE = true;
				ADWebCam.mHandler.sendEmptyMessage(ADWebCam.SNAP);

				// The task gets the rotated stream frame as background, the drawing bitmap as the
				// top layer and the stream's on-screen rectangle, plus the grey setting read from
				// the static ADMjpgeView.GREY.
				ADSnapPictureDrawingAsync snap = new ADSnapPictureDrawingAsync();
				if (ADMjpgeView.GREY) {
					snap.setGary(true);
				}
				snap.setBitmapBackground(mAdMjpgeView.getRotatedBitmap());
				snap.setBitmapDraw(mADDrawingView.getBitmap());
				snap.setDisplayRect(mAdMjpgeView.getDestRect());
				snap.execute("snap");

				ADWebCam.SNAP_A_PICTURE = false;
				break;
			case TO_DEVICE_CAM_VIEW:
				// The drawing bitmap is handed over and ACTION_MODE set to SNAP before
				// compareActionModeToTake, which reads the mode.
				mADDeviceCamera.setBitmap(mADDrawingView.getBitmap());
				// snap mode
				ADDeviceCamera.ACTION_MODE = ADDeviceCamera.SNAP;
				mADDeviceCamera.compareActionModeToTake();
				// The snap button's selected state flips on each device-camera snap.
				if (mButtonTitleSnap.isSelected()) {
					mButtonTitleSnap.setSelected(false);
				} else {
					mButtonTitleSnap.setSelected(true);
				}
				break;
			default:
				// On the canvas and video pages the snap is a fade of the drawing view followed by
				// the drawing view storing its own image.
				doSnapAnimtion();
				mADDrawingView.storeImage();
			}

		}
	};

	/**
	 * Ignores a null URI, so the previous thumbnail stays.
	 */
	private void setImageLittlePicture(Uri _uri) {
		if (_uri != null) {
			mImageViewLittle.setImageURI(_uri);
		}
	}

	private OnClickListener mButtonTitleRecordOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Recording is a toggle on the record button's selected state; while recording, the
			// camera-switch and Wi-Fi buttons are disabled so the source cannot change under it.
			switch (PAGE_RUNNING) {
			case TO_WEB_CAM_VIEW:
				// Stopping: VIDEO_ENCODEING is queued first, then ADFFmjpegEncode starts with the
				// stream's frame rate as the FPS extra.
				if (mButtonTitleRecord.isSelected()) {

					mButtonTitleChangeCamera.setEnabled(true);
					mButtonTitleWify.setEnabled(true);
					mButtonTitleRecord.setSelected(false);
					mHandler.sendEmptyMessage(VIDEO_ENCODEING);
					Intent void_encodeing = new Intent(mContext, ADFFmjpegEncode.class);
					void_encodeing.putExtra("FPS", mADWebCam.getFps());
					startActivity(void_encodeing);
				} else {
					// Starting: the clock label is reset to 00:00 and secondNow to 0 before
					// VIDEO_ENCODE_START is queued.
					mButtonTitleChangeCamera.setEnabled(false);
					mButtonTitleWify.setEnabled(false);
					secondNow = 0;
					mTextViewTimer.setText("00:00");
					mButtonTitleRecord.setSelected(true);
					mHandler.sendEmptyMessage(VIDEO_ENCODE_START);

				}
				// doRecord is called after either branch; the button state set above is the only
				// record here of whether this press started or stopped.
				mADWebCam.doRecord();
				break;
			case TO_DEVICE_CAM_VIEW:
				// record mode
				ADDeviceCamera.ACTION_MODE = ADDeviceCamera.RECORD;
				// The mode is set to RECORD and acted on before the button state flips, so the
				// same call serves start and stop; the clock here is driven by doTimer and
				// stopTimer.
				mADDeviceCamera.compareActionModeToTake();
				if (mButtonTitleRecord.isSelected()) {
					mButtonTitleRecord.setSelected(false);
					mButtonTitleChangeCamera.setEnabled(true);
					mButtonTitleWify.setEnabled(true);
					stopTimer();
				} else {
					mButtonTitleChangeCamera.setEnabled(false);
					mButtonTitleWify.setEnabled(false);
					mButtonTitleRecord.setSelected(true);
					doTimer();
				}
				break;
			case TO_DEFULT_PAGE:
				// On the canvas page the drawing view itself is recorded by an
				// ADRecordPictureAsync that is created at start and cancelled and dropped at stop.
				if (mButtonTitleRecord.isSelected()) {
					mButtonTitleChangeCamera.setEnabled(true);
					mButtonTitleWify.setEnabled(true);
					mButtonTitleRecord.setSelected(false);
					mADRecordPictureAsync.cancelRecord();
					mADRecordPictureAsync.cancel(true);
					mADRecordPictureAsync = null;
					Intent void_encodeing = new Intent(mContext, ADFFmjpegEncode.class);
					// FPS is frames over clock seconds, e.g. 150 frames in 15 s gives 10; imageNum
					// is cleared before the encoder starts, and stopTimer clears secondNow
					// afterwards.
					void_encodeing.putExtra("FPS", imageNum / secondNow);
					imageNum = 0;
					startActivity(void_encodeing);
					stopTimer();
				} else {
					mButtonTitleChangeCamera.setEnabled(false);
					mButtonTitleWify.setEnabled(false);
					mButtonTitleRecord.setSelected(true);
					doTimer();
					// A new task is built for every recording, since an AsyncTask can be executed
					// only once.
					mADRecordPictureAsync = new ADRecordPictureAsync(mADDrawingView);
					mADRecordPictureAsync.execute("Defult Record");
				}
				break;
			}

			// After any press the button is disabled for 2000 ms, so a quick second tap cannot
			// stop or start again at once; postDelayed runs the re-enable on the UI thread.
			mButtonTitleRecord.setEnabled(false);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mButtonTitleRecord.setEnabled(true);
				}
			}, 2000);
		}
	};

	private OnClickListener mButtonTitleMenuLeftOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The left list is rebuilt before every toggle because initMenuLeft passes the current
			// freeze state to the menu builder.
			initMenuLeft();
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		}
	};
	private OnClickListener mButtonTitleMenuRightOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rebuilt before every toggle, like the left menu.
			initMenuRight();
			if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}

		}
	};
	private OnClickListener mButtonTitleChangeCameraOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Before switching, the drawing view is laid out to fill its parent from the top with
			// zero margins.
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mADDrawingView
					.getLayoutParams();
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			params.setMargins(0, 0, 0, 0);
			mADDrawingView.setLayoutParams(params);

			mButtonBottomFreeze.setSelected(false);
			int defult = -1;

			// The loop keeps the index of the last back-facing camera; defult stays -1 when there
			// is none.
			int number = Camera.getNumberOfCameras();
			Camera.CameraInfo camerainfo = new Camera.CameraInfo();
			for (int i = 0; i < number; i++) {
				Camera.getCameraInfo(i, camerainfo);
				if (camerainfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					defult = i;
				}
			}

			// Switching goes ahead only when that index is 0; with no back camera, or one at
			// another index, the toast is shown instead.
			if (number > 0 && defult == 0) {
				// Selected means the device camera is on: selectItem sees the surface visible,
				// hides it, stops the camera and returns to the canvas page.
				if (mButtonTitleChangeCamera.isSelected()) {
					mButtonTitleChangeCamera.setSelected(false);
					selectItem(TO_DEVICE_CAM_VIEW);
				} else {
					// Turning on: the picture background is removed, Wi-Fi is unselected,
					// selectItem shows the surface, then zoom and pan are reset.
					mADDrawingView.reMoveBackGround();
					mButtonTitleWify.setSelected(false);
					mButtonTitleChangeCamera.setSelected(true);
					selectItem(TO_DEVICE_CAM_VIEW);
					setViewToDafult();
				}

			} else {
				Toast.makeText(mContext, "Not support camera can find.", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private OnClickListener mButtonTitleWifyOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mButtonBottomFreeze.setSelected(false);
			// Three outcomes: Wi-Fi off unselects the button and opens the system picker; Wi-Fi on
			// but getWifiIsVast false shows a dialog; otherwise the web-cam page is toggled.
			if (mADWifyFunction.checkState() == WifiManager.WIFI_STATE_ENABLED) {
				if (mADWifyFunction.getWifiIsVast()) {
					// Unselecting calls selectItem, which hides the visible stream view, stops the
					// web cam and returns to the canvas page.
					if (mButtonTitleWify.isSelected()) {
						mButtonTitleWify.setSelected(false);
						selectItem(TO_WEB_CAM_VIEW);
					} else {
						// Zoom and pan are reset and the picture background removed before the
						// stream appears; the device camera button is unselected to match.
						setViewToDafult();
						mADDrawingView.reMoveBackGround();
						selectItem(TO_WEB_CAM_VIEW);
						mButtonTitleWify.setSelected(true);
						mButtonTitleChangeCamera.setSelected(false);
					}
				} else {
					showDialogWify();
				}
			} else {
				mButtonTitleWify.setSelected(false);
				goToWifiSetting();
			}
		}
	};
	// title bar

	// Video Player
	// bottom
	private OnClickListener mButtonBottomMediaCenterOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A media scan of ADFileMover.path is started first and runs asynchronously; then a
			// picker for any MIME type opens and reports back under FOLDER_PICTURE_CALLBACK.
			callMediaScanner();
			Intent intent = new Intent();
			intent.setType("*/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, FOLDER_PICTURE_CALLBACK);
		}
	};
	// bottom
	// Video Player
	// menu listView
	private OnItemClickListener mListViewLeftOnClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// Each row map carries a "commend" value that picks the action; a value that is not a
			// whole number makes Integer.valueOf throw.
			switch (Integer.valueOf(itemsLeft.get(position).get("commend").toString())) {
			case 0: // resolution
				// The SSID is stored and bShowResolution raised before the display-list command
				// starts; the list dialog itself opens only on SHOW_SET_RESOLUTION_DIALOG, which
				// checks that flag.
				if (mADWifyFunction.getWifiIsVast()) {
					bShowResolution = true;
					mADSharePreferencesFunction.storeAPSSID(mADWifyFunction.getSSID().toString());
					thread = new Thread(new ADCommendFunction(URL, ADWebCamData.GET_DISPLAY_LIST));
					thread.start();
				} else {
					Toast.makeText(mContext, "Please connect to Vast Wirelness .", Toast.LENGTH_SHORT).show();
					goToWifiSetting();
				}
				break;
			case 1: // connect AP
				// Unlike its neighbours, this item shows nothing when getWifiIsVast is false.
				if (mADWifyFunction.getWifiIsVast()) {
					// The list opens once request 24 has stored the survey it fetched.
					thread = new Thread(new ADCommendFunction(URL, ADWebCamData.GET_SURVEY_LIST)) {
						@Override
						public void run() {
							// super.run runs the command Runnable on this thread, so
							// showDialogConnectAP is posted to the UI thread only after the
							// command has returned.
							super.run();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showDialogConnectAP();
								}
							});
						}
					};
					thread.start();
				}
				break;
			case 2: // wifi setting
				if (mADWifyFunction.getWifiIsVast()) {
					showDialogEditWifySetting();
				} else {
					Toast.makeText(mContext, "Please connect to Vast Wirelness .", Toast.LENGTH_SHORT).show();
					goToWifiSetting();
				}
				break;
			case 3: // version
				showDialogAppVersion();
				break;
			// Rotation cycles 0, 90, 180, 270, 0 on the active source; a stored angle outside
			// those four is left unchanged.
			case 16: // rotate screen
				if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
					switch (ADMjpgeView.ROTATORY_STATUE) {
					case 0:
						ADMjpgeView.ROTATORY_STATUE = 90;
						break;
					case 90:
						ADMjpgeView.ROTATORY_STATUE = 180;
						break;
					case 180:
						ADMjpgeView.ROTATORY_STATUE = 270;
						break;
					case 270:
						ADMjpgeView.ROTATORY_STATUE = 0;
						break;
					}
					// The stream view redraws its held frame so the new angle shows even while
					// frozen.
					mAdMjpgeView.forzenDraw();
				} else if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
					switch (ADDeviceCamera.ROTATORY_STATUE) {
					case 0:
						ADDeviceCamera.ROTATORY_STATUE = 90;
						break;
					case 90:
						ADDeviceCamera.ROTATORY_STATUE = 180;
						break;
					case 180:
						ADDeviceCamera.ROTATORY_STATUE = 270;
						break;
					case 270:
						ADDeviceCamera.ROTATORY_STATUE = 0;
						break;
					}
					// The device camera restarts through its rotation-specific path.
					mADDeviceCamera.reStartCameraForRotation();
				} else if (PAGE_RUNNING == TO_DEFULT_PAGE) {
					switch (mADDrawingView.getRotateStatue()) {
					case 0:
						mADDrawingView.setRotateStatue(90);
						break;
					case 90:
						mADDrawingView.setRotateStatue(180);
						break;
					case 180:
						mADDrawingView.setRotateStatue(270);
						break;
					case 270:
						mADDrawingView.setRotateStatue(0);
						break;
					}
				}
				break;
			case 1000: // default setting
				// The default reset asks for confirmation first; Cancel does nothing.
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle("Warning");
				alert.setMessage("All camera value will reset to default, please confirm.");
				DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The reset command is sent only when Wi-Fi is on and getWifiIsVast is
						// true, while the local rotation and grey settings are reset either way.
						if (mADWifyFunction.checkState() == WifiManager.WIFI_STATE_ENABLED) {
							if (mADWifyFunction.getWifiIsVast()) {
								thread = new Thread(new ADCommendFunction(URL, ADWebCamData.DEFULT));
								thread.start();
							}
						}
						ADMjpgeView.ROTATORY_STATUE = 0;
						ADDeviceCamera.ROTATORY_STATUE = 0;
						mADDrawingView.setRotateStatueNormal();
						// The clicked row is drawn back in its normal state; GREY on stream and
						// camera is static, reached through the instances, so this clears it for
						// every instance.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
										.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
								((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(false);
								mAdMjpgeView.GREY = false;

								((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
										.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
								((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(false);
								mADDeviceCamera.GREY = false;

								((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
										.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
								((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(false);

								mADDrawingView.setGaryStatue(false);

								// Only a live device camera needs restarting for the grey change
								// to show.
								if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
									mADDeviceCamera.reStartCamera();
								}

								mDrawerLayout.closeDrawer(Gravity.LEFT);

							}
						});

					}
				};
				DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				};

				alert.setPositiveButton("Ok", okClick);
				alert.setNegativeButton("Cancel", cancelClick);
				alert.show();
				break;
			case 1002: // brightness
				// Settings sliders open at the stored value: brightness and contrast range 0 to
				// 20, saturation 0 to 10.
				showSeekBarForValue("Bright", mADSharePreferencesFunction.getToolsItem0Bright(), 20, 1002);
				break;
			case 1003: // contrast
				showSeekBarForValue("Contrast", mADSharePreferencesFunction.getToolsItem1Contrast(), 20, 1003);
				break;
			case 1004: // saturation
				showSeekBarForValue("Saturation", mADSharePreferencesFunction.getToolsItem2Stauration(), 10, 1004);
				break;
			default:
				break;
			}

			// The drawer closes after every item, including those that open a dialog or do
			// nothing.
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	};
	// menu listView
	private OnItemClickListener mListViewRightOnClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same "commend" lookup as the left menu, against the right menu's rows; this listener
			// does not close the right drawer.
			switch (Integer.valueOf(itemsRight.get(position).get("commend").toString())) {
			case 10: // auto focus
				// Auto focus and frame rate open at 0 rather than a stored value, with ranges 0 to
				// 10 and 0 to 5.
				showSeekBarForValue("Auto Focuse", 0, 10, 10);
				break;
			case 11: // frame rate
				showSeekBarForValue("Frames", 0, 5, 11);
				break;
			case 12: // UAC on/off
				// Both spinner dialogs open with value 0, so their label reads Disable.
				showSpinnerForValue("UACOnOff", 0, 12);
				break;
			case 13: // UAC power line
				showSpinnerForValue("UAC Power Line", 0, 13);
				break;
			// Same 0, 90, 180, 270 cycle as the left menu, but the device camera restarts with
			// reStartCamera and the stream view is not redrawn here.
			case 16: // image rotate
				if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
					switch (ADMjpgeView.ROTATORY_STATUE) {
					case 0:
						ADMjpgeView.ROTATORY_STATUE = 90;
						break;
					case 90:
						ADMjpgeView.ROTATORY_STATUE = 180;
						break;
					case 180:
						ADMjpgeView.ROTATORY_STATUE = 270;
						break;
					case 270:
						ADMjpgeView.ROTATORY_STATUE = 0;
						break;
					}
				} else if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
					switch (ADDeviceCamera.ROTATORY_STATUE) {
					case 0:
						ADDeviceCamera.ROTATORY_STATUE = 90;
						mADDeviceCamera.reStartCamera();
						break;
					case 90:
						ADDeviceCamera.ROTATORY_STATUE = 180;
						mADDeviceCamera.reStartCamera();
						break;
					case 180:
						ADDeviceCamera.ROTATORY_STATUE = 270;
						mADDeviceCamera.reStartCamera();
						break;
					case 270:
						ADDeviceCamera.ROTATORY_STATUE = 0;
						mADDeviceCamera.reStartCamera();
						break;
					}
				} else if (PAGE_RUNNING == TO_DEFULT_PAGE) {
					switch (mADDrawingView.getRotateStatue()) {
					case 0:
						mADDrawingView.setRotateStatue(90);
						break;
					case 90:
						mADDrawingView.setRotateStatue(180);
						break;
					case 180:
						mADDrawingView.setRotateStatue(270);
						break;
					case 270:
						mADDrawingView.setRotateStatue(0);
						break;
					}
				}
				break;
			// Grey toggles on the source that is showing, and the clicked row is repainted to
			// match: highlighted background and selected label when on.
			case 18: // grey
				if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
					if (mAdMjpgeView.GREY) {
						((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
								.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
						((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(false);
						mAdMjpgeView.GREY = false;

					} else {
						((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
								.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_highlighted);
						((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(true);
						mAdMjpgeView.GREY = true;

					}
				} else if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
					if (mADDeviceCamera.GREY) {
						((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
								.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
						((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(false);
						mADDeviceCamera.GREY = false;
					} else {
						((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
								.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_highlighted);
						((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(true);
						mADDeviceCamera.GREY = true;
					}
					// The device camera restarts after either toggle so the new mode takes effect.
					mADDeviceCamera.reStartCamera();
				} else if (PAGE_RUNNING == TO_DEFULT_PAGE) {
					if (mADDrawingView.getGaryStatue()) {
						((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
								.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
						((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(false);
						mADDrawingView.setGaryStatue(false);
					} else {
						((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
								.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_highlighted);
						((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(true);
						mADDrawingView.setGaryStatue(true);
					}
				}
				break;
			// The same reset as the left menu's Ok button, done at once with no confirmation.
			case 1000: // default setting
				if (mADWifyFunction.checkState() == WifiManager.WIFI_STATE_ENABLED && mADWifyFunction.getWifiIsVast()) {
					thread = new Thread(new ADCommendFunction(URL, ADWebCamData.DEFULT));
					thread.start();
				}
				ADMjpgeView.ROTATORY_STATUE = 0;
				ADDeviceCamera.ROTATORY_STATUE = 0;
				mADDrawingView.setRotateStatueNormal();
				((LinearLayout) view.findViewById(R.id.relativeLayout_menu))
						.setBackgroundResource(R.drawable.menu_toolbox_button_greyscale_defaul);
				((TextView) view.findViewById(R.id.textView_menu_name)).setSelected(false);
				ADMjpgeView.GREY = false;
				ADDeviceCamera.GREY = false;
				mADDrawingView.setGaryStatue(false);
				if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
					mADDeviceCamera.reStartCamera();
				}
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;
			case 1002: // brightness
				showSeekBarForValue("Bright", mADSharePreferencesFunction.getToolsItem0Bright(), 20, 1002);
				break;
			case 1003: // contrast
				showSeekBarForValue("Contrast", mADSharePreferencesFunction.getToolsItem1Contrast(), 20, 1003);
				break;
			case 1004: // saturation
				showSeekBarForValue("Saturation", mADSharePreferencesFunction.getToolsItem2Stauration(), 10, 1004);
				break;
			case 1005: // power line frequency
				// Power line frequency opens at 0 with range 0 to 2.
				showSeekBarForValue("Power Line Frequency", 0, 2, 1005);

				break;
			case 1006: // sharpness
				showSeekBarForValue("Sharpness", mADSharePreferencesFunction.getToolsItem7Sharpness(), 10, 1006);
				break;
			case 1007: // BT auto
				// The checkbox starts from the same stored value as the WBT slider;
				// showCheckForValue maps only 0 and 1 onto the box.
				showCheckForValue("BT Auto", mADSharePreferencesFunction.getToolsItem5WBT(), 1007);
				break;
			case 1008: // WBT
				// The slider range is 0 to 3700 and it opens at the stored temperature less 2800;
				// the stored auto flag decides whether it starts locked.
				showDialogToolsWBT("WBT", mADSharePreferencesFunction.getToolsItem5WBT(), 3700, 1008,
						mADSharePreferencesFunction.getToolsItem6WBTA());
				break;
			case 1009: // zoom
				// Zoom opens at 0 with range 0 to 10.
				showSeekBarForValue("Zoom", 0, 10, 1009);
				break;
			}
		}
	};

	// drawing

	public View.OnTouchListener mADDrawingViewOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touch points are shifted by the applied pan so strokes land on the content under the
			// finger after scrolling.
			float x = event.getX() + mScrollX;
			float y = event.getY() + mScrollY;
			// Drawing mode takes precedence over hand mode; in hand mode one finger pans through
			// the gesture detector and two fingers zoom through the scale detector, while three or
			// more are ignored.
			if (mADDrawingView.getDrawingStatus()) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mADDrawingView.onTouchBegan(x, y);
					mADDrawingView.doInvalidate();
					break;
				case MotionEvent.ACTION_UP:
					mADDrawingView.onTouchEnd(x, y);
					mADDrawingView.doInvalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					mADDrawingView.onTouchMove(x, y);
					mADDrawingView.doInvalidate();
					break;
				}
			} else if (mADDrawingView.getHandStatus()) {
				if (event.getPointerCount() == 1) {
					mADSimpleOnGestureListener.onTouchEvent(event);
				} else if (event.getPointerCount() == 2) {
					mScaleGestureDetector.onTouchEvent(event);
				}
			}
			// Returning true keeps the rest of each gesture coming to this listener after
			// ACTION_DOWN.
			return true;
		}
	};

	/**
	 * Turns pinch callbacks into fixed zoom steps and pushes the new zoom into the views.
	 */
	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each callback moves zoom by 0.1 whatever the finger distance, clamped to 1 to 3.5;
			// e.g. three spreading callbacks from 1.0 give 1.3.
			if (detector.getScaleFactor() > 1) {
				mScale += 0.1;
				if (mScale >= 3.5) {
					mScale = 3.5f;
				}
			} else if (detector.getScaleFactor() < 1) {
				// Any pinch-in step also clears every pan offset and scrolls the drawing and
				// stream back to the origin.
				mScale -= 0.1;

				if (mScale < 1) {
					mScale = 1;
				}
				mDx = 0;
				mDy = 0;
				mScrollX = 0;
				mScrollY = 0;
				mADDrawingView.scrollTo(0, 0);
				mAdMjpgeView.setMatrixTranslate(0, 0);
			}
			setViewScale();
			// Returning false leaves the detector measuring against the starting span, so the step
			// repeats on each callback while the fingers stay apart.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true is needed for onScale to be called for this gesture.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}

	}

	/**
	 * Zoom factor shared by the drawing view and the live source, from 1, which means no zoom and
	 * no panning, up to 3.5.
	 */
	public float mScale = 1;
	/**
	 * Running totals of scroll distance from onScroll; they can run ahead of the applied pan until
	 * setViewScroll accepts the step or takes it back.
	 */
	public float mDx = 0;
	public float mDy = 0;
	/**
	 * Pan offset actually applied; the touch listener adds it to drawing coordinates.
	 */
	public float mScrollX = 0;
	public float mScrollY = 0;
	/**
	 * Totals accepted by the previous setViewScroll; comparing them with mDx and mDy gives the
	 * drag direction.
	 */
	private float bufferDx = 0;
	private float bufferDy = 0;

	/**
	 * Drag direction from the last comparison; setViewScroll uses these to let a drag back off an
	 * edge through.
	 */
	private boolean toLeft = false;
	private boolean toTop = false;
	private boolean toRight = false;
	private boolean toBottom = false;

	/**
	 * Forwards one-finger scroll distances into the pan totals; other gestures are ignored.
	 */
	public class ADSimpleOnGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets the detector go on to report scrolls for this touch.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX and distanceY are the previous minus the current position, so dragging the
			// finger left adds a positive amount.
			if (e1 != null && e2 != null) {
				mDx += distanceX;
				mDy += distanceY;
				// At zoom 1 the totals are forced back to 0, so an unzoomed view does not pan.
				if (mScale == 1) {
					mDx = 0;
					mDy = 0;
				}
				setViewScroll(distanceX, distanceY);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	}

	/**
	 * Applies the pan totals to the drawing view and the live source, or takes the step back when
	 * the view is past an edge and still moving outward.
	 */
	private void setViewScroll(float _distanceX, float _distanceY) {
		// Edges of the zoomed content around the screen centre; e.g. a 1080-pixel-wide screen at
		// zoom 2 gives left = 540 - 1080 = -540 and right = 540 + 1080 = 1620.
		float left = mDispWidth / 2 - mDispWidth * mScale / 2;
		float top = mDispHeight / 2 - mDispHeight * mScale / 2;
		float right = mDispWidth / 2 + mDispWidth * mScale / 2;
		float bottom = mDispHeight / 2 + mDispHeight * mScale / 2;
		Rect rect = new Rect();
		// rect is the visible part of the drawing view in its own coordinates, which moves with
		// scrollTo.
		mADDrawingView.getLocalVisibleRect(rect);

		// Direction is worked out only once a pan has been accepted, that is bufferDx is non-zero;
		// a smaller total than last time counts as moving right or down.
		if (bufferDx != 0) {
			if (bufferDx > mDx) {
				System.out.println("像右移");
				toRight = true;
				toLeft = false;
			} else {
				System.out.println("像左移");
				toLeft = true;
				toRight = false;
			}
			if (bufferDy > mDy) {
				System.out.println("像下移");
				toBottom = true;
				toTop = false;
			} else {
				System.out.println("像上移");
				toTop = true;
				toBottom = false;
			}
		}

		// These checks only log which edge has been reached.
		if (rect.left < 0 && toRight) {
			System.err.println("左邊極限");
		}
		if (rect.top < 0 && toBottom) {
			System.err.println("上方極限");
		}
		if (rect.right > mDispWidth * mScale && toLeft) {
			System.err.println("右邊極限");
		}
		if (rect.bottom > mDispHeight * mScale && toTop) {
			System.err.println("下方極限");
		}

		// First branch: the visible rect lies inside the zoomed content, so the new totals become
		// the pan.
		if (rect.left >= 0 && rect.top >= 0 && rect.right <= mDispWidth * mScale
				&& rect.bottom <= mDispHeight * mScale) {
			mScrollX = mDx;
			mScrollY = mDy;
			mADDrawingView.scrollTo((int) mScrollX, (int) mScrollY);
			if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
				// The camera surface is moved by laying it out at the zoomed edges less pan times
				// zoom; the stream view gets a matrix translation instead.
				mSurfaceViewMain.layout((int) (left - mScrollX * mScale), (int) (top - mScrollY * mScale),
						(int) (right - mScrollX * mScale), (int) (bottom - mScrollY * mScale));
			} else if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
				mAdMjpgeView.setMatrixTranslate(((int) mScrollX * mScale), ((int) mScrollY * mScale));
			}

			// At zoom 1 everything snaps back to the origin even after the pan was applied.
			if (mScale == 1) {
				mADDrawingView.scrollTo(0, 0);
				mSurfaceViewMain.layout(0, 0, mDispWidth, mDispHeight);
				mAdMjpgeView.setMatrixTranslate(0, 0);
			}
			// Accepted totals are remembered for the next direction check.
			bufferDx = mDx;
			bufferDy = mDy;
		} else if ((rect.left < 0 && toLeft) || (rect.top < 0 && toTop) || (rect.right > mDispWidth * mScale && toRight)
				|| (rect.bottom > mDispHeight * mScale && toBottom)) {
			// Second branch: an edge has been crossed, but the direction flags show the drag
			// heading back across it, so the pan is still applied.
			mScrollX = mDx;
			mScrollY = mDy;
			mADDrawingView.scrollTo((int) mScrollX, (int) mScrollY);
			if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
				mSurfaceViewMain.layout((int) (left - mScrollX * mScale), (int) (top - mScrollY * mScale),
						(int) (right - mScrollX * mScale), (int) (bottom - mScrollY * mScale));
			} else if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
				mAdMjpgeView.setMatrixTranslate(((int) mScrollX * mScale), ((int) mScrollY * mScale));
			}

			if (mScale == 1) {
				mADDrawingView.scrollTo(0, 0);
				mSurfaceViewMain.layout(0, 0, mDispWidth, mDispHeight);
				mAdMjpgeView.setMatrixTranslate(0, 0);
			}
			bufferDx = mDx;
			bufferDy = mDy;
		} else {
			// Otherwise the step is subtracted again so the totals match the pan last applied; the
			// prints are debug output.
			mDx -= _distanceX;
			mDy -= _distanceY;
			System.out.println(mDx + "," + mDy);
			System.out.println(rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom);
		}

	}

	/**
	 * Scales the drawing view about its centre, the default pivot, then lays the camera surface
	 * out at the zoomed edges shifted by the pan totals, or sets the stream's matrix scale.
	 */
	private void setViewScale() {
		float left = mDispWidth / 2 - mDispWidth * mScale / 2;
		float top = mDispHeight / 2 - mDispHeight * mScale / 2;
		float right = mDispWidth / 2 + mDispWidth * mScale / 2;
		float bottom = mDispHeight / 2 + mDispHeight * mScale / 2;
		Rect rect = new Rect();
		mADDrawingView.getLocalVisibleRect(rect);
		mADDrawingView.setScaleX(mScale);
		mADDrawingView.setScaleY(mScale);
		if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
			mSurfaceViewMain.layout((int) (left - mDx), (int) (top - mDy), (int) (right - mDx), (int) (bottom - mDy));
		} else if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
			mAdMjpgeView.setMartrixScale(mScale);
		}

		// At zoom 1 all scrolling and offsets are cleared, so leaving zoom re-centres everything.
		if (mScale == 1) {
			mADDrawingView.scrollTo(0, 0);
			mSurfaceViewMain.layout(0, 0, mDispWidth, mDispHeight);
			mAdMjpgeView.setMatrixTranslate(0, 0);
		}
	}

	/**
	 * Returns zoom to 1 and pan to 0 for the drawing view and the stream view; the source-switch
	 * buttons call it before showing a live source.
	 */
	private void setViewToDafult() {

		mScale = 1;
		mDx = 0;
		mDy = 0;
		mScrollX = 0;
		mScrollY = 0;
		mADDrawingView.setScaleX(mScale);
		mADDrawingView.setScaleY(mScale);

		mAdMjpgeView.setMartrixScale(mScale);
		mADDrawingView.scrollTo(0, 0);
		mAdMjpgeView.setMatrixTranslate(0, 0);
	}

	// drawing
	private float lastTranslate = 0.0f;

	/**
	 * Slides the main frame with an opening drawer and mirrors the left drawer's state on its
	 * title button.
	 */
	private DrawerLayout.DrawerListener mDrawerLayoutListener = new DrawerLayout.DrawerListener() {
		String menuTag = null;

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			RelativeLayout frame = (RelativeLayout) mContext.findViewById(R.id.relativelayout_main_frame);
			// The frame shifts right by the left list's width times the slide fraction, e.g. a
			// 340-pixel list half open gives 170; the left list's width is used for either drawer.
			float moveFactor = (mListViewMenuLeft.getWidth() * slideOffset);
			// API 11 and later move the view with setTranslationX; older versions use a
			// zero-length TranslateAnimation from the last offset that keeps its end position.
			if (Build.VERSION.SDK_INT >= 11) {
				frame.setTranslationX(moveFactor);
			} else {
				TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				frame.startAnimation(anim);
				lastTranslate = moveFactor;
			}
		}

		@Override
		public void onDrawerOpened(View view) {
			// Drawers are told apart by their view tag; only the left drawer's tag updates the
			// title button.
			menuTag = view.getTag().toString();
			if (menuTag.equals("tagMenuLeft")) {
				mButtonTitleMenuLeft.setSelected(true);
				mButtonTitleMenuLeft.setPressed(true);
			}
		}

		@Override
		public void onDrawerClosed(View view) {
			menuTag = view.getTag().toString();
			if (menuTag.equals("tagMenuLeft")) {
				mButtonTitleMenuLeft.setSelected(false);
			}
		}
	};

	// setOnClick
	// bottom
	private OnClickListener mButtonTools = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves all eight bottom tool buttons, dispatched on the clicked view's
			// id; undo and redo go straight to the drawing view.
			switch (v.getId()) {
			case R.id.button_bottom_hand:
				setHand();
				break;
			case R.id.button_bottom_brush:
				setBrush();
				break;
			case R.id.button_bottom_shape:
				setSharp();
				break;
			case R.id.button_bottom_tools:
				setTools();
				break;
			case R.id.button_bottom_eraser:
				setEraser();
				break;
			case R.id.button_bottom_clearn:
				setClear();
				break;
			case R.id.button_bottom_undo:
				mADDrawingView.undo();
				break;
			case R.id.button_bottom_reply:
				mADDrawingView.redo();
				break;
			default:
				break;
			}
		}
	};
	// bottom
	// setOnClick

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs in place of a restart for configuration changes the manifest lets the activity
		// handle, and refreshes the live source for the new layout.
		super.onConfigurationChanged(newConfig);

		// A live device camera restarts; a frozen one is left alone.
		if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW && !mButtonBottomFreeze.isSelected()) {
			if (mADDeviceCamera != null) {
				mADDeviceCamera.reStartCamera();
			}
		}
		if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
			// A frozen stream redraws its held frame after a 1000 ms delay; a live stream is
			// stopped, started and redrawn at once.
			if (mButtonBottomFreeze.isSelected()) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mAdMjpgeView.forzenDraw();
					}
				}, 1000);
			} else {
				mAdMjpgeView.stopPlayback();
				mAdMjpgeView.startPlayback();
				mAdMjpgeView.forzenDraw();
			}
		}
	}

	/**
	 * Sets up the screen, views, helpers, listeners and the message handler, in an order where
	 * each step needs the ones before it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Crash reporting starts only in builds without the debuggable flag.
		if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
			// In debug version, do nothing.
		} else {
			Crashlytics.start(this);
		}
		// A licence file left in ADFileMover.path is deleted on every start.
		File ffmpeg_lic = new File(ADFileMover.path, "ffmpeglicense.lic");
		if (ffmpeg_lic.exists()) {
			ffmpeg_lic.delete();
		}
		super.onCreate(savedInstanceState);
		// getDisplayScreen stores the screen size and calls setContentView, so it must run before
		// any findViewById below.
		getDisplayScreen();

		// Keeps the screen on while this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// for key
		mContext = this;
		// The pool allows up to 100 streams on the system stream; load is asynchronous, and the
		// returned id is what the snap button plays.
		mSoundPool = new SoundPool(100, AudioManager.STREAM_SYSTEM, 0);
		mSoundResourceId = mSoundPool.load(mContext, R.raw.camera_shutter_click, 1);
		// for key

		// title
		mButtonTitleMenuLeft = (Button) findViewById(R.id.button_title_openMenuLeft);
		mButtonTitleMenuRight = (Button) findViewById(R.id.button_title_openMenuRight);
		mButtonTitleChangeCamera = (Button) findViewById(R.id.button_titile_changeCamera);
		mButtonTitleWify = (Button) findViewById(R.id.button_title_wify);
		mButtonTitleSnap = (Button) findViewById(R.id.button_title_snap);
		mButtonTitleRecord = (Button) findViewById(R.id.button_title_record);
		// title

		// bottom
		mButtonBottomMediaCenter = (Button) findViewById(R.id.button_bottom_media_center);
		mButtonBottomFreeze = (Button) findViewById(R.id.button_bottom_freeze);
		// bottom tools
		mButtonBottomHand = (Button) findViewById(R.id.button_bottom_hand);
		mButtonBottomBrush = (Button) findViewById(R.id.button_bottom_brush);
		mButtonBottomShape = (Button) findViewById(R.id.button_bottom_shape);
		mButtonBottomTools = (Button) findViewById(R.id.button_bottom_tools);
		mButtonBottomEraser = (Button) findViewById(R.id.button_bottom_eraser);
		mButtonBottomClearn = (Button) findViewById(R.id.button_bottom_clearn);
		mButtonBottomUndo = (Button) findViewById(R.id.button_bottom_undo);
		mButtonBottomReply = (Button) findViewById(R.id.button_bottom_reply);
		// bottom tools
		mButtonFullScreenCancle = (Button) findViewById(R.id.button_fullScreen_cancle);
		// bottom
		mRelativeLayoutTitle = (RelativeLayout) findViewById(R.id.title);
		mRelativeLayoutBottom = (RelativeLayout) findViewById(R.id.bottom);
		mRelativeLayoutMain = (RelativeLayout) findViewById(R.id.relativeLayout_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mTextViewTimer = (TextView) findViewById(R.id.textView_timer);
		mImageViewLittle = (ImageView) findViewById(R.id.imageView_little);
		mListViewMenuLeft = (ListView) findViewById(R.id.listView_menu_left);
		mListViewMenuRight = (ListView) findViewById(R.id.listView_menu_right);
		// The static helpers are rebuilt here; the Wi-Fi and preferences helpers take this
		// activity as context.
		mADMenuFunction = new ADMenuFunction();
		mADWifyFunction = new ADWifyFunction(mContext);
		mADSharePreferencesFunction = new ADSharePreferencesFunction(mContext);
		mSurfaceViewMain = (SurfaceView) findViewById(R.id.surfaceView_main);
		mAdMjpgeView = (ADMjpgeView) findViewById(R.id.ADMjpgeView_main);
		mImageViewMainAnimtion = (ImageView) findViewById(R.id.imageView_animtion);

		mADDrawingView = (ADDrawingView) findViewById(R.id.aDDrawingView);
		// data
		initWifyReceiver();
		// The menus are built after the freeze button is found, since initMenuLeft reads its
		// state; init then builds the cameras from views already found.
		initMenuLeft();
		initMenuRight();
		init();
		// data

		// setListener
		mButtonTitleMenuLeft.setOnClickListener(mButtonTitleMenuLeftOnClick);
		mButtonTitleMenuRight.setOnClickListener(mButtonTitleMenuRightOnClick);
		mButtonTitleChangeCamera.setOnClickListener(mButtonTitleChangeCameraOnClick);
		mButtonTitleWify.setOnClickListener(mButtonTitleWifyOnClick);
		mButtonTitleSnap.setOnClickListener(mButtonTitleSnapOnClick);
		mButtonTitleRecord.setOnClickListener(mButtonTitleRecordOnClick);
		mButtonBottomMediaCenter.setOnClickListener(mButtonBottomMediaCenterOnClick);
		mButtonBottomFreeze.setOnClickListener(mButtonBottomFreezeOnClick);
		mButtonFullScreenCancle.setOnClickListener(mButtonFullScreenOnClick);
		// bottom tools
		mButtonBottomHand.setOnClickListener(mButtonTools);
		mButtonBottomBrush.setOnClickListener(mButtonTools);
		mButtonBottomShape.setOnClickListener(mButtonTools);
		mButtonBottomTools.setOnClickListener(mButtonTools);
		mButtonBottomEraser.setOnClickListener(mButtonTools);
		mButtonBottomClearn.setOnClickListener(mButtonTools);
		mButtonBottomUndo.setOnClickListener(mButtonTools);
		mButtonBottomReply.setOnClickListener(mButtonTools);
		// bottom tools
		mListViewMenuLeft.setOnItemClickListener(mListViewLeftOnClick);
		mListViewMenuRight.setOnItemClickListener(mListViewRightOnClick);
		// The listener moves the main frame as either drawer slides.
		mDrawerLayout.setDrawerListener(mDrawerLayoutListener);
		mDrawerLayout.setScrimColor(android.R.color.transparent);

		mADDrawingView.setOnTouchListener(mADDrawingViewOnTouch);
		// Both detectors are driven by mADDrawingViewOnTouch while hand mode is on.
		mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureListener());
		mADSimpleOnGestureListener = new GestureDetector(mContext, new ADSimpleOnGestureListener());
		// setListener

		mHandler = new Handler() {
			// Handles every message code sent to mHandler; it is built on the UI thread, so each
			// case may touch views, and background threads and Timer tasks report in through it.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case THREAD_STOP:
					// A command finished: the thread is interrupted and dropped, the loading
					// dialog closed unless the activity is finishing, and the AP list adapter
					// refreshed if one exists.
					if (thread != null) {
						thread.interrupt();
						thread = null;
					}
					if (mDialogSending != null && mDialogSending.isShowing() && !isFinishing()) {
						mDialogSending.dismiss();
					}
					// Cleared either way, so the next THREAD_START opens a fresh dialog.
					mDialogSending = null;
					if (mADConnectAPListAdapter != null) {
						mADConnectAPListAdapter.notifyDataSetChanged();
					}

					break;
				case THREAD_START:
					// showProgessLoadingDialog skips this when a loading dialog is already
					// showing.
					showProgessLoadingDialog();
					break;

				case VIDEO_ENCODEING:
					Toast.makeText(mContext, "Video is encoding  . ", Toast.LENGTH_LONG).show();
					// The web cam is told to stop its own timer, and the record button is disabled
					// here; VIDEO_ENCODE_FINISH enables it again.
					ADWebCam.mHandler.sendEmptyMessage(ADWebCam.TIMER_STOP);
					mButtonTitleRecord.setEnabled(false);

					break;
				case VIDEO_ENCODE_START:
					Toast.makeText(mContext, "Video encode start . ", Toast.LENGTH_LONG).show();
					break;
				case VIDEO_ENCODE_FINISH:
					Toast.makeText(mContext, "Video encode finished . ", Toast.LENGTH_LONG).show();
					mButtonTitleRecord.setEnabled(true);
					// The temporary folder at ADFileMover.path_temp is deleted once encoding has
					// finished.
					mADFileMover.deleteRecursive(new File(ADFileMover.path_temp));
					System.gc();
					break;
				case PICTURE_FINISH:
					// msg.obj must be set; its text is both the name in the toast and the file
					// name appended to ADFileMover.path.
					Toast.makeText(mContext, " \"" + msg.obj.toString() + "\" stored .", Toast.LENGTH_SHORT).show();
					setImageLittlePicture(Uri.parse(ADFileMover.path + msg.obj.toString()));

					break;
				case THREAD_TIMER_START:
					waitAPInit();
					break;
				case THREAD_TIMER_STOP:
					// The stored AP is joined once more when the countdown ends, then the waiting
					// dialog closes.
					autoConnectWifi();
					// THREAD_TIMER_STOP is only sent by waitAPInit after the waiting dialog
					// exists, but onDestroy drops it. dismiss() clears isShowing, so this loop
					// body runs at most once.
					while (mDialogAPWaitting != null && mDialogAPWaitting.isShowing() && !isFinishing()) {
						mDialogAPWaitting.dismiss();
					}
					break;
				case TIMER_START:
					secondNow++;
					// e.g. secondNow 75 shows 01:15; minutes keep counting past 59, so 3700 shows
					// 61:40.
					mTextViewTimer.setText(String.format("%02d:%02d", secondNow / 60, secondNow % 60));
					break;
				case RESTART_WEB_CAM:
					// A local Handler, not the field, posts the restart 300 ms later.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mADWebCam.start();
						}
					}, 300);
					break;
				case SET_RESOLUTION_COMPLETED:

					// Errors here are caught and ignored, so a failed clip does not end the
					// handler.
					try {
						if (bSetResolution) {
							bSetResolution = false;
							if (thread != null) {
								thread.interrupt();
								thread = null;
							}

							if (mDialogSending != null && mDialogSending.isShowing() && !isFinishing()) {
								mDialogSending.dismiss();
							}
							mDialogSending = null;
							mADDrawingView.clean();
						}

						// Done on every completion, so the drawing is clipped to the stream's
						// current rectangle after a resolution change.
						RectF rect = mAdMjpgeView.getDestRect();
						if (rect != null) {
							mADDrawingView.setClipRect(rect);
						}
					} catch (Exception e) {

					}
					break;
				case SHOW_SET_RESOLUTION_DIALOG:

					// The check and reset of bShowResolution happen together, so one request opens
					// at most one list.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (bShowResolution) {
								showDialogResolutionList();
							}
							bShowResolution = false;
						}
					});
					break;
				case WIFI_CONNECTED:
					Toast.makeText(ADMainActivity.this, "Wifi connected", Toast.LENGTH_SHORT).show();
					// On joining the camera's network, the SSID is stored and the full list is
					// requested; recycleWifyReceiver runs whatever the network was.
					if (mADWifyFunction.getWifiIsVast()) {
						mADSharePreferencesFunction.storeAPSSID(mADWifyFunction.getSSID().toString());
						thread = new Thread(new ADCommendFunction(URL, ADWebCamData.GET_LIST));
						thread.start();
					}
					recycleWifyReceiver();
					break;
				case WIFI_DISCONNECT:
					Toast.makeText(mContext, "Wifi disconnect", Toast.LENGTH_SHORT).show();
					break;
				}
			}

		};
	}

	/**
	 * Stores the screen size in pixels; the density switch has only a default branch, so every
	 * density gets the same layout.
	 */
	private void getDisplayScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDispWidth = metrics.widthPixels;
		mDispHeight = metrics.heightPixels;
		switch (metrics.densityDpi) {
		default:
			setDisplayScreenLayout(mDispWidth, mDispHeight);
			break;
		}
	}

	/**
	 * Maps screen density to a pixel width for the left list: 340 for medium and any unlisted
	 * density, 506 for TV and high, 600 for extra high.
	 */
	private void getDisplayScreenDpi() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			mListViewMenuLeft.getLayoutParams().width = 340;
			break;
		case DisplayMetrics.DENSITY_TV:
			mListViewMenuLeft.getLayoutParams().width = 506;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			mListViewMenuLeft.getLayoutParams().width = 506;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			mListViewMenuLeft.getLayoutParams().width = 600;
			break;
		default:
			mListViewMenuLeft.getLayoutParams().width = 340;
			break;
		}
	}

	/**
	 * Ignores both sizes and loads the vertical layout.
	 */
	private void setDisplayScreenLayout(int _width, int _height) {
		setContentView(R.layout.activity_admain_vertical);
	}

	/**
	 * Registers for RSSI, connection state, Wi-Fi on/off and scan-result broadcasts;
	 * ADWifyBroadcast receives them until it is unregistered.
	 */
	private void initWifyReceiver() {
		mADWifyBroadcast = new ADWifyBroadcast();
		IntentFilter _mWifiIntentFilter = new IntentFilter();
		_mWifiIntentFilter.addAction("android.net.wifi.RSSI_CHANGED");
		_mWifiIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
		_mWifiIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		_mWifiIntentFilter.addAction("android.net.wifi.SCAN_RESULTS");
		registerReceiver(mADWifyBroadcast, _mWifiIntentFilter);
	}

	/**
	 * Unregisters only when the receiver's isOrderedBroadcast returns true; otherwise it stays
	 * registered until onDestroy.
	 */
	private void recycleWifyReceiver() {
		if (mADWifyBroadcast.isOrderedBroadcast()) {
			unregisterReceiver(mADWifyBroadcast);
		}
	}

	/**
	 * Builds the file mover and both camera controllers from views found in onCreate, runs the web
	 * cam's init once, sets the camera picture size to the screen size and starts on the canvas
	 * page.
	 */
	private void init() {
		mADFileMover = new ADFileMover();
		mADDeviceCamera = new ADDeviceCamera(mContext, mSurfaceViewMain);
		mADWebCam = new ADWebCam(mContext, (ADMjpgeView) findViewById(R.id.ADMjpgeView_main), mImageViewMainAnimtion,
				mADDrawingView);
		mADWebCam.init();
		mADDeviceCamera.setPictureSize(mDispWidth, mDispHeight);
		PAGE_RUNNING = TO_DEFULT_PAGE;
	}

	/**
	 * Clears the old row list, replaces it with a new list built for the current freeze state, and
	 * sets a new adapter over it.
	 */
	private void initMenuLeft() {
		itemsLeft.clear();
		itemsLeft = mADMenuFunction.menuMakeLeft(mButtonBottomFreeze.isSelected());
		mListViewMenuLeft.setAdapter(new ADMenuAdapter(mContext, itemsLeft));
	}

	/**
	 * Rebuilt on each open because the right menu depends on the network and the page.
	 */
	private void initMenuRight() {
		// Clears the old list, then replaces it and sets a new adapter, as on the left.
		itemsRight.clear();
		itemsRight = mADMenuFunction.menuMakeRight();
		mListViewMenuRight.setAdapter(new ADMenuAdapter(mContext, itemsRight));
	}

	/**
	 * Fades the drawing view from opaque to clear over 500 ms after a 100 ms start offset; with no
	 * fill the view shows normally again when the animation ends.
	 */
	private void doSnapAnimtion() {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(500);
		alphaAnimation.setStartOffset(100);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillBefore(false);
		animationSet.setFillAfter(false);
		mADDrawingView.startAnimation(animationSet);
	}

	/**
	 * Resets the clock to 00:00, shows it and starts a new Timer that sends TIMER_START every 1000
	 * ms after a 1000 ms delay; the handler does the counting on the UI thread.
	 */
	private void doTimer() {
		secondNow = 0;
		mTextViewTimer.setText("00:00");
		mTextViewTimer.setVisibility(View.VISIBLE);
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(TIMER_START);
			}
		};
		mTimer.schedule(mTimerTask, 1 * 1000, 1 * 1000);
	}

	/**
	 * Does nothing until doTimer has run once. The task and its Timer thread are cancelled; the
	 * counter is reset and hidden.
	 */
	private void stopTimer() {
		if (mTimerTask != null) {
			secondNow = 0;
			mTextViewTimer.setText("00:00");
			mTextViewTimer.setVisibility(View.GONE);
			mTimerTask.cancel();
			mTimer.cancel();
		}
	}

	/**
	 * The ADFileScaner is both the connection's client and the holder of the folder to scan; it
	 * gets the connection before connect starts the scan.
	 */
	private void callMediaScanner() {
		ADFileScaner mADFileScaner = new ADFileScaner(new File(ADFileMover.path));
		MediaScannerConnection scanner = new MediaScannerConnection(mContext, mADFileScaner);
		mADFileScaner.setScanner(scanner);
		scanner.connect();
	}

	// dialog start
	// dialog spinner
	private void showSpinnerForValue(final String _title, int _value, final int _commend) {
		// Opens a centred, cancellable spinner dialog for command 12 or 13, labels it with the
		// given value and title, and sends the chosen position on Enter.
		final Dialog mDialogSpinner = new Dialog(mContext, R.style.TANCStyle);
		mDialogSpinner.setContentView(R.layout.ad_dialog_spinner);
		mDialogSpinner.show();
		mDialogSpinner.getWindow().setGravity(Gravity.CENTER);
		mDialogSpinner.setCancelable(true);
		final TextView textViewSpinnerValue = (TextView) mDialogSpinner
				.findViewById(R.id.textView_dialog_spinner_value);
		final TextView textViewSpinnerTitle = (TextView) mDialogSpinner
				.findViewById(R.id.textView_dialog_spinner_title);
		final Button buttonSpinnerEnter = (Button) mDialogSpinner.findViewById(R.id.button_dialog_spinner_enter);
		final Spinner spinnerValue = (Spinner) mDialogSpinner.findViewById(R.id.spinner_dialog_spinner);

		switch (_commend) {
		case 12: // UAC on/off
			setSpinnerUvcOnOff(spinnerValue, _commend);
			// The label comes from _value; callers pass 0, so it reads Disable, and a value
			// outside the list leaves the label as the layout defines it.
			switch (_value) {
			case 0:
				textViewSpinnerValue.setText("Disable");
				break;
			case 1:
				textViewSpinnerValue.setText("PCM");
				break;
			case 2:
				textViewSpinnerValue.setText("ALAW");
				break;
			}
			break;
		case 13: // UAC power line frequency
			setSpinnerUvcPowerLine(spinnerValue, _commend);
			switch (_value) {
			case 0:
				textViewSpinnerValue.setText("Disable");
				break;
			case 1:
				textViewSpinnerValue.setText("50MHz");
				break;
			case 2:
				textViewSpinnerValue.setText("60MHz");
				break;
			case 3:
				textViewSpinnerValue.setText("AUTO");
				break;
			}
			break;
		}
		textViewSpinnerTitle.setText(_title);

		spinnerValue.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position index is the value sent; e.g. picking 60MHz sends 2.
				spinnerSendValue = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		buttonSpinnerEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The command goes out on a new thread, then the dialog closes.
				thread = new Thread(new ADCommendFunction(URL, _commend, spinnerSendValue));
				thread.start();
				mDialogSpinner.dismiss();
			}
		});
	}

	/**
	 * Three options whose positions 0 to 2 are the values sent.
	 */
	private void setSpinnerUvcOnOff(Spinner spinner, int _commend) {
		String[] items = new String[] { "Disable", "PCM", "ALAW" };
		// set items to spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Four options whose positions 0 to 3 are the values sent.
	 */
	private void setSpinnerUvcPowerLine(Spinner spinner, int _commend) {
		String[] items = new String[] { "Disable", "50MHz", "60MHz", "AUTO" };
		// set items to spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	// dialog spinner
	// //////////////////////////////////////////////////////////////

	// dialog for checkbox
	private void showCheckForValue(final String _title, int _value, final int _commend) {
		// Opens a cancellable checkbox dialog; Enter sends 1 or 0 for the box and closes it.
		final Dialog mDialogCheckBox = new Dialog(mContext, R.style.TANCStyle);
		mDialogCheckBox.setContentView(R.layout.ad_dialog_checkbox);
		mDialogCheckBox.show();
		mDialogCheckBox.getWindow().setGravity(Gravity.CENTER);
		mDialogCheckBox.setCancelable(true);
		final TextView textViewCheckValue = (TextView) mDialogCheckBox.findViewById(R.id.textView_dialog_checkbox_value);
		final TextView textViewCheckTitle = (TextView) mDialogCheckBox.findViewById(R.id.textView_dialog_checkbox_title);
		final Button buttonEnter = (Button) mDialogCheckBox.findViewById(R.id.button_dialog_checkbox_enter);
		final CheckBox checkBoxValue = ((CheckBox) mDialogCheckBox.findViewById(R.id.checkBox_dialog_checkbox_check));
		// Only 0 and 1 set the box; any other value leaves it as the layout defines it while the
		// label still shows the number.
		switch (_value) {
		case 0:
			checkBoxValue.setChecked(false);
			break;
		case 1:
			checkBoxValue.setChecked(true);
			break;
		}

		textViewCheckValue.setText(String.valueOf(_value));
		textViewCheckTitle.setText(_title);
		// checkBoxSendValue starts from the box as shown and follows each toggle, so Enter sends
		// what the box shows.
		checkBoxSendValue = checkBoxValue.isChecked() ? 1 : 0;
		checkBoxValue.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkBoxSendValue = 1;
				} else {
					checkBoxSendValue = 0;
				}
			}
		});

		buttonEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				thread = new Thread(new ADCommendFunction(URL, _commend, checkBoxSendValue));
				thread.start();
				mDialogCheckBox.dismiss();
			}
		});
	}

	// dialog for checkbox
	// //////////////////////////////////////////////////////////////

	// dialog for seekbar
	private void showSeekBarForValue(String _title, int _value, int _seekMax, final int _commend) {
		// Opens a slider dialog with no Enter button: each release of the slider sends one
		// command, so the dialog stays open and can send several until cancelled.
		final Dialog mDialogSeek = new Dialog(this, R.style.TANCStyle);
		mDialogSeek.setContentView(R.layout.ad_dialog_seekbar);
		mDialogSeek.show();
		mDialogSeek.getWindow().setGravity(Gravity.CENTER);
		mDialogSeek.setCancelable(true);
		final SeekBar seekBarValue = (SeekBar) mDialogSeek.findViewById(R.id.seekBar_dialog_seekbar_value);

		// setMax runs before setProgress so the starting value is clamped to this dialog's range;
		// e.g. a stored 25 with max 20 opens at 20.
		seekBarValue.setMax(_seekMax);
		seekBarValue.setProgress(_value);
		seekBarValue.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {// 鬆開
				// Sends the value the slider shows, also when a tap did not move it.
				onProgressChanged(seekBar, seekBar.getProgress(), true);
				// Each release starts its own thread with the value worked out just above.
				thread = new Thread(new ADCommendFunction(URL, _commend, seekBarSendValue));
				thread.start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {// 去碰
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// white balance temperature is offset by 2800
				if (_commend == 1008) {
					seekBarSendValue = progress + 2800;
				} else {
					seekBarSendValue = progress;
				}
			}
		});
	}

	// dialog for seekbar
	// // dialog wbt /////////////////////////////////////////////
	private void showDialogToolsWBT(String _title, int _value, int _seekMax, final int _commend, final int _auto) {
		// Opens the white-balance dialog: an auto toggle button plus a temperature slider.
		final Dialog mDialogToolsWBT = new Dialog(mContext, R.style.TANCStyle);
		mDialogToolsWBT.setContentView(R.layout.ad_dialog_tools_wbt);
		mDialogToolsWBT.show();
		mDialogToolsWBT.getWindow().setGravity(Gravity.CENTER);
		mDialogToolsWBT.setCancelable(true);
		final SeekBar seekBarValue = (SeekBar) mDialogToolsWBT.findViewById(R.id.seekBar_dialog_tools_wbt_seekbar);
		final Button button = (Button) mDialogToolsWBT.findViewById(R.id.button_dialog_tools_wbt_check);
		seekBarValue.setMax(_seekMax);
		// Progress is the temperature less 2800, e.g. a stored 5000 opens at 2200; setMax to 3700
		// runs first because the default max of 100 would clamp it.
		seekBarValue.setProgress(_value - 2800);
		// 1 means automatic, so the button is selected and the slider locked; 0 unlocks it.
		switch (_auto) {
		case 0:
			button.setSelected(false);
			seekBarValue.setEnabled(true);
			break;
		case 1:
			button.setSelected(true);
			seekBarValue.setEnabled(false);
			break;
		}
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle sends SET_BT_AUTO_ITEM_6 at once, 0 when switching auto off and 1
				// when on, and unlocks the slider only while auto is off.
				if (button.isSelected()) {
					button.setSelected(false);
					seekBarValue.setEnabled(true);
					thread = new Thread(new ADCommendFunction(URL, ADWebCamData.SET_BT_AUTO_ITEM_6, 0));
					thread.start();
				} else {
					button.setSelected(true);
					seekBarValue.setEnabled(false);
					thread = new Thread(new ADCommendFunction(URL, ADWebCamData.SET_BT_AUTO_ITEM_6, 1));
					thread.start();
				}
			}
		});
		seekBarValue.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onProgressChanged(seekBar, seekBar.getProgress(), true);
				thread = new Thread(new ADCommendFunction(URL, _commend, seekBarSendValue));
				thread.start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Always adds 2800, so slider values 0 to 3700 send 2800 to 6500.
				seekBarSendValue = progress + 2800;
			}
		});
	}

	// dialog wbt /////////////////////////////////////////////

	// dialog for wify
	private void showDialogWify() {
		// Tells the user no camera network is joined; Enter opens the system Wi-Fi picker and
		// closes this dialog.
		final Dialog mDialogWify = new Dialog(mContext, R.style.TANCStyle);
		mDialogWify.setContentView(R.layout.ad_dialog_wify);
		mDialogWify.getWindow().setGravity(Gravity.CENTER);
		mDialogWify.setCancelable(true);
		mDialogWify.show();
		Button buttonEnter = (Button) mDialogWify.findViewById(R.id.button_dialog_wify_enter);
		((TextView) mDialogWify.findViewById(R.id.textView_dialog_wifi_content))
				.setText("No available wireless camera device connect, please check the device setting.");
		buttonEnter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToWifiSetting();
				mDialogWify.dismiss();
			}
		});
	}

	// dialog for wify
	// //////////////////////////////////////////////////////////////////////

	// dialog for connectAP
	private void showDialogConnectAP() {
		// The list is rebuilt from the survey text stored in preferences, so it shows what the
		// last survey request saved there.
		mListAPSurvey.clear();
		mListAPSurvey.addAll(mADMenuFunction.getAPSurveyList(mADSharePreferencesFunction.getAPSureveySourse()));
		final Dialog mDialogConnectAPList = new Dialog(mContext, R.style.TANCStyle);
		mDialogConnectAPList.setContentView(R.layout.ad_dialog_connect_ap_list);
		mDialogConnectAPList.getWindow().setGravity(Gravity.CENTER);
		mDialogConnectAPList.setCancelable(true);
		mDialogConnectAPList.show();
		// Kept in a field so THREAD_STOP can refresh the rows after later commands.
		mADConnectAPListAdapter = new ADConnectAPListAdapter(mContext, mListAPSurvey);
		ListView listView = (ListView) mDialogConnectAPList.findViewById(R.id.listView_dialog_connect_ap_list_list);
		listView.setAdapter(mADConnectAPListAdapter);
		mADConnectAPListAdapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The SSID, channel and encryption label come from the clicked row's map.
				String ssid = mListAPSurvey.get(position).get("ap_ssid").toString();
				String channel = mListAPSurvey.get(position).get("ap_channel").toString();
				String encrypt = mListAPSurvey.get(position).get("ap_encrypt").toString();

				TextView textView = (TextView) view.findViewById(R.id.textView_connect_ap_statue);
				// The row's status text decides the action: a Connected AP gets RE_SET_AP and a
				// 30-second wait, any other gets a 90-second wait and either an open join or a
				// password dialog.
				if (textView.getText().toString().equals("Connected")) {
					timerRange = 30;
					// disconnect from the AP
					thread = new Thread(new ADCommendFunction(URL, ADWebCamData.RE_SET_AP));
					thread.start();
				} else {
					timerRange = 90;
					// An open network is stored with an empty password, which later makes
					// autoConnectWifi choose type 0.
					if (mListAPSurvey.get(position).get("ap_encrypt").toString().equals("no")) {
						mADSharePreferencesFunction.storeAPConnect(ssid, "", channel, encrypt);
						thread = new Thread(new ADCommendFunction(URL, ssid, channel, "", ADWebCamData.SET_AP_NO));
						thread.start();
					} else {
						showDialogWifyPassword(ssid, channel, encrypt);
					}
				}
			}
		});
	}

	/**
	 * Asks for the AP password; on Enter it stores the credentials and sends the join command
	 * chosen by the encryption label.
	 */
	private void showDialogWifyPassword(final String _ssid, final String _channel, final String _encrypt) {
		final Dialog mDialogWifyPassword = new Dialog(mContext, R.style.TANCStyle);
		mDialogWifyPassword.setContentView(R.layout.ad_dialog_input_wify_password);
		mDialogWifyPassword.getWindow().setGravity(Gravity.CENTER);
		mDialogWifyPassword.setCancelable(true);
		mDialogWifyPassword.show();
		final EditText editText = (EditText) mDialogWifyPassword
				.findViewById(R.id.editText_dialog_input_wify_password_password);
		Button buttonEnter = (Button) mDialogWifyPassword.findViewById(R.id.button_dialog_input_wify_password_enter);
		buttonEnter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = editText.getText().toString();
				// An empty entry shows a toast and leaves the dialog open.
				if (password == null || password.length() == 0) {
					SuperToast
							.create(mContext, mContext.getString(R.string.password_for_this_ap_should_not_be_empty_),
									3500, Style.getStyle(6, SuperToast.Animations.POPUP))
							.show();
				} else {
					// The credentials are stored before the command whatever the label; a label
					// matching none of the five below sends nothing but still closes the dialog.
					mADSharePreferencesFunction.storeAPConnect(_ssid, password, _channel, _encrypt);
					if (_encrypt.equals("WPA2-PSK(aes)")) {
						thread = new Thread(new ADCommendFunction(URL, _ssid, _channel, password, ADWebCamData.SET_AP_WPA2_AES));
						thread.start();

					} else if (_encrypt.toString().equals("WEP")) {
						thread = new Thread(new ADCommendFunction(URL, _ssid, _channel, password, ADWebCamData.SET_AP_WEP));
						thread.start();

					} else if (_encrypt.toString().equals("WPA2-PSK(tkip)")) {
						thread = new Thread(new ADCommendFunction(URL, _ssid, _channel, password, ADWebCamData.SET_AP_WPA2_TKIP));
						thread.start();

					} else if (_encrypt.toString().equals("WPA2 Mixed")) {
						thread = new Thread(new ADCommendFunction(URL, _ssid, _channel, password, ADWebCamData.SET_AP_WPA2_MIXES));
						thread.start();

					} else if (_encrypt.toString().equals("WPA2-PSK(aes/tkip)")) {
						// The mixed aes/tkip label sends the same command as tkip alone.
						thread = new Thread(new ADCommendFunction(URL, _ssid, _channel, password, ADWebCamData.SET_AP_WPA2_TKIP));
						thread.start();

					}
					mDialogWifyPassword.dismiss();
				}
			}
		});
	}

	// dialog for connectAP
	// //////////////////////////////////////////////////////////////////////

	// dialog for setResolution
	private void showDialogResolutionList() {
		// Shows the camera's resolutions; choosing a new one sends it and stops the stream, and
		// cancelling restarts the stream.
		final Dialog mDialogResolutionList = new Dialog(mContext, R.style.TANCStyle);
		mDialogResolutionList.setContentView(R.layout.ad_dialog_resolution_list2);
		mDialogResolutionList.getWindow().setGravity(Gravity.CENTER);
		mDialogResolutionList.setCancelable(true);
		mDialogResolutionList.show();
		mADResolutionAdapter = new ADResolutionAdapter(mContext, mListResolution);
		ListView listView = (ListView) mDialogResolutionList.findViewById(R.id.listView_dialog_resolution_list_list);
		listView.setAdapter(mADResolutionAdapter);
		// The rows are filled after the adapter is attached; notifyDataSetChanged then draws them.
		mListResolution.clear();
		mListResolution.addAll(mADMenuFunction.menuMakeResolution());
		mADResolutionAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing the stored resolution again does nothing and keeps the dialog open; a
				// different one is stored, highlighted and sent as SET_SCREEN with the row's
				// command text.
				if (mADSharePreferencesFunction.getResolutionClick() == null || !mADSharePreferencesFunction
						.getResolutionClick().equals(mListResolution.get(position).get("text").toString())) {
					((TextView) view.findViewById(R.id.textView_list_wify_name)).setSelected(true);
					mADSharePreferencesFunction
							.storeResolutionClick(mListResolution.get(position).get("text").toString());
					mADResolutionAdapter.notifyDataSetChanged();
					thread = new Thread(new ADCommendFunction(URL,
							mListResolution.get(position).get("commend").toString(), ADWebCamData.SET_SCREEN));
					thread.start();
					mDialogResolutionList.dismiss();
					// The stream stops right after the command starts; this dialog does not
					// restart it.
					mADWebCam.stop();
				}
			}
		});
		// Cancel leaves the resolution unchanged, so the stream is started again.
		mDialogResolutionList.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mADWebCam.start();
			}
		});
	}

	// dialog for setResolution
	// //////////////////////////////////////////////////////////////////
	private void showDialogEditWifySetting() {
		// Lets the user rename the camera's network or go on to change its password.
		final Dialog mDialogEditWifySetting = new Dialog(mContext, R.style.TANCStyle);
		mDialogEditWifySetting.setContentView(R.layout.ad_dialog_edit_wify_setting);
		mDialogEditWifySetting.getWindow().setGravity(Gravity.CENTER);
		mDialogEditWifySetting.setCancelable(true);
		mDialogEditWifySetting.show();
		Button buttonPassword = (Button) mDialogEditWifySetting
				.findViewById(R.id.button_dialog_edit_wify_setting_password);
		Button buttonEnter = (Button) mDialogEditWifySetting.findViewById(R.id.button_dialog_edit_wify_setting_enter);
		final EditText editTextSSID = (EditText) mDialogEditWifySetting
				.findViewById(R.id.editText_dialog_edit_wify_setting_ssid);

		// The current SSID is stored as the dialog opens.
		mADSharePreferencesFunction.storeAPSSID(mADWifyFunction.getSSID().toString());
		buttonPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogEditWifySettingPassword();
				mDialogEditWifySetting.dismiss();
			}
		});
		buttonEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String new_ssid = editTextSSID.getText().toString();
				// Names shorter than 3 characters show a toast and keep the dialog open; e.g. "ab"
				// is refused and "abc" is sent as SET_SSID_NAME.
				if (new_ssid.length() < 3) {
					Toast.makeText(mContext, getResources().getString(R.string.ssid_should_has_three_chars_at_least),
							Toast.LENGTH_LONG).show();
				} else {
					String ssid = new_ssid;
					mDialogEditWifySetting.dismiss();
					if (ssid != null && !editTextSSID.getText().toString().isEmpty()) {
						thread = new Thread(new ADCommendFunction(URL, ssid, ADWebCamData.SET_SSID_NAME));
						thread.start();
					}
				}
			}
		});
	}

	/**
	 * Changes the camera network's password after a length and confirmation check.
	 */
	private void showDialogEditWifySettingPassword() {
		final Dialog mDialogEditWifySettingPassword = new Dialog(mContext, R.style.TANCStyle);
		mDialogEditWifySettingPassword.setContentView(R.layout.ad_dialog_edit_wify_setting_password);
		mDialogEditWifySettingPassword.getWindow().setGravity(Gravity.CENTER);
		mDialogEditWifySettingPassword.setCancelable(true);
		mDialogEditWifySettingPassword.show();
		final EditText editTextPassword = (EditText) mDialogEditWifySettingPassword
				.findViewById(R.id.editText_dialog_edit_wify_setting_password);
		final EditText editTextConfirm = (EditText) mDialogEditWifySettingPassword
				.findViewById(R.id.editText_dialog_edit_wify_setting_confirm);
		Button buttonEnter = (Button) mDialogEditWifySettingPassword
				.findViewById(R.id.button_dialog_edit_wify_setting_password_enter);
		// The stored password is read once, when the dialog opens.
		final String password = mADSharePreferencesFunction.getAPPassword();
		buttonEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String editPassword = editTextPassword.getText().toString();
				String confirmPassword = editTextConfirm.getText().toString();
				// The checks run in order: under 8 characters is refused; the same as the stored
				// password just closes; a new password matching its confirmation is stored and
				// sent as SET_AP_PASSWORD; a mismatch shows a toast.
				if (editPassword.length() < 8) {
					Toast.makeText(mContext, mContext.getString(R.string.wifi_pwd_should_longer_than_eight_chars),
							Toast.LENGTH_LONG).show();
				} else if (editPassword.equals(password)) {
					mDialogEditWifySettingPassword.dismiss();
				} else if (!(editPassword.equals(password)) && confirmPassword.equals(editPassword)
						&& editPassword.length() >= 8 && !editPassword.isEmpty()) {
					mADSharePreferencesFunction.storeAPPassword(editTextPassword.getText().toString());
					mDialogEditWifySettingPassword.dismiss();
					thread = new Thread(new ADCommendFunction(URL, editTextPassword.getText().toString(), ADWebCamData.SET_AP_PASSWORD));
					thread.start();
				} else if (!confirmPassword.equals(editPassword)) {
					Toast.makeText(mContext, "The password key in is not the same.\n Please try again. ",
							Toast.LENGTH_SHORT).show();
				} else if (editPassword.length() < 8) {
					Toast.makeText(mContext, "The password must longer then eight words.", Toast.LENGTH_SHORT).show();
				} else if (editPassword.isEmpty()) {
					mDialogEditWifySettingPassword.dismiss();
					thread = new Thread(new ADCommendFunction(URL, editTextPassword.getText().toString(), ADWebCamData.RE_SET_AP_PASSWORD));
					thread.start();
				}
			}
		});
	}

	private void showDialogAppVersion() {
		final Dialog mDialogAppVerion = new Dialog(mContext, R.style.TANCStyle);
		mDialogAppVerion.setContentView(R.layout.ad_dialog_app_version);
		mDialogAppVerion.getWindow().setGravity(Gravity.CENTER);
		mDialogAppVerion.setCancelable(true);
		mDialogAppVerion.show();
		TextView textViewContent = (TextView) mDialogAppVerion.findViewById(R.id.textView_dialog_app_version_content);
		Button buttonEnter = (Button) mDialogAppVerion.findViewById(R.id.button_dialog_app_version_enter);
		// Shows the package versionName, or nothing after the label when the lookup fails.
		textViewContent.setText("Version: " + getVersion(mContext));
		buttonEnter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogAppVerion.dismiss();
			}
		});
	}

	/**
	 * Opens the system Wi-Fi picker by its intent action string.
	 */
	private void goToWifiSetting() {
		mContext.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
	}

	/**
	 * Opens at most one loading dialog: nothing happens while finishing or while the current one
	 * is showing.
	 */
	private void showProgessLoadingDialog() {
		if (!isFinishing() && (mDialogSending == null || !mDialogSending.isShowing()))// 防錯機制
			mDialogSending = ProgressDialog.show(mContext, "Loading...", "");
	}

	/**
	 * The first call creates the dialog, and later calls show the same one again.
	 */
	private void showProgessLoadingAPDialog() {
		if (mDialogAPWaitting == null) {
			mDialogAPWaitting = ProgressDialog.show(this, "Connecting...", "Please wait...");
		} else {
			mDialogAPWaitting.show();
		}
	}

	/**
	 * Shows the waiting dialog and counts seconds on a Timer thread: at timerRange - 5 it calls
	 * autoConnectWifi, at timerRange it stops and sends THREAD_TIMER_STOP, which tries again and
	 * closes the dialog; e.g. with 90 the tries come at 85 s and 90 s.
	 */
	private void waitAPInit() {
		showProgessLoadingAPDialog();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			// The counter lives in the task and is touched only on the Timer's thread.
			int i = 0;

			@Override
			public void run() {
				i++;
				if (i == timerRange) {
					timer.cancel();
					mHandler.sendEmptyMessage(THREAD_TIMER_STOP);
				} else if (i == (timerRange - 5)) {
					autoConnectWifi();
				}
			}
		}, 1 * 1000, 1 * 1000);
	}

	/**
	 * Adds a network built from the SSID and password stored when an AP was chosen.
	 */
	private void autoConnectWifi() {
		// type 0: open network, type 2: password protected
		if (mADSharePreferencesFunction.getAPPassword().isEmpty()) {
			mADWifyFunction.addNetwork(mADWifyFunction.CreateWifiInfo(mADSharePreferencesFunction.getAPSSID(),
					mADSharePreferencesFunction.getAPPassword(), 0));
		} else {
			mADWifyFunction.addNetwork(mADWifyFunction.CreateWifiInfo(mADSharePreferencesFunction.getAPSSID(),
					mADSharePreferencesFunction.getAPPassword(), 2));
		}
	}

	/**
	 * Returns the package's versionName, or an empty string when the package lookup fails.
	 */
	private String getVersion(Context _context) {
		String versionName = "";
		try {
			PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(),
					PackageManager.GET_META_DATA);
			versionName = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	/**
	 * Switches the page: the two camera pages toggle on their view's visibility and fall back to
	 * TO_DEFULT_PAGE when turned off, while the video page shuts down whichever camera is
	 * selected.
	 */
	private void selectItem(int position) {
		switch (position) {
		// The camera surface is hidden and any video removed, which also re-enables the tool
		// buttons, before the stream view is toggled.
		case TO_WEB_CAM_VIEW:
			PAGE_RUNNING = TO_WEB_CAM_VIEW;
			mSurfaceViewMain.setVisibility(View.GONE);
			removeVideo();
			if (mAdMjpgeView.getVisibility() == View.VISIBLE) {
				mAdMjpgeView.setVisibility(View.GONE);
				mADWebCam.stop();
				PAGE_RUNNING = TO_DEFULT_PAGE;
			} else {
				mAdMjpgeView.setVisibility(View.VISIBLE);
				mADWebCam.start();
			}
			break;
		// Turning on only makes the surface visible; turning off hides it and calls stopCamera.
		case TO_DEVICE_CAM_VIEW:
			PAGE_RUNNING = TO_DEVICE_CAM_VIEW;
			mAdMjpgeView.setVisibility(View.GONE);
			removeVideo();
			if (mSurfaceViewMain.getVisibility() == View.VISIBLE) {
				mSurfaceViewMain.setVisibility(View.GONE);
				mADDeviceCamera.stopCamera();
				PAGE_RUNNING = TO_DEFULT_PAGE;
			} else {
				mSurfaceViewMain.setVisibility(View.VISIBLE);
			}
			break;
		// The drawing is cleared and each selected camera source is stopped and unselected.
		case TO_VIDEO_READER:
			PAGE_RUNNING = TO_VIDEO_READER;
			setClear();
			if (mButtonTitleChangeCamera.isSelected()) {
				mSurfaceViewMain.setVisibility(View.GONE);
				mButtonTitleChangeCamera.setSelected(false);
				mADDeviceCamera.stopCamera();
			}

			if (mButtonTitleWify.isSelected()) {
				mAdMjpgeView.setVisibility(View.GONE);
				mButtonTitleWify.setSelected(false);
				mADWebCam.stop();
			}
			break;
		// Any other value, such as TO_DEFULT_PAGE, removes the video and leaves the camera views
		// as they are.
		default:
			PAGE_RUNNING = TO_DEFULT_PAGE;
			removeVideo();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's request code is handled; other codes are ignored.
		switch (requestCode) {
		case FOLDER_PICTURE_CALLBACK:
			// A cancelled pick returns null data and does nothing; otherwise the URI text is
			// matched in order against mp4, jpg, video and image, so a URI containing both jpg and
			// video is treated as a picture.
			if (data != null) {
				if (data.getData().toString().contains("mp4")) {
					selectItem(TO_VIDEO_READER);
					setVideo(data.getData());
				} else if (data.getData().toString().contains("jpg")) {
					selectItem(TO_DEFULT_PAGE);
					mADDrawingView.setViewBackGround(data.getData());
					// A picture replaces the live source: calling selectItem for the selected
					// source toggles it off, then record and freeze are disabled.
					if (mButtonTitleChangeCamera.isSelected()) {
						selectItem(TO_DEVICE_CAM_VIEW);
						mButtonTitleChangeCamera.setSelected(false);
					} else if (mButtonTitleWify.isSelected()) {
						selectItem(TO_WEB_CAM_VIEW);
						mButtonTitleWify.setSelected(false);
					}
					mButtonTitleRecord.setEnabled(false);
					mButtonBottomFreeze.setEnabled(false);
				} else if (data.getData().toString().contains("video")) {
					selectItem(TO_VIDEO_READER);
					setVideo(data.getData());
				} else if (data.getData().toString().contains("image")) {
					selectItem(TO_DEFULT_PAGE);
					mADDrawingView.setViewBackGround(data.getData());

					if (mButtonTitleChangeCamera.isSelected()) {
						selectItem(TO_DEVICE_CAM_VIEW);
						mButtonTitleChangeCamera.setSelected(false);
					} else if (mButtonTitleWify.isSelected()) {
						selectItem(TO_WEB_CAM_VIEW);
						mButtonTitleWify.setSelected(false);
					}
					mButtonTitleRecord.setEnabled(false);
					mButtonBottomFreeze.setEnabled(false);
				} else {
					Toast.makeText(mContext, "File can't open .", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * Removes any earlier player, disables drawing and capture buttons, then adds a screen-sized
	 * VideoView centred in the main layout with a media controller and starts it.
	 */
	private void setVideo(Uri _uri) {
		removeVideo();
		disableToolButtonsForPlayingVideo();
		mVideoView = new VideoView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mDispWidth, mDispHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRelativeLayoutMain.addView(mVideoView, params);
		mVideoView.setVideoURI(_uri);
		mVideoView.setMediaController(new MediaController(mContext));
		mVideoView.requestFocus();
		mVideoView.setFocusable(true);
		mVideoView.start();
	}

	/**
	 * The tool buttons are re-enabled on every call, even when no video was showing.
	 */
	private void removeVideo() {
		enableToolButtonsForStoppingVideo();
		if (mVideoView != null) {
			mRelativeLayoutMain.removeView(mVideoView);
			mVideoView = null;
		}
	}

	/**
	 * Turns back on the same eleven buttons that disableToolButtonsForPlayingVideo turns off.
	 */
	private void enableToolButtonsForStoppingVideo() {
		mButtonBottomHand.setEnabled(true);
		mButtonBottomBrush.setEnabled(true);
		mButtonBottomShape.setEnabled(true);
		mButtonBottomTools.setEnabled(true);
		mButtonBottomEraser.setEnabled(true);
		mButtonBottomClearn.setEnabled(true);
		mButtonBottomUndo.setEnabled(true);
		mButtonBottomReply.setEnabled(true);
		mButtonTitleSnap.setEnabled(true);
		mButtonTitleRecord.setEnabled(true);
		mButtonBottomFreeze.setEnabled(true);
	}

	private void disableToolButtonsForPlayingVideo() {
		mButtonBottomHand.setEnabled(false);
		mButtonBottomBrush.setEnabled(false);
		mButtonBottomShape.setEnabled(false);
		mButtonBottomTools.setEnabled(false);
		mButtonBottomEraser.setEnabled(false);
		mButtonBottomClearn.setEnabled(false);
		mButtonBottomUndo.setEnabled(false);
		mButtonBottomReply.setEnabled(false);
		mButtonTitleSnap.setEnabled(false);
		mButtonTitleRecord.setEnabled(false);
		mButtonBottomFreeze.setEnabled(false);
	}

	// Bottom Tools Start
	private void setHand() {
		// Hand mode excludes the drawing tools: turning it on unselects eraser, shape and brush,
		// resets the shape icon and stops drawing, so touches go to pan and zoom.
		if (mButtonBottomHand.isSelected()) {
			mButtonBottomHand.setSelected(false);
			mADDrawingView.setHandStatueFalse();
		} else {
			mButtonBottomHand.setSelected(true);
			mButtonBottomEraser.setSelected(false);
			mButtonBottomShape.setSelected(false);
			mButtonBottomBrush.setSelected(false);
			mButtonBottomShape.setBackgroundResource(R.drawable.ad_bottom_button_shape);
			mADDrawingView.setHandStatueTrue();
			mADDrawingView.setDrawingStatusFalse();
		}
	}

	private void setBrush() {
		// Turning the brush on also clears hand mode and the other tool selections and sets tool
		// type 0.
		if (mButtonBottomBrush.isSelected()) {
			mADDrawingView.setDrawingStatusFalse();
			mButtonBottomBrush.setSelected(false);
		} else {
			mADDrawingView.setDrawingStatusTrue();
			mButtonBottomBrush.setSelected(true);
			mButtonBottomEraser.setSelected(false);
			mButtonBottomShape.setSelected(false);
			mButtonBottomHand.setSelected(false);
			mButtonBottomShape.setBackgroundResource(R.drawable.ad_bottom_button_shape);
			if (mADDrawingView.getHandStatus()) {
				mADDrawingView.setHandStatueFalse();
			}
			// free-hand brush
			mADDrawingView.setDrawingToolType(0);

		}
	}

	/**
	 * Turning shape on enables drawing and opens the shape chooser; the shape itself is set only
	 * when one is picked, and cancelling the chooser undoes the selection.
	 */
	private void setSharp() {
		if (mButtonBottomShape.isSelected()) {
			mADDrawingView.setDrawingStatusFalse();
			mButtonBottomShape.setSelected(false);
			mButtonBottomShape.setBackgroundResource(R.drawable.ad_bottom_button_shape);
		} else {
			mADDrawingView.setDrawingStatusTrue();
			mButtonBottomShape.setSelected(true);
			mButtonBottomEraser.setSelected(false);
			mButtonBottomBrush.setSelected(false);
			mButtonBottomHand.setSelected(false);
			if (mADDrawingView.getHandStatus()) {
				mADDrawingView.setHandStatueFalse();
			}
			showDialogToolsSharp();
		}
	}

	private void setClear() {
		mADDrawingView.clean();
	}

	/**
	 * The popup clears this selection when an option is picked or it is cancelled.
	 */
	private void setTools() {
		if (mButtonBottomTools.isSelected()) {
			mButtonBottomTools.setSelected(false);
		} else {
			mButtonBottomTools.setSelected(true);
			showDialogToolsBrush();
		}
	}

	/**
	 * Turning the eraser on clears hand mode and the other tools and sets tool type 6.
	 */
	private void setEraser() {
		if (mButtonBottomEraser.isSelected()) {
			mButtonBottomEraser.setSelected(false);
			mADDrawingView.setDrawingStatusFalse();
		} else {
			mADDrawingView.setDrawingStatusTrue();
			mButtonBottomEraser.setSelected(true);
			mButtonBottomBrush.setSelected(false);
			mButtonBottomShape.setSelected(false);
			mButtonBottomHand.setSelected(false);
			mButtonBottomShape.setBackgroundResource(R.drawable.ad_bottom_button_shape);
			if (mADDrawingView.getHandStatus()) {
				mADDrawingView.setHandStatueFalse();
			}
			// eraser
			mADDrawingView.setDrawingToolType(6);
		}
	}

	/**
	 * Public one-argument forms with the signature android:onClick requires.
	 */
	public void setFullScreen(View view) {
		setFullScreen();
	}

	public void setFullScreenCancle(View view) {
		setFullScreenCancle();
	}

	private void setFullScreen() {
		// Acts only when both bars are visible, so a second call does nothing.
		if (mRelativeLayoutBottom.getVisibility() == View.VISIBLE && mRelativeLayoutTitle.getVisibility() == View.VISIBLE) {
			View hide_btn = mRelativeLayoutBottom.findViewById(R.id.button_bottom_hide);
			// The hide button's left offset is read before the bars are hidden, and the show
			// button is placed there, pinned to the bottom.
			int left = hide_btn.getLeft();

			mRelativeLayoutBottom.setVisibility(View.GONE);
			mRelativeLayoutTitle.setVisibility(View.GONE);
			View show_btn = mContext.findViewById(R.id.button_bottom_show);
			show_btn.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(left, 0, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			show_btn.setLayoutParams(lp);
		}
	}

	/**
	 * The reverse of setFullScreen, acting only when both bars are hidden.
	 */
	private void setFullScreenCancle() {
		if (mRelativeLayoutBottom.getVisibility() == View.GONE && mRelativeLayoutTitle.getVisibility() == View.GONE) {
			mRelativeLayoutBottom.setVisibility(View.VISIBLE);
			mRelativeLayoutTitle.setVisibility(View.VISIBLE);
			View show_btn = mContext.findViewById(R.id.button_bottom_show);
			show_btn.setVisibility(View.GONE);
		}
	}

	// color
	private void showDialogColorPicker() {
		// Opens with the drawing view's current colour; only Ok applies the new one.
		AmbilWarnaDialog mAmbilWarnaDialog = new AmbilWarnaDialog(mContext, mADDrawingView.getColor(),
				new AmbilWarnaDialog.OnAmbilWarnaListener() {

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						mADDrawingView.setColor(color);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}
				});
		mAmbilWarnaDialog.show();
	}

	// tools dialog
	private void showDialogToolsBrush() {
		// Positions the popup just above the tools button: x centres the popup image on the button
		// and y puts its bottom one button-height above the screen bottom; e.g. a button at 400
		// that is 100 wide with a 300-wide image gives x = 400 - 100 = 300.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final Dialog mDialogToolsBrush = new Dialog(mContext, R.style.TANCStyle);
		mDialogToolsBrush.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogToolsBrush.setContentView(R.layout.ad_dialog_bottom_tools_brush);
		mDialogToolsBrush.getWindow().setGravity(Gravity.CENTER);
		mDialogToolsBrush.setCancelable(true);

		WindowManager.LayoutParams wmlp = mDialogToolsBrush.getWindow().getAttributes();
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.home_tab_brush_background);
		wmlp.gravity = Gravity.LEFT | Gravity.TOP; // 靠左上方
		wmlp.x = mButtonBottomTools.getLeft() - (bitmapDrawable.getBitmap().getWidth() - mButtonBottomTools.getWidth())
				/ 2; // 距左邊
		wmlp.y = metrics.heightPixels - mButtonBottomTools.getHeight() - bitmapDrawable.getBitmap().getHeight();// 距上方
		mDialogToolsBrush.show();

		Button buttonColor = (Button) mDialogToolsBrush.findViewById(R.id.button_dialog_bottom_tools_color);
		Button buttonSize = (Button) mDialogToolsBrush.findViewById(R.id.button_dialog_bottom_tools_size);
		Button buttonTransparency = (Button) mDialogToolsBrush
				.findViewById(R.id.button_dialog_bottom_tools_transparency);
		// Each option opens its own dialog, closes the popup and unselects the tools button.
		buttonColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogColorPicker();
				mDialogToolsBrush.dismiss();
				mButtonBottomTools.setSelected(false);
			}
		});
		buttonSize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogToolsSeekBarSize();
				mDialogToolsBrush.dismiss();
				mButtonBottomTools.setSelected(false);
			}
		});
		buttonTransparency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogToolsSeekBarAlpha();
				mDialogToolsBrush.dismiss();
				mButtonBottomTools.setSelected(false);
			}
		});

		mDialogToolsBrush.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mButtonBottomTools.setSelected(false);
			}
		});
	}

	// sharp dialog
	private void showDialogToolsSharp() {

		// Placed above the shape button with the same geometry as the brush popup.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final Dialog mDialogToolsSharp = new Dialog(mContext, R.style.TANCStyle);
		mDialogToolsSharp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogToolsSharp.setContentView(R.layout.ad_dialog_bottom_tools_shape);
		mDialogToolsSharp.getWindow().setGravity(Gravity.CENTER);
		mDialogToolsSharp.setCancelable(true);

		WindowManager.LayoutParams wmlp = mDialogToolsSharp.getWindow().getAttributes();
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.home_tab_shape_text_background);
		wmlp.gravity = Gravity.LEFT | Gravity.TOP; // 靠左上方
		wmlp.x = mButtonBottomShape.getLeft()
				- (bitmapDrawable.getBitmap().getWidth() - mButtonBottomShape.getWidth()) / 2; // 距左邊
		wmlp.y = metrics.heightPixels - mButtonBottomShape.getHeight() - bitmapDrawable.getBitmap().getHeight();// 距上方
		mDialogToolsSharp.show();

		Button buttonLine = (Button) mDialogToolsSharp.findViewById(R.id.button_dialog_sharp_line);
		Button buttonArrowhead = (Button) mDialogToolsSharp.findViewById(R.id.button_dialog_sharp_arrowhead);
		Button buttonCircle = (Button) mDialogToolsSharp.findViewById(R.id.button_dialog_sharp_circle);
		Button buttonRect = (Button) mDialogToolsSharp.findViewById(R.id.button_dialog_sharp_rect);
		Button buttonText = (Button) mDialogToolsSharp.findViewById(R.id.button_dialog_sharp_text);
		// Tool codes set across this class: 0 brush, 1 line, 2 rectangle, 3 circle, 4 arrowhead, 5
		// text, 6 eraser; each shape also swaps the shape button's icon.
		buttonLine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mADDrawingView.setDrawingStatusTrue();
				mADDrawingView.setDrawingToolType(1);
				mDialogToolsSharp.dismiss();
				mButtonBottomShape.setBackgroundResource(R.drawable.home_tab_button_line);
			}
		});
		buttonArrowhead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mADDrawingView.setDrawingStatusTrue();
				mADDrawingView.setDrawingToolType(4);
				mDialogToolsSharp.dismiss();
				mButtonBottomShape.setBackgroundResource(R.drawable.home_tab_button_arrowhead);
			}
		});
		buttonCircle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mADDrawingView.setDrawingStatusTrue();
				mADDrawingView.setDrawingToolType(3);
				mDialogToolsSharp.dismiss();
				mButtonBottomShape.setBackgroundResource(R.drawable.home_tab_button_round);
			}
		});
		buttonRect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mADDrawingView.setDrawingStatusTrue();
				mADDrawingView.setDrawingToolType(2);
				mDialogToolsSharp.dismiss();
				mButtonBottomShape.setBackgroundResource(R.drawable.home_tab_button_square);
			}
		});
		buttonText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mADDrawingView.setDrawingStatusTrue();
				mADDrawingView.setDrawingToolType(5);
				mDialogToolsSharp.dismiss();
				mButtonBottomShape.setBackgroundResource(R.drawable.home_tab_button_text);
			}
		});
		// Cancelling without a pick undoes setSharp: the button is unselected, drawing stops and
		// the icon is restored.
		mDialogToolsSharp.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mButtonBottomShape.setSelected(false);
				mADDrawingView.setDrawingStatusFalse();
				mButtonBottomShape.setBackgroundResource(R.drawable.ad_bottom_button_shape);
			}
		});
	}

	// tools seekbar for size
	private void showDialogToolsSeekBarSize() {
		// Brush width from 0 to 66, applied live on each change; nothing is sent to the camera.
		final Dialog mDialogToolsSeek = new Dialog(mContext, R.style.TANCStyle);
		mDialogToolsSeek.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogToolsSeek.setContentView(R.layout.ad_dialog_seekbar_tools);
		mDialogToolsSeek.getWindow().setGravity(Gravity.CENTER);
		mDialogToolsSeek.setCancelable(true);
		mDialogToolsSeek.show();
		SeekBar seekBar = (SeekBar) mDialogToolsSeek.findViewById(R.id.seekBar_dialog_tools);
		seekBar.setMax(66);
		seekBar.setProgress(mADDrawingView.getPaintWidth());
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mADDrawingView.setPaintWidth(progress);
			}
		});
	}

	// tools seekbar for alpha(transparent)
	private void showDialogToolsSeekBarAlpha() {
		// Brush alpha from 0 to 255, applied live on each change.
		final Dialog mDialogToolsSeek = new Dialog(mContext, R.style.TANCStyle);
		mDialogToolsSeek.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogToolsSeek.setContentView(R.layout.ad_dialog_seekbar);
		mDialogToolsSeek.getWindow().setGravity(Gravity.CENTER);
		mDialogToolsSeek.setCancelable(true);
		mDialogToolsSeek.show();
		SeekBar seekBar = (SeekBar) mDialogToolsSeek.findViewById(R.id.seekBar_dialog_seekbar_value);
		seekBar.setMax(255);
		seekBar.setProgress(mADDrawingView.getPaintAlpha());
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mADDrawingView.setPaintAlpha(progress);
			}
		});
	}

	/**
	 * Leaving takes two presses within 2000 ms: the first arms the flag and shows a toast, and a
	 * delayed runnable disarms it.
	 */
	@Override
	public void onBackPressed() {
		if (bBackPressedInTwoSeconds) {
			finish();
		} else {
			bBackPressedInTwoSeconds = true;
			Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bBackPressedInTwoSeconds = false;
				}
			}, 2000);
		}
	}

	/**
	 * Armed by the first back press and disarmed 2000 ms later.
	 */
	boolean bBackPressedInTwoSeconds = false;

	@Override
	protected void onStop() {
		// Only the live source is stopped; PAGE_RUNNING is kept so onResume starts the same one.
		super.onStop();
		if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
			if (mADWebCam != null) {
				mADWebCam.stop();
			}
		} else if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
			if (mADDeviceCamera != null) {
				mADDeviceCamera.stopCamera();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after the first onCreate, when PAGE_RUNNING is TO_DEFULT_PAGE and nothing
		// starts.
		if (PAGE_RUNNING == TO_WEB_CAM_VIEW) {
			if (mADWebCam != null) {
				mADWebCam.start();
			}
		} else if (PAGE_RUNNING == TO_DEVICE_CAM_VIEW) {
			if (mADDeviceCamera != null) {
				mADDeviceCamera.startCamera();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The Wi-Fi receiver registered in onCreate is released with the activity, and the next
		// activity makes its own waiting dialog.
		unregisterReceiver(mADWifyBroadcast);
		mDialogAPWaitting = null;
		super.onDestroy();
	}
}
