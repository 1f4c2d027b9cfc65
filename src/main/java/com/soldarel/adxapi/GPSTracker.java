package com.soldarel.adxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * The device's last known position, from GPS or else the network provider, for the ad request's
 * geo fields. Without an enabled provider, permission or fix, canGetLocation() is false and the
 * coordinates are 0.
 */
public class GPSTracker {

	private final Context context;
	private boolean canGetLocation;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		this.context = context;
		readLocation();
	}

	private void readLocation() {
		if (context == null) return;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) return;
		try {
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (!manager.isProviderEnabled(provider)) continue;
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					canGetLocation = true;
					return;
				}
			}
		} catch (SecurityException | IllegalArgumentException e) {
			// No location permission or no such provider: no position.
			e.printStackTrace();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Offers the location settings. Safe to call off the main thread; needs an Activity. */
	public void showSettingsAlert() {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle("Location is off")
						.setMessage("Turn on location to get ads for your area?")
						.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						})
						.setNegativeButton("Cancel", null)
						.show();
			}
		});
	}
}
