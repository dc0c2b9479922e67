/*
 * Saves bitmaps as JPEG files under directories on external storage and reads cached images back.
 * The save helpers build a path from a subdirectory and a file name. saveImage then writes the
 * file and can register it with the MediaStore. The load helpers resolve names through getFilePath
 * into the cache directory, so a file saved by saveImageToStorageFixHiddenDir can be read back
 * with the same name.
 */
package jp.co.brimeren.smile.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.App_Define;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import jp.co.brimeren.smile.constants.IOConstants;

public class IOUtil {
	private static final String TAG = IOUtil.class.getSimpleName();

	//////////////////////////////////////////////////////////////////////////////////////
	//FilePath Helper
	//////////////////////////////////////////////////////////////////////////////////////
	public static String getFileNameFromTimeCount() {
		// Names come from the current time in milliseconds, so two calls within the same
		// millisecond produce the same name.
		return "img" + String.valueOf(Calendar.getInstance().getTimeInMillis());
	}
	
	public static String getFilePath(String fileName) {
		String filePath = App_Define.FILE_CACHE_DIR_NAME + File.separator + fileName;
		return Environment.getExternalStorageDirectory() 
				+ File.separator + filePath;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Bitmap Save Helper
	//////////////////////////////////////////////////////////////////////////////////////
	public static IOConstants.Result saveImageToStorageFixHiddenDir(Bitmap bitmap, int quality, String fileName) {
		// Cache save: no ".jpg" suffix is added and no ContentResolver is passed, so the file is
		// not registered with the MediaStore.
		return saveImageToStorage(bitmap, quality, App_Define.FILE_CACHE_DIR_NAME, fileName, false, null);
	}

	public static IOConstants.Result saveImageToStorageFixDir(Bitmap bitmap, int quality, String fileName, ContentResolver cr) {
		// Public save: ".jpg" is appended and the file is registered through cr when it is
		// non-null.
		return saveImageToStorage(bitmap, quality, App_Define.FILE_DIR_NAME, fileName, true, cr);
	}
	
	public static IOConstants.Result saveImageToStorage(Bitmap bitmap, 
			int quality,
			String subDirName, 
			String fileName, 
			boolean jpegExtension,
			ContentResolver cr) {
		IOConstants.Result result = IOConstants.Result.FAILED;
		// A null bitmap or an empty directory or file name yields FAILED without touching storage.
		if(bitmap != null && !TextUtils.isEmpty(subDirName) && !TextUtils.isEmpty(fileName)) {
			String filename = fileName;
			if(jpegExtension) {
				filename += ".jpg";
			}
			File dir = new File(Environment.getExternalStorageDirectory(), subDirName);
			String fullPath = new File(dir, filename).getAbsolutePath();
			result = saveImage(bitmap, quality, fullPath, cr);
		}
		return result;
	}
	
	public static IOConstants.Result saveImage(Bitmap bitmap, 
			int quality,
			String filePath, 
			ContentResolver cr) {
		IOConstants.Result result = IOConstants.Result.FAILED;
		//Save Image
		if(bitmap != null && !TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			// An existing file is never overwritten; the result is EXIST and nothing is written.
			if(!file.exists()) {
				// mkdir creates only the immediate parent directory, not any missing ancestors.
				file.getParentFile().mkdir();
				if(saveJpegFromBitmap(bitmap, getValidQuality(quality), file)) {
					result = IOConstants.Result.SUCCESS;
					// On success the caller's bitmap is recycled, so the caller must not draw or
					// reuse it afterwards. On failure it is left intact.
					if(!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					if(cr != null) {
						insertResolver(cr, file);
					}
				}
			} else {
				result = IOConstants.Result.EXIST;
			}
		}
		return result;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Bitmap Load Helper
	//////////////////////////////////////////////////////////////////////////////////////
	public static Bitmap getImageBitmap(String fileName) {
		Bitmap bitmap = null;
		InputStream is = getImageInputStream(fileName);
		// A missing file was already logged by getImageInputStream and yields null here.
		if(is != null) {
			bitmap = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) { }
		}
		return bitmap;
	}

	public static Drawable getImageDrawable(String fileName) {
		Drawable drawable = null;
		InputStream is = getImageInputStream(fileName);
		if(is != null) {
			drawable = Drawable.createFromStream(is, "");
			try {
				is.close();
			} catch (IOException e) { }
		}
		return drawable;
	}


	private static InputStream getImageInputStream(String fileName) {
		InputStream is = null;
		try {
			is = new FileInputStream(getFilePath(fileName));
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Image Read Error:" + fileName, e);
		}
		return is;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// Utility
	//////////////////////////////////////////////////////////////////////////////////////
	private static int getValidQuality(int quality) {
		// Clamps to the 1 to 100 range that compress accepts; for example 0 becomes 1 and 150
		// becomes 100.
		if(quality < 1) {
			quality = 1;
		} else if(quality > 100) {
			quality = 100;
		}
		return quality;
	}
	
	//ファイル保存
	private static boolean saveJpegFromBitmap(Bitmap bitmap, 
			int quality, File file) {
		boolean isSuccess = false;
		FileOutputStream fos = null;
		try {
			//Save Image
			fos = new FileOutputStream(file);
			// compress reports false when encoding fails, which the caller maps to FAILED.
			isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 
					quality, fos);
		} catch (IOException e) {
			isSuccess = false;
			Log.e(TAG, "file save failed:" + file.getPath(), e);
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) { }
			}
		}
		return isSuccess;
	}
	
	private static void insertResolver(ContentResolver cr, File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		// Adds a row pointing at the file's path so that gallery apps can list the image.
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
}
