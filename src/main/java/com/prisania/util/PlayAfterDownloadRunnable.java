/*
 * Posted after a download completes, so playCached runs on the handler's thread and plays the
 * saved file.
 */
package com.prisania.util;

	class PlayAfterDownloadRunnable implements Runnable{
		final AudioDownloader downloader;

		PlayAfterDownloadRunnable(AudioDownloader downloader) {
			this.downloader=downloader;
		}

		@Override
		public void run() {
			downloader.owner.playCached();
		}



	}
