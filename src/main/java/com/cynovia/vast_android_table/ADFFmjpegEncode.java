package com.cynovia.vast_android_table;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Encodes the recorded frames in ADFileMover.path_temp into an MP4 at the "FPS" extra, then reports
 * VIDEO_ENCODE_FINISH to ADMainActivity, which deletes the frames.
 */
public class ADFFmjpegEncode extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adffmjpeg_encode);
		new ADEncodeAsync().execute(getIntent().getIntExtra("FPS", 1));
	}

	private class ADEncodeAsync extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			encode(new File(ADFileMover.path + new ADFileMover().getCreateName()), params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ADMainActivity.mHandler.sendEmptyMessage(ADMainActivity.VIDEO_ENCODE_FINISH);
			finish();
		}
	}

	/**
	 * Frame names are zero padded (SV00000.jpg), so name order is frame order; numbers skipped by the
	 * recorder leave no gap, and a frame that does not decode is left out.
	 */
	private static void encode(File _out, int _fps) {
		File[] frames = new File(ADFileMover.path_temp).listFiles();
		Arrays.sort(frames);
		try {
			AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(_out, _fps);
			for (File frame : frames) {
				Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
				if (bitmap != null) {
					encoder.encodeImage(bitmap);
					bitmap.recycle();
				}
			}
			encoder.finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
