/*
 * Drives the device camera behind a SurfaceView: it opens the camera when the surface is created,
 * releases it when the surface is destroyed, and turns the static ACTION_MODE into a snap, record,
 * freeze or restart. A snap autofocuses first where the device supports it and then captures; the
 * JPEG callback releases the camera, decodes the frame, saves it through ADFileMover (overlaid
 * with a drawing bitmap if one is set) and reopens the camera. Freeze captures one frame and
 * leaves the camera closed; a later snap saves that frame. RECORD toggles a MediaRecorder that is
 * given the unlocked camera.
 */
package com.cynovia.vast_android_table;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ADDeviceCamera implements SurfaceHolder.Callback {
	/**
	 * These fields are static, so every instance shares one recorder and one set of recording and
	 * camera flags.
	 */
	private static MediaRecorder mRecorder = null;
	private static boolean cameraStatus = false;
	private static boolean recording = false;

	public static final int SNAP = 0;
	public static final int RECORD = 1;
	public static final int FREEZ = 2;
	public static final int RESTART = 3;
	public static int ACTION_MODE = 0;
	/**
	 * Extra rotation in degrees. It is added into the display orientation in calcOrientation and
	 * used as the rotation applied to saved pictures.
	 */
	public static int ROTATORY_STATUE = 0;
	/**
	 * This flag is read only in setCameraParameters, so a change takes effect the next time the
	 * camera is opened.
	 */
	public static boolean GREY = false;
	private static String fileName = null;

	private String TAG = "ADDeviceCamView";
	private Bitmap mBitmapPicture = null;
	private Bitmap mBitmapDraw = null;
	private Activity mContext = null;
	private Camera mCamera = null;
	private SurfaceView mSurfaceView = null;
	private SurfaceHolder mSurfaceHolder = null;
	private ADFileMover mADFileMover = null;
	/**
	 * Only mDispWidth is compared when choosing picture and preview sizes.
	 */
	private int mDispWidth = 640;
	private int mDispHeight = 480;

	public ADDeviceCamera(Activity _context, SurfaceView _surfaceView) {
		mContext = _context;
		mSurfaceView = _surfaceView;
		surfaceHolderInit();
	}

	public void compareActionModeToTake() {
		switch (ACTION_MODE) {

		case SNAP:
			doTakePicture();
			break;

		case RECORD:
			doTakeVideo();
			break;

		case FREEZ:
			setFreez();
			break;

		case RESTART:
			reStartCamera();
			break;

		default:
			break;
		}

	}

	/**
	 * This flag is set by setFreez and cleared by defrosts and by the autofocus callback.
	 */
	boolean bIsForzen = false;

	/**
	 * When a frame is frozen, that frame is saved without touching the camera. Otherwise a failed
	 * autofocus takes no picture at all.
	 */
	public void doTakePicture() {

		if (bIsForzen) {
			savePicture();
		} else {

			if (mContext.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_AUTOFOCUS))
				mCamera.autoFocus(mAutoFocusCallback);
			else
				takePicture();
		}

	}

	private void doTakeVideo() {

		// stopRecord releases the camera, so it has to be reopened for the preview to come back.
		if (recording) {
			stopRecord();
			startCamera();
			
		} else {
			// Restarting clears any frozen frame and opens a fresh camera before it is unlocked
			// for the recorder.
			reStartCamera();
			if (mCamera == null)
				return;
			mCamera.unlock();
			initRecorder();

			// recording is set only once the recorder has started, so a failed start is not
			// stopped later.
			try {
				mRecorder.start();
				recording = true;
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			}
		}

	}

	public void stopCamera() {

		if (mCamera != null) {
			try {

				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;

			} catch (Exception e) {
				e.printStackTrace();
			}

			// cameraStatus is cleared even when stopPreview or release throws.
			cameraStatus = false;

		}

	}

	private void stopRecord() {

		if (recording) {
			// The recorder is stopped and the camera released only while recording. The recorder
			// is released in either case, which also disposes of one whose start failed.
			mRecorder.stop();
			mCamera.release();
			mCamera = null;

			recording = false;
			Toast.makeText(mContext, "\"" + fileName + "\"stored .",
					Toast.LENGTH_SHORT).show();
		}

		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

	}

	private void initRecorder() {

		Date date = new Date(System.currentTimeMillis()); // give a name based
															// on time
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		// The name is "SV", then 14 digits of local time in yyyyMMddHHmmss form, then ".mp4".
		fileName = "SV" + sdf.format(date) + ".mp4";

		// MediaRecorder needs this order: camera, sources, profile, output file, then prepare.
		// setProfile must come after the sources are set.
		mRecorder = new MediaRecorder(); // Step 1: Set camera to
											// MediaRecorder
		mRecorder.setCamera(mCamera);
		mRecorder.setOrientationHint(calcOrientation());

		// Step 2: Set sources
		mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

		// Step 3: Set a CamcorderProfile
		CamcorderProfile cpHigh = CamcorderProfile
				.get(CamcorderProfile.QUALITY_HIGH);
		mRecorder.setProfile(cpHigh);

		// Step 4: Set output file
		mRecorder.setOutputFile(ADFileMover.path + fileName);

		// The limits are 50000 ms (50 seconds) and 50,000,000 bytes.
		mRecorder.setMaxDuration(50000); // Set max duration 50 sec.
		mRecorder.setMaxFileSize(50000000); // Set max file size 50M

		prepareRecorder();

	}

	private void prepareRecorder() {

		try {
			// A failure here is only logged. The later start() then throws, doTakeVideo catches
			// it, and recording stays false.
			mRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setCameraParameters() {

		Camera.Parameters p = mCamera.getParameters();
		if (mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS))
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

		List<Size> supportedSizesPicture = p.getSupportedPictureSizes();
		List<Size> supportedSizesPreview = p.getSupportedPreviewSizes();

		// When several supported sizes share the target width, the last one in the list wins. With
		// no match, the camera keeps its default size.
		for (int i = 0; i < supportedSizesPicture.size(); i++) {
			Log.i("PictureSize",
					"Supported Size: " + supportedSizesPicture.get(i).width
							+ "height : "
							+ supportedSizesPicture.get(i).height);
			if ( supportedSizesPicture.get(i).width == mDispWidth) {
				
				
				p.setPictureSize(supportedSizesPicture.get(i).width, supportedSizesPicture.get(i).height);
			}
		}

		for (int i = 0; i < supportedSizesPreview.size(); i++) {
			Log.i("PreviewSize",
					"Supported Size: " + supportedSizesPreview.get(i).width
							+ "height : "
							+ supportedSizesPreview.get(i).height);
			if ( supportedSizesPreview.get(i).width == mDispWidth	 ) {
				p.setPreviewSize(supportedSizesPreview.get(i).width, supportedSizesPreview.get(i).height);
			}
			
		}
		if(GREY){
			p.setColorEffect(Camera.Parameters.EFFECT_MONO);
		}

		mCamera.setParameters(p);
		// The preview starts here, so startCamera depends on this call to show anything.
		mCamera.startPreview();

	}

	/**
	 * The result is (sensor orientation of the first back camera + ROTATORY_STATUE − display
	 * rotation + 360) mod 360. For a sensor at 90 and a display at ROTATION_90 with no extra
	 * rotation, that is (90+0−90+360)%360 = 0. For a sensor at 0 and a display at ROTATION_270 it
	 * is (0−270+360)%360 = 90.
	 */
	private int calcOrientation() {

		int orientation = 0;
		int degrees = 0;
		int rotation = 0;
		int cameraId = -1;

		// select the back camera
		for (int i = 0, numberOfCameras = Camera.getNumberOfCameras(); i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);

			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}

		// With no back camera, the sensor orientation counts as 0.
		if (cameraId != -1) {

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			orientation = info.orientation;
		}

		rotation = mContext.getWindowManager().getDefaultDisplay()
				.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		orientation = (orientation + ROTATORY_STATUE - degrees + 360) % 360;

		return orientation;

	}

	public void startCamera() {

		try {

			// Camera.open() returns null when there is no back camera. The exception that follows
			// lands in the catch below, which leaves mCamera null.
			mCamera = Camera.open();
			cameraStatus = true;
			int orientation = calcOrientation();
			mCamera.setDisplayOrientation(orientation);
			mCamera.setPreviewDisplay(mSurfaceHolder);
			setCameraParameters();
		} catch (Exception e) {
			// Any failure while opening releases the partly opened camera.
			if (mCamera != null)
				mCamera.release();
			mCamera = null;
		}

	}

	public void reStartCamera() {
		defrosts();
		stopCamera();
		startCamera();

	}

	public void reStartCameraForRotation() {

		// While frozen, a rotation does not restart the camera, so the frozen frame is kept.
		if (!bIsForzen)
			reStartCamera();

	}

	public void setFreez() {
		bIsForzen = true;

		if (mCamera != null && cameraStatus) {
			// This callback releases the camera and keeps the decoded frame for a later save.
			mCamera.takePicture(null, null, jpegCallbackForFreeze);
		}
	}

	public void defrosts() {
		bIsForzen = false;
		// The frozen bitmap is recycled so its pixel memory is freed before the reference is
		// dropped.
		if (mBitmapPicture != null)
			mBitmapPicture.recycle();
		mBitmapPicture = null;

	}

	private void surfaceHolderInit() {
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "surfaceChanged");

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		// The camera opens only once the surface exists, because setPreviewDisplay needs the
		// holder.
		startCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
		// The recorder stops before its camera is released.
		stopRecord();
		stopCamera();
	}

	private void takePicture() {

		if (mCamera != null && cameraStatus) {
			mCamera.takePicture(null, null, jpegCallback);
		}
	}

	private PictureCallback jpegCallback = new PictureCallback() {
		public void onPictureTaken(byte[] _data, Camera _camera) {

			// The camera is released before decoding and saving, and reopened afterward, which
			// restarts the preview.
			stopCamera();
			mBitmapPicture = BitmapFactory.decodeByteArray(_data, 0, _data.length);
			savePicture();
			startCamera();

		}
	};

	private PictureCallback jpegCallbackForFreeze = new PictureCallback() {
		public void onPictureTaken(byte[] _data, Camera _camera) {

			stopCamera();
			mBitmapPicture = BitmapFactory.decodeByteArray(_data, 0, _data.length);

		}
	};

	private AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Clearing the flag here lets a focused capture go through the normal JPEG callback
			// rather than saving a stale frozen frame.
			bIsForzen = false;
			if (success) {
				takePicture();
			}
		}
	};

	private void savePicture() {
		mADFileMover = new ADFileMover();
		Bitmap _bitmap = null;

		if (mBitmapPicture != null) {

			Matrix m = new Matrix();
			m.setRotate(ROTATORY_STATUE);

			_bitmap = mBitmapPicture;
			// Without rotation, _bitmap is mBitmapPicture itself. Only a rotated copy is recycled
			// below, so a frozen frame can be saved again.
			if (ROTATORY_STATUE != 0)
				_bitmap = Bitmap.createBitmap(mBitmapPicture, 0, 0,
						mBitmapPicture.getWidth(), mBitmapPicture.getHeight(),
						m, true);

			// "mounted" is the value of Environment.MEDIA_MOUNTED. Without external storage,
			// nothing is written.
			if (!Environment.getExternalStorageState().equals("mounted")) {
				Toast.makeText(mContext, "Can not find SDCard",
						Toast.LENGTH_LONG).show();
			} else {
				
					
				// The drawing is overlaid only while it is set and not yet recycled.
				if(	mBitmapDraw == null || mBitmapDraw.isRecycled() ){
					mADFileMover.createdImageFile(_bitmap);
				}else{
					mADFileMover.createdImageFile(overlay(_bitmap, mBitmapDraw));
					System.out.println("+++++++++++");
					System.out.println(_bitmap.getWidth()+","+_bitmap.getHeight());
					System.out.println(mBitmapDraw.getWidth()+","+mBitmapDraw.getHeight());
					System.out.println("+++++++++++");
				}

				if (_bitmap != mBitmapPicture && !_bitmap.isRecycled()) {
					_bitmap.recycle();
				}

				System.gc();
			}

		}
	}

	/* setBitmap and overlay use to add a draw object into the saved picture */
	public void setBitmap(Bitmap _bitmap) {

		if (_bitmap != null)
			mBitmapDraw = _bitmap;

	}

	/**
	 * The result has bmp1's size and config. bmp2 is drawn at the top-left corner, and any part of
	 * it beyond bmp1's bounds is cut off.
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {

		// bmp1 picture
		// bmp2 draw

		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmOverlay;

	}
	/**
	 * The new size is used the next time setCameraParameters runs, which is when the camera is
	 * next opened.
	 */
	public void setPictureSize(int _width, int _height) {
		mDispWidth = _width;
		mDispHeight = _height;
	}
}
