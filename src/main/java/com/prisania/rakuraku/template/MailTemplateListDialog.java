/*
 * Dialog that lists the stored templates of one type as candidates to insert into a given
 * EditText. newInstance stores the field id and the type as arguments, and the click listeners
 * read them back. Tapping an entry inserts its text, the edit button hands the host activity's
 * openTemplate the type and field id, and the cancel button just closes. The host activity must
 * implement MailEditCallback, or onAttach throws.
 */
package com.prisania.rakuraku.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prisania.rakuraku.R;
import com.prisania.rakuraku.database.MemoMailDao;
import com.prisania.rakuraku.mail.MailEditCallback;

import java.util.ArrayList;

public class MailTemplateListDialog extends DialogFragment {
	MailEditCallback listener = null;
	/**
	 * Set from the arguments when a candidate is tapped.
	 */
	int editTextId;
	
	public static MailTemplateListDialog newInstance(int editTextId,int type) {
		MailTemplateListDialog result = new MailTemplateListDialog();
		Bundle args = new Bundle();
		args.putInt("mEditText_Id", editTextId);
		args.putInt("mType", type);
		result.setArguments(args);
		return result;
	}

	/**
	 * Removes any dialog already added under the same tag in the same transaction, so a new one
	 * replaces it instead of stacking.
	 */
	public static void show(FragmentManager fm,int editTextId,int type) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("ListDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		
		MailTemplateListDialog dialog = MailTemplateListDialog.newInstance(editTextId,type);
		ft.add(dialog, "ListDialogFragment");
		// commit only schedules the transaction, so the dialog appears after the current UI work
		// finishes.
		ft.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof MailEditCallback)) {
			throw new ClassCastException("Activity not implements DialogListener.");
		} else {
			this.listener = (MailEditCallback) activity;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Type 0 lists template titles and any other type lists template details, matching the
		// edit screen.
		int type=getArguments().getInt("mType");
		MemoMailDao dao=new MemoMailDao(getActivity());
		
		ArrayList items;
		if(type == 0){
			items=dao.getMailTemplateTitles();
		}else{
			items=dao.getMailTemplateDetails();
		}
		
		// Only each item's text at index 1 is shown; this same array goes to the click listener,
		// so the tapped index maps straight to its text.
		String[] itemStrs=new String[items.size()];
		for(int i=0;i<items.size();i++){
			String[] item = (String[]) items.get(i);
			itemStrs[i]=item[1];
		}
		builder.setTitle("入力候補");
		builder.setItems(itemStrs,new InsertCandidateClickListener(this, itemStrs));

		// 中止的
		builder.setNegativeButton(R.string.dialog_cancel, new CancelClickListener(this));
		// 編集的
		builder.setPositiveButton(R.string.edit, new EditTemplatesClickListener(this));
		return builder.create();
	}
}
