/*
 * Connects a host activity to AudioRecoderActivity through a fragment without a view, tagged
 * "RecorderFragment". attach swaps any existing instance for a new one in one transaction.
 * startRecording launches the recorder with request code 201, and onActivityResult reports the
 * outcome to the host, which onAttach requires to implement RecorderListener.
 */
package com.prisania.recorder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 録音処理Fragment
 * 
 * 録音処理を行うFragment
 * Attachは1つのActivityにつき1つしか出来ない。
 * Activity側でAttachして、録音開始の処理を呼び出す。(recorderFragment.startRecording)
 * 
 */
public class RecorderFragment extends Fragment {

	//イベント通知先(録音の終了、キャンセルの処理)
	private RecorderListener listener = null;

	// FragmentManagerにRecorderFragmentを追加する(既存のものは外す)
	public static RecorderFragment attach(FragmentManager fm){
		//FragmentTransaction
		//コンテナにFragmentを追加したり、
		//削除したりっていう１つの処理の単位。
		FragmentTransaction ft = fm.beginTransaction();
		
		//既存のRecorderFragmentがあるか確認
		RecorderFragment recorderFragment = (RecorderFragment)fm.findFragmentByTag("RecorderFragment");
		if (null != recorderFragment){
			//既存のRecorderFragmentを外す
			ft.remove(recorderFragment);
		}
		
		recorderFragment = new RecorderFragment();
		// recorderFragmentに"RecorderFragment"というタグをつけて追加
		ft.add(recorderFragment, "RecorderFragment");
		// 処理を確定。
		ft.commit();
		return recorderFragment;
	}
	
	// 録音の処理が開始される
	public void startRecording(){
		// 録音画面に移動
		startActivityForResult(new Intent(getActivity(), AudioRecoderActivity.class),
				201);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or any result but RESULT_OK, counts as a cancel; this includes
		// the recorder finishing early without setting a result.
		if (requestCode != 201 || resultCode != Activity.RESULT_OK){
			this.listener.onRecordingCancelled();
		}else if (null != this.listener){
			// The recorder puts its output path under "fileName" on each OK exit.
			String filePath = data.getStringExtra("fileName");
			this.listener.onRecordingFinished(filePath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// アタッチ先のActivityをリスナーとして保持する。
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Throwing here makes a host without the interface fail at attach time.
		if (!(activity instanceof RecorderListener)){
			throw new  ClassCastException("Activity not implements RecorderListener.");
			
		}else{ 
			this.listener = (RecorderListener)activity;
		}		
	}
}
