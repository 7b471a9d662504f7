/*
 * A transparent list-row button that reports clicks to a CustomClickListener. It tints its
 * background while pressed and treats a touch as cancelled once the attached AdapterView has
 * scrolled. setListView must be called before any touch arrives, because onTouchEvent reads that
 * view's scroll offset. With delayMillis 0 the standard click path posts the callback 80 ms later.
 * Otherwise a click needs a press longer than delayMillis plus 200 ms. matchParent and
 * sizeToParent stretch the button to its parent.
 */
package com.prisania.rakuraku;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

public class CustomListButton extends Button implements View.OnClickListener {

	private static Object lock = new Object();
	CustomClickListener clickListener;
	private Handler handler;
	private float downX;
	private float downY;
	private Vibrator vibrator;
	/**
	 * Recorded on ACTION_DOWN in the delayed mode only.
	 */
	private Long pressStartTime = 0L;
	/**
	 * Written on up, on other actions, and when the finger leaves the bounds during a move.
	 */
	private Long pressEndTime = 0L;
	private int animType = 0;
	// スクロールチェック用
	private float lastScrollY = 0;
	/**
	 * Its scrollY is compared with lastScrollY on every touch event.
	 */
	private AdapterView listView;

	public CustomListButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomListButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomListButton(Context context) {
		super(context);
		init();
	}

