/*
 * Media scanner client for a saved map image of MapMainActivityV16. Once connected, it scans
 * filePath as a JPEG. When the scan completes, it stores the last URI segment as
 * activity.tempFileId, disconnects, and posts V16EnableSendButtonRunnable to the send button.
 */
package com.prisania.rakuraku;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MapV16PhotoScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	final MapMainActivityV16 activity;
	private final String filePath;

	MapV16PhotoScanner(MapMainActivityV16 activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public void onMediaScannerConnected() {
		activity.mediaScanner.scanFile(this.filePath, "image/JPEG");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		String[] splitArray = uri.toString().split("/");
		// Example: a URI ending in "/42" gives 42; a non-numeric last segment throws
		// NumberFormatException.
		activity.tempFileId = Integer
				.valueOf(splitArray[splitArray.length - 1]);
		activity.mediaScanner.disconnect();
		// 送信ボタンの有効化をUIスレッドに依頼する
		activity.findViewById(R.id.cButtonSendAddress).post(
				new V16EnableSendButtonRunnable(this));
	}
}
