/*
 * Serves one PageFragment for each drawable id added through addPageId, in the order added; the
 * page count is the number of ids.
 */
package com.prisania.rakuraku;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class HelpPagerAdapter extends FragmentPagerAdapter {

    /**
     * Raw list; getItem casts each entry back to Integer, so it should be filled only through
     * addPageId.
     */
    ArrayList pageIds = new ArrayList();

    public HelpPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected void addPageId(int drawableId) {
        pageIds.add(Integer.valueOf(drawableId));
    }

    @Override
    public int getCount() {
        return pageIds.size();
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance((Integer) pageIds.get(position));
    }
}
