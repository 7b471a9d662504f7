/*
 * Lists the stored templates of one type, taken from the mType extra (0 if extras are missing),
 * and lets the user add or open one. MailTemplateLoadTask reads them off the UI thread into
 * loadedItems, then copies them into items, the list that backs the adapter. The next button opens
 * MailTemplateEditActivity for a new template, and a row's button opens it for an existing one.
 * Any RESULT_OK from the editor starts a fresh load. Both the back button and the back key return
 * RESULT_OK with the mEditText_Id extra this activity received.
 */
package com.prisania.rakuraku.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

import java.util.ArrayList;

public class MailTemplateActivity extends Activity implements CustomClickListener, AbsListView.OnScrollListener {

	private static int scrollState;
	private ListView listView;
	private int editTextId;
	
	int type;

	MailTemplateAdapter adapter;
	
	/**
	 * Must stay the same list instance the adapter was built on, since the load task refills it in
	 * place.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Replaced by the load task on each run before its contents are copied into items.
	 */
	ArrayList loadedItems = new ArrayList();

	/**
	 * Held by the load task while it replaces loadedItems.
	 */
	Object lock = new Object();

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.mail_template_main);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.type = extras.getInt("mType", 0);
			this.editTextId=extras.getInt("mEditText_Id", 0);
		}

		CustomImageButton buttonBack = (CustomImageButton) findViewById(R.id.imageButtonBack);
		buttonBack.setOnCustomClickListener(this);
		CustomImageButton buttonNext = (CustomImageButton) findViewById(R.id.imageButtonNext);
		buttonNext.setOnCustomClickListener(this);

		// Assigned before the adapter is built, so the adapter and this field share one list.
		items = new ArrayList();

		adapter = new MailTemplateAdapter(this, this, R.layout.address_row, items);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		listView.setScrollingCacheEnabled(false);

		// The empty message stays hidden and the progress view shown until the load task's
		// showResults sets them.
		findViewById(R.id.textViewEmpty).setVisibility(View.INVISIBLE);
		findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);

		new MailTemplateLoadTask(this).execute(new String[]{""});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	public void onCustomClick(View v) {
		switch (v.getId()) {
			case R.id.imageButtonBack: {
				Intent data = new Intent();
				// The field id goes back to the caller, so it knows which field the template list
				// was opened for.
				data.putExtra("mEditText_Id", editTextId);
				setResult(Activity.RESULT_OK, data);
				finish();
				return;
			}
			case R.id.imageButtonNext: {
				Intent intent = new Intent(this, MailTemplateEditActivity.class);
				intent.putExtra("mType", type);
				startActivityForResult(intent, 0);
				return;
			}
			default:
				return;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MailTemplateActivity.scrollState = scrollState;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the list, whatever the request code; an editor closed without
		// saving returns no OK and leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);
			new MailTemplateLoadTask(this).execute(new String[]{""});
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("mEditText_Id", editTextId);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
}
