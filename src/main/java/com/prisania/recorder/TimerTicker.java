/*
 * Background loop that wakes once a second and posts a TimerTickUpdater to the UI thread through
 * the time label, until timerThread is cleared.
 */
package com.prisania.recorder;

/**
 * 録音時間の表示の時間経過処理とViewの更新処理
 * 
 * 録音時間の処理について実装する.
 * Handlerなどは使用せず、Android Java Runtimeのスレッドで処理する
 * 
 */
class TimerTicker implements Runnable {
	
	final AudioRecoderActivity activity;

	TimerTicker(AudioRecoderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while(activity.timerThread != null) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// Rechecked after the sleep so no tick is posted once the countdown has ended.
			if(activity.timerThread == null) {
				break;
			}
			// UIへ変更をかけたいので、TimerTickUpdater.runに記載の処理をUIスレッドで実行する.
			activity.timeText.post(new TimerTickUpdater(this));
		}
	}
}
