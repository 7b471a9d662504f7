/*
 * Plays the standard click sound through the button when run, so the sound can be posted and
 * played later; a view plays it only if sound effects are enabled on it.
 */
package com.prisania.rakuraku;

import android.view.SoundEffectConstants;

class SoundEffectRunnable implements Runnable {
    final CustomListButton button;
    SoundEffectRunnable(CustomListButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.playSoundEffect(SoundEffectConstants.CLICK);
    }
}
