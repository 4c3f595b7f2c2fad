/*
 * Same signature as TabChangeListener: one onTabChanged method taking an XLTabView.
 */
package com.cyvolio.cloud.frame.view;

public interface TabSwitchListener {
    void onTabChanged(XLTabView tabView);
}
