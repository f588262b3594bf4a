/*
 * Writes JPEG pictures into a folder on external storage and numbered frame pictures into its temp
 * subfolder, then tells the main activity's handler when a picture is saved. The constructor
 * records one timestamp and creates both folders. Every picture or video name built by one
 * instance therefore carries the same timestamp for that instance's lifetime. Bitmaps are
 * compressed at quality 100, and streams are copied in 8 KB chunks. Frame names come from a
 * counter, either passed in or read from ADMainActivity.imageNum, so writing the same number again
 * overwrites that file.
 */
package com.cynovia.vast_android_table;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ADFileMover {
	final public static String app_dir = "S-Viewer";
	final public static String temp_dir = "_temp";
	/**
	 * Both paths end in a slash and are built once, when the class loads, from the external
	 * storage root at that moment.
	 */
	final public static String path_temp = Environment.getExternalStorageDirectory().getPath()+"/"+app_dir+"/"+temp_dir+"/";
	final public static String path = Environment.getExternalStorageDirectory().getPath()+"/"+app_dir+"/";
	private Date mDate = null;
	private File mFilePath = null;
	private File mFilePathTemp = null;
	private SimpleDateFormat mSimpleDateFormat = null;

	public ADFileMover() { 
		// The time is taken once here, and getCreateName and both createdImageFile methods format
		// this same value. A 14-digit yyyyMMddHHmmss stamp gives SV<stamp>.mp4 and SV<stamp>.jpg,
		// so a second picture from the same instance replaces the first.
		mDate = new Date(System.currentTimeMillis());
		mSimpleDateFormat =new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		createFolder();
	}
	
	public String getCreateName(){
		return "SV"+mSimpleDateFormat.format(mDate)+".mp4";
	}
	
	/**
	 * mkdirs also creates missing parents. Its result is not checked, so a failure only shows
	 * later, when a file write throws FileNotFoundException.
	 */
	public void createFolder(){
		mFilePath  = new File(path);
		mFilePathTemp = new File(path_temp);
		
		if(!mFilePath.exists())	   // 如果不存在這個資料夾，那就建一個。
            mFilePath.mkdirs();
		if(!mFilePathTemp.exists())	   // 如果不存在這個資料夾，那就建一個。
			mFilePathTemp.mkdirs();
	}
	
	public void createdImageFile(Bitmap _bitmap) {
		String name = "SV"+mSimpleDateFormat.format(mDate)+".jpg";
        File pic = new File(path,name);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pic))) {
            _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // Flushing and closing before sendMessage means the file is fully written when the
            // handler receives PICTURE_FINISH. On any exception the message is not sent.
            bos.flush();
            bos.close();
            
            sendMessage(name,ADMainActivity.PICTURE_FINISH);
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


    public void createdImageFile(InputStream _is){
        String name = "SV"+mSimpleDateFormat.format(mDate)+".jpg";
        File pic = new File(path,name);
        int byteread = 0; // 读取的字节数
		byte[] buffer = new byte[1024*8];
        // The caller's stream is a resource here, so this method closes it even when copying
        // fails.
        try (_is; OutputStream bos = new FileOutputStream(pic)) {
            while ((byteread = _is.read(buffer, 0,1024*8)) != -1) {
                bos.write(buffer, 0, byteread);
            }
            bos.close();
            _is.close();
            
            sendMessage(name,ADMainActivity.PICTURE_FINISH);
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void createdTempFile(Bitmap _bitmap,int _i){
		// The number is zero-padded to five digits, e.g. _i = 42 gives SV00042.jpg, so names sort
		// in frame order up to 99999.
		String name = "SV"+String.format("%05d", _i)+".jpg";
        File pic = new File(path_temp,name);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pic))) {
            _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public void createdTempFile(InputStream _is){
        createdTempFileStatic(_is);
    }

    public static void createdTempFileStatic(InputStream _is){

        String name = "SV"+String.format("%05d", ADMainActivity.imageNum)+".jpg";
        File pic = new File(path_temp,name);
        int byteread = 0; // 读取的字节数

		byte[] buffer = new byte[1024*8];
        try (_is; OutputStream bos = new FileOutputStream(pic)) {
            while ((byteread = _is.read(buffer, 0,1024*8)) != -1) {
                bos.write(buffer, 0, byteread);
            }
            bos.close();
            _is.close();

        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Only PICTURE_FINISH puts the file name in obj and sets what. Any other command value sends
	 * the obtained message without setting either.
	 */
	private void sendMessage(String _fileName,int _commend){
		Message mMessage = ADMainActivity.mHandler.obtainMessage();
		switch(_commend){
		case ADMainActivity.PICTURE_FINISH:
			mMessage.obj =_fileName;
			mMessage.what = ADMainActivity.PICTURE_FINISH;
			break;
		}
		ADMainActivity.mHandler.sendMessage(mMessage);
	}


    /**
     * Works depth-first: each child directory is emptied before it is deleted. The directory
     * passed in stays, with only its contents removed, and a plain file argument is left
     * untouched.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
                child.delete();
            }
        }
    }


}
