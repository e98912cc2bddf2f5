/*
 * Shows one button that texts the device's last known GPS position to the telephone number in the
 * intent. onCreate builds the button, then reads the location at once if fine-location permission
 * is held, or else requests it with code 1. onRequestPermissionsResult reads the location once the
 * permission is granted. Until showLocation stores coordinates, or when no fix is known, a click
 * does nothing.
 */
package com.quamelia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

public class LocateMeActivity extends BasicActivity {

	private Button button;
	private String coordinates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		button = new Button(this);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (coordinates != null)
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getIntent().getStringExtra("telephone"))).putExtra("sms_body", coordinates));
			}
		});
		setContentView(button);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			showLocation();
		else
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which matches the single permission requested.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			showLocation();
	}

	private void showLocation() {
		Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// A fix at latitude 0 and longitude 0 gives "0.0,0.0", which becomes the SMS body.
		coordinates = location == null ? null : location.getLatitude() + "," + location.getLongitude();
		button.setText(location == null ? "Location unknown" : "Send " + coordinates + " to " + getIntent().getStringExtra("telephone"));
	}

	@Override
	protected boolean hasData() {
		return false;
	}

	@Override
	protected void setupData(String resource) {
	}

	@Override
	protected String getBackgroundFileName() {
		return null;
	}
}
