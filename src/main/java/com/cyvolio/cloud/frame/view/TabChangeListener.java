/*
 * Single-method callback that receives an XLTabView through onTabChanged.
 */
package com.cyvolio.cloud.frame.view;

public interface TabChangeListener {
    void onTabChanged(XLTabView tabView);
}
