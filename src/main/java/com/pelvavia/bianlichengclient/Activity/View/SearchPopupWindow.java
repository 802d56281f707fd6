package com.pelvavia.bianlichengclient.Activity.View;

import android.widget.PopupWindow;

/**
 * 搜索弹窗。目前只被声明为字段，没有地方创建或显示它。
 */
public class SearchPopupWindow extends PopupWindow {
}
