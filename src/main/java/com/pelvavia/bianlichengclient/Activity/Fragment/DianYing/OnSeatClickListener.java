package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

/**
 * 座位点击监听器
 */
public interface OnSeatClickListener {
    /**
     * 点击选择座位后回调
     * @param row 选中座位的行
     * @param column 选中座位的第几个
     * @param checked 当前选中状态
     * @return 设置成功与否
     */
    public boolean onSeatSelect(int row, int column, boolean checked);

    /**
     * 点击取消选择的座位后回掉
     * @param row 选中座位的行
     * @param column 选中座位的第几个
     * @param checked 当前选中状态
     * @return 设置成功与否
     */
    public boolean onSeatDeselect(int row, int column, boolean checked);

    /**
     * 重置状态
     */
    public void onSeatsReset();
}
