/*
 * A map overlay item placed at the given point, with an empty title and an empty snippet.
 */
package com.prisania.util;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class PointItem extends OverlayItem {

	public PointItem(GeoPoint point) {
		super(point, "", "");
		
	}

}
