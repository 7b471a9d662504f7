/*
 * Callback that receives the clicked view when a custom button is tapped.
 */
package com.prisania.rakuraku;

import android.view.View;

import java.util.EventListener;

public interface CustomClickListener extends EventListener{
	public void onCustomClick(View view);
}
