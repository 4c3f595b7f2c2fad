package com.cyvolio.cloud.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.cyvolio.cloud.app.BrothersApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's location for the pages that ask for it. While enabled, each listener added is told
 * the next fix, as a {@link BDLocation} filled from Android's location service: the last known fix
 * of a provider when there is one, else the next one; a device that gives none (no provider, or
 * no permission) is told a failed fix.
 */
public final class LocationManager {

	/** Told of a location fix. */
	public interface LocationListener {
		void onReceiveLocation(BDLocation location);
	}

	private static LocationManager instance;

	private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean enabled;

	private LocationManager() {
	}

	public static synchronized LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
		}
		return instance;
	}

	/** Turning it on asks for a fix for the listeners waiting; off, nothing is asked. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled && !listeners.isEmpty()) {
			requestFix();
		}
	}

	public void addListener(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (enabled) {
			requestFix();
		}
	}

	public void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	private void requestFix() {
		android.location.LocationManager system = (android.location.LocationManager) BrothersApplication.getInstance()
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			List<String> providers = system == null ? null : system.getProviders(true);
			if (providers != null) {
				for (String provider : providers) {
					Location last = system.getLastKnownLocation(provider);
					if (last != null) {
						deliver(toBDLocation(last));
						return;
					}
				}
				if (!providers.isEmpty()) {
					system.requestSingleUpdate(providers.get(0), new SingleFix(), Looper.getMainLooper());
					return;
				}
			}
		} catch (SecurityException e) {
			// no permission to read the location: a failed fix below
		}
		BDLocation failed = new BDLocation();
		failed.setLocType(BDLocation.TypeOffLineLocationFail);
		deliver(failed);
	}

	static BDLocation toBDLocation(Location location) {
		BDLocation fix = new BDLocation();
		fix.setLatitude(location.getLatitude());
		fix.setLongitude(location.getLongitude());
		fix.setRadius(location.getAccuracy());
		fix.setTime(String.valueOf(location.getTime()));
		fix.setLocType(android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		return fix;
	}

	private void deliver(final BDLocation fix) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (LocationListener l : listeners) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	private final class SingleFix implements android.location.LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			deliver(toBDLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
