package com.prisania.rakuraku;

class ButtonRedrawRunnable2 implements Runnable {

    final CustomImageButton button;

    ButtonRedrawRunnable2(CustomImageButton button){
        this.button = button;
    }

    /**
     * Same press feedback as ButtonUpdateRunnable.
     */
    public void run(){
        button.performPressFeedback();
    }
}
