/*
 * Runs on the owner's handler after a failed download and shows a long toast with a fixed error
 * message, leaving the chunk index unchanged.
 */
package com.prisania.util;

import android.widget.Toast;

	class DownloadErrorRunnable implements Runnable{
		final AudioDownloader downloader;

		DownloadErrorRunnable(AudioDownloader downloader) {
			this.downloader=downloader;
		}

		@Override
		public void run() {
			//エラーメッセージ
			Toast.makeText(downloader.owner.context,"通信エラー",Toast.LENGTH_LONG).show();
		}



	}
