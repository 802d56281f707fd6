package com.pelvavia.bianlichengclient.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;

/**
 * Pictures for upload: a photo decoded at no more than the screen's size, and a file's bytes.
 */
public class PictureUtil {

	/**
	 * Decodes the picture file, sampled down by powers of two until it is no larger than the
	 * screen.
	 */
	public static Bitmap getImage(File file, Context context) {
		String path = file.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int reqWidth = dm.widthPixels;
		int reqHeight = dm.heightPixels;
		int inSampleSize = 1;
		while (options.outWidth / inSampleSize > reqWidth
				|| options.outHeight / inSampleSize > reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The bytes of the picture file at path; null if it cannot be read. */
	public static byte[] translate2ByteArray(String path) {
		try {
			return Utils.getBytes(new File(path));
		} catch (IOException e) {
			return null;
		}
	}
}
