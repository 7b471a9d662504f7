package com.prisania.rakuraku;

/**
 * Same action as ButtonRefreshRunnable: triggers the button's press feedback when run.
 */
class ButtonRedrawRunnable implements Runnable {
    final CustomListButton button;
    ButtonRedrawRunnable(CustomListButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.performPressFeedback();
    }
}
