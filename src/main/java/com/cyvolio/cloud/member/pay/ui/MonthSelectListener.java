package com.cyvolio.cloud.member.pay.ui;

/**
 * Receives the option's position, not a month count.
 */
public interface MonthSelectListener {
    /**
     * 月份选项被选中时触发的事件
     *
     * @param index
     *         选中项的序号
     */
    void onMonthSelected(int index);
}
