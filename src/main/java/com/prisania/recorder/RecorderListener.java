/*
 * Callbacks a host activity receives when a recording finishes or is cancelled.
 */
package com.prisania.recorder;

/**
 * イベントインターフェイス
 * 
 * 録音完了時、キャンセル時の通知を定義する.
 * 
 */
public interface RecorderListener {
	public void onRecordingFinished(String filePath);
	public void onRecordingCancelled();

}
