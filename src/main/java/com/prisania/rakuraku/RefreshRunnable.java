package com.prisania.rakuraku;

class RefreshRunnable implements Runnable{
    final PostingTimerTask task;

    RefreshRunnable(PostingTimerTask task){
        this.task = task;
    }

    @Override
    public void run(){
        task.owner.updateTime();
    }
}
