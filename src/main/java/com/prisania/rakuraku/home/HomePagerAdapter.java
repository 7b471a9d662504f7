package com.prisania.rakuraku.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * トップページをスワイプ可能にするPagerAdapter.<br>
 * 2ページ構成です。
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Not read anywhere in this class.
	 */
	final HomePagerFragment parent; // 親Fragment.

	/**
	 * コンストラクタ.
	 * 
	 * @param parent HomePagerFragment.
	 * @param fm FragmentManager.
	 */
	public HomePagerAdapter(HomePagerFragment parent, FragmentManager fm) {
		super(fm);
		this.parent = parent;
	}

	/* (非 Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// Must match getItem: position 0 is HomeFragment, every other position is
		// HomeAppliFragment.
		return 2;
	}

	/* (非 Javadoc)
	 * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int item) {
		// FragmentStatePagerAdapter may destroy a page and call this again, so each call returns a
		// new fragment.
		if (item == 0) {
			return new HomeFragment();
		} else {
			return new HomeAppliFragment();
		}
	}

}
