/*
 * Four drawer states: the two resting states, open and closed, and the two transitions between
 * them.
 */
package com.cyvolio.cloud.app.ui;

enum DrawerState {
	
	OPEN, OPENING, CLOSE, CLOSING;
}
