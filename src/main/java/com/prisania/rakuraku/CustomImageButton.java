/*
 * An image button that turns touches into CustomClickListener callbacks, with its behaviour chosen
 * by the app-wide settings. When delayMillis is 0 it relies on the standard click: a press tints
 * the button and schedules feedback, and onClick forwards to the listener either at once or 200 ms
 * later. When delayMillis is not 0 the standard click listener is removed. A click is then
 * reported from onTouchEvent only if the press lasted longer than delayMillis and the finger
 * stayed near the button. performPressFeedback adds vibration, a sound and an animation of the
 * parent.
 */
package com.prisania.rakuraku;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton implements View.OnClickListener {

	private static Object lock = new Object();
	CustomClickListener clickListener;
	private Handler handler;
	private float downX;
	private float downY;
	private Vibrator vibrator;
	/**
	 * Set on ACTION_DOWN, but only in the delayed mode.
	 */
	private Long pressStartTime = 0L;
	/**
	 * Set on up or cancel. performPressFeedback compares it with pressStartTime to tell whether
	 * the press is still going on.
	 */
	private Long pressEndTime = 0L;
	/**
	 * A value of 0 forwards the click immediately, and any other value posts it 200 ms later.
	 */
	private int animType = 0;
	
	/**
	 * Set when the finger moves out of bounds or the gesture is cancelled, and reset on each
	 * ACTION_DOWN.
	 */
	private boolean touchCancelled;

	public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomImageButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The settings are read when init runs. A later change to delayMillis only takes effect
		// when init runs again, as it does in setOnCustomClickListener.
		if (((AppContext)getContext().getApplicationContext()).settings.delayMillis == 0) {
			this.setOnClickListener(this);
		} else {
			this.setOnClickListener(null);
		}
		vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
		handler = new Handler();
	}

	private void clearClickListener() {
		this.setOnClickListener(null);
	}

	/**
	 * カスタムクリック通知(タッチがキャンセルされていない場合)
	 */
	public View notifyClick() {
		// Only used in the delayed mode, where a finger that drifted away or a cancelled gesture
		// suppresses the callback.
		if (!touchCancelled && clickListener != null) {
			clickListener.onCustomClick(this);
		}
		return null;
	}

	@SuppressLint("NewApi")
	final void performPressFeedback() {		
		// 遅延ありの場合
		if (((AppContext)getContext().getApplicationContext()).settings.delayMillis != 0) {
			// In the delayed mode feedback fires only while the button is still held. For example,
			// with a down at 1000 and an up at 1200, end 1200 >= start 1000, so the method
			// returns.
			clearColorFilter();
			if (pressEndTime >= pressStartTime) {
				return;
			}
		}
		// キーの振動
		if (((AppContext)getContext().getApplicationContext()).settings.vibrator == 1) {
			// Vibrator setting 1 gives 100 ms, 2 gives 40 ms, and any other value gives no
			// vibration. hasVibrator only exists from Honeycomb, so older versions vibrate without
			// checking.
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
			// Animation setting 1 scales and 2 shakes. Both are applied to the parent view, so the
			// parent must be a ViewGroup.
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
		post(new ButtonSoundRunnable(this));
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick( View v )
	{
		clearColorFilter();
		if (clickListener != null) {
			// A non-zero animType defers the callback by 200 ms through ButtonClickRunnable
			// instead of calling the listener directly.
			if (animType == 0) {
				clickListener.onCustomClick(this);
			}
			else {
				postDelayed(new ButtonClickRunnable(this), 200);
			}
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
		// A disabled button consumes the event without feedback or click handling.
		if (!isEnabled()) {
			return true;
		}

		boolean ret;
		// 遅延0の場合
		if (((AppContext)getContext().getApplicationContext()).settings.delayMillis == 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// タッチで再描画
				this.setColorFilter(0x60000000, PorterDuff.Mode.SRC_ATOP);
				// Pending what-0 messages on the view's handler are dropped before new press
				// feedback is scheduled.
				getHandler().removeMessages(0);
				// This branch only runs when delayMillis is 0, so the feedback is posted with no
				// delay.
				postDelayed(new PressFeedbackRunnable(this), ((AppContext)getContext().getApplicationContext()).settings.delayMillis);
				break;
			case MotionEvent.ACTION_UP:
				clearColorFilter();
				break;
			default:
				clearColorFilter();
				break;
			}
			ret = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new press clears any earlier cancellation and records its start time, which
				// the ACTION_UP check and performPressFeedback rely on.
				touchCancelled = false;
				downX = event.getX();
				downY = event.getY();
				// タッチ開始時間保存
				pressStartTime = System.currentTimeMillis();
				// タッチで再描画
				this.setColorFilter(0x60000000, PorterDuff.Mode.SRC_ATOP);
				getHandler().removeMessages(0);
				postDelayed(new PressFeedbackRunnable(this), ((AppContext)getContext().getApplicationContext()).settings.delayMillis);
				break;
			case MotionEvent.ACTION_MOVE:
				// ボタンの座標チェック
				getHeight();
				// The finger may stray 50 px past each edge. For example, with a width of 200 any
				// x from -50 to 250 keeps the touch valid.
				if ( event.getX() < -50 || event.getX() > getWidth() + 50 || event.getY() < -50 || event.getY() > getHeight() + 50 ) {
					touchCancelled = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				clearColorFilter();
				// タッチ終了時間保存
				pressEndTime = System.currentTimeMillis();
				// 押下時間が指定値を超えていた場合は有効。タッチ開始が無い場合も無効
				if ( pressEndTime > pressStartTime + ((AppContext)getContext().getApplicationContext()).settings.delayMillis ) {
					// Example with delayMillis 300 and a down at 1000: an up at 1250 fails because
					// 1250 is not above 1300, while an up at 1400 passes and calls notifyClick.
					notifyClick();
				}
				break;
			// A cancel or any other action marks the touch cancelled and stamps an end time, so
			// pending feedback returns early.
			default:
				clearColorFilter();
				// タッチ終了時間保存
				pressEndTime = System.currentTimeMillis();
				// Cancelも同じ
				touchCancelled = true;
				break;
			}

			// The base handler still runs in both modes and keeps the standard pressed state.
			ret = super.onTouchEvent(event);
		}

		return ret;
	}
	
	public void setAnimType(int animType) {
		this.animType = animType;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// filter有効化
		if (enabled) {
			clearColorFilter();
		}
		else {
			// A disabled button gets the same dark tint that a press uses.
			this.setColorFilter(0x60000000, PorterDuff.Mode.SRC_ATOP);
		}
		super.setEnabled(enabled);
	}

	/**
	 * リスナーセット
	 * 
	 * @param listener
	 */
	public void setOnCustomClickListener( CustomClickListener listener )
	{
		// セットは遅延時間無しと一緒にボタンのリスナーをセットする
		this.clickListener = listener;
		// A non-null listener re-runs init, which installs this view as its own click listener
		// again only when delayMillis is 0. A null listener leaves no click listener.
		if (listener != null) {
			clearClickListener();
			init();
		}
		else {
			clearClickListener();
		}
	}

}
