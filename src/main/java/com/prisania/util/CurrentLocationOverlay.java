/*
 * Draws the device's current map position as a bitmap indicator, rotated by the stored heading and
 * centred on the fix, in place of MyLocationOverlay's own marker drawing.
 */
package com.prisania.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;
import com.prisania.rakuraku.R;

public class CurrentLocationOverlay extends MyLocationOverlay {

	private float heading;
	private Context context;
	
	public CurrentLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		this.context = context;
    }
	
	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView,
			Location lastFix, GeoPoint myLocation, long when){
		
		Projection projection = mapView.getProjection();
		// Passing null as the output point makes the projection allocate a new Point holding the
		// fix's screen pixels.
		Point point = projection.toPixels(myLocation, null);
		// The indicator is decoded from resources again on every draw call.
		Bitmap currentPosition = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_maps_indicator_current_position);
		
		Matrix matrix = new Matrix();
		matrix.postRotate(heading);
		Bitmap rotated = Bitmap.createBitmap(currentPosition, 0, 0,
				currentPosition.getWidth(), currentPosition.getHeight(), matrix,
				true);
		
		// Subtracting half the size centres the rotated bitmap on the fix, e.g. a 40x40 icon at
		// point (100, 200) is drawn from (80, 180).
		canvas.drawBitmap(rotated, point.x - rotated.getWidth()/2, point.y - rotated.getHeight()/2, null);
	}
}
