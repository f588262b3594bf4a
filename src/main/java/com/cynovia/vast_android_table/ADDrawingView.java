/*
 * Keeps an ordered list of stroke objects and a redo stack, replays the whole list into an
 * offscreen bitmap the size of the view on every change, and paints that bitmap over an optional
 * background picture that is fitted, rotated and optionally greyed. The activity feeds touches
 * through onTouchBegan, onTouchMove and onTouchEnd. The newest shape stays open, so a later touch
 * inside it moves it instead of starting a new stroke. The bitmaps, the canvas and the clip are
 * read and written under the view's own lock, so getBitmap and the drawing pass never see a
 * half-built bitmap.
 */
package com.cynovia.vast_android_table;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The drawing layer. Strokes are ADDrawingTools kept in order and drawn into a bitmap of the
 * view's size, so the eraser's CLEAR wipes strokes only; the background image lies beneath.
 */
public class ADDrawingView extends View {
	// Static because ADMenuAdapter reads it on the class.
	private static boolean GARY = false;

	/**
	 * Strokes in draw order; a later eraser stroke clears only what comes before it in this list.
	 */
	private ArrayList<ADDrawingTools> mListDraw = new ArrayList<ADDrawingTools>();
	/**
	 * Undone strokes, newest last; redo takes from the end, and any new stroke empties the list.
	 */
	private ArrayList<ADDrawingTools> mListRedo = new ArrayList<ADDrawingTools>();
	// The last shape, until the next stroke marks it done; touches inside it drag it.
	private ADDrawingTools mToolNotDone = null;
	/**
	 * Set by onTouchBegan and kept until the next touch begins, so the move and end events follow
	 * the same choice of dragging or drawing.
	 */
	private boolean bDrag = false;

	private boolean bDrawing = false;
	private boolean bHand = false;
	/**
	 * These settings are copied into each new stroke in onTouchBegan, so changing them later never
	 * alters a stroke already drawn.
	 */
	private int mToolType = ADDrawingTools.LMTDrawingPenTool;
	private int mColor = 0xFF0000FF;
	private int mPaintWidth = 20;
	private int mPaintAlpha = 255;

	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;
	private Bitmap mBitmapBackground = null;
	/**
	 * Degrees applied to the background only; 90 and 270 swap its width and height when fitting.
	 */
	private int mRotate = 0;
	/**
	 * Applied on each replay; null means the strokes are not clipped.
	 */
	private RectF mClipRect = null;

