/*
 * Empty final class with no members, state or behavior.
 */
package com.cyvolio.cloud.member.login.net;

public final class LoginNetHelper {
}
