/*
 * Each half-second tick posts a VisibilityToggler to the separator view's UI thread.
 */
package com.prisania.rakuraku;

import java.util.TimerTask;

class CommaBlinkTask extends TimerTask {
    final ClockDisplay owner;

    CommaBlinkTask(ClockDisplay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.commaView.post(new VisibilityToggler(this));
    }
}
