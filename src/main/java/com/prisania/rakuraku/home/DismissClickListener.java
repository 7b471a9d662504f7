/*
 * Click handler that hides the given layout and clears the activity's firstRun setting in memory.
 * Nothing in this class saves that setting.
 */
package com.prisania.rakuraku.home;

import android.view.View;
import android.widget.FrameLayout;

import com.prisania.rakuraku.CustomClickListener;

class DismissClickListener implements CustomClickListener{
    private final FrameLayout layout;
    final HomeActivity activity;

    DismissClickListener(HomeActivity activity ,FrameLayout layout){
        this.activity = activity;
        this.layout = layout;
    }


    @Override
    public void onCustomClick(View view) {
        layout.setVisibility(View.GONE);

        this.activity.settings.firstRun = false;
    }
}
