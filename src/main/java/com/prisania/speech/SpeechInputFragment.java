/*
 * Runs speech recognition for one input field and shows the recognized strings in
 * ListDialogFragment. attach swaps in a fresh fragment under its tag. startSpeechInput records the
 * field id and launches the recognizer, and onActivityResult passes every result, with that id, to
 * the list dialog. The id is static and is saved and restored through the instance state.
 */
package com.prisania.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class SpeechInputFragment extends Fragment {

	public static SpeechInputFragment attach(FragmentManager fmgr) {
		FragmentTransaction transaction = fmgr.beginTransaction();
		SpeechInputFragment fragment = (SpeechInputFragment) fmgr.findFragmentByTag("SpeechInputFragment");
		if (fragment != null) {
			transaction.remove(fragment);
		}
		fragment = new SpeechInputFragment();
		transaction.add(fragment, "SpeechInputFragment");
		transaction.commit();
		return fragment;
	}

	/**
	 * Static, so the id is shared by all instances and the last startSpeechInput call wins.
	 */
	private static int editTextId;

	public void startSpeechInput(int editTextId) {
		SpeechInputFragment.editTextId = editTextId;
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "らくらくアプリ");
		startActivityForResult(intent, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 is the request code set in startSpeechInput; other codes and cancelled recognitions
		// show no dialog.
		if (requestCode==101 && resultCode==Activity.RESULT_OK) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);	// 結果受け取り
			String usingResult = results.get(0);	// 最初が良い候補っぽい

			String[] cmdList = results.toArray(new String[0]);
			ListDialogFragment.showListDialog(getActivity().getSupportFragmentManager(), editTextId, cmdList);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			editTextId = savedInstanceState.getInt("mEditText_Id",0);
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the same key that onCreate reads, where 0 is the fallback.
		outState.putInt("mEditText_Id", editTextId);
		super.onSaveInstanceState(outState);
	}
}
