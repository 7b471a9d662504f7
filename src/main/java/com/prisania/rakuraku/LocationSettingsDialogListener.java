package com.prisania.rakuraku;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * OK handler of the "location off" alert on MapMainActivity: opens the location settings.
 */
class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
	final MapMainActivity activity;

	LocationSettingsDialogListener(MapMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
