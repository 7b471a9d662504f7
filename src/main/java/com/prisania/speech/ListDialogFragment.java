/*
 * Shows a dialog listing candidate strings for an input field. showListDialog replaces any earlier
 * dialog under the same tag and passes the list and the field id in the arguments. onCreateDialog
 * builds the list and buttons from those arguments, and onAttach keeps the activity as the
 * MailEditCallback that the retry button calls.
 */
package com.prisania.speech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prisania.rakuraku.mail.MailEditCallback;

public class ListDialogFragment extends DialogFragment {
	
	public static ListDialogFragment newInstance(int editTextId, String[] strValues) {
		ListDialogFragment frag = new ListDialogFragment();
		Bundle args = new Bundle();
		args.putStringArray("list", strValues);
		// This key must match the one ListItemClickListener reads to find the field to write into.
		args.putInt("mEditText_Id", editTextId);
		frag.setArguments(args);
		return frag;
	}

	public static void showListDialog(FragmentManager fmgr, int editTextId, String[] candidates) {
		FragmentTransaction transaction = fmgr.beginTransaction();
		Fragment prev = fmgr.findFragmentByTag("ListDialogFragment");
		if (prev != null) {
			transaction.remove(prev);
		}
		transaction.commit();
		
		ListDialogFragment newDlg = ListDialogFragment.newInstance(editTextId, candidates);
		newDlg.show(fmgr, "ListDialogFragment");
	}
	MailEditCallback listener = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Attaching to an activity that lacks MailEditCallback throws, so the dialog can only be
		// shown from activities that implement it.
		if (activity instanceof MailEditCallback) {
			// カスタムイベント通知リスナー
			this.listener = (MailEditCallback) activity;
		} else {
			// リスナーが実装されていなければ、例外発生
			throw new ClassCastException("Activity not implements DialogListener.");
		}
	}

	int editTextId;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String[] cmdList = getArguments().getStringArray("list");

		builder.setTitle("入力候補");
		builder.setItems(cmdList, new ListItemClickListener(this, cmdList));

		// Cancelボタン
		builder.setNegativeButton("キャンセル", new CancelClickListener(this));
		// 再入力ボタン
		builder.setPositiveButton("再入力",  new RetryClickListener(this));
		return builder.create();
	}
	
}
