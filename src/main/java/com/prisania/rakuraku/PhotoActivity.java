/*
 * Lists the device's photos in a ListView backed by the photos list, whose contents PhotoLoadTask
 * fills on every onResume. A PhotoContentObserver registered on the external image media store for
 * the activity's whole life reports changes to it, on a Handler made in onCreate. A
 * ThumbnailLoader is created fresh in each onResume and stopped and cleared in onPause, so outside
 * those points the bitmapLoader field can be null. Next opens the camera app when storage is
 * mounted, and back finishes. The scroll state is kept in a static field, and currentFilePath is
 * carried through saved instance state.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Toast;

import com.prisania.util.ThumbnailLoader;
import com.prisania.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class PhotoActivity extends Activity implements OnScrollListener, CustomClickListener {
    /**
     * Public and replaced on every resume; it is null between onPause and the next onResume, so
     * code using it must check for null.
     */
    public ThumbnailLoader bitmapLoader;

    ListView listView;
    PhotoListAdapter photoAdapter;
    /**
     * Backing list handed to photoAdapter; changes to it show after the adapter is notified.
     */
    ArrayList photos;
    ArrayList pendingPhotos;

    /**
     * Static, so one value is shared by every instance; onScrollStateChanged writes it through
     * this.scrollState.
     */
    static int scrollState;

    Object lock = new Object();

    private static final File cameraDirectory = new File(
            Environment.getExternalStorageDirectory()+"/DCIM/Camera");

    private PhotoContentObserver mediaObserver;
    private Handler handler;

    /**
     * Kept across process recreation under the "fileString" key by onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private String currentFilePath;

    private String bucketName = null;
    private int bucketId = 0;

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
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.photo_main);
        // Reset on each create, because the static field can still hold a scrolling state left by
        // an earlier instance.
        scrollState = OnScrollListener.SCROLL_STATE_IDLE;
        ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
        ((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);
        // The empty-list message starts hidden.
        findViewById(R.id.textViewEmpty).setVisibility(View.INVISIBLE);

        listView = (ListView) findViewById(R.id.listView1);

        photos = new ArrayList();
        photoAdapter = new PhotoListAdapter(this, this, R.layout.photo_list_row, photos);

        listView.setAdapter(photoAdapter);
        listView.setOnScrollListener(this);

        handler = new Handler();
        // The Handler is made on the thread running onCreate, so the observer's change callbacks
        // are delivered on that thread.
        mediaObserver = new PhotoContentObserver(this, handler);

        // Watch the media store for new or removed images
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                true, mediaObserver);

    }

    /*
     * (非 Javadoc)
     * @see com.prisania.rakuraku.CustomClickListener#onCustomClick(android.view.View)
     */
    @Override
    public void onCustomClick(View view) {
        switch (view.getId()) {
        case R.id.imageButtonNext:
        {
            // Storage must be mounted before the camera is opened; otherwise a toast is shown and
            // nothing starts.
            String status = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(status)) {
                Toast.makeText(this, "SDカードがマウントされていません。", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Started without a result request; the list is refreshed by onResume's PhotoLoadTask
            // when the user comes back from the camera.
            this.startActivity(intent);
        }
        break;
        case R.id.imageButtonBack:
            this.finish();
            break;
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Unregistered before super, pairing with the registration in onCreate.
        getContentResolver().unregisterContentObserver(mediaObserver);
        super.onDestroy();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stopped and nulled so loads end while paused and onResume can build a new loader.
        if(null != bitmapLoader){
            bitmapLoader.stop();
            bitmapLoader = null;
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentFilePath = savedInstanceState.getString("fileString");
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The photo list is reloaded every time the screen comes back, which also picks up shots
        // taken in the camera.
        new PhotoLoadTask(this).execute();
        
        bitmapLoader = new ThumbnailLoader();

        // Only warns when storage is not mounted; the load task has already been started.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastHelper.showToast(getApplicationContext(), "ストレージがマウントされていません。");
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileString", currentFilePath);
    }

    /*
     * (非 Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /*
     * (非 Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Writes the static field, so the latest state from any instance wins.
        this.scrollState = scrollState;
    }
}
