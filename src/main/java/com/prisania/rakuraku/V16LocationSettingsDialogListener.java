package com.prisania.rakuraku;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * OK handler of the "location off" alert on MapMainActivityV16: opens the location settings.
 */
class V16LocationSettingsDialogListener implements DialogInterface.OnClickListener {
	final MapMainActivityV16 activity;

	V16LocationSettingsDialogListener(MapMainActivityV16 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
