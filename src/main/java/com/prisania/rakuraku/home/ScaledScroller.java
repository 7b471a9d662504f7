package com.prisania.rakuraku.home;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * スクロール時間を変えるスクローラー.<br>
 * スライダ用に作成しています。<br>
 *
 */
public class ScaledScroller extends Scroller {

	/**
	 * 初期化
	 *   scale は初期値に　1.0 を設定
	 *
	 * @param context
	 * @param interpolator
	 */
	public ScaledScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);

		// A scale of 1.0 leaves every duration unchanged until setScale is called.
		scale = 1.0;
	}

	/**
	 * 倍率を設定します.
	 *
	 * @param val 倍率
	 */
	public void setScale(double val) {

		scale = val;
	}

	/**
	 * スクロールを開始します.
	 *
	 * @param startX 開始位置
	 * @param startY
	 * @param dx
	 * @param dy
	 * @param duration 動作が終了するまでの時間
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration is multiplied by scale and truncated. For example 250 ms at 2.0 gives 500
		// ms, and 100 ms at 0.33 gives 33 ms.
		super.startScroll(startX, startY, dx, dy, (int) (duration * scale));
	}
	private double scale;

}
