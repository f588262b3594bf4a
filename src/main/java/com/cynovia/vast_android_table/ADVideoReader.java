/*
 * Plays a video in the given VideoView with a media controller, then turns the view with a short
 * rotation. The URI is static, so the one set through setUri on any reader is what init on every
 * reader plays, and init does nothing until a URI is set.
 */
package com.cynovia.vast_android_table;

import android.content.Context;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.MediaController;
import android.widget.VideoView;

public class ADVideoReader 
{	
	private Context mContext = null;
	private VideoView mVideoView = null;
	private static Uri mUri = null;
	
	static public int ROTATE_STATE_BEFORE = 0;
	static public int ROTATE_STATE_AFTER = 0;
	
	public ADVideoReader(Context _context,VideoView _videoView)
	{
		mContext = _context;
		mVideoView = _videoView;
	}
	public void init()
	{
		if(mUri!=null)
		{
			playVideo();
			setAnimation();
		}
	}
	
	public void setUri(Uri _uri)
	{
		mUri = _uri;
	}
	
	public void setAnimation()
	{
		// Pivots at half the view's width and height, so it turns about its centre; both angles
		// are static and start at 0, so the turn is from 0 to 0 degrees until other code changes
		// them.
		RotateAnimation rotate = new RotateAnimation(ROTATE_STATE_BEFORE,ROTATE_STATE_AFTER,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotate.setDuration(500);
		mVideoView.startAnimation(rotate);
		rotate.setFillBefore(false);
		rotate.setFillAfter(true);
	}
	
	private void playVideo()
	{	
		mVideoView.setVideoURI(mUri);
		mVideoView.setMediaController(new MediaController(mContext));
		mVideoView.requestFocus();
		mVideoView.start();
	}
}
