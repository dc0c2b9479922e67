/*
 * Scales a bitmap down to a target width while keeping its aspect ratio. For example, width 1000
 * with size 500 gives ratio 0.5, which also halves the height.
 */
package jp.co.brimeren.smile.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {
	
	public static Bitmap resize(Bitmap selectedImage, int size) {
		Bitmap bitmapOrg = selectedImage.copy(selectedImage.getConfig(),
				true);
		// When the width is already at or below size, the original bitmap is returned unchanged.
		if (bitmapOrg.getWidth() > size) {
			// 指定した幅にリサイズ
			float ratio = (float) size / bitmapOrg.getWidth();
			// 拡大率
			Matrix matrix = new Matrix();
			matrix.setScale(ratio, ratio);
			// リサイズ
			selectedImage = Bitmap.createBitmap(bitmapOrg, 0, 0,
					bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix,
					true);
		}
		return selectedImage;
	}

}
