package com.cyvolio.cloud.coordination.service;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.coordination.device.CoordinationDevice;
import com.cyvolio.cloud.coordination.login.CoordinationLoginConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Finds TVs on the local network and connects to one. This is a stand-in for the TV link (a
 * device, not rebuilt): a search reports the TVs the repository knows, and a connection is a TCP
 * connection to the TV's address on {@link #PORT}; no TV answers on this machine, so it fails
 * unless something listens there. Results go to the listener on the main thread.
 */
public final class CoordinationManager {

	public static final int PORT = 8765;

	private static final CoordinationManager INSTANCE = new CoordinationManager();

	private final Handler main = new Handler(Looper.getMainLooper());
	private CoordinationListener listener;
	private boolean started;
	private boolean scanning;
	private boolean connecting;
	private boolean autoConnect;
	private boolean initialScanHandled;
	private CoordinationDevice connected;

	private CoordinationManager() {
	}

	public static CoordinationManager getInstance() {
		return INSTANCE;
	}

	public synchronized void start() {
		started = true;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized void setListener(CoordinationListener listener) {
		this.listener = listener;
	}

	public synchronized void setInitialScanHandled(boolean handled) {
		initialScanHandled = handled;
	}

	public synchronized boolean isInitialScanHandled() {
		return initialScanHandled;
	}

	public synchronized void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

	public synchronized boolean isAutoConnect() {
		return autoConnect;
	}

	public synchronized boolean isScanning() {
		return scanning;
	}

	public synchronized boolean isConnecting() {
		return connecting;
	}

	public synchronized CoordinationDevice getConnectedDevice() {
		return connected;
	}

	private void post(final Runnable r) {
		main.post(r);
	}

	/** Reports the TVs found, then that the search ended. */
	public void startScan() {
		synchronized (this) {
			if (!started || scanning) {
				return;
			}
			scanning = true;
		}
		final List<CoordinationDevice> found = DeviceRepository.getInstance().getDevices();
		post(new Runnable() {
			@Override
			public void run() {
				CoordinationListener l;
				synchronized (CoordinationManager.this) {
					scanning = false;
					l = listener;
				}
				if (l != null) {
					l.onDevicesFound(found);
					l.onCompleted();
				}
			}
		});
	}

	public synchronized void stopScan() {
		scanning = false;
	}

	public CoordinationConnection createConnection(String deviceId, String name, boolean passwordValid) {
		return new CoordinationConnection(deviceId, name, passwordValid);
	}

	/** Connects to the TV of the connection; NOTIFY_CONNECTED or NOTIFY_CONNECT_FAILED follows. */
	public void connect(final CoordinationConnection connection) {
		synchronized (this) {
			if (connecting) {
				return;
			}
			connecting = true;
		}
		CoordinationDevice known = DeviceRepository.getInstance().find(connection.deviceId);
		if (known == null) {
			CoordinationDevice last = DeviceRepository.getInstance().getLastDevice();
			known = last != null && last.getId().equals(connection.deviceId) ? last : null;
		}
		final CoordinationDevice device = known;
		new Thread("coordination-connect") {
			@Override
			public void run() {
				boolean ok = false;
				if (device != null && device.isConnectable()) {
					Socket socket = new Socket();
					try {
						socket.connect(new InetSocketAddress(device.getAddress(), PORT), 2000);
						ok = true;
						socket.close();
					} catch (Exception e) {
						ok = false;
					}
				}
				final boolean done = ok;
				post(new Runnable() {
					@Override
					public void run() {
						CoordinationListener l;
						synchronized (CoordinationManager.this) {
							connecting = false;
							connected = done ? device : null;
							l = listener;
						}
						CoordinationLoginConfig.connectionState = done ? "open" : "closed";
						if (done) {
							device.setConnected(true);
							DeviceRepository.getInstance().setLastDevice(device);
						}
						if (l != null) {
							l.onNotify(done ? CoordinationListener.NOTIFY_CONNECTED
									: CoordinationListener.NOTIFY_CONNECT_FAILED);
							l.onCompleted();
						}
					}
				});
			}
		}.start();
	}

	public synchronized void disconnect() {
		if (connected != null) {
			connected.setConnected(false);
		}
		connected = null;
		CoordinationLoginConfig.connectionState = "closed";
	}

	/** Tells the listener; used by the session for its login results. */
	void notifyListener(final int code) {
		post(new Runnable() {
			@Override
			public void run() {
				CoordinationListener l;
				synchronized (CoordinationManager.this) {
					l = listener;
				}
				if (l != null) {
					l.onNotify(code);
				}
			}
		});
	}

	/** Stops everything; a later start begins again. */
	public synchronized void release() {
		started = false;
		scanning = false;
		connecting = false;
		autoConnect = false;
		listener = null;
	}
}
