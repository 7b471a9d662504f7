package com.prisania.rakuraku;

class ButtonUpdateRunnable implements Runnable {

    final CustomImageButton button;

    ButtonUpdateRunnable(CustomImageButton button){
        this.button = button;
    }

    /**
     * Runs the button's press feedback when posted.
     */
    public void run(){
        button.performPressFeedback();
    }
}
