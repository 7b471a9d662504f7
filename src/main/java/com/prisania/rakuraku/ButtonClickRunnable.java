package com.prisania.rakuraku;

class ButtonClickRunnable implements Runnable {

    final CustomImageButton button;

    ButtonClickRunnable(CustomImageButton button){
        this.button = button;
    }

    /**
     * clickListener must be set before this runs, or the call throws NullPointerException.
     */
    public void run(){
        button.clickListener.onCustomClick(button);
    }
}
