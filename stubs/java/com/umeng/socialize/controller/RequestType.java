/*
 * Stand-in for the Umeng social share SDK (another program's service, not served): it keeps what
 * the app sets up to share and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.umeng.socialize.controller;

/** What a service is for. */
public enum RequestType {
    SOCIAL, ANALYTICS
}
