/*
 * Records frames in the background: while recording is on, each pass that finds a bitmap in the
 * drawing view saves its recording bitmap as a temp file and counts it.
 */
package com.cynovia.vast_android_table;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ADRecordPictureAsync extends AsyncTask <String , Void ,String>{
	private ADDrawingView mADDrawingView = null;
	private ADFileMover mADFileMover = null;
	private volatile boolean recordStatue = false;
	
	public ADRecordPictureAsync(ADDrawingView _ADrawingView) {
		mADDrawingView = _ADrawingView;
		mADFileMover = new ADFileMover();
		recordStatue = true;
	}
	@Override
	protected String doInBackground(String... params) {
		int i=0;	
		
		// recordStatue is volatile, so cancelRecord from another thread stops the loop after the
		// current pass.
		while(recordStatue) {
			Bitmap bitmaptemp = mADDrawingView.getBitmap();
			if(bitmaptemp != null) {
				mADFileMover.createdTempFile(mADDrawingView.getBitmapRecord(),i);
				ADMainActivity.imageNum++;						
			}
			// i also advances on passes with no bitmap, so the saved indexes can skip numbers.
			i++;
		}
		
		return null;
	}
	
	public void cancelRecord(){
		recordStatue = false;
	}

}
