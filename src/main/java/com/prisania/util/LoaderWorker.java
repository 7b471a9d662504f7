/*
 * Body of each ThumbnailLoader worker thread. It blocks on the shared queue, loads the MediaStore
 * thumbnail for each request whose view still carries its id, and rotates the result when asked.
 * It then stores the bitmap on the request and posts the request to the loader's result handler,
 * so only that handler touches the view's image.
 */
package com.prisania.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

class  LoaderWorker implements Runnable {
	final ThumbnailLoader loader;

	LoaderWorker(ThumbnailLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {

		while (loader.running) {
			ImageRequest request = null;
			try {
				request = (ImageRequest) loader.queue.take();

			} catch (Exception e) {
				Log.e("ERROR", "", e);
				continue;
			}

			// stop() clears running and then queues empty requests. Checking here ends the thread
			// before it calls getView on one of those view-less requests.
			if (!loader.running) {
				return;
			}

			if (request.getView().getTag() == request.getImageId()) {
				// In micro mode, MINI_KIND requests load nothing and are posted with a null
				// bitmap.
				if (!loader.microMode || request.getKind() != MediaStore.Images.Thumbnails.MINI_KIND) {
					Bitmap bitmap = null;
					try {
						ContentResolver cr = request.getView().getContext()
								.getContentResolver();
						
						// In micro mode every request loads a MICRO_KIND thumbnail, whatever kind
						// it asked for.
						if(loader.microMode){
							bitmap = MediaStore.Images.Thumbnails.getThumbnail(
									cr, request.getImageId(),
									MediaStore.Images.Thumbnails.MICRO_KIND, null);
							
						}else {
							bitmap = MediaStore.Images.Thumbnails.getThumbnail(
									cr, request.getImageId(),request.getKind(), null);
						}

						// Only a positive rotation triggers a rotated copy.
						if (request.getRotation() > 0) {
							bitmap = ImageUtils.rotateBitmap(bitmap,
									request.getRotation());
						}

					} catch (Exception e) {
						Log.e("ERROR", "", e);
					}

					// After a failure, the bitmap stays null and the result handler leaves the
					// view unchanged.
					request.setBitmap(bitmap);
				}
			}

			if (!loader.running) {
				return;
			}

			Message message = new Message();
			message.obj = request;
			loader.resultHandler.sendMessage(message);

		}
	}
}
