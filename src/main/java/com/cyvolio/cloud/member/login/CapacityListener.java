/*
 * Callback contract that receives an error code plus total and remaining capacity figures.
 */
package com.cyvolio.cloud.member.login;

public interface CapacityListener {
    void onCapacityChanged(int errorCode, long total, long remaining);
}
