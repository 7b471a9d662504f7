/*
 * Draws its map enlarged by the display density around the view center, and then paints a logo
 * bitmap at normal size at the bottom-left. Because the map is scaled, screen points go through
 * toGeoPoint before projection. Touch events reach a GestureDetector first. A double tap zooms in
 * one level and recenters halfway between the old center and the tapped point.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class ZoomableMapView extends MapView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * The field is static, so the density set by the most recently built instance applies to all
     * instances.
     */
    private static float zoomScale = 2.0f;
    int logoOffsetX;
    private boolean doubleTapPending = false;
    private GestureDetector gestureDetector;
    private Bitmap logoBitmap;
    private Rect logoRect = new Rect();
    private Rect logoSourceRect;

    public ZoomableMapView(Context context, String apiKey) {
        super(context, apiKey);
        this.gestureDetector = new GestureDetector(context, this);
        this.logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.google_logo_flat_print_medium);
        this.logoSourceRect = new Rect(0, 0, this.logoBitmap.getWidth(), this.logoBitmap.getHeight());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The context must be an Activity, as the cast above requires.
        zoomScale = metrics.density;
    }

    // The map is drawn scaled around the view center, so screen points are mapped back before projecting
    private GeoPoint toGeoPoint(int x, int y) {
        int w = getWidth();
        int h = getHeight();
        // With a width of 480 and a scale of 1.5, x=360 maps to 240 + 120/1.5 = 320, which is
        // pulled toward the center.
        int cx = (int) (w / 2 + (x - w / 2) / zoomScale);
        return getProjection().fromPixels(cx, (int) (h / 2 + (y - h / 2) / zoomScale));
    }

    public void recycleLogo() {
        // Call only once the view will no longer be drawn, because draw uses logoBitmap.
        this.logoBitmap.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every gesture callback here returns false, so the map also receives each event.
        if (this.gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        int cy = getHeight() / 2;
        int cx = getWidth() / 2;
        canvas.save();
        canvas.scale(zoomScale, zoomScale, cx, cy);
        super.draw(canvas);
        canvas.restore();
        this.logoOffsetX = (int) (getWidth() * (zoomScale - 1.0f) / 2.0f);
        // The logo is drawn after restore, so it keeps its own size in the bottom-left corner.
        this.logoRect.set(0, getHeight() - this.logoBitmap.getHeight(), this.logoBitmap.getWidth(), getHeight());
        canvas.drawBitmap(this.logoBitmap, this.logoSourceRect, this.logoRect, null);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // The flag lets the onDoubleTapEvent calls that follow within the same gesture zoom only
        // once.
        this.doubleTapPending = true;
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (this.doubleTapPending) {
            this.doubleTapPending = false;
            GeoPoint doubleTapPoint = toGeoPoint((int) e.getX(), (int) e.getY());
            GeoPoint mapCenter = getMapCenter();
            // This is the midpoint in microdegrees: a center latitude of 35000000 and a tap at
            // 35002000 give 35001000.
            GeoPoint zoomInPoint = new GeoPoint((doubleTapPoint.getLatitudeE6() + mapCenter.getLatitudeE6()) / 2, (doubleTapPoint.getLongitudeE6() + mapCenter.getLongitudeE6()) / 2);
            // zoomIn returns false at the maximum zoom level, and the center is then left
            // unchanged.
            if (getController().zoomIn()) {
                getController().setCenter(zoomInPoint);
            }
        }
        return false;
    }
}
