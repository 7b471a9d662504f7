/*
 * Lists memos in a ListView through MemoListAdapter. MemoLoadTask loads them when the activity is
 * created and again whenever the edit screen returns RESULT_OK. The progress view is made visible
 * before each load starts. The back button finishes the activity, and the next button opens
 * MemoEditActivity for a result.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

//メモ表示、編集
public class MemoActivity extends Activity implements AbsListView.OnScrollListener, CustomClickListener {
	/**
	 * Static, so every instance of this activity shares the last scroll state; because it is
	 * private, onScrollStateChanged is its only writer.
	 */
	private static int scrollState;
	MemoListAdapter adapter;
	ArrayList rows = new ArrayList();
	ArrayList memos = new ArrayList();
	ArrayList memoBitmaps = new ArrayList();
	ListView listView;
	Object lock = new Object();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 処理結果チェック
		if (resultCode == Activity.RESULT_OK) {
			// Reloads after a successful edit, showing the progress view first as onCreate does.
			findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);
			MemoLoadTask task = new MemoLoadTask(MemoActivity.this);
			task.execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.memo_main);
		((CustomImageButton) findViewById(R.id.imageButtonBack))
		.setOnCustomClickListener(this);
		((CustomImageButton) findViewById(R.id.imageButtonNext))
				.setOnCustomClickListener(this);

		// A fresh list is made before the adapter is built, and the adapter is given this list.
		rows = new ArrayList();
		adapter = new MemoListAdapter(//
				MemoActivity.this,
				MemoActivity.this,
				R.layout.address_row,
				rows);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setScrollingCacheEnabled(false);

		// アイテムがない場合のテキスト表示
		{
			// The empty-list text starts hidden while the first load runs.
			findViewById(R.id.textViewEmpty).setVisibility(View.INVISIBLE);
		}
		// プログレスバー
		{
			findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);
		}

		MemoLoadTask task = new MemoLoadTask(MemoActivity.this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonBack:
			finish();
			break;
		case R.id.imageButtonNext:
			// Request code 0: any RESULT_OK from the edit screen triggers a reload in
			// onActivityResult.
			startActivityForResult(new Intent(MemoActivity.this, MemoEditActivity.class),
					0);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MemoActivity.scrollState = scrollState;

	}
}
