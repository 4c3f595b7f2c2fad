/*
 * Callback contract that receives a single integer error code.
 */
package com.cyvolio.cloud.member.login;

public interface ErrorListener {
    void onError(int errorCode);
}
