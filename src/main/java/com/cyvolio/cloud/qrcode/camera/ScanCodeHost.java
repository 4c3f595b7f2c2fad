package com.cyvolio.cloud.qrcode.camera;

import android.graphics.Bitmap;
import android.os.Handler;

/** A screen that scans codes with a {@link CaptureHandler}: it draws the scan frame and gets each code read. */
public interface ScanCodeHost {

	/** Draws the scan frame afresh (scanning starts or starts again). */
	void drawViewScanCode();

	/** A code was read: its text, and the picture it was read from when there is one. */
	void handleScanCode(String result, Bitmap barcode);

	/** The handler scanning for the screen now, or null when it is not scanning. */
	Handler getHandlerScanCode();
}
