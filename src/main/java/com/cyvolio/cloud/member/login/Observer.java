/*
 * Empty marker interface, held by UserSession in its listener field.
 */
package com.cyvolio.cloud.member.login;

public interface Observer {
}
