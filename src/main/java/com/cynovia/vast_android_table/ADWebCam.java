/*
 * Drives the camera screen. init points the MJPEG view at the stream URL, and a Handler built in
 * the constructor turns message codes into playback start and stop, a fading snapshot flash and a
 * recording clock. doRecord toggles recording and asks the handler to start the clock. A Timer
 * then posts TIMER_DOING once a second, and each tick advances the static secondNow and redraws
 * ADMainActivity's timer text; getFps divides ADMainActivity.imageNum by those seconds. mHandler
 * and the counters are static, so building a second ADWebCam replaces the handler that every
 * instance posts to.
 */
package com.cynovia.vast_android_table;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class ADWebCam
{
	private Context mContext = null;
	
	public static final String Tag = "ADFragmentWebCamView";
	public static final String LOGTAG = "Recording";
	
	public static final int TIMER_START = 3;
	public static final int TIMER_STOP = 4;
	public static final int TIMER_DOING = 5;
	
	public static final int SNAP = 2;
	public static final int START = 1;
	public static final int STOP = 0;
	
	private static int secondNow = 0;
	private static int encodingTimer = 0;
	private static boolean encodingStatue = false;
	public static boolean recording = false;
	public static boolean SNAP_A_PICTURE = false;
	
	public static volatile boolean flag;
	// the camera's stream; the system property sviewer.stream.url replaces it
	private static final String URL = System.getProperty("sviewer.stream.url", "http://10.10.1.1:8196");
	
	public static Handler mHandler = null;
	
	private ADMjpgeView mADMjpgeView = null;
	private ImageView mImageViewAnimtion = null;
	private ADDrawingView mADDrawingView = null;
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	public ADWebCam(Context _context,ADMjpgeView _ADMjpgeView,ImageView _imageView,ADDrawingView _ADDrawingView)
	{
		this.mContext = _context;
		mADMjpgeView = _ADMjpgeView;
		mImageViewAnimtion = _imageView;
		mADDrawingView = _ADDrawingView;
		
		// new Handler() binds to the looper of the thread running the constructor, so every case
		// below, including the TextView updates, runs on that thread even when the timer thread
		// sends the message.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
					case STOP:
						stop();
						break;
						
					case START:
						start();
						break;
						
					case SNAP:
						mImageViewAnimtion.setVisibility(View.VISIBLE);
						doSnapAnimtion();
						break;
						
					case TIMER_START:
						doTimer();
						break;
						
					case TIMER_STOP:
						stopTimer();
						break;
						
					case TIMER_DOING:
						secondNow ++;
						// secondNow 75 shows as 01:15; minutes aren't capped, so 6000 seconds show
						// as 100:00.
						ADMainActivity.mTextViewTimer.setText(String.format("%02d:%02d", secondNow/60,secondNow%60));
						break;
				}
			}
		};
	}
	
	public void init()
	{
		mADMjpgeView.setUrl(URL);
		mADMjpgeView.setDisplayMode(4);
		mADMjpgeView.showFps(true);
		mADMjpgeView.setADDrawingView(mADDrawingView);
	}
	
	private void doSnapAnimtion()
	{
		AnimationSet animationSet;
		animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(500);
		// The flash image fades from opaque to clear over 500 ms after a 200 ms delay, and
		// fillAfter keeps it clear once done; SNAP makes it visible first.
		alphaAnimation.setStartOffset(200);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillBefore(false);
		animationSet.setFillAfter(true);
		mImageViewAnimtion.startAnimation(animationSet);
	}

	private void doTimer()
	{
		// The count restarts at 0 for each recording, and the first tick comes one second after
		// scheduling, then one each second.
		secondNow = 0;
		ADMainActivity.mTextViewTimer.setVisibility(View.VISIBLE);
		mTimer = new Timer();
		mTimerTask = new TimerTask()
		{
			@Override
			public void run() 
			{
				mHandler.sendEmptyMessage(TIMER_DOING);
			}
		};
		mTimer.schedule(mTimerTask,1000,1000);
	}
	
	private void stopTimer()
	{
		// The null check lets a TIMER_STOP that arrives before any clock was started do nothing
		// instead of throwing.
		if(mTimerTask!=null)
		{
			encodingStatue = false;
			ADMainActivity.mTextViewTimer.setVisibility(View.GONE);
			mTimerTask.cancel();
			mTimer.cancel();
		}
	}
	
	public void doRecord()
	{
		// Stopping only clears recording and sets encodingStatue; the clock keeps ticking until a
		// TIMER_STOP message arrives.
		if(recording)
		{
			recording = false;
			encodingStatue = true;
		}
		else
		{
			ADMainActivity.imageNum = 0;
			recording = true;
			mHandler.sendEmptyMessage(TIMER_START);
		}
	}
	
	public void start()
	{
		mADMjpgeView.startPlayback();
	}
		
	public void stop()
	{
		mADMjpgeView.stopPlayback();
	}
	
	public int getFps()
	{
		int total_seconds = secondNow;
		// Integer division: 95 frames over 10 seconds gives 9; before the first tick secondNow is
		// 0 and the result is 1, and any rate below 1 is raised to 1.
		int fps = total_seconds > 0 ? ADMainActivity.imageNum/total_seconds : 1;
		
		if(fps<1)
			fps=1;
		
		return fps;
	}
}
