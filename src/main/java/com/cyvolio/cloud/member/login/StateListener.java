/*
 * Callback contract that receives a single boolean login state.
 */
package com.cyvolio.cloud.member.login;

public interface StateListener {
    void onStateChanged(boolean loggedIn);
}
