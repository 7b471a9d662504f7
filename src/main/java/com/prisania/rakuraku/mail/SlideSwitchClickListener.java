/*
 * Installed as the switch button's listener in the owning fragment's onActivityCreated. It needs
 * that fragment's view, because the slider panel is found as the parent of ivSlide.
 */
package com.prisania.rakuraku.mail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisania.rakuraku.R;
import com.prisania.rakuraku.CustomClickListener;

/**
 * メーラー/SMS切り替えスイッチのクリックリスナ。<br>
 * スライド位置を切り替えた後、
 * {@link SlideSwitchFragment#listener} がnullではない場合、
 * その{@link CustomClickListener#onCustomClick(View)}を呼び出す。
 */
class SlideSwitchClickListener implements CustomClickListener {
	final SlideSwitchFragment owner;

	SlideSwitchClickListener(SlideSwitchFragment owner){
		this.owner = owner;
	}

	@Override
	public void onCustomClick(View arg0) {
		int sliderId = R.id.ivSlide;
		ViewGroup sliderPanel = (ViewGroup)((ImageView)owner.getView().findViewById(sliderId)).getParent();
		owner.isMailMode = !owner.isMailMode;
		owner.updateColors();
		// This must follow updateColors, which sets scrollTarget for the new mode.
		sliderPanel.scrollTo(owner.scrollTarget, 0);
		if(owner.listener != null)owner.listener.onCustomClick(arg0);
	}
}
