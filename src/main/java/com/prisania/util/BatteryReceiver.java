/*
 * Copies each ACTION_BATTERY_CHANGED broadcast into the fields of its BatteryView and invalidates
 * it, so the view redraws with the new level. Missing extras read as 0 or false.
 */
package com.prisania.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

// 電池残量が変化した時.電池残量、ステータスのUI変化
class BatteryReceiver extends BroadcastReceiver {
	
	final BatteryView view;
	
	BatteryReceiver(BatteryView v) {
		super();
		view = v;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			view.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			view.batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			view.batteryPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			// Stored as given; BatteryView treats it as a percentage from 0 to 100.
			view.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			view.plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

			// Cleared first so a status missing from the switch below leaves an empty text;
			// charging then keeps its previous value.
			view.statusText = "";
			//BatteryManagerの値から各ステータスの表示の分岐.
			switch(view.batteryStatus) {
			// Only the charging status sets charging to 1; each other listed status sets 0.
			case BatteryManager.BATTERY_STATUS_CHARGING:
				view.statusText = "充電中";
				view.charging = 1;
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				view.statusText = "充電完了";
				view.charging = 0;
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				view.statusText = "";
				view.charging = 0;
				break;
			case BatteryManager.BATTERY_STATUS_UNKNOWN:
				view.statusText = "unknown";
				view.charging = 0;
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				view.statusText = "not charging";
				view.charging = 0;
				break;
			}
			switch(view.batteryHealth) {
			case BatteryManager.BATTERY_HEALTH_COLD:
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				break;
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				break;
			}
			switch(view.plugType) {
			case BatteryManager.BATTERY_PLUGGED_AC:
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				break;
			}
			
			// Schedules a redraw; colours, bar length and spoken description are all recomputed
			// from batteryLevel in draw.
			view.invalidate();
		}
	}
}
