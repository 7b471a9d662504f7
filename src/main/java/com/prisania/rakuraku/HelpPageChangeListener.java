/*
 * Keeps the help screen in step with its ViewPager. Each newly selected page updates the
 * activity's indicator, and vgPlay is visible only while page 0 is selected. Scroll callbacks are
 * ignored.
 */
package com.prisania.rakuraku;

import android.support.v4.view.ViewPager;
import android.view.View;

class HelpPageChangeListener implements ViewPager.OnPageChangeListener {

    final HelpActivity helpActivity;
    
    HelpPageChangeListener(HelpActivity helpActivity) {
        this.helpActivity = helpActivity;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        helpActivity.updateIndicator(position);
        if(position==0) {
            helpActivity.findViewById(R.id.vgPlay).setVisibility(View.VISIBLE);
        } else {
            helpActivity.findViewById(R.id.vgPlay).setVisibility(View.INVISIBLE);
        }
    }
    
}
