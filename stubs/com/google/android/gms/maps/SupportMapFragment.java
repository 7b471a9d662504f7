package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Play Services' SupportMapFragment (the map renderer can't be had here). Its view is
 * a plain one, nested as the app walks it: two frames down to the map's TextureView, with the
 * camera shown as text beside it. The TextureView hands out a picture of that plain view, as a
 * surface would hand out the map.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		final FrameLayout root = new FrameLayout(context);
		FrameLayout frame = new FrameLayout(context);
		FrameLayout surfaceFrame = new FrameLayout(context);
		TextureView surface = new TextureView(context) {
			@Override
			public Bitmap getBitmap() {
				Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				return bitmap;
			}
		};
		TextView label = new TextView(context);
		// A TextureView clears what lies under it when drawn in software, so the plain map colour
		// lies on the label above it.
		label.setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC0));
		label.setTextColor(Color.DKGRAY);
		label.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		label.setPadding(8, 8, 8, 8);
		surfaceFrame.addView(surface);
		surfaceFrame.addView(label);
		frame.addView(surfaceFrame);
		root.addView(frame);
		map = new GoogleMap(context, label);
		return root;
	}

	public GoogleMap getMap() {
		return map;
	}
}
