package com.example.delhi_searchoffline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the location from the GPS provider. The tracker listens for updates while GPS is on and
 * keeps the newest fix; without one it falls back to the provider's last known location.
 */
public class GPSTracker implements LocationListener {

	private final Context mContext;
	private final LocationManager locationManager;
	private Location location;
	boolean isGPSEnabled = false;

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		getLocation();
	}

	/** Returns the newest GPS fix, else the last known one; null while GPS is off. */
	public Location getLocation() {
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!isGPSEnabled)
			return null;
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
		if (location == null)
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location;
	}

	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
			.setTitle("GPS settings")
			.setMessage("GPS is not enabled. Do you want to go to the settings menu?")
			.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.show();
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
	}
}
