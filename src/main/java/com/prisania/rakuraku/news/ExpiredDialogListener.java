/*
 * Dismisses the dialog it listens to, whichever button was pressed; the stored detail activity is
 * not touched by the click.
 */
package com.prisania.rakuraku.news;

import android.content.DialogInterface;

class ExpiredDialogListener implements DialogInterface.OnClickListener {
	
	final NewsDetailActivity activity;
	
	ExpiredDialogListener(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
