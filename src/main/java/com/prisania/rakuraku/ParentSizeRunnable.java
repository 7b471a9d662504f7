/*
 * Gives the button its parent's current width and height.
 */
package com.prisania.rakuraku;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

class ParentSizeRunnable implements Runnable {
    final CustomListButton button;
    ParentSizeRunnable(CustomListButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // The parent must be a ViewGroup that has been laid out, since its size reads as 0 before
        // layout; the new RelativeLayout params replace any set earlier.
        int h = ((ViewGroup)button.getParent()).getHeight();
        int w = ((ViewGroup)button.getParent()).getWidth();
        button.setLayoutParams(new RelativeLayout.LayoutParams(w, h) );
    }
}
