/*
 * Shows a live MJPEG stream on a SurfaceView. A background MjpegViewThread opens the stream at
 * mUrl, reads each frame into the shared static bm, rotates and optionally greys it, fits it into
 * a destination rectangle from displayMode, mScale and the offsets, and draws it. When that
 * rectangle or the frame size changes it messages ADMainActivity's handler, and while
 * ADWebCam.recording is set it also saves a JPEG copy. setUrl must come before startPlayback,
 * frames are read only after surfaceCreated, and forzenDraw redraws the last frame once one has
 * been laid out.
 */
package com.cynovia.vast_android_table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ADMjpgeView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Read on every drawn frame: true draws with a saturation-0 colour filter, false with
	 * saturation 1, which leaves colours unchanged.
	 */
	public static boolean GREY = false;
	public static boolean ROTATORY = false;
	/**
	 * Degrees passed to Matrix.setRotate in getRotatedBitmap; 0 means the frame is drawn without
	 * making a rotated copy.
	 */
	public static int ROTATORY_STATUE = 0;

	public final static int POSITION_UPPER_LEFT  = 9;
	public final static int POSITION_UPPER_RIGHT = 3;
	public final static int POSITION_LOWER_LEFT  = 12;
	public final static int POSITION_LOWER_RIGHT = 6;

	/**
	 * destRect checks displayMode against these three values; any other value gives a null
	 * rectangle.
	 */
	public final static int SIZE_STANDARD = 1;
	public final static int SIZE_BEST_FIT = 4;
	public final static int SIZE_FULLSCREEN = 8;

	// last frame read from the stream, shared so it can be redrawn while frozen
	public static Bitmap bm;
	/**
	 * Set by surfaceChanged; init reads getWidth and getHeight, which stay 0 until the view is
	 * laid out.
	 */
	private int dispWidth,dispHeight;
	private String mUrl = null;
	private ADMjpgeInputStreamV2 mMjpgeInputStream = null;
	private MjpegViewThread thread;
	private boolean showFps = false;
	private boolean mRun = false;
	private boolean surfaceDone = false;
	private Paint overlayPaint;
	private int overlayTextColor;
	private int overlayBackgroundColor;
	private int ovlPos;
	private int displayMode;
	/**
	 * Rectangle of the last drawn frame, null until one is drawn; forzenDraw draws nothing while
	 * it is null.
	 */
	private RectF mDestRect = null;
	/**
	 * Unrotated size of the last frame as "WxH", compared on each frame to decide whether to
	 * notify.
	 */
	private String mScreenSize = null;
	private ADSnapPictureDrawingAsync mADSnapPictureDrawingAsync = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext = null;
	/**
	 * mScale multiplies the fitted size, and mDx and mDy are subtracted from the position, so a
	 * positive mDx moves the image left.
	 */
	private float mScale = 1.0f;
	private float mDx = 0.0f;
	private float mDy = 0.0f;
	private ADDrawingView mADDrawingView = null;
	
	public class MjpegViewThread extends Thread {
		
		private SurfaceHolder mSurfaceHolder;
		private int frameCounter = 0;
		private long start;
		private Bitmap ovl;
		private ADSharePreferencesFunction mADSharePreferencesFunction = null;
		
		public MjpegViewThread(SurfaceHolder surfaceHolder,Context context) {
			mSurfaceHolder = surfaceHolder;
			mADSharePreferencesFunction = new ADSharePreferencesFunction(context);
		}

		/**
		 * Example for SIZE_BEST_FIT on a 1080x720 surface with a 640x480 frame and scale 1: the
		 * width fit gives 1080x810, which is too tall, so the height fit gives 960x720, and
		 * centring gives (60,0)-(1020,720) before the offsets are applied. SIZE_STANDARD keeps the
		 * frame's own size times mScale, and SIZE_FULLSCREEN stretches the frame over the whole
		 * surface.
		 */
		private RectF destRect(int bmw,int bmh) {
			float tempx;
			float tempy;
			RectF rect_ret = null;
			if(displayMode == SIZE_STANDARD) {
				tempx = (dispWidth / 2) - (((bmw) * mScale) / 2);
				tempy = (dispHeight / 2) - (((bmh) * mScale) / 2);          
				rect_ret = new RectF(tempx - mDx, tempy - mDy, ((bmw) * mScale ) + tempx - mDx, ((bmh) * mScale ) + tempy - mDy);            
			}
			else if(displayMode == SIZE_BEST_FIT) {
				float bmasp = (float) bmw / (float) bmh;
				bmw = dispWidth;
				bmh = (int) (dispWidth / bmasp);
				if(bmh > dispHeight) {
					bmh = dispHeight;
					bmw = (int) (dispHeight * bmasp);
				}
				bmh = (int) (bmh * mScale);
				bmw = (int) (bmw * mScale);             
				tempx = (dispWidth / 2) - (bmw / 2);
				tempy = (dispHeight / 2) - (bmh / 2);           
				rect_ret = new RectF(tempx - mDx, tempy - mDy, bmw + tempx - mDx, bmh + tempy - mDy);
			}
			else if(displayMode == SIZE_FULLSCREEN)
				rect_ret = new RectF(0, 0, dispWidth, dispHeight);			
			return rect_ret;
		}

		/**
		 * Updates both dimensions under the holder's monitor so they change together.
		 */
		public void setSurfaceSize(int width, int height) {
			synchronized(mSurfaceHolder) {
				dispWidth = width;
				dispHeight = height;
			}
		}
		
		
		/**
		 * Pads the text bounds by 1 pixel on each side and places the baseline so the text sits
		 * vertically centred on the background colour.
		 */
		private Bitmap makeFpsOverlay(Paint p, String text) {
			Rect b = new Rect();
			p.getTextBounds(text, 0, text.length(), b);
			int bwidth  = b.width()+2;
			int bheight = b.height()+2;
			Bitmap bm = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bm);
			p.setColor(overlayBackgroundColor);
			c.drawRect(0, 0, bwidth, bheight, p);
			p.setColor(overlayTextColor);
			c.drawText(text, -b.left+1,
					(bheight/2)-((p.ascent()+p.descent())/2)+1, p);
			return bm;
		}

		/**
		 * Loops until mRun is cleared. Each pass opens the stream if needed, reads one frame,
		 * draws it, and then pauses for about 250 ms.
		 */
		public void run() {
			start = System.currentTimeMillis();

			PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
			Canvas canvas = null;
			Paint paint = null;
			RectF destRect = null;
			
			paint = new Paint();
			paint.setAntiAlias(false);
			paint.setFilterBitmap(false);
			paint.setDither(true);
			
			while (mRun) {
				try {
				
					// ADMainActivity.class is the monitor shared with forzenDraw, the recorder and
					// the frame counter.
					synchronized (ADMainActivity.class) {
						if(mMjpgeInputStream == null) {
							mMjpgeInputStream = ADMjpgeInputStreamV2.read(mUrl);
						}
					}
				
				
					// Until surfaceCreated sets surfaceDone, or while the stream cannot be opened,
					// the pass only waits.
					if(mMjpgeInputStream != null && surfaceDone) {
						synchronized (ADMainActivity.class) {
							bm = mMjpgeInputStream.readMjpegFrame();	
							// A null frame ends the stream, and nulling the stream makes the next
							// pass reopen it. The continue still runs the finally block but skips
							// the trailing sleep.
							if (bm == null) {
								mMjpgeInputStream.close();
								mMjpgeInputStream = null;
								continue;
							}
						}
						
						if (GREY) {
							ColorMatrix cm = new ColorMatrix();		  		  
							cm.setSaturation(0);		  		 
							ColorMatrixColorFilter cf = new  ColorMatrixColorFilter(cm);	
							paint.setColorFilter(cf);	
						}
						else {
							ColorMatrix cm = new ColorMatrix();		  		  
							cm.setSaturation(1);		  		 
							ColorMatrixColorFilter cf = new  ColorMatrixColorFilter(cm);	
							paint.setColorFilter(cf);	
						}
						
						Bitmap rotated_bmp = getRotatedBitmap();
						
						destRect = destRect(rotated_bmp.getWidth(),rotated_bmp.getHeight());
						// Taken from the unrotated frame, so rotating the picture does not change
						// the reported resolution.
						String screenSize = (bm.getWidth()) + "x" + (bm.getHeight());
						
						
						boolean b_should_notify = false;
						if(mDestRect == null || !RectUtil.rectEqual(destRect, mDestRect)){
							b_should_notify = true;
						}
						if(mScreenSize == null || !mScreenSize.equals(screenSize)){
							b_should_notify = true;
						}
						// Stored so ADResolutionAdapter can highlight the matching entry in its
						// list.
						if(!mADSharePreferencesFunction.getResolutionClick().equals(screenSize)){
							mADSharePreferencesFunction.storeResolutionClick(screenSize);
						}
						
						//dispatch the layout changed event if required 
						mDestRect = destRect;
						mScreenSize = screenSize;
						synchronized (ADMainActivity.class) {
							if(b_should_notify){
								ADMainActivity.mHandler.sendEmptyMessage(ADMainActivity.SET_RESOLUTION_COMPLETED);	
							}
						}
						
						
						if(ADWebCam.recording) {
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							// Saves the rotated frame as a JPEG at quality 70, and increments
							// imageNum under the shared lock.
							rotated_bmp.compress(Bitmap.CompressFormat.JPEG, 70, os);
							byte[] img_data = os.toByteArray();
							synchronized (ADMainActivity.class) {
								ADFileMover.createdTempFileStatic(new ByteArrayInputStream(img_data));
								ADMainActivity.imageNum++;
							}								
						}
						
						synchronized (ADMainActivity.class) {
							canvas = mSurfaceHolder.lockCanvas();
							
							if(canvas != null) {
								canvas.drawColor(Color.WHITE);
								canvas.drawBitmap(rotated_bmp ,null, destRect, paint);									
							}
							else {
								// no surface to draw on: retry without the pause
								continue;
							}
						}						
					}
					else {
						Thread.sleep(250);
						continue;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}catch(Exception e) {
					e.printStackTrace();
				} finally {
					// Posts any locked canvas, then closes and nulls the stream, so the next pass
					// opens it again from mUrl.
					synchronized (ADMainActivity.class) {	
						if (canvas != null) {					
							mSurfaceHolder.unlockCanvasAndPost(canvas);
							canvas = null;
						}
					
						if (mMjpgeInputStream != null) {
							try {
								mMjpgeInputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						mMjpgeInputStream = null;
					}
					
				}
				
				try {
					sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
						
			} 
		}
		
		/**
		 * Redraws the last frame in bm with the current GREY, rotation, scale and offsets. It does
		 * this without reading the stream, for example while playback is stopped.
		 */
		public void forzenDraw() {
			Paint paint = null;
			Canvas canvas = null;
			
			paint = new Paint();
			paint.setAntiAlias(false);
			paint.setFilterBitmap(false);
			paint.setDither(true);
			
			try {				
				synchronized (ADMainActivity.class) {		
					
					ColorMatrix cm = new ColorMatrix();		  		  	 		 
					if (GREY) {			  		  
						cm.setSaturation(0);		  		 					
					}
					else {
						cm.setSaturation(1);			 	
					}	
					ColorMatrixColorFilter cf = new  ColorMatrixColorFilter(cm);	
					paint.setColorFilter(cf);
					
					canvas = mSurfaceHolder.lockCanvas();
					// mDestRect is set only after run has drawn a frame, so nothing is drawn
					// before then.
					if(canvas != null && mDestRect != null) {
						canvas.drawColor(Color.WHITE);	
						if(bm != null) {
							Bitmap bitmapRotate = getRotatedBitmap();
							
							RectF destRect = destRect(bitmapRotate.getWidth(),bitmapRotate.getHeight());							
							boolean b_should_notify = false;
							if(mDestRect == null || !RectUtil.rectEqual(destRect, mDestRect)){
								b_should_notify = true;
							}
							//dispatch the layout changed event if required 
							mDestRect = destRect;
							synchronized (ADMainActivity.class) {
								if(b_should_notify){
									ADMainActivity.mHandler.sendEmptyMessage(ADMainActivity.SET_RESOLUTION_COMPLETED);	
								}
							}
							
							canvas.drawBitmap(bitmapRotate,null, mDestRect, paint);							
						}							
					}				
				}				
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if(canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}				
			}
		}
	}

	private void init(Context context) {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Builds a new, unstarted thread on every call, including each call from startPlayback.
		thread = new MjpegViewThread(holder, context);
		setFocusable(true);
		overlayPaint = new Paint();
		overlayPaint.setTextAlign(Paint.Align.LEFT);
		overlayPaint.setTextSize(12);
		overlayPaint.setTypeface(Typeface.DEFAULT);
		overlayTextColor = Color.WHITE;
		overlayBackgroundColor = Color.BLACK;
		ovlPos = POSITION_LOWER_RIGHT;
		displayMode = SIZE_BEST_FIT;
		dispWidth = getWidth();
		dispHeight = getHeight();
	}

	/**
	 * Stops a reader thread that still runs, then replaces the thread through init before starting
	 * it.
	 */
	public void startPlayback() { 
		if(thread.isAlive()) {
			stopPlayback();
		}
		mRun = true;	
		// A Java Thread can be started only once, so each start needs the fresh thread that init
		// creates.
		init(mContext);

		thread.start();
	}

	/**
	 * Blocks the caller until run sees mRun cleared and returns, and tries the join again if it is
	 * interrupted.
	 */
	public void stopPlayback() { 
		mRun = false;	
		boolean retry = true;

		while(retry) {
			try {
				thread.join();

				if(mMjpgeInputStream != null) {
					mMjpgeInputStream.close();
					mMjpgeInputStream = null;
				}

				retry = false;
			} catch (InterruptedException e) { 
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	public ADMjpgeView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		this.mContext = context;
		init(context); 
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {   
		thread.setSurfaceSize(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {  
		// Clears surfaceDone before joining, so the thread stops reading frames for a surface that
		// no longer exists.
		this.surfaceDone = false;
		stopPlayback();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {  
		this.surfaceDone = true;
	}

	public void showFps(boolean b) { 
		showFps = b; 
	}

	public void setUrl(String url)
	{
		mUrl = url;
	}

	public void setOverlayPaint(Paint p) {
		overlayPaint = p;
	}

	public void setOverlayTextColor(int c) {
		overlayTextColor = c;
	}

	public void setOverlayBackgroundColor(int c) {
		overlayBackgroundColor = c;
	}

	public void setOverlayPosition(int p) {
		ovlPos = p;
	}

	public void setDisplayMode(int s) {
		displayMode = s;
	}

	public ADMjpgeView(Context context) { 
		super(context);
		this.mContext = context;
		init(context); 
	}
	
	public void setMartrixScale(float _scale){
		mScale = _scale;
	}

	public void setMatrixTranslate(float _dx, float _dy){
		mDx = _dx;
		mDy = _dy;
	}
	
	public void setADDrawingView(ADDrawingView _ADDrawingView){
		mADDrawingView = _ADDrawingView;
	}

	public RectF getDestRect(){
		return mDestRect;
	}

	/**
	 * Needs bm to be non-null. With ROTATORY_STATUE at 90, a 640x480 frame becomes a 480x640 copy;
	 * with 0, bm itself is returned.
	 */
	public Bitmap getRotatedBitmap(){
		int nw = bm.getWidth();
		int nh = bm.getHeight();
		Bitmap retVal = null;
		if(ROTATORY_STATUE != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(ROTATORY_STATUE);
			retVal = Bitmap.createBitmap(bm,0,0, bm.getWidth(), bm.getHeight(), matrix, true);
			nw = retVal.getWidth();
			nh = retVal.getHeight();
		}
		else {
			retVal = bm;
		} 			
		return retVal;
	}
	
	public void forzenDraw() {
		thread.forzenDraw();
	}
}
