package com.prisania.rakuraku;

class PressFeedbackRunnable implements Runnable {

    final CustomImageButton button;

    PressFeedbackRunnable(CustomImageButton button){
        this.button = button;
    }

    /**
     * Runs the button's press feedback when posted.
     */
    public void run(){
        button.performPressFeedback();
    }
}
