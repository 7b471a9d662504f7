/*
 * A LinearLayout that shows one ImageItem's thumbnail in a center-cropped ImageView, with a
 * ProgressBar shown while it loads. setBitmapLoader must be called before setPhotoData or
 * loadImage, since both send requestThumbnail to that loader. setPhotoData stores the item and
 * either shows the no_image placeholder when it has no path or shows the spinner and requests the
 * thumbnail. loadImage sends the request again for the stored item. Width, height and orientation
 * strings become ints, with 0 for any missing value.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prisania.util.ImageItem;
import com.prisania.util.ImageUtils;
import com.prisania.util.ThumbnailLoader;

public class PhotoCashImageView extends LinearLayout {
	/**
	 * Supplied from outside and shared among views; requests go through it.
	 */
	ThumbnailLoader bitmapLoader;

	private ProgressBar progressBar;
	private ImageView imageView;

	/**
	 * Item last given to setPhotoData; loadImage reads it again later.
	 */
	private ImageItem photoData;

	public PhotoCashImageView(Context context) {
		super(context);
		initViews(context);
	}

	public PhotoCashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}

	void initViews(Context context) {
		imageView = new ImageView(context);
		
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		// The image starts hidden; showLoading below keeps the spinner in front.
		imageView.setVisibility(View.GONE);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		progressBar = new ProgressBar(context);
		// Centers the spinner inside the cell.
		setGravity(Gravity.CENTER);
		this.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		showLoading();

	}

	public void clearImage(){
		// Called from PhotoSubActivity.onPause for each visible cell, to free the bitmap.
		ImageUtils.recycleImage(imageView);
	}

	/**
	 * Uses the item from setPhotoData and the loader from setBitmapLoader, so both must be
	 * set first.
	 */
	public void loadImage(){

		int width = 0;

		int height = 0;

		int angle = 0;

		// Missing or "null" values fall back to 0
		if(photoData.width!=null&&photoData.width.length()!=0&&!"null".equals(photoData.width)){
			// Integer.valueOf throws NumberFormatException on non-integer text such as "12.5", and
			// this method does not catch it.
			width = Integer.valueOf(photoData.width);
		}

		if(photoData.height!=null&&photoData.height.length()!=0&&!"null".equals(photoData.height)){
			height = Integer.valueOf(photoData.height);
		}

		if(photoData.orientation!=null&&photoData.orientation.length()!=0&&!"null".equals(photoData.orientation)){
			angle = Integer.valueOf(photoData.orientation);
		}

		// Not wrapped in try, unlike setImage, so an exception from the loader reaches the caller.
		bitmapLoader.requestThumbnail(imageView, photoData.id, width, height, angle, 1);
	}

	public void setImage(ImageItem photoData) {


		// With no item or no path, nothing is requested.
		if(photoData != null && photoData.path != null) {
			int width = 0;

			int height = 0;

			int angle = 0;

			if(photoData.width!=null&&photoData.width.length()!=0&&!"null".equals(photoData.width)){
				width = Integer.valueOf(photoData.width);
			}

			if(photoData.height!=null&&photoData.height.length()!=0&&!"null".equals(photoData.height)){
				height = Integer.valueOf(photoData.height);
			}

			if(photoData.orientation!=null&&photoData.orientation.length()!=0&&!"null".equals(photoData.orientation)){
				angle = Integer.valueOf(photoData.orientation);
			}

			// The tag carries the item id, so the view can be matched to the request made for it.
			this.imageView.setTag(photoData.id);
			// Only the request is guarded; a parse error in the lines above still propagates.
			// Exceptions from the request are dropped and the spinner stays shown.
			try{
				bitmapLoader.requestThumbnail(imageView, photoData.id, width, height, angle, 3);
			}catch(Exception e){
			}
		}
	}

	public void setBitmapLoader(ThumbnailLoader bitmapLoader) {
		this.bitmapLoader = bitmapLoader;
	}

	public void setPhotoData(ImageItem photoData) {
		this.photoData = photoData;
		this.imageView.setTag(photoData.id);
		// With no path the placeholder image is shown at once and the spinner is hidden, and no
		// thumbnail is requested.
		if(photoData == null || photoData.path == null) {
			this.imageView.setTag(photoData.id);
			this.imageView.setImageResource(R.drawable.no_image);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.imageView.setVisibility(View.VISIBLE);
			this.invalidate();
		}else {
			// The spinner is shown before the request so a reused cell does not keep its old image
			// while loading.
			showLoading();
			setImage(photoData);
		}
	}
}
