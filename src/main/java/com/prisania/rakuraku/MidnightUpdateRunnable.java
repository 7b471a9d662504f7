/*
 * Runs on the UI thread after each midnight tick and refreshes the date text.
 */
package com.prisania.rakuraku;

class MidnightUpdateRunnable implements Runnable {
    final MidnightTask task;

    MidnightUpdateRunnable(MidnightTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.updateDate();
    }
}
