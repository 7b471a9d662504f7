/*
 * Posted after the news list is refilled, this walks only the rows currently attached to the list
 * view and asks each row's button to resize itself to its parent row.
 */
package com.prisania.rakuraku.news;

import android.view.ViewGroup;

import com.prisania.rakuraku.CustomListButton;
import com.prisania.rakuraku.R;

class ButtonRefreshRunnable implements Runnable {
	final NewsLoadTask task;

	ButtonRefreshRunnable(NewsLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		int n = task.activity.listView.getChildCount();
		for (int i = 0; i < n; i++) {
			ViewGroup vg = (ViewGroup)task.activity.listView.getChildAt(i);
			CustomListButton button = (CustomListButton)vg.findViewById(R.id.cButton);
			button.sizeToParent();
		}
	}

}
