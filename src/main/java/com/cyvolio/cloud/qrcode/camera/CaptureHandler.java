package com.cyvolio.cloud.qrcode.camera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.qrcode.QrCodeDecoder;
import com.google.zxing.BarcodeFormat;

import java.util.Collection;

/**
 * Scans for a screen: asks the camera for preview frames, reads each on a worker thread inside the
 * scan frame, and hands the first code read to the screen (on the thread that made the handler);
 * a frame without a code is followed by the next one. Stops at {@link #quitSynchronously}.
 */
public final class CaptureHandler extends Handler {

	private static final int MSG_FRAME = 1;
	private static final int MSG_DECODED = 2;
	private static final int MSG_NOT_FOUND = 3;

	private final ScanCodeHost host;
	private final QrCodeDecoder decoder = new QrCodeDecoder();
	private final HandlerThread decodeThread = new HandlerThread("capture-decode");
	private final Handler decodeHandler;
	private boolean running = true;

	/** Starts scanning at once; formats and characterSet null read QR codes in UTF-8 (the decoder's). */
	public CaptureHandler(ScanCodeHost host, Collection<BarcodeFormat> formats, String characterSet) {
		super(Looper.myLooper());
		this.host = host;
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_FRAME) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		host.drawViewScanCode();
		requestFrame();
	}

	private void requestFrame() {
		CameraManager manager = CameraManager.get();
		if (running && manager != null) {
			manager.requestPreviewFrame(decodeHandler, MSG_FRAME);
		}
	}

	private void decode(byte[] data, int width, int height) {
		String text = decoder.decodeFrame(data, width, height,
				CameraManager.get().getFramingRectInPreview(width, height));
		if (text.length() == 0) {
			text = decoder.decodeFrame(data, width, height, null);
		}
		obtainMessage(text.length() > 0 ? MSG_DECODED : MSG_NOT_FOUND, text).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == MSG_DECODED) {
			running = false;
			host.handleScanCode((String) msg.obj, null);
		} else if (msg.what == MSG_NOT_FOUND) {
			requestFrame();
		}
	}

	/** Stops scanning: no frame is asked for and no code is handed on; waits for the worker to end. */
	public void quitSynchronously() {
		running = false;
		CameraManager manager = CameraManager.get();
		if (manager != null) {
			manager.cancelPreviewFrame();
		}
		decodeThread.quit();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(MSG_DECODED);
		removeMessages(MSG_NOT_FOUND);
	}
}
