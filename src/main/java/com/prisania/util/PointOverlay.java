/*
 * Keeps a list of GeoPoints and shows each one as a marker on a MapView, anchored at the bottom
 * centre of the marker. Every change to the list calls populate, so the overlay rebuilds its items
 * through createItem. createItem wraps each point in a PointItem.
 */
package com.prisania.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class PointOverlay extends ItemizedOverlay
{
	private List points=new ArrayList();
	
	
	public PointOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
		populate();
	}
	
	
	
	protected PointItem makeItem(int i) {
		  return new PointItem((GeoPoint)points.get(i));
		}	  
		
	
	public void clear() {
        points.clear();
        populate();
	}	
	
	
	 public void addPoint(GeoPoint p) {
	        points.add(p);
	        populate();
	    }
	 
    
    @Override
    protected OverlayItem  createItem(int i) {
		  return(makeItem(i));
		}
		  
    
    @Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Passes false for shadow on every call, so the super class is never asked to draw a
		// shadow pass.
		super.draw(canvas, mapView, false);
	}	  
		
	public int size() {
		 return(points.size());
	 }
	
	
	
}
