/*
 * Downloads one URL on its own thread into a file under /sdcard/update and reports through the
 * Handler with Messages codes. run checks that external storage is mounted and has room, deletes
 * any old file with the same name, then streams the body in 2048-byte chunks, sending percentage
 * progress and finally MESSAGE_DOWNLOAD_END with the File. Storage problems send their own code
 * and skip the download; malformed URLs and I/O errors send MSG_ERROR. filesize formats a byte
 * count for display.
 */
package com.pelvavia.bianlichengclient.Util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

@SuppressLint("SdCardPath")
public class DownFileThread extends Thread {
	private Context context;
	private Handler handler;
	private String url;
	public DownFileThread(Context context, Handler handler, String url) {
		this.context=context;
		this.handler=handler;
		this.url=url;
	}

	@Override
	public void run() {
		super.run();
		// A Looper is prepared for this worker thread; at the end of run it is quit before loop()
		// is entered.
		Looper.prepare();
		try
		{
			// 取得文件名
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			File myDownPath = null;
			int len = 0;
			int numread = 0;
			// 下载到/sdcard/update/文件夹中
			URL pathUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) pathUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			// Returns -1 when the server sends no length; the space check then needs only the 10
			// KB margin, and no progress messages are sent.
			len = conn.getContentLength();
			if (FileUtils.checkSDCard()) {
				if (isSdMemoryEnough(len)) {// 判断sd卡空间是否足够
					String file = "update";
					File path = FileUtils.creatSDDir("/sdcard/" + file);
					myDownPath = new File(path, fileName);
					// An older file of the same name is removed so the new download starts from
					// empty.
					if (myDownPath.exists()) {
						myDownPath.delete();
					}
				} else {
					handler.sendEmptyMessage(Messages.MSG_SD_MEMORY_NOTENOUGH);
				}
			} else {
				handler.sendEmptyMessage(Messages.MSG_SDCARD_NOTMOUNT);
			}
			// myDownPath stays null when storage is missing or too small, so those cases send only
			// their own message.
			if (myDownPath != null) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					conn.connect();
					// Any status below 400 is streamed to the file; 400 and above send MSG_ERROR,
					// after which MESSAGE_DOWNLOAD_END is still sent because no exception was
					// thrown.
					if (conn.getResponseCode() < 400) {
						is = conn.getInputStream();
						fos = new FileOutputStream(myDownPath);
						byte[] buffer = new byte[2048];
						int offset = 0;
						while ((numread = is.read(buffer)) != -1) {
							fos.write(buffer, 0, numread);
							offset += numread;
							if (len > 0) {
								// Progress is computed in long so offset*100 cannot overflow int:
								// 1,500,000 of 3,000,000 bytes gives arg1 = 50.
								handler.sendMessage(handler.obtainMessage(Messages.MSG_UPDATE_PROGRESS_BAR, (int) ((long) offset * 100 / len),0));
							}
						}
					} else {
						handler.sendEmptyMessage(Messages.MSG_ERROR);
					}
				} finally {
					// The nested finally still disconnects and closes the file even if closing the
					// input stream throws.
					try {
						if (is != null) {
							is.close();
						}
					} finally {
						conn.disconnect();
						if (fos != null) {
							fos.close();
						}
					}
				}
				handler.sendMessage(handler.obtainMessage(Messages.MESSAGE_DOWNLOAD_END, myDownPath));
			}
		}
		catch (MalformedURLException e)
		{
			handler.sendEmptyMessage(Messages.MSG_ERROR);
		}
		catch (IOException e)
		{
			handler.sendEmptyMessage(Messages.MSG_ERROR);
		}
		Looper.myLooper().quit();
		Looper.loop();
	}
	
	/**
	 * 判断SD卡是否有空间足够
	 * 
	 * @param len
	 *            需要得空间大小
	 * @return true说明SD卡空间足够,否则为false.
	 */
	public boolean isSdMemoryEnough(int len) {
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		int BlockSize = statfs.getBlockSize();// 获得SD卡区块的大小（byte）
		long availaBlock = statfs.getAvailableBlocks();// 目前可用的区块数
		// Free bytes are block size times available blocks; they must cover len plus a 10,240-byte
		// margin, so 5,000,000 bytes needs 5,010,240 free.
		return (BlockSize * availaBlock >= len + 1024 * 10) ? true : false;
	}
	
	/**
	 * 判断本地内存是否足够
	 * 
	 * @param len
	 *            需要得空间大小
	 * @return true说明可用内存足够,否则为false.
	 */
	public boolean isLocalMemoryEnough(int len) {
		ActivityManager am =(ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);  
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		am.getMemoryInfo(mi); 
		// Compares the system's available memory in bytes with len.
		return mi.availMem>len;
	}

	/**
	 * 字节数换算成相应得单位
	 * 
	 * @param i 字节数
	 * @return 单位值 和 于单位
	 */
	public String[] filesize(long i) {
		String units = "";
		// Divides by 1024 at most twice, truncating: 1,572,864 becomes 1536 KB and then ["1",
		// "MB"]; values below 1024 get no unit.
		if (i >= 1024) {
			units = "KB";
			i /= 1024;
			if (i >= 1024) {
				units = "MB";
				i /= 1024;
			}
		}
		DecimalFormat formatter = new DecimalFormat();
		formatter.setGroupingSize(3); // 每隔3位加个逗号
		String result[] = new String[2];
		result[0] = formatter.format(i);
		result[1] = units;
		return result;
	}
}
