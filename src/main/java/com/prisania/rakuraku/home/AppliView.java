package com.prisania.rakuraku.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Fills its whole area with a rounded rectangle painted from a bitmap shader. Nothing is drawn
 * until source is set.
 */
public class AppliView extends View {
	
	RectF bounds;
	Paint paint;
	int cornerRadius = 10;
	
	Bitmap bitmap;

	public AppliView(Context context) {
		super(context);
		init();
	}
	
	public AppliView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		init();
	}
	
	public AppliView(Context context, AttributeSet attributeSet,int defStyle) {
		super(context,attributeSet,defStyle);
		init();
	}
	
	void init(){
		 Log.d("test","test init draw");
		bounds = new RectF();
		paint = new Paint();
	}
	
	AppInfo source;
	
	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("test","test draw");
		if(source != null){
			canvas.getHeight();
			canvas.getWidth();
			
			// The bitmap is made once, at the first drawn canvas size, with the app's icon drawn
			// into it, and kept after that. A later size change keeps the first size, and CLAMP
			// repeats the edge pixels. ARGB_4444 uses 2 bytes per pixel, so 100x100 takes 20,000
			// bytes.
			if(bitmap ==  null){
				bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),Bitmap.Config.ARGB_4444);
				source.icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				source.icon.draw(new Canvas(bitmap));
			}
					
		    BitmapShader shader = new BitmapShader(bitmap,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		    paint.setAntiAlias(true);
		    paint.setShader(shader);
		    
		    bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
		    // cornerRadius is in pixels, not dp.
		    canvas.drawRoundRect(bounds, cornerRadius,cornerRadius, paint);
		}
	}
}
