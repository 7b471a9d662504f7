/*
 * Delivers a click to the button's own clickListener, passing the button as the view, so the click
 * can be posted and run later.
 */
package com.prisania.rakuraku;

class CustomClickRunnable implements Runnable {
    final CustomListButton button;
    CustomClickRunnable(CustomListButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.clickListener.onCustomClick(button);
    }
}
