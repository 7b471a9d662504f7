/*
 * A help screen that shows six drawable pages in a ViewPager with a row of dots underneath. Back
 * closes the screen, and next opens HelpPlayActivity on top of it. Pages are registered on
 * HelpPagerAdapter before it is attached, and HelpPageChangeListener receives page changes.
 */
package com.prisania.rakuraku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends FragmentActivity implements CustomClickListener {

	HelpPagerAdapter pagerAdapter;
	ViewPager viewPager;
	TextView indicatorView;

	/**
	 * Builds one filled dot at the given position and hollow dots elsewhere. For example, with 6
	 * pages and position 2 the result is "○○●○○○". A position outside the range gives all hollow
	 * dots.
	 */
	void updateIndicator(int position) {
		String indicator="";
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			if (i == position) {
				indicator += "●";
			}
			else {
				indicator += "○";
			}
		}
		indicatorView.setText(indicator);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_main);
		indicatorView = (TextView) findViewById(R.id.tvIndicator);
		((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);
		// The vgPlay group is made visible on this screen.
		findViewById(R.id.vgPlay).setVisibility(View.VISIBLE);

		pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter.addPageId(R.drawable.test_help1);
		pagerAdapter.addPageId(R.drawable.test_help2);
		pagerAdapter.addPageId(R.drawable.test_help3);
		pagerAdapter.addPageId(R.drawable.test_help4);
		pagerAdapter.addPageId(R.drawable.test_help6);
		pagerAdapter.addPageId(R.drawable.test_help7);
		// The indicator is drawn for page 0 because the pager opens on its first page. At this
		// point all six pages have already been added, so the count is 6.
		updateIndicator(0);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new HelpPageChangeListener(HelpActivity.this));
	}

	/* (非 Javadoc)
	 * @see com.prisania.rakuraku.CustomClickListener#onCustomClick(android.view.View)
	 */
	@Override
	public void onCustomClick(View view) {
		switch (view.getId()) {
		// 戻る
		case R.id.imageButtonBack:
			finish();
			break;
		// 次へ
		case R.id.imageButtonNext:
			// ヘルププレイヤーへ
			Intent intent = new Intent(HelpActivity.this, HelpPlayActivity.class);
			// The help screen is not finished, so going back from the player returns here.
			startActivity(intent);
			break;
		}
	}
}
