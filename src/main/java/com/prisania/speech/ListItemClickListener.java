package com.prisania.speech;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class ListItemClickListener implements DialogInterface.OnClickListener {
	final ListDialogFragment dialog;
	private final String[] cmdList;

	ListItemClickListener(ListDialogFragment dialog, String[] cmdList) {
		this.dialog = dialog;
		this.cmdList = cmdList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(this.dialog.getActivity(), cmdList[which], Toast.LENGTH_SHORT).show();

		this.dialog.editTextId = this.dialog.getArguments().getInt("mEditText_Id");
		// Searching from the window's root finds the target anywhere in it, whether or not a view
		// has focus. If it is missing or not an EditText, only the toast appears.
		View v = this
				.dialog
				.getActivity()
				.getWindow()
				.getDecorView()
				.findViewById(this.dialog.editTextId);
		if (v != null) {
			if (v.getId() == this.dialog.editTextId) {
				if (v instanceof EditText) {
					EditText editText = (EditText) v;
					// Start exceeds end after a backward selection, hence min and max. For
					// example, start 7 and end 3 replaces characters 3 to 7.
					int start = editText.getSelectionStart();
					int end = editText.getSelectionEnd();
					editText.getText().replace(Math.min(start, end), Math.max(start, end),
							cmdList[which]);
				}
			}
		}

	}

}
