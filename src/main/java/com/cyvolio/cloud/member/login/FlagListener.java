/*
 * Callback contract that receives a single boolean flag value.
 */
package com.cyvolio.cloud.member.login;

public interface FlagListener {
    void onFlagChanged(boolean flag);
}
