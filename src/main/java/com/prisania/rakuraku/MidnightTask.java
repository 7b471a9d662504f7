/*
 * On each midnight tick, posts a MidnightUpdateRunnable to the date view's UI thread.
 */
package com.prisania.rakuraku;

import java.util.TimerTask;

class MidnightTask extends TimerTask {
    final ClockDisplay owner;

    MidnightTask(ClockDisplay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.dateView.post(new MidnightUpdateRunnable(this));
    }
}
