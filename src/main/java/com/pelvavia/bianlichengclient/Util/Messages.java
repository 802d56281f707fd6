/*
 * Shared codes: an API success string, plus the Handler what-values that DownFileThread sends for
 * progress, completion and failure.
 */
package com.pelvavia.bianlichengclient.Util;

public class Messages {

    public final static String API_SUCCESS = "0000";

    // 文件下载
    public final static int MSG_UPDATE_PROGRESS_BAR = 1003;// 更新下载进度条
    public final static int MESSAGE_DOWNLOAD_END = 1004;// 下载文件结束
    public final static int MSG_ERROR = 1002;// 下载失败
    public final static int MSG_SDCARD_NOTMOUNT = 1001;// 未插入SD卡或已卸载
    public final static int MSG_SD_MEMORY_NOTENOUGH = 1000;// SD卡空间不足
}
