package com.prisania.rakuraku;

import android.view.SoundEffectConstants;

class ButtonSoundRunnable implements Runnable {

    final CustomImageButton button;

    ButtonSoundRunnable(CustomImageButton button){
        this.button = button;
    }

    /**
     * The click sound plays only if sound effects are enabled for the button.
     */
    public void run(){
        button.playSoundEffect(SoundEffectConstants.CLICK);
    }
}
