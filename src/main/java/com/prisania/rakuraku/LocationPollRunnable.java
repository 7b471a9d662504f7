/*
 * Polls MapMainActivity's location state, one step per run. While refreshCount is below 3, each
 * run copies lastLocation (if any) into currentLocation, increments refreshCount and calls
 * scheduleRefresh. Once the count reaches 3, the run stops updates with removeUpdates. If the
 * listener never supplied a location, it first falls back to the last known passive or network
 * position. Nothing happens while locationManager is null.
 */
package com.prisania.rakuraku;

import android.location.Location;
import android.location.LocationManager;

class LocationPollRunnable implements Runnable {
	final MapMainActivity activity;

	LocationPollRunnable(MapMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Every exception is swallowed, so a throw partway skips the rest of this run, including
		// removeUpdates, without any sign.
		try {
			if (activity.locationManager != null) {
				if (activity.lastLocation != null) {
					// LocationListenerからの現在地が取得できた場合
					activity.currentLocation = activity.lastLocation;
					// If refreshCount starts at 0, runs one to three call scheduleRefresh and
					// raise it to 3, and the fourth run removes updates instead.
					if (activity.refreshCount < 3) {
						activity.refreshCount++;
						activity.scheduleRefresh();
					} else {
						activity.locationManager.removeUpdates(activity);
					}
				} else {
					if (activity.refreshCount < 3) {
						// リトライ（3回までは最終リトライせずにパッシブプロバイダーの現在地取得をさせない。）
						activity.refreshCount++;
						activity.scheduleRefresh();
					} else {
						// The passive provider's last fix is tried first, then the network
						// provider's; if both are null, currentLocation stays unchanged.
						// 最終処理
						Location locationNew = activity.locationManager
								.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

						if (locationNew != null) {
							// パッシブプロバイダーから現在地が取得できた場合
							activity.currentLocation = locationNew;
						} else {
							locationNew = activity.locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (locationNew != null)
								activity.currentLocation = locationNew;
						}

						activity.locationManager.removeUpdates(activity);
					}
				}
			}
		} catch (Exception e) {
			// 例外は無視する
		}
	}

}