	/**
	 * This view becomes its own click listener only when delayMillis is 0. The transparent
	 * background means only the press tint shows.
	 */
	private void init() {
		if (((AppContext)getContext().getApplicationContext()).settings.delayMillis == 0) {
			this.setOnClickListener(this);
		}
		vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
		handler = new Handler();
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * カスタムクリック通知
	 */
	public View notifyClick() {
		// Unlike CustomImageButton, no cancellation flag is checked here. The delayed-mode timing
		// test alone decides whether a click is reported.
		if (clickListener != null) {
			clickListener.onCustomClick(this);
		}
		return null;
	}

	public void matchParent() {
		// MATCH_PARENT is applied at once through RelativeLayout params. The posted
		// ParentSizeRunnable then runs after the current message, once the parent can report a
		// size.
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 親のレイアウトがすぐに取れないため遅延で
		post(new ParentSizeRunnable(CustomListButton.this));
	}

	public void sizeToParent() {
		// Both sizes are read in pixels from the parent and are 0 if it has not been laid out yet.
		int parentHeight = ((ViewGroup)CustomListButton.this.getParent()).getHeight();
		int parentWidth = ((ViewGroup)CustomListButton.this.getParent()).getWidth();
		setLayoutParams(new RelativeLayout.LayoutParams(parentWidth, parentHeight));
		this.invalidate();
	}

	@SuppressLint("NewApi")
	final void performPressFeedback() {
		// キーの振動
		if ((((AppContext)getContext().getApplicationContext()).settings.vibrator == 1)) {
			// Vibrator setting 1 gives 100 ms, 2 gives 40 ms, and any other value gives none. The
			// animations that follow are applied to the parent ViewGroup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (vibrator.hasVibrator()) {
					vibrator.vibrate(100);
				}				
			} else {
				vibrator.vibrate(100);
			}
		} else if (((AppContext)getContext().getApplicationContext()).settings.vibrator == 2) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (vibrator.hasVibrator()) {
					vibrator.vibrate(40);
				}				
			} else {
				vibrator.vibrate(40);
			}
		}
		postClickSound();
		
		// アニメーション
		// スケールアップ
		if (((AppContext)getContext().getApplicationContext()).settings.anim == 1) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
			ViewGroup parent = (ViewGroup)this.getParent();
			parent.startAnimation(anim);
		// シェイク
		} else if (((AppContext)getContext().getApplicationContext()).settings.anim == 2) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
			ViewGroup parent = (ViewGroup)this.getParent();
			parent.startAnimation(anim);
		}
	}

	void postClickSound() {
		post(new SoundEffectRunnable(this));
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick( View v )
	{
		// The tint is cleared, and the callback is posted 80 ms later through CustomClickRunnable.
		setBackgroundColor(0);
		if (clickListener != null) {
			// クリックは少し遅らせて鳴らす
			postDelayed(new CustomClickRunnable(this), 80);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// A disabled button has its event rewritten to a cancel, so the branches below clear the
		// tint instead of pressing.
		if (!isEnabled()) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}

		// スクロールしている場合はキャンセル
		if (Math.abs(lastScrollY - listView.getScrollY()) > 10) {
			// A change of more than 10 px since the last recorded offset turns the event into a
			// cancel. For example, last 0 and now 25 gives a cancel and stores 25. lastScrollY
			// only moves here, so small drifts add up until they pass the threshold.
			event.setAction(MotionEvent.ACTION_CANCEL);
			lastScrollY = listView.getScrollY();
		}

		boolean ret;
		// 遅延0の場合
		if (((AppContext)getContext().getApplicationContext()).settings.delayMillis == 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// タッチで再描画
				this.setBackgroundColor(Color.argb(40, 0, 0, 255));
				getHandler().removeMessages(0);
				// Feedback fires 80 ms after the press rather than immediately.
				postDelayed(new ListPressFeedbackRunnable(this), 80);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				this.setBackgroundColor(0);
				break;
			case MotionEvent.ACTION_CANCEL:
			default:
				// 振動キャンセル
				vibrator.cancel();
				// A cancel, including the ones forced above for scrolling or a disabled button,
				// stops any running vibration, drops pending what-0 messages and clears the tint.
				getHandler().removeMessages(0);
				this.setBackgroundColor(0);
				break;
			}
			ret = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// タッチで再描画
					this.setBackgroundColor(Color.argb(40, 0, 0, 255));
					downX = event.getX();
					downY = event.getY();
					// タッチ開始時間保存
					pressStartTime = System.currentTimeMillis();
					// In the delayed mode feedback waits 200 ms beyond delayMillis, which matches
					// the threshold used on ACTION_UP.
					postDelayed(new ListPressFeedbackRunnable(this), 200 + ((AppContext)getContext().getApplicationContext()).settings.delayMillis);
					break;
				case MotionEvent.ACTION_MOVE:
					// ボタンの座標チェック
					getHeight();
					// The touch is out of bounds when x < 0, x > width + 100, y < 0 or y > height
					// + 100. For example, with a width of 300, x = 350 is inside and x = 401 is
					// outside.
					if ( event.getX() < 0 || event.getX() - 50 > getWidth() + 50 || event.getY() < 0 || event.getY() - 50 > getHeight() + 50 ) {
						pressEndTime = System.currentTimeMillis();
					}
					break;
				case MotionEvent.ACTION_UP:
					// タッチ終了時間保存
					pressEndTime = System.currentTimeMillis();
					// 押下時間が指定値を超えていた場合は有効。タッチ開始が無い場合も無効
					if ( pressEndTime > pressStartTime + ((AppContext)getContext().getApplicationContext()).settings.delayMillis + 200) {
						// Example with delayMillis 300 and a down at 1000: the up must come after
						// 1500 for the click to be reported.
						this.notifyClick();
					}
					// After the up, pending what-0 messages are dropped and the tint is cleared,
					// whether or not a click was reported.
					getHandler().removeMessages(0);
					this.setBackgroundColor(0);
					break;
				default:
					// タッチ終了時間保存
					pressEndTime = System.currentTimeMillis();
					this.setBackgroundColor(0);
					getHandler().removeMessages(0);
					break;
			}

			ret = super.onTouchEvent(event);
		}
		
		return ret;
	}

	public void setAnimType(int animType) {
		this.animType = animType;
	}

	public void setListView(AdapterView listView) {
		this.listView = listView;
	}

	/**
	 * リスナーセット
	 * 
	 * @param listener
	 */
	public void setOnCustomClickListener( CustomClickListener listener )
	{
		this.clickListener = listener;
	}
}
