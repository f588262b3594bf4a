/*
 * Drives ADMainActivity as a user would: it clicks toolbar and dialog buttons and dispatches touch
 * events into the drawing view. It then checks pixels of the view's stroke bitmap and composed
 * picture, and the files written for snapshots and recordings. setUp launches a fresh activity
 * through ADHost.launch for each test. Every helper that clicks runs the main looper afterwards,
 * so posted work and dialogs are in place before the next step. Alpha is the main check because
 * getBitmap holds the strokes alone on a transparent bitmap.
 */
package com.cynovia.vast_android_table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ADDrawingViewTest {
	private ADMainActivity mActivity;
	private ADDrawingView mView;

	@Before
	public void setUp() {
		mActivity = ADHost.launch().get();
		mView = (ADDrawingView) mActivity.findViewById(R.id.aDDrawingView);
	}

	private static void idle() {
		// Runs the messages queued on the main looper, so work posted by a click is done before
		// the test reads any state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
		idle();
	}

	private static void clickIn(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both 0 and no meta keys are set.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void stroke(float x1, float y1, float x2, float y2) {
		touch(mView, MotionEvent.ACTION_DOWN, x1, y1);
		// Ten moves in equal steps, e.g. stroke(20, 30, 120, 30) moves to x = 30, 40, ... 120, so
		// the view sees a continuous path rather than one jump.
		for (int i = 1; i <= 10; i++)
			touch(mView, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		touch(mView, MotionEvent.ACTION_UP, x2, y2);
	}

	// Two fingers on a row: the first at 160 - x, the second at 160 + x.
	private void twoFingers(int action, float x) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i].x = i == 0 ? 160 - x : 160 + x;
			coords[i].y = 150;
			coords[i].pressure = coords[i].size = 1;
		}
		// Two pointers with unit precision and zero for device, edge flags, source and flags.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		mView.dispatchTouchEvent(event);
		event.recycle();
	}

	// The detector compares each span with the one at the gesture's start, so every move goes further.
	private void pinch(float from, float first, float step, int moves) {
		touch(mView, MotionEvent.ACTION_DOWN, 160 - from, 150);
		// The pointer index in the action's high bits says the second finger (index 1) is the one
		// going down; the first is already down from the previous event.
		twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
		for (int i = 0; i < moves; i++)
			twoFingers(MotionEvent.ACTION_MOVE, first + step * i);
		// The second finger lifts first, then the first finger ends the gesture.
		twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first);
		touch(mView, MotionEvent.ACTION_UP, 160 - first, 150);
	}

	// The text tool: a tap, then the words typed into its dialog.
	private void text(float x, float y, String words) {
		// The shape button opens the shape dialog, whose text button picks the text tool.
		click(R.id.button_bottom_shape);
		clickIn(ShadowDialog.getLatestDialog(), R.id.button_dialog_sharp_text);
		touch(mView, MotionEvent.ACTION_DOWN, x, y);
		// Down and up at the same point; onTouchEnd then opens the text dialog.
		touch(mView, MotionEvent.ACTION_UP, x, y);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText_dialog_bottom_tools_text)).setText(words);
		// OK sets the words on the tool and replays the strokes.
		clickIn(dialog, R.id.button_dialog_bottom_tools_ok);
	}

	private int alphaAt(int x, int y) {
		// Read from getBitmap, which holds strokes only, so a background never shows here.
		return Color.alpha(mView.getBitmap().getPixel(x, y));
	}

	private static File[] files(String dir, final String ext) {
		// listFiles returns null for a missing folder; an empty array lets callers loop and count
		// without checks.
		File[] files = new File(dir).listFiles((d, name) -> name.endsWith(ext));
		return files == null ? new File[0] : files;
	}

	/**
	 * A line from (40, 60) to (100, 120) passes through its midpoint (70, 90). The second touch
	 * starts there, inside the open line, so it drags the line away, leaving the midpoint clear
	 * and ink at (170, 190).
	 */
	@Test
	public void lineIsDraggedLikeTheOtherShapes() {
		click(R.id.button_bottom_shape);
		clickIn(ShadowDialog.getLatestDialog(), R.id.button_dialog_sharp_line);
		stroke(40, 60, 100, 120);
		assertTrue(alphaAt(70, 90) > 0);
		stroke(70, 90, 170, 190);
		assertEquals(0, alphaAt(70, 90));
		assertTrue(alphaAt(170, 190) > 0);
	}

	/**
	 * The eraser follows the brush's path exactly, so the cleared pixel at (70, 30) shows that it
	 * wipes earlier strokes. The moved rectangle's ink at (140, 190) survives because it lies off
	 * that path. Undo removes the eraser, the last entry, which brings the brush ink back; redo
	 * restores the eraser.
	 */
	@Test
	public void drawShapeEraseUndoRedoClear() {
		click(R.id.button_bottom_brush);
		stroke(20, 30, 120, 30);
		assertTrue(alphaAt(70, 30) > 0);

		click(R.id.button_bottom_shape);
		clickIn(ShadowDialog.getLatestDialog(), R.id.button_dialog_sharp_rect);
		stroke(40, 60, 100, 120);
		// (40, 90) is on the rectangle's left edge, halfway down.
		assertTrue(alphaAt(40, 90) > 0);
		// Before the next stroke the rectangle follows a touch that starts inside it.
		stroke(70, 90, 170, 190);
		assertEquals(0, alphaAt(40, 90));
		assertTrue(alphaAt(140, 190) > 0);

		click(R.id.button_bottom_eraser);
		stroke(20, 30, 120, 30);
		assertEquals(0, alphaAt(70, 30));
		assertTrue(alphaAt(140, 190) > 0);
		click(R.id.button_bottom_undo);
		assertTrue(alphaAt(70, 30) > 0);
		click(R.id.button_bottom_reply);
		assertEquals(0, alphaAt(70, 30));

		text(30, 280, "Hello there");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		boolean inked = false;
		// Any ink on row 280 between x 60 and 99 counts as the text being drawn.
		for (int x = 60; x < 100; x++)
			inked |= alphaAt(x, 280) > 0;
		assertTrue(inked);

		click(R.id.button_bottom_clearn);
		assertEquals(0, alphaAt(140, 190));
		assertEquals(0, alphaAt(30, 280));
	}

	/**
	 * Colour, size and transparency are set through their dialogs before the brush stroke, which
	 * takes them when it starts.
	 */
	@Test
	public void brushColourSizeAndTransparency() {
		click(R.id.button_bottom_tools);
		clickIn(ShadowDialog.getLatestDialog(), R.id.button_dialog_bottom_tools_color);
		Dialog picker = ShadowDialog.getLatestDialog();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// Halfway down the hue bar is 180 degrees: cyan.
		touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() / 2f);
		((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();

		click(R.id.button_bottom_tools);
		clickIn(ShadowDialog.getLatestDialog(), R.id.button_dialog_bottom_tools_size);
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_dialog_tools)).setProgress(40);
		click(R.id.button_bottom_tools);
		clickIn(ShadowDialog.getLatestDialog(), R.id.button_dialog_bottom_tools_transparency);
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_dialog_seekbar_value)).setProgress(128);

		click(R.id.button_bottom_brush);
		stroke(20, 100, 200, 100);
		// 15 px off the line is inside a 40 px stroke.
		int pixel = mView.getBitmap().getPixel(100, 115);
		// Alpha 128 within a tolerance of 2, to allow for rounding when drawn.
		assertEquals(128, Color.alpha(pixel), 2);
		// Cyan: red near 0, green and blue near 255.
		assertTrue(Color.red(pixel) < 10 && Color.green(pixel) > 245 && Color.blue(pixel) > 245);

		// text takes the size too: 40 gives 120 px letters
		click(R.id.button_bottom_clearn);
		text(20, 200, "H");
		Bitmap bitmap = mView.getBitmap();
		int[] row = new int[100];
		int top = 0, bottom = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			// One row of a 100 px wide window starting at x = 20, where the letter is placed.
			bitmap.getPixels(row, 0, 100, 20, y, 100, 1);
			for (int ink : row) {
				if (Color.alpha(ink) > 0) {
					// top keeps the first inked row, and bottom ends on the last one.
					top = top == 0 ? y : top;
					bottom = y;
				}
			}
		}
		// The letter must span more than 60 rows.
		assertTrue(bottom - top > 60);
	}

	/**
	 * With the hand tool a pinch scales the view and draws nothing, as the clear pixel at (60,
	 * 150) on the first finger's path shows. A pan scrolls the view, and pinching back in returns
	 * both scale and scroll to rest.
	 */
	@Test
	public void handPansAndZooms() {
		click(R.id.button_bottom_hand);
		pinch(100, 120, 2, 30);
		assertEquals(3.5f, mView.getScaleX(), 0.001f);
		assertEquals(0, mView.getBitmap().getPixel(60, 150));

		pan();
		assertTrue(mView.getScrollX() > 0);

		// The half-span starts at 130 and shrinks to 101, all narrower than the 150 at the start.
		pinch(150, 130, -1, 30);
		assertEquals(1f, mView.getScaleX(), 0.001f);
		assertEquals(0, mView.getScrollX());
	}

	/**
	 * After a short zoom-out the view is still scaled and scrolled. The brush ink must appear at
	 * the stroke's midpoint, x 115, shifted by the scroll, in the stroke bitmap.
	 */
	@Test
	public void strokeAfterAZoomOutStepLandsUnderTheFinger() {
		click(R.id.button_bottom_hand);
		pinch(100, 120, 2, 30);
		pan();
		// Three moves, with half-spans 130, 129 and 128 against 150 at the start.
		pinch(150, 130, -1, 3);
		assertEquals(3.3f, mView.getScaleX(), 0.001f);
		click(R.id.button_bottom_brush);
		stroke(100, 100, 130, 100);
		assertTrue(alphaAt(115 + mView.getScrollX(), 100) > 0);

		click(R.id.button_bottom_hand);
		pan();
		// 60 is the distance one pan moves the finger.
		assertEquals(60, mView.getScrollX());
	}

	// One finger 60 to the left.
	private void pan() {
		// Four moves of 15 px take the finger from 150 to 90.
		touch(mView, MotionEvent.ACTION_DOWN, 150, 150);
		for (int i = 1; i <= 4; i++)
			touch(mView, MotionEvent.ACTION_MOVE, 150 - 15 * i, 150);
		touch(mView, MotionEvent.ACTION_UP, 90, 150);
	}

	@Test
	public void snapOnDefaultPageStoresJpeg() throws Exception {
		// Old pictures are removed first, so the count below finds only this snapshot.
		for (File old : files(ADFileMover.path, ".jpg"))
			old.delete();
		click(R.id.button_bottom_brush);
		stroke(20, 30, 120, 30);
		click(R.id.button_title_snap);

		File[] jpgs = files(ADFileMover.path, ".jpg");
		assertEquals(1, jpgs.length);
		// SV followed by 14 digits.
		assertTrue(jpgs[0].getName().matches("SV\\d{14}\\.jpg"));
		Bitmap jpg = BitmapFactory.decodeStream(new FileInputStream(jpgs[0]));
		assertEquals(mView.getWidth(), jpg.getWidth());
		// The default brush is blue, and (70, 30) lies on its stroke.
		assertTrue(Color.blue(jpg.getPixel(70, 30)) > 200);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(jpgs[0].getName()));
	}

	@Test
	public void recordOnDefaultPageEncodesMp4() throws Exception {
		for (File old : files(ADFileMover.path, ".mp4"))
			old.delete();
		click(R.id.button_bottom_brush);
		stroke(20, 30, 120, 30);
		click(R.id.button_title_record);
		TextView timer = (TextView) mActivity.findViewById(R.id.textView_timer);
		// Waits in real time, running the looper, until the timer shows one second, at most 100
		// times 50 ms. The looper is then advanced by two more seconds.
		for (int i = 0; i < 100 && !timer.getText().toString().equals("00:01"); i++) {
			Thread.sleep(50);
			idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(files(ADFileMover.path_temp, ".jpg").length > 0);

		click(R.id.button_title_record);
		// Robolectric records the started activity instead of launching it, so the test builds the
		// encoder from the same intent.
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ADFFmjpegEncode.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getIntExtra("FPS", 0) > 0);
		Activity encoder = Robolectric.buildActivity(ADFFmjpegEncode.class, intent).setup().get();
		// Up to 600 waits of 100 ms, a minute in all, for the encoding task to finish the
		// activity.
		for (int i = 0; i < 600 && !encoder.isFinishing(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(encoder.isFinishing());
		File[] mp4 = files(ADFileMover.path, ".mp4");
		assertTrue(mp4.length == 1 && mp4[0].length() > 0);
		// No frames remain in the temporary folder afterwards.
		assertEquals(0, files(ADFileMover.path_temp, ".jpg").length);
	}

	@Test
	public void touchInsideAFinishedShapeStartsANewOne() {
		click(R.id.button_bottom_shape);
		clickIn(ShadowDialog.getLatestDialog(), R.id.button_dialog_sharp_rect);
		stroke(40, 60, 100, 120);
		stroke(150, 60, 200, 120);
		// The first rectangle is done: a touch inside it draws a new one and leaves it in place.
		stroke(70, 90, 170, 190);
		// (70, 190) is the new rectangle's bottom-left corner.
		assertTrue(alphaAt(40, 90) > 0);
		assertTrue(alphaAt(70, 190) > 0);
	}

	@Test
	public void eraserWipesStrokesButNotTheBackground() throws Exception {
		// A 100 by 100 plain red JPEG becomes the background through the media picker's result.
		File red = new File(ADFileMover.path, "red.jpg");
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(red)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		click(R.id.button_bottom_media_center);
		// The picker's intent is taken from the started activities and answered with the file's
		// Uri, as a gallery would.
		Intent picker = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		shadowOf(mActivity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
		int cx = mView.getWidth() / 2, cy = mView.getHeight() / 2;

		click(R.id.button_bottom_brush);
		stroke(20, cy, 300, cy);
		// The opaque blue stroke covers the background at the centre.
		assertEquals(0xFF0000FF, mView.getBitmapRecord().getPixel(cx, cy));
		click(R.id.button_bottom_eraser);
		stroke(20, cy, 300, cy);
		assertEquals(0, mView.getBitmap().getPixel(cx, cy));
		int shown = mView.getBitmapRecord().getPixel(cx, cy);
		// JPEG loses a little detail, so red is checked within a margin.
		assertTrue(Color.red(shown) > 240 && Color.green(shown) < 20);
	}
}
