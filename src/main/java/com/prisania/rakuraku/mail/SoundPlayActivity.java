/*
 * Each screen plays one sound file. onCreate prepares and starts the player synchronously, and the
 * screen closes on completion, on a failure to load, or as soon as it is paused.
 */
package com.prisania.rakuraku.mail;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.prisania.rakuraku.R;

/**
 * Plays the recording named by the extra "mSoundFile" once, and closes at its end or on Back.
 */
public class SoundPlayActivity extends Activity implements MediaPlayer.OnCompletionListener {

	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_play);
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(getIntent().getStringExtra("mSoundFile"));
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is released here and then nulled, so a later pause cannot release it a second
		// time.
		if (player != null) {
			player.release();
			player = null;
		}
		finish();
	}
}
