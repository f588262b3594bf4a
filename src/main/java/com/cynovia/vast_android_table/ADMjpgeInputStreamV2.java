package com.cynovia.vast_android_table;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The camera's MJPEG stream: a multipart HTTP body whose parts each carry a Content-Length
 * header and one JPEG frame.
 */
public class ADMjpgeInputStreamV2
{
	private HttpURLConnection mConnection = null;
	private DataInputStream mInputStream = null;

	private ADMjpgeInputStreamV2(HttpURLConnection _connection) throws IOException
	{
		mConnection = _connection;
		mInputStream = new DataInputStream(new BufferedInputStream(_connection.getInputStream()));
	}

	/**
	 * Null when the stream can't be opened.
	 */
	public static ADMjpgeInputStreamV2 read(String _url)
	{
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			return new ADMjpgeInputStreamV2(connection);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Skips the part's headers up to the blank line, then decodes Content-Length bytes. Null at
	 * the end of the stream.
	 */
	public Bitmap readMjpegFrame() throws IOException
	{
		int length = -1;
		String line;
		while((line = readLine()) != null)
		{
			if(line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
			else if(line.isEmpty() && length >= 0)
				break;
		}
		if(line == null)
			return null;
		byte[] frame = new byte[length];
		mInputStream.readFully(frame);
		return BitmapFactory.decodeByteArray(frame, 0, length);
	}

	private String readLine() throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int c;
		while((c = mInputStream.read()) != '\n')
		{
			if(c == -1)
				return null;
			if(c != '\r')
				sb.append((char) c);
		}
		return sb.toString();
	}

	public void close() throws IOException
	{
		mInputStream.close();
		mConnection.disconnect();
	}
}
