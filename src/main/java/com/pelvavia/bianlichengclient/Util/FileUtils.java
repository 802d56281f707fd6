package com.pelvavia.bianlichengclient.Util;

import android.os.Environment;

import java.io.File;

/**
 * The external storage that downloads go to.
 */
public class FileUtils {

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Makes the folder (and its parents) when it is missing, and gives it. */
	public static File creatSDDir(String dirName) {
		File dir = new File(dirName);
		dir.mkdirs();
		return dir;
	}
}
