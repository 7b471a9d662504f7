/*
 * Eases a panned gallery image back into place. Each message checks, for each axis, whether the
 * scaled bitmap either fits inside the view or covers it edge to edge. If it does neither, the
 * handler works out the shift that closes the smaller gap, moves a quarter of it, repaints, and
 * posts itself again 16 ms later. It reads and writes the gallery's pan, scale, view size and
 * bitmap fields directly, and it runs on the looper of the thread that constructs it.
 */
package com.prisania.util;

import android.os.Handler;
import android.os.Message;

class GalleryScrollHandler extends Handler {

	final MyGalleryView gallery;

	GalleryScrollHandler(MyGalleryView gallery) {
		super();
		this.gallery = gallery;
	}
	@Override
	public void handleMessage(Message message) {
		float toPanX = 0;
		float toPanY = 0;
		// This case covers an image that fits inside the view. The next case covers an image that
		// overflows both sides. Neither needs a correction.
		if (gallery.panX >= 0
				&& gallery.viewWidth >= gallery.bitmap.getWidth()
						* gallery.scale + gallery.panX) {
			// already within bounds horizontally
		} else if (gallery.panX <= 0
				&& gallery.viewWidth <= gallery.bitmap.getWidth()
						* gallery.scale + gallery.panX) {
			// already within bounds horizontally
		} else if (Math.abs(gallery.panX) < Math.abs(gallery.viewWidth
				- (gallery.bitmap.getWidth() * gallery.scale + gallery.panX))) {
			// The left gap is smaller, so the left edge moves to 0. For example, with panX 30,
			// scaled width 1000 and view width 800, the right-side gap is 230, so toPanX becomes
			// -30.
			toPanX = -1 * gallery.panX;
		} else {
			// Otherwise the right edge of the scaled image is aligned with the view's right edge.
			toPanX = gallery.viewWidth
					- (gallery.bitmap.getWidth() * gallery.scale + gallery.panX);
		}

		if (gallery.panY >= 0
				&& gallery.viewHeight >= gallery.bitmap.getHeight()
						* gallery.scale + gallery.panY) {
			// already within bounds vertically
		} else if (gallery.panY <= 0
				&& gallery.viewHeight <= gallery.bitmap.getHeight()
						* gallery.scale + gallery.panY) {
			// already within bounds vertically
		} else if (Math.abs(gallery.panY) < Math.abs(gallery.viewHeight
				- (gallery.bitmap.getHeight() * gallery.scale + gallery.panY))) {
			toPanY = -1 * gallery.panY;
		} else {
			toPanY = gallery.viewHeight
					- (gallery.bitmap.getHeight() * gallery.scale + gallery.panY);
		}
		// Casting to int ends the animation once less than one pixel remains on both axes.
		if ((int) toPanX != 0 || (int) toPanY != 0) {
			// Moving a quarter of the remaining distance each frame gives an easing curve, e.g. a
			// 40 px gap closes by 10, then 7.5, and so on.
			gallery.panX += toPanX / 4;
			gallery.panY += toPanY / 4;
			gallery.invalidate();
			sendEmptyMessageDelayed(0, 16);
		}
	}
}
