package jp.co.brimeren.smile.utils;

import android.content.Context;
import android.os.Build;

import jp.co.brimeren.smile.R;

public class VersionUtil {

	public static int getBackgroundColor(Context context) {
		// The black color is used on API 11 and above; older versions use image_background.
		int color = context.getResources().getColor(R.color.black);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			color =  context.getResources().getColor(R.color.image_background);
		}
		return color;
	}

}
