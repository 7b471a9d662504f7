/*
 * Enables the play activity's next button once the media player reaches the end of playback.
 */
package com.prisania.rakuraku;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements
        MediaPlayer.OnCompletionListener {

    final HelpPlayActivity playActivity;
    
    PlaybackCompletionListener(HelpPlayActivity playActivity) {
        this.playActivity = playActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playActivity.nextButton.setEnabled(true);
    }
}
