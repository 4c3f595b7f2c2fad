/*
 * Callback contract that receives an integer status together with an error code.
 */
package com.cyvolio.cloud.member.login;

public interface StatusListener {
    void onStatusChanged(int status, int errorCode);
}
