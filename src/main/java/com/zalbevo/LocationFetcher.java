/*
 * A thread that picks a location provider, trying coarse accuracy first and fine accuracy only
 * when that yields none. It seeds a static last-known location and then registers a listener for
 * updates. The location is static, so every instance and getLocationText share the latest fix from
 * whichever fetcher last set it.
 */
package com.zalbevo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class LocationFetcher extends Thread {
	Context context;
	private static Location lastLocation;

	LocationFetcher(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		LocationManager locationManager = null;
		Criteria criteria = new Criteria();
		String bestProvider = null;

		// Each accuracy level is tried only if its permission is granted; getBestProvider is asked
		// for enabled providers only.
		if(context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			bestProvider = locationManager.getBestProvider(criteria, true);
		}

		// The fine-accuracy attempt runs only when the coarse step found no provider, whether for
		// lack of permission or lack of a provider.
		if(bestProvider == null) {
			if(context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				bestProvider = locationManager.getBestProvider(criteria, true);
			}
		}

		if(bestProvider != null) {
			// The last-known fix may be null, which leaves getLocationText returning "".
			setLastLocation(locationManager.getLastKnownLocation(bestProvider));
			// Updates arrive on the main looper, so this thread finishes right after registering.
			// Updates come at most every 15 minutes or 700 meters.
			locationManager.requestLocationUpdates(bestProvider, 15*60*1000L/*15 minutes*/, 700f/*700 meters*/, new LocationUpdateListener(), context.getMainLooper());
		}
	}

	class LocationUpdateListener implements LocationListener {
		public void onLocationChanged(Location location) {
			setLastLocation(location);
		}
		public void onProviderDisabled(String provider) {

		}
		public void onProviderEnabled(String provider) {

		}
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	/**
	 * Gives "" before any fix, otherwise "latitude,longitude", e.g. "31.23,121.47".
	 */
	static String getLocationText() {
		if(lastLocation == null)
			return "";
		else
			return String.valueOf(lastLocation.getLatitude()) + "," + String.valueOf(lastLocation.getLongitude());
	}

	static void setLastLocation(Location lastLocation) {
		LocationFetcher.lastLocation = lastLocation;
	}
}
