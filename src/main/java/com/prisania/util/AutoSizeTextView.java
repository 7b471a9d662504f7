/*
 * Replaces TextView drawing with a single line whose size comes from the view height and then
 * shrinks, by size or by horizontal scale, until it fits the width. The paint is the TextView's
 * own, so getSpace measures with the last settings used.
 */
package com.prisania.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * テキストが幅に収まるよう文字サイズと横倍率を調整して描画するTextView
 * 
 */

public class AutoSizeTextView extends TextView {
	
	private float density;
	private Paint paint;
	
	public AutoSizeTextView(Context context) {
		super(context);
		initPaint();
	}

	public AutoSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	public void setType(int type) {
	}
	
	private int minTextSize = 0;

	private void initPaint() {
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrix = new DisplayMetrics();
		display.getMetrics(metrix);
		density = metrix.density;
		paint = getPaint();
		ColorStateList cl = getTextColors();
		paint.setColor(cl.getDefaultColor());
	}
	
	void drawAutoSized(Canvas canvas) {
		// Pixels: the floor is 12 dp and the start size is content height / 1.185, e.g. 60 px
		// gives 50.
		float minSize = 12 * density;
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingBottom() - getPaddingTop();
		paint.getFontMetrics();
		int size = (int)(h/1.185f);
		// At or below the floor the size stays and only the horizontal scale is squeezed, not
		// below 0.60.
		if(minSize >= size) {
			paint.setTextSize(size);
			paint.setTextScaleX(1.0f);
			float ww = paint.measureText(getText().toString());
			float scale = w / ww - 0.015f;
			if(scale > 1.0f) {
			} else {
				if(scale > 0.60f) {
					paint.setTextScaleX(scale);
				} else {
					paint.setTextScaleX(0.60f);
				}
			}
		}
		// 幅に収まるまで文字サイズを小さくする
		while(minSize < size) {
			// Each pass stops if the text fits or if a scale above 0.60 makes it fit; otherwise it
			// drops one pixel. For example, text 1.2 times too wide stops at scale 0.818.
			paint.setTextSize(size);
			paint.setTextScaleX(1.0f);
			float ww = paint.measureText(getText().toString());
			if(ww < w) {
				break;
			}
			float scale = w / ww - 0.015f;
			if(scale > 1.0f) {
				break;
			}
			if(scale > 0.60f) {
				paint.setTextScaleX(scale);
				break;
			}
			--size;
		}
		
		{
			// If no pass fitted, the last size is drawn at scale 0.60.
			float www = paint.measureText(getText().toString());
			if(www < w) {	
			} else {
				paint.setTextScaleX(0.60f);
			}
		}
		
		Paint.FontMetrics mm = paint.getFontMetrics();
		// The baseline is raised by the font's bottom metric so descenders end at the content
		// bottom.
		canvas.drawText(getText().toString(), getPaddingLeft(), getPaddingTop()+h-mm.bottom, paint);
	}
	
	float getSpace() {
		return paint.measureText(getText().toString());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawAutoSized(canvas);
	}
}
