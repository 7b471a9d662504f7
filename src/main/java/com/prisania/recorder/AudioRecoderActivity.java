/*
 * Records microphone audio to a fixed temp.m4a file for at most the countdown time and returns its
 * path. onCreate checks external storage and starts the MediaRecorder; onResume shows the
 * countdown and starts a TimerTicker thread whose ticks lower secondsLeft. The stop button, the
 * back key and the countdown reaching zero all release the recorder and return RESULT_OK with the
 * path in the "fileName" extra.
 */
package com.prisania.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.prisania.rakuraku.R;

import java.io.File;

/**
 * 録音の実処理を実施するActivity
 * 
 * 実処理中は超単純なView操作の実処理を行う.
 * ﾎﾞﾀﾝ：STOP、文字列：録音時間
 * 
 */
public class AudioRecoderActivity extends Activity implements View.OnClickListener {
	
	private MediaRecorder recorder;
	
	/**
	 * TimerTicker loops only while this is non-null, so clearing it stops the countdown.
	 */
	Thread timerThread;
	TextView timeText;
	/**
	 * Lowered by one per tick on the UI thread; reaching zero ends the recording.
	 */
	int secondsLeft = 10;
	
	/**
	 * Set just before prepare, so it stays null if setup fails earlier.
	 */
	String filePath;
	
	/**
	 * Called from the stop button, the back key, onStop, the timer and a failed setup. An exception
	 * from stop is swallowed; the recorder is released and the field cleared either way.
	 */
	final void releaseRecorder() {
		// A second call finds null and does nothing, so every exit path may call it.
		if(recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
            }
            recorder.release();
		}
		recorder = null;
	}

	@Override
	public void onBackPressed() {
		releaseRecorder();
		Intent intent = new Intent();
		intent.putExtra("fileName", filePath);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	// 録音処理終了のONClick
	@Override
	public void onClick(View v) {
		switch(v.getId()) {		
		case R.id.buttonStop:
			releaseRecorder();
			Intent intent = new Intent();
			intent.putExtra("fileName", filePath);
			setResult(RESULT_OK, intent);
            finish();
			break;	
		}
	}

	// 実処理画面の選択+録音処理スタート
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recorder);

		timeText = (TextView) findViewById(R.id.tvTime);

		findViewById(R.id.buttonStop).setOnClickListener(this);		

		// 録音開始
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, "SDカードがマウントされていません。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		try {
			// MediaRecorder needs this order: source, output format, encoder and file, then
			// prepare, then start.
			recorder = new MediaRecorder(); 
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); 
			// The AAC constant exists only from API level 10. Older versions pass the default
			// encoder.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			} else {
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			}
			recorder.setAudioEncodingBitRate(44100); 
			
			File dir = Environment.getExternalStorageDirectory();
			dir = new File(dir.toString()+"/Android/data/"+ getPackageName() + "/temp");
			dir.mkdirs();
			File file = new File(dir,"temp.m4a"); 
			filePath = file.toString();
			recorder.setOutputFile(file.getAbsolutePath()); 
			recorder.prepare(); 
			recorder.start(); 
		} catch (Exception e) {
			Log.e("",e.toString());
			// Leaving here sets no result, so the caller gets RESULT_CANCELED, as above.
			releaseRecorder();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// No result is set here, so the caller gets RESULT_CANCELED unless one was set before;
		// onStop then releases the recorder.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String str = String.format(getString(R.string.recording_time), secondsLeft);
		timeText.setText(str);
		// Assigned before start, because the ticker loop ends at once if it reads null.
		timerThread = new Thread(new TimerTicker(this));
		timerThread.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		releaseRecorder();
	}
}
