/*
 * Shows the photos of one bucket in a three-column GridView, with the bucket id and name taken
 * from intent extras; it finishes when there are none. Every onResume starts LoadPhotosTask and
 * creates a new ThumbnailLoader. onPause stops and nulls that loader, then clears each visible
 * cell's bitmap. While the grid scrolls, the loader runs in micro mode; when scrolling stops,
 * every visible cell asks again for its thumbnail through PhotoCashImageView.loadImage. Every grid
 * child is expected to hold a PhotoCashImageView with id imageView1.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.TextView;

import com.prisania.util.ThumbnailLoader;

import java.util.ArrayList;

public class PhotoSubActivity extends Activity implements OnScrollListener, CustomClickListener {
	/**
	 * Null between onPause and the next onResume; onScrollStateChanged checks for that.
	 */
	public ThumbnailLoader bitmapLoader;

	GridView gridView;
	PhotoGridAdapter photoAdapter;
	ArrayList photos;
	ArrayList pendingPhotos;
	static int gridWidth = 0;
    static int scrollState;

    Object lock = new Object();

	private String bucketName = null;
    /**
     * Bundle.getInt gives 0 when "bucket_id" is missing.
     */
    int bucketId = 0;

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		Bundle extras = getIntent().getExtras();


		if (extras == null) {
			// Without extras the layout is never set, and the activity closes.
			this.finish();
		}else{
		    this.bucketId = extras.getInt("bucket_id");
			this.bucketName = extras.getString("bucket_display_name");

            setContentView(R.layout.photo_sub);
            scrollState = OnScrollListener.SCROLL_STATE_IDLE;
            ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
            findViewById(R.id.textViewEmpty).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.textViewTitle)).setText(this.bucketName);
            gridView = (GridView) findViewById(R.id.gridView1);
            photos = new ArrayList();
            photoAdapter = new PhotoGridAdapter(this, this, R.layout.address_row, photos);
            gridView.setOnScrollListener(this);
            gridView.setAdapter(photoAdapter);
            // Three columns of 240 pixels with no gaps between cells.
            gridView.setNumColumns(3);
            gridView.setColumnWidth(240);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(0);
		}

	}

	/*
	 * (非 Javadoc)
	 * @see com.prisania.rakuraku.CustomClickListener#onCustomClick(android.view.View)
	 */
	@Override
	public void onCustomClick(View view) {
		switch(view.getId()) {
		case R.id.imageButtonBack:
			finish();
			break;
		}

	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The loader is stopped before the cells are cleared, and nulled so scroll events during
		// the pause are ignored.
		bitmapLoader.stop();
		bitmapLoader = null;
		int viewCount = gridView.getChildCount();

		for(int i = 0;i < viewCount; i++) {
            ViewGroup cell = (ViewGroup)gridView.getChildAt(i) ;
            // The cast assumes every visible cell contains a PhotoCashImageView with this id.
            PhotoCashImageView currentImageView =(PhotoCashImageView)cell.findViewById(R.id.imageView1);
            currentImageView.clearImage();
        }
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
        // Photos reload on every resume, paired with a new loader that replaces the one dropped in
        // onPause.
        new  LoadPhotosTask(this).execute();
        bitmapLoader = new ThumbnailLoader();

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events that arrive while paused are ignored.
		if (bitmapLoader == null) {
			return;
		}
		// Switch the loader to micro mode while scrolling, reload visible cells when idle
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Micro mode is turned off first, so the requests that follow from each visible cell
			// run in the normal mode.
			bitmapLoader.setMicroMode(false);
			int viewCount = view.getChildCount();

			for(int i = 0;i < viewCount; i++) {
                ViewGroup cell = (ViewGroup)view.getChildAt(i) ;
                PhotoCashImageView currentImageView =(PhotoCashImageView)cell.findViewById(R.id.imageView1);
                // Each cell must already have its item and loader set, since loadImage reads both.
                currentImageView.loadImage();
            }

			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// Flinging and touch scrolling both switch the loader to micro mode.
			bitmapLoader.setMicroMode(true);

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			bitmapLoader.setMicroMode(true);

			break;
		}

	}

}
