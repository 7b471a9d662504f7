/*
 * Handles OK on the 31-day trial-expired alert by only dismissing the dialog; the HomeFragment it
 * receives is stored but never read.
 */
package com.prisania.rakuraku.home;

import android.content.DialogInterface;

/**
 * 長期試用期間切れダイアログのOKボタン押下リスナー.
 */
class LongTrialDismissListener implements DialogInterface.OnClickListener {

	@SuppressWarnings("unused")
	private final HomeFragment home;

	/**
	 * コンストラクタ.
	 *
	 *@param home
	 */
	LongTrialDismissListener(HomeFragment home) {
		this.home = home;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// ダイアログを消すだけでよい.
	}

}
