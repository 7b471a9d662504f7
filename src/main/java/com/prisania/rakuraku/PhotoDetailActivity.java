/*
 * Shows one photo in a MyGalleryView, built from the "_id", "_data" and "_display_name" extras,
 * and finishes at once when there are none. The gallery starts hidden behind the vgProgress view,
 * and PhotoDetailLoadTask is given the activity both in onCreate and in every onResume, so a first
 * launch starts it twice. onPause recycles the gallery. Next forwards the received extras, plus
 * root=1, to MailEditMainActivity.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.prisania.rakuraku.mail.MailEditMainActivity;
import com.prisania.util.ImageItem;
import com.prisania.util.MyGalleryView;

import java.util.ArrayList;

public class PhotoDetailActivity extends Activity implements OnScrollListener, CustomClickListener{

	/**
	 * Built from the intent extras in onCreate.
	 */
	ImageItem photoData;
	
	private ArrayList itemList = new ArrayList();
	private ArrayList pendingItems = new ArrayList();
	/**
	 * Kept so Next can forward the same values to the mail editor.
	 */
	private Bundle extras;
	MyGalleryView gallery;

	Object lock = new Object();

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_detail);

		this.extras = getIntent().getExtras();

		// Without extras the activity closes, and the else branch keeps the views from being set
		// up.
		if (this.extras == null) {
			this.finish();
		}else{
			this.photoData = new ImageItem();
			// Bundle.getLong gives 0 when "_id" is missing.
			this.photoData.id = this.extras.getLong("_id");
			this.photoData.path = this.extras.getString("_data");
			this.photoData.displayName = this.extras.getString("_display_name");

			

			((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
			((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);
			this.gallery = (MyGalleryView) findViewById(R.id.imageView1);
			// The gallery stays hidden and the progress view shown while the load task runs.
			gallery.setVisibility(View.INVISIBLE);
			findViewById(R.id.vgProgress).setVisibility(View.VISIBLE);

			new PhotoDetailLoadTask(this).execute();

		}
	}

	@Override
	public void onCustomClick(View view) {

		switch(view.getId()) {
		case R.id.imageButtonBack:
			this.finish();
			break;
			
		case R.id.imageButtonNext:
			Intent intent = new Intent(this, MailEditMainActivity.class);

			// The flag is written into the stored bundle, so it stays there for later taps too,
			// and it goes out with all the received extras.
			this.extras.putInt("root", 1);
			intent.putExtras(extras);
			// Request code 0; onActivityResult only calls super, so the editor's result is not
			// acted on.
			this.startActivityForResult(intent, 0);
			
			break;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Frees the gallery's images while paused; onResume starts a new load task to fill it
		// again.
		this.gallery.recycle();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new PhotoDetailLoadTask(this).execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Static, so every instance shares the value that onScrollStateChanged writes.
	 */
	private static int scrollState;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
}
