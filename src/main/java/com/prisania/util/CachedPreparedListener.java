/*
 * Starts playback from position zero once the owner's player has prepared the local file that
 * playCached set up.
 */
package com.prisania.util;

import android.media.MediaPlayer;

	class CachedPreparedListener implements MediaPlayer.OnPreparedListener {
		final TtsPlayer owner;

		CachedPreparedListener(TtsPlayer owner){
			this.owner=owner;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			owner.player.seekTo(0);
			owner.player.start();
		}
	}
