/*
 * Click handler for a SlideSwitchFragment's slider: it flips the fragment's isLeft flag, refreshes
 * the labels, and jumps the slider's parent straight to the fragment's scrollX with no scroll
 * animation. It then forwards the click to the shared static listener when one is set.
 */
package com.prisania.rakuraku.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.R;

/**
 * スライダのクリックリスナー.<br>
 * <br>
 * スライダの位置を逆転し、レイアウトを更新します。<br>
 * <br>
 * ユーザ指定のクリックリスナがあれば、その実体を呼び出します。<br>
 * ただしスクローラーは動くようにするので、クリック時のスクロールは行いません。<br>
 *
 */
class InitialSlideSwitchClickListener implements CustomClickListener {

	final SlideSwitchFragment fragment;

	/**
	 * コンストラクタ.
	 */
	InitialSlideSwitchClickListener(SlideSwitchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCustomClick(View v) {

		ViewGroup slider = (ViewGroup)((ImageView) fragment.getView().findViewById(R.id.ivSlide)).getParent();

		fragment.isLeft = !fragment.isLeft;
		fragment.updateLabels();

		// カレントレイアウトを設定する。
		// スライダのクリック時は一気にレイアウトを変更する。
		// ※スクローラーはScaledScroller.setScaleで指定すること。
		slider.scrollTo(fragment.scrollX, 0);

		// ユーザー側でクリックリスナがあれば、クリックイベントを呼び出す。
		CustomClickListener l = SlideSwitchFragment.listener;
		// The listener is a static field shared by every SlideSwitchFragment; null means there is
		// no extra handler.
		if (l != null) {
			l.onCustomClick(v);
		}
	}
}
