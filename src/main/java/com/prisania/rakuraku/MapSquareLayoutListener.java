/*
 * Pre-draw listener that makes MapMailSendActivity's photoView square by setting its layout height
 * to its measured width; returning true lets the current draw go ahead.
 */
package com.prisania.rakuraku;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class MapSquareLayoutListener implements ViewTreeObserver.OnPreDrawListener {
	final MapMailSendActivity activity;

	// コンストラクタ
	MapSquareLayoutListener(MapMailSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		// 描画する前にサムネイル表示の位置とサイズを調整する
		int width = activity.photoView.getMeasuredWidth();

		// 縦幅を横幅に合わせる
		ViewGroup.LayoutParams lParam = activity.photoView.getLayoutParams();
		lParam.height = width;

		return true;
	}

}
