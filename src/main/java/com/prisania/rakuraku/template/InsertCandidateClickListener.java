/*
 * Inserts the template text picked in the dialog into the edit field whose id the dialog was
 * created with.
 */
package com.prisania.rakuraku.template;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class InsertCandidateClickListener implements DialogInterface.OnClickListener{

	final MailTemplateListDialog fragment;
	/**
	 * The same array the dialog shows, so the index which points at the text the user tapped.
	 */
	private final String[] items;
	
	InsertCandidateClickListener(MailTemplateListDialog fragment,String[] items) {
		this.fragment = fragment;
		this.items=items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.editTextId=fragment.getArguments().getInt("mEditText_Id");
		// The field is looked up in the activity's window, whether or not a view there has focus.
		View editText = fragment.getActivity().getWindow().getDecorView().findViewById(fragment.editTextId);
		// Nothing is inserted when the id does not resolve to a view or that view is not an
		// EditText.
		if (editText != null && editText.getId() == fragment.editTextId) {
			if (editText instanceof EditText) {
				EditText target = (EditText) editText;
				int selectionStart = target.getSelectionStart();
				int selectionEnd = target.getSelectionEnd();
				// Taking min and max covers a backward selection, for example start 7 and end 3
				// replaces characters 3 to 7; with no selection both are equal and the text is
				// inserted at the cursor.
				target.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd),
						items[which]);
			} 
		}
	}
}
