package com.prisania.rakuraku;

import java.util.TimerTask;

class PostingTimerTask extends TimerTask {
    final ClockDisplay owner;

    PostingTimerTask(ClockDisplay owner){
        this.owner = owner;
    }

    /**
     * Runs on the Timer's background thread, so it posts the refresh to hourView's UI thread
     * instead of touching views here.
     */
    public void run(){
        owner.hourView.post(new RefreshRunnable(this));
    }
}
