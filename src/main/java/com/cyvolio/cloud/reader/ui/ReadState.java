package com.cyvolio.cloud.reader.ui;

/** The reader's screen state: locked keeps the title bar from being toggled away by Back. */
final class ReadState {
	boolean locked;
}