	public ADDrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		synchronized (this) {
			// createBitmap rejects a zero width or height, so a collapsed view keeps its previous
			// bitmap.
			if (w > 0 && h > 0) {
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
			}
		}
		// A new bitmap starts empty, so the list is replayed into it at the new size.
		doInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas);
	}

	private synchronized void drawContent(Canvas canvas) {
		if (mBitmapBackground != null) {
			float bw = mBitmapBackground.getWidth(), bh = mBitmapBackground.getHeight();
			boolean side = mRotate == 90 || mRotate == 270;
			// Example: a 100 by 100 picture in a 320 by 300 view at rotation 0 gives min(3.2, 3.0)
			// = 3, so it fills the height and leaves 10 px on each side. At 90 or 270 the
			// picture's height is fitted to the view's width instead.
			float scale = Math.min(getWidth() / (side ? bh : bw), getHeight() / (side ? bw : bh));
			// Fitted into the view and centred, turned by the rotation.
			Matrix m = new Matrix();
			// Post-concatenated steps apply in this order: move the picture's centre to the
			// origin, turn about it, scale, then move it to the view's centre. Turning at the
			// origin keeps the rotation about the picture's own centre.
			m.postTranslate(-bw / 2, -bh / 2);
			m.postRotate(mRotate);
			m.postScale(scale, scale);
			m.postTranslate(getWidth() / 2f, getHeight() / 2f);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			if (GARY) {
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0);
				paint.setColorFilter(new ColorMatrixColorFilter(cm));
			}
			canvas.drawBitmap(mBitmapBackground, m, paint);
		}
		// The strokes are drawn last, so they always lie over the background.
		if (mBitmap != null)
			canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	// Redraws every stroke into the bitmap, then the view.
	public void doInvalidate() {
		synchronized (this) {
			if (mCanvas != null) {
				// Clears everything from the previous replay; without it, moved or undone strokes
				// would leave their old pixels behind.
				mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				// save and restore bound the clip to this pass; clipRect only narrows, so without
				// restore each call would intersect with the previous clip.
				mCanvas.save();
				if (mClipRect != null)
					mCanvas.clipRect(mClipRect);
				// Every stroke is replayed each time, so the cost grows with the length of the
				// list.
				for (ADDrawingTools tool : mListDraw)
					tool.draw(mCanvas);
				mCanvas.restore();
			}
		}
		// Only schedules onDraw, which takes the lock again in drawContent.
		invalidate();
	}

	public void onTouchBegan(float x, float y) {
		// A touch inside the open shape moves it; isInRectF decides what counts as inside.
		bDrag = mToolNotDone != null && mToolNotDone.isInRectF(x, y);
		if (bDrag) {
			mToolNotDone.dragPoint(x, y);
			return;
		}
		// Any other touch closes the open shape, and from then on touches inside it start new
		// strokes.
		if (mToolNotDone != null)
			mToolNotDone.setMoveDone();
		ADDrawingTools tool = new ADDrawingTools(getContext());
		tool.setDrawingType(mToolType);
		tool.setColor(mColor);
		tool.setAlpha(mPaintAlpha);
		tool.setWidth(mPaintWidth);
		tool.setTextColor(mColor);
		tool.setTextAlpha(mPaintAlpha);
		// Text size reuses the paint width, so the one size setting governs both.
		tool.setTextSize(mPaintWidth);
		tool.setInitialPoint(x, y);
		mListDraw.add(tool);
		// A new stroke makes the undone strokes unreachable.
		mListRedo.clear();
		// Every new tool becomes the open one, pen strokes included.
		mToolNotDone = tool;
	}

	public void onTouchMove(float x, float y) {
		// Null before the first touch and after undo or clean has removed the open shape.
		if (mToolNotDone == null)
			return;
		if (bDrag)
			mToolNotDone.dragPoint(x, y);
		else
			mToolNotDone.moveFromPoint(x, y);
	}

	public void onTouchEnd(float x, float y) {
		if (mToolNotDone == null)
			return;
		if (bDrag) {
			mToolNotDone.dragPoint(x, y);
		} else {
			mToolNotDone.endPoint(x, y);
			// A text tool is placed by the tap; its words arrive later from the dialog.
			if (mToolNotDone.getDrawingType() == ADDrawingTools.LMTDrawingTextTool)
				showDialogText(mToolNotDone);
		}
	}

	private void showDialogText(final ADDrawingTools _tool) {
		final Dialog dialog = new Dialog(getContext(), R.style.TANCStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ad_dialog_bottom_tools_text);
		dialog.setCancelable(true);
		dialog.show();
		final EditText editText = (EditText) dialog.findViewById(R.id.editText_dialog_bottom_tools_text);
		Button buttonOk = (Button) dialog.findViewById(R.id.button_dialog_bottom_tools_ok);
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tool is already in the list, so setting its text and replaying is enough to
				// show it. Cancelling the dialog leaves the text unset.
				_tool.setText(editText.getText().toString());
				dialog.dismiss();
				doInvalidate();
			}
		});
	}

	public void undo() {
		if (mListDraw.isEmpty())
			return;
		ADDrawingTools tool = mListDraw.remove(mListDraw.size() - 1);
		// The open shape must not outlive its removal, or a later touch at its old place would
		// drag a stroke that is no longer drawn.
		if (tool == mToolNotDone) {
			tool.setMoveDone();
			mToolNotDone = null;
		}
		mListRedo.add(tool);
		doInvalidate();
	}

	public void redo() {
		if (mListRedo.isEmpty())
			return;
		// The restored stroke is not made open again, so it cannot be dragged.
		mListDraw.add(mListRedo.remove(mListRedo.size() - 1));
		doInvalidate();
	}

	public void clean() {
		mListDraw.clear();
		// Both lists are emptied, so clean cannot be undone.
		mListRedo.clear();
		mToolNotDone = null;
		doInvalidate();
	}

	// The strokes alone, as a copy; null before the view has a size.
	public synchronized Bitmap getBitmap() {
		if (mBitmap == null)
			return null;
		// A copy, so later replays into mBitmap do not change what the caller holds; it is also
		// immutable.
		return mBitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	// What the view shows: background and strokes.
	public Bitmap getBitmapRecord() {
		// A zero size would make createBitmap throw.
		if (getWidth() <= 0 || getHeight() <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Uses the same drawing path as the screen, so rotation and grey also apply to the saved
		// picture.
		drawContent(new Canvas(bitmap));
		return bitmap;
	}

	public void storeImage() {
		Bitmap bitmap = getBitmapRecord();
		// Before layout nothing is stored.
		if (bitmap != null)
			new ADFileMover().createdImageFile(bitmap);
	}

	public void setViewBackGround(Uri _uri) {
		try (InputStream in = getContext().getContentResolver().openInputStream(_uri)) {
			// decodeStream gives null for data it can't decode, which removes the background; a
			// failed open leaves the old background.
			mBitmapBackground = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the view needs redrawing, because the stroke bitmap is unchanged.
		invalidate();
	}

	public void reMoveBackGround() {
		mBitmapBackground = null;
		invalidate();
	}

	public void setClipRect(RectF _rect) {
		// A copy, so later changes to the caller's rectangle don't move the clip.
		mClipRect = new RectF(_rect);
		doInvalidate();
	}

	public int getRotateStatue() {
		return mRotate;
	}

	public void setRotateStatue(int _rotate) {
		mRotate = _rotate;
		invalidate();
	}

	public void setRotateStatueNormal() {
		setRotateStatue(0);
	}

	public static boolean getGaryStatue() {
		return GARY;
	}

	public void setGaryStatue(boolean _gary) {
		// Static, so every instance and ADMenuAdapter see the new value.
		GARY = _gary;
		invalidate();
	}

	public void setDrawingStatusTrue() {
		bDrawing = true;
	}

	public void setDrawingStatusFalse() {
		bDrawing = false;
	}

	public boolean getDrawingStatus() {
		return bDrawing;
	}

	public void setHandStatueTrue() {
		bHand = true;
	}

	public void setHandStatueFalse() {
		bHand = false;
	}

	public boolean getHandStatus() {
		return bHand;
	}

	public void setDrawingToolType(int _type) {
		mToolType = _type;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int _color) {
		mColor = _color;
	}

	public int getPaintWidth() {
		return mPaintWidth;
	}

	public void setPaintWidth(int _width) {
		mPaintWidth = _width;
	}

	public int getPaintAlpha() {
		return mPaintAlpha;
	}

	public void setPaintAlpha(int _alpha) {
		mPaintAlpha = _alpha;
	}
}
