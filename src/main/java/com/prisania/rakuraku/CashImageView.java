/*
 * A LinearLayout holding an ImageView and a centred ProgressBar. It shows the spinner while
 * CashImagePhotoTask loads the image for a URL, or a placeholder picture when the URL is null.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class CashImageView extends LinearLayout {

	ImageView imageView;

	private String imageUrl;

	ProgressBar progressBar;

	public CashImageView(Context context) {
		super(context);
		initViews(context);
	}

	public CashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The image starts GONE, so only the spinner is visible until setUrl or the task reveals the
	 * image.
	 */
	void initViews(Context context) {
		imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(imageView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setVisibility(View.GONE);

		progressBar = new ProgressBar(getContext());
		setGravity(Gravity.CENTER);
		addView(progressBar, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setImage(String url) {
		if (url != null) {
			// Each call starts a new task, and nothing here cancels an earlier one.
			new CashImagePhotoTask(this, null).execute(url);
		}
	}

	public void setUrl(String value) {
		this.imageUrl = value;
		imageView.setImageResource(R.drawable.man);
		// The placeholder and the URL tag are set before branching, so both paths start from the
		// same state.
		imageView.setTag(value);
		if (value != null) {
			showLoading();
			setImage(value);
		} else {
			imageView.setTag(value);
			imageView.setImageResource(R.drawable.man);
			// With no URL there is nothing to load, so the spinner is hidden and the placeholder
			// is shown.
			progressBar.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.VISIBLE);
			invalidate();
		}
	}
}
