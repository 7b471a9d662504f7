/*
 * Runs on the handler when playCached fails. It shows the error toast and steps the owner's index
 * back by one, never below zero, so the same chunk is tried on the next call.
 */
package com.prisania.util;

import android.widget.Toast;

	class FileErrorRunnable implements Runnable {
		final TtsPlayer owner;

		FileErrorRunnable(TtsPlayer owner){
			this.owner=owner;
		}

		@Override
		public void run() {
			//エラーメッセージ
			Toast.makeText(owner.context,"通信エラー",Toast.LENGTH_LONG).show();
			owner.index=owner.index-1;
			if(owner.index<0)owner.index=0;
		}
	}
