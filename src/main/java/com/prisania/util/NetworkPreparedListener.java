/*
 * Starts playback from position zero once the owner's player has prepared the streamed URL that
 * playNext set up.
 */
package com.prisania.util;

import android.media.MediaPlayer;

	class NetworkPreparedListener implements MediaPlayer.OnPreparedListener {
		final TtsPlayer owner;

		NetworkPreparedListener(TtsPlayer owner){
			this.owner=owner;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			owner.player.seekTo(0);
			owner.player.start();
		}
	}
