/*
 * Fetches an image over HTTP and builds the User-Agent value sent with it. getImageFromUrl opens
 * the connection through getConnection, which tags the request with the app's agent string. It
 * then decodes the response body into a Bitmap. Failures are logged and reported as a null result
 * rather than thrown.
 */
package jp.co.brimeren.smile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.brimeren.smile.R;

public class HttpUtil {
	private static final String TAG = HttpUtil.class.getSimpleName();
	
	public static String getUserAgentInfo(Context context) {
		return getUserAgentInfo(context.getString(R.string.app_name));
	}
	
	/**
	 * For example "<app name>/1.0.3 Android/<device>-<manufacturer> OS/<release>", built from the
	 * device's Build fields.
	 */
	public static String getUserAgentInfo(String appName) {
		return appName + "/1.0.3" +
				" Android/" + Build.DEVICE + "-" + Build.MANUFACTURER + " OS/" + Build.VERSION.RELEASE;
	}
	
	public static Bitmap getImageFromUrl(Context context, String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = getConnection(u, getUserAgentInfo(context));
			conn.connect();
			// decodeStream yields null when the body is not a decodable image, so a null return
			// covers both network and format failures.
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());
			if(bitmap == null) {
				Log.e(TAG, "Image Download failed:" + url);
			}
		} catch(IOException e) {
			Log.e(TAG, "Image Download IOException:" + url, e);
		} finally {
			// Runs on both success and failure, so the connection is released whether or not
			// decoding worked.
			if(conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
	
	private static HttpURLConnection getConnection(URL u, String userAgentInfo) {
		HttpURLConnection conn = null;
		// Returns null when either argument is null or openConnection throws.
		if(u != null && userAgentInfo != null) {
			try {
				conn = (HttpURLConnection)u.openConnection();
				// Any User-Agent already set on the connection is kept, with a space before the
				// app's string is appended; otherwise the app's string is used alone.
				String userAgent = conn.getRequestProperty("User-Agent");
				if(userAgent == null) {
					userAgent = "";
				} else {
					userAgent += " ";
				}
				conn.setRequestProperty("User-Agent", userAgent + userAgentInfo);
				conn.setDoInput(true);
			} catch (IOException e) {
				Log.e(TAG, "bad url:" + u.getPath(), e);
			}
		}
		return conn;
	}

}
