/*
 * Two animation modes a caller can pick from: CONTENT_ANIMATION and BOTH.
 */
package com.cyvolio.cloud.app.ui;

public enum AnimationMode {
	
	CONTENT_ANIMATION,
	BOTH;
}
