/*
 * Handles a tap on the slide switch: it flips the fragment's side, recolours the labels, scrolls
 * the track to the new offset, and then passes the click on to the static
 * SlideSwitchFragment.listener when one is set.
 */
package com.prisania.rakuraku.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.R;

class SlideSwitchClickListener implements CustomClickListener{
	
	final SlideSwitchFragment fragment;
	
	SlideSwitchClickListener(SlideSwitchFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
    public void onCustomClick(View v) {
		ViewGroup clickArea = (ViewGroup) ((ImageView)fragment.getView().findViewById(R.id.ivSlide)).getParent();
		//フラグ切り替えで、スクロール（アニメーションではなく、直接移動する）
		fragment.isLeft = !fragment.isLeft;
		// Must run before scrollTo, because it sets the scrollX value used there.
		fragment.updateLabels();
		clickArea.scrollTo(fragment.scrollX, 0);
		
		if(SlideSwitchFragment.listener != null) SlideSwitchFragment.listener.onCustomClick(v);
    }
}
