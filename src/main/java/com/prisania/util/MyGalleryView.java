/*
 * Shows one bitmap that the user drags with one finger and zooms with two, between the fit size
 * and four times its own size. fitBitmap sets the start scale and centring on each new bitmap or
 * size change. onTouchEvent updates panX, panY and scale and redraws. Lifting a finger calls
 * snapToEdge, which may post to a GalleryScrollHandler.
 */
package com.prisania.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画像にタッチした際の処理.
 * 
 * 画像をタッチした際のタッチ状態、画像を移動させる時のタッチポイントを取得し、画像の移動・拡大縮小と端に戻すスクロールを実装する.
 * 
 */

public class MyGalleryView extends View {
	
	public MyGalleryView(Context context) {
		super(context);
		setFocusable(true); // フォーカスあり
	}
	
	public MyGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}
	
	public MyGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
	}

	private float marginX = 5, marginY = 5f;
	float scale;
	float viewWidth, viewHeight;
	Bitmap bitmap;
	private float minScale;
	private float lastX = 0, lastY = 0;
	/**
	 * After fitBitmap or a pinch step lastScale equals scale; lastDistance is the finger spacing
	 * at the last step.
	 */
	private float lastDistance, lastScale;
	//パンするための変数
	float panX = 0, panY = 0;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	
	/**
	 * Needs two pointers; it is called only while a second one is down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private void fitBitmap() {
		if(bitmap != null) {
			//画像がView内に収まるようにスケーリング
			scale = Math.min(this.viewWidth/bitmap.getWidth(), viewHeight/bitmap.getHeight());
			if(scale < 1.0f) {
			} else {
				scale = 1.0f;
			}
			// The fit scale becomes the lower zoom limit.
			minScale = scale;
			lastScale = scale;
			
			//Viewの中央に表示させるための各軸のオフセット
			panX = (viewWidth - bitmap.getWidth() * minScale)/2;
			panY = (viewHeight - bitmap.getHeight() * minScale)/2;
		}
	}
	
	// 画像が範囲外にはみ出している場合、端に戻すスクロールを開始する
	void snapToEdge() {
		// Without a bitmap there is nothing to move.
		if(bitmap == null) {
			return;
		}
		//Xが範囲外の場合、戻す分を設定
		float dx = 0;
		// On each axis, nothing moves if the image is fully inside the view or fully covers it.
		// Otherwise the offset is measured to the nearer edge.
		if(panX >= 0.0f && viewWidth >= bitmap.getWidth() * scale + panX) {
			
		} else if(panX <= 0.0f && viewWidth <= bitmap.getWidth() * scale + panX) {
			
		} else {
			// E.g. view 480 and a 300 px image at panX -50: the left edge is 50 off and the right
			// 230 short, so the left is nearer.
			if(Math.abs(panX) < Math.abs(viewWidth - (bitmap.getWidth() * scale + panX))) {
				dx = (panX) * -1.0f;
			} else {
				dx = (bitmap.getWidth() * scale + panX) - viewWidth;
			}
		}
		float dy = 0;
		if(panY >= 0.0f && viewHeight >= bitmap.getHeight() * scale + panY) {
			
		} else if(panY <= 0.0f && viewHeight <= bitmap.getHeight() * scale + panY) {
			
		} else {
			if(Math.abs(panY) < Math.abs(viewHeight - (bitmap.getHeight() * scale + panY))) {
				dy = (panY) * -1.0f;
			} else {
				dy = (bitmap.getHeight() * scale + panY) - viewHeight;
			}
		}
		if(dx != 0 || dy != 0) {
			dx /= 3;
			dy /= 3;

			// 1000/60 is integer division: 16 ms.
			new GalleryScrollHandler(this).sendEmptyMessageDelayed(0, 1000/60);
		}
	}

	/**
	 * Drops the pan and any gesture under way before a new bitmap is set (setBitmap refits it).
	 */
	public void reset() {
		panX = 0;
		panY = 0;
		touchMode = TouchMode.NONE;
	}

	//ビットマップのリソースの解除
	public void recycle() {
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		if(bitmap != null) {
			//描画先の矩形を設定
			dstRect.set((int)panX, (int)panY, (int)(panX+bitmap.getWidth()*scale), (int)(panY+bitmap.getHeight()*scale));
			if(bitmap != null) {
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		this.viewWidth = xNew;
		this.viewHeight = yNew;
		// Refitting also drops any zoom and pan.
		fitBitmap();
	}
	
	private TouchMode touchMode = TouchMode.NONE;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			touchMode = TouchMode.ONE_POINT;
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = spacing(event);
			touchMode = TouchMode.TWO_POINT;
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, so the remaining finger does not drag for the rest
		// of that touch.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = TouchMode.NONE;
			snapToEdge();
			break;
		case MotionEvent.ACTION_MOVE: {
				if(touchMode == TouchMode.ONE_POINT) {
					//ドラッグ時
					panX += (x-lastX);
					panY += (y-lastY);
					lastX = x;
					lastY = y;
				} else if(touchMode == TouchMode.TWO_POINT) {
					//ピンチ時
					float newScale = spacing(event) / lastDistance;
					newScale *= scale;
					newScale = Math.min(Math.max(minScale, newScale), 4);
					
					//拡大縮小した分だけ位置を補正する
					panX += (lastScale - newScale)*bitmap.getWidth()/2;
					panY += (lastScale - newScale)*bitmap.getHeight()/2;
					
					lastDistance = spacing(event);
					
					scale = newScale;
					lastScale = newScale;
				} else {
					// Moves outside a gesture are not consumed and cause no redraw.
					return false;
				}
			}
			break;
		default:
			touchMode = TouchMode.NONE;
			return true;
		}
		
		invalidate();
			
		return true;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Before layout the view size is 0, so the scale is 0 until onSizeChanged refits.
		srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		fitBitmap();
	}
}
