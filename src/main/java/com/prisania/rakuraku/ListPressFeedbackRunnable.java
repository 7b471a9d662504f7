/*
 * Runs the button's press feedback when executed, so the feedback can be posted and run later.
 */
package com.prisania.rakuraku;

class ListPressFeedbackRunnable implements Runnable {
    final CustomListButton button;
    ListPressFeedbackRunnable(CustomListButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.performPressFeedback();
    }
}
