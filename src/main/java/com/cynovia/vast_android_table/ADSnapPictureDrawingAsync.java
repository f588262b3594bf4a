package com.cynovia.vast_android_table;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

/**
 * Saves the camera frame with the strokes drawn over it on screen laid on top, as one JPEG.
 */
public class ADSnapPictureDrawingAsync extends AsyncTask <String , Void ,String>{
	private boolean mGary = false;
	private Bitmap mBitmapBackground = null;
	private Bitmap mBitmapDraw = null;
	private RectF mDisplayRect = null;

	public void setGary(boolean _gary) {
		mGary = _gary;
	}

	public void setBitmapBackground(Bitmap _bitmap) {
		mBitmapBackground = _bitmap;
	}

	public void setBitmapDraw(Bitmap _bitmap) {
		mBitmapDraw = _bitmap;
	}

	/**
	 * Where the frame is drawn on screen; that part of the drawing covers the whole frame.
	 */
	public void setDisplayRect(RectF _rect) {
		mDisplayRect = _rect;
	}

	@Override
	protected String doInBackground(String... params) {
		int w = mBitmapBackground.getWidth();
		int h = mBitmapBackground.getHeight();
		Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		Paint paint = new Paint();
		if(mGary) {
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
		}
		canvas.drawBitmap(mBitmapBackground, 0, 0, paint);
		if(mBitmapDraw != null && mDisplayRect != null) {
			Rect src = new Rect();
			mDisplayRect.round(src);
			canvas.drawBitmap(mBitmapDraw, src, new Rect(0, 0, w, h), null);
		}
		new ADFileMover().createdImageFile(picture);
		return null;
	}
}
