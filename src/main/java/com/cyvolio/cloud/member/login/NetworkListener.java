/*
 * Callback contract for an event, a code and a login flag.
 */
package com.cyvolio.cloud.member.login;

public interface NetworkListener {
    void onNetworkChanged(int event, int code, boolean loggedIn);
}
