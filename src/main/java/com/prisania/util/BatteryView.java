/*
 * Draws a battery icon, the level as a number with a percent sign, and a bar whose fill and colour
 * follow batteryLevel. BatteryReceiver writes the level and invalidates the view, and draw
 * recomputes all layout values from the current size. A tap shows an animated notification using
 * the background and text colour from the last draw. The host pairs registerBatteryReceiver with
 * unregisterBatteryReceiver and calls releaseBitmap once the view is no longer drawn.
 */
package com.prisania.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisania.rakuraku.R;

/**
 * 電池残量を色とアニメーションを変化させて表示する.
 * 
 */

public class BatteryView extends View implements View.OnClickListener {
	
	public BatteryView(Context context) {
		super(context);
		init();
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private float density;
	private Bitmap batteryBitmap;
	int iconWidth;
	
	float textX;
	float fillLeft;
	float fillEnd;
	float barRight;
	float barTop;
	float barBottom;
	float barLength;
	float unitSize;

	LinearLayout notifyAnimLayout;
	LinearLayout notifyLayout;
	
	int batteryLevel = 0;
	int textColor;
	int fillColor;
	
	/**
	 * While true, taps are ignored.
	 */
	boolean notifying = false;
	
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	
	// 画面密度とバッテリー画像の初期化
	void init() {
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrix = new DisplayMetrics();
		display.getMetrics(metrix);
		density = metrix.density;
		batteryBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.battery);
		srcRect.set(0, 0, batteryBitmap.getWidth(), batteryBitmap.getHeight());
		setOnClickListener(this);
	}

	// reciverのRegister
	public void registerBatteryReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		getContext().registerReceiver(batteryReceiver, filter);
	}
	
	// reciverのUnregister
	public void unregisterBatteryReceiver() {
		// Must follow registerBatteryReceiver. Unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		getContext().unregisterReceiver(batteryReceiver);
	}

	public void releaseBitmap() {
		// The view must not be drawn afterwards, since draw uses this bitmap.
		batteryBitmap.recycle();
	}
	
	// バッテリーの描画、色を変化させて表示
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// A unit is 45% of the height and a digit is about one unit wide, so the number ends near
		// the % at 3.24 units. For example, height 40 gives unit 18, level 7 at x 40.3, 85 at
		// 22.3, and % at 58.3.
		unitSize = getHeight()*0.45f;
		if(batteryLevel < 10) {
			textX = unitSize*2.24f;
		} else if(batteryLevel < 100) {
			textX = unitSize*1.24f;
		} else {
			textX = unitSize*0.24f;
		}
		
		//バッテリーのパーセントの色(charge)を変化させる。
		if(batteryLevel < 21) {
			// Bands: 0–20 red, 21–50 yellow, 51–75 yellow-green, 76 up green; each band also sets
			// the notification background and text colour.
			fillColor = Color.rgb(255, 38, 0);
			notificationBackground = R.drawable.notification_20;
			textColor = Color.WHITE;
		} else if(batteryLevel < 51) {
			fillColor = Color.rgb(255, 251, 0);
			notificationBackground = R.drawable.notification_50;
			textColor = Color.DKGRAY;
		} else if(batteryLevel < 76) {
			fillColor = Color.rgb(198, 249, 37);
			notificationBackground = R.drawable.notification_75;
			textColor = Color.DKGRAY;
		} else {
			fillColor = Color.rgb(0, 194, 0);
			notificationBackground = R.drawable.notification_100;
			textColor = Color.WHITE;
		}
		
		// Icon scaled to the view height keeping its ratio, e.g. a 30x20 bitmap at height 40 is 60
		// wide.
		iconWidth = (int)(srcRect.width() * (float)getHeight() / srcRect.height());
		dstRect.set(0, 0, iconWidth, getHeight());
		//切り出し＿バッテリー画像
		canvas.drawBitmap(batteryBitmap, srcRect, dstRect, paint);
		
		//バッテリーの割合の文字サイズ  例 [60%]
		paint.setTextSize(getHeight()*0.9f);
		paint.setTextScaleX(0.9f);
		//バッテリーの残量の文字色は黒
		paint.setColor(Color.rgb(0, 0, 0));
		//パーセントの表示
		canvas.drawText(String.valueOf(batteryLevel), textX, getHeight()*0.83f, paint); //バッテリーの%表示
		paint.setTextSize(getHeight()*0.72f);
		canvas.drawText("%", unitSize*3.24f, getHeight()*0.83f, paint); //%表示

		// The bar runs from 2 dp after the icon to 2 dp before the right edge. For example, width
		// 300, icon 60 and density 2 give 64 to 296, and level 50 fills to 180.
		fillLeft = iconWidth+2*density;
		barRight = getWidth()-2*density;
		barLength = barRight-fillLeft;
		fillEnd = fillLeft + barLength*batteryLevel/100;
		barTop = getHeight()*0.333f;
		barBottom = getHeight()*0.667f;
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		//充電されている範囲を色を塗る。
		canvas.drawRect(fillLeft, barTop, fillEnd, barBottom, paint);
		paint.setColor(Color.rgb(127, 127, 127));
		//充電されていない範囲に色を塗る。
		canvas.drawRect(fillEnd, barTop, barRight, barBottom, paint);
		//読み上げ用の説明を設定する
		setContentDescription(
				getContext().getString(R.string.battery_tts, batteryLevel));
	}
	
	/**
	 * Written by BatteryReceiver on each battery broadcast.
	 */
	int batteryStatus = 0;
	int batteryHealth = 0;
	boolean batteryPresent = false;
	int plugType = 0;
	String statusText = "";
	
	/**
	 * 電池残量の通知を表示する.
	 */
    public void showNotification() {
		// Set first so taps during the animation start no second one.
		notifying = true;
		//電池残量の通知_ルートViewを取得→目的のidを持つ要素を取得
		notifyLayout = (LinearLayout)getRootView().findViewById(R.id.vgNotification);
		//通知レイアウトを表示
		notifyLayout.setVisibility(View.VISIBLE);
		// Looked up from the root each time, so the screen must hold vgNotification containing
		// vgNotificationAnim with textView1 and textView2.
		notifyAnimLayout = (LinearLayout)notifyLayout.findViewById(R.id.vgNotificationAnim);
		notifyAnimLayout.setBackgroundResource(notificationBackground);
		((TextView)notifyAnimLayout.findViewById(R.id.textView1)).setTextColor(textColor);
		TextView tv2 = (TextView)notifyAnimLayout.findViewById(R.id.textView2);
		tv2.setText(batteryLevel+"%");
		tv2.setTextColor(textColor);
		//通知表示のアニメーションのルール
		ScaleAnimation sanim = new ScaleAnimation(0.0f, 1.0f,0.0f, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -0.34f);
		// Grows the panel from zero to full size in 300 ms, pivoting at the parent's left edge and
		// 34% of its height above its top.
		sanim.setDuration(300);
		//通知アニメーションの実行_notifyAnimLayoutをアニメーションさせる
		notifyAnimLayout.startAnimation(sanim);
		sanim.setAnimationListener(new BatteryFadeOutStarter(this));
	}

	/**
	 * Set by draw for the level band; 0 before the first draw.
	 */
	int notificationBackground;
	int charging = 0;
	
	/**
	 * タッチイベントに対応したアクションを呼び出す
	 */
	@Override
	public void onClick(View v) {
		if (!notifying) {
			showNotification();
		}
	}
	
	// 電池残量が変化した時.電池残量、ステータスのUI変化の処理.
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
}
