/*
 * Runs on the ThumbnailLoader's constructing thread and applies each finished ImageRequest. If the
 * view still carries the requested id and a bitmap was loaded, the old bitmap is recycled, the new
 * one shown, and the view made visible. Otherwise the unused bitmap is recycled.
 */
package com.prisania.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoaderResultHandler extends Handler {

	final ThumbnailLoader loader;

	LoaderResultHandler(ThumbnailLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message message) {
		ImageRequest request = (ImageRequest) message.obj;

		// A view reused for another image has a different tag by now, so a late result is dropped
		// instead of overwriting it.
		if (request.getView().getTag() == request.getImageId()
				&& request.getBitmap() != null) {
			ImageUtils.recycleImage(request.getView());
			request.getView().setImageBitmap(request.getBitmap());
			request.getView().setVisibility(View.VISIBLE);

		} else {
			if (request.getBitmap() != null) {
				request.getBitmap().recycle();
			}
		}
	}
}
