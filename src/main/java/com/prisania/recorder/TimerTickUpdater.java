/*
 * One countdown tick, run on the UI thread. It lowers secondsLeft and redraws the label. At zero
 * it stops the tick loop, releases the recorder and finishes with RESULT_OK and the file path.
 */
package com.prisania.recorder;

import android.app.Activity;
import android.content.Intent;

import com.prisania.rakuraku.R;

/**
 * 録音時間の表示の時間経過処理とViewの更新処理
 * 
 * 録音時間の処理について実装する.
 * 超単純なRunnableで実処理を記載する。(秒数と時間経過)
 * 
 */
class TimerTickUpdater implements Runnable {
	
	final TimerTicker ticker;

	TimerTickUpdater(TimerTicker ticker) {
		this.ticker = ticker;
	}

	@Override
	public void run() {
		ticker.activity.secondsLeft--;
		
		// View更新(残り時間の表示)
		String str = String
				.format(ticker.activity.getString(R.string.recording_time),
						ticker.activity.secondsLeft);
		ticker.activity.timeText.setText(str);
		
		// 指定した秒に達した場合は、録音を終了して結果を返す
		if (ticker.activity.secondsLeft <= 0) {
			// Clearing this makes TimerTicker leave its loop after its current sleep.
			ticker.activity.timerThread = null;
			ticker.activity.releaseRecorder();
			Intent intent = new Intent();
			intent.putExtra("fileName", ticker.activity.filePath);
			ticker.activity.setResult(Activity.RESULT_OK, intent);
            ticker.activity.finish();
		}
	}
}
