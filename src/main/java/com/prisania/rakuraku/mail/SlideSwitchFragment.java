/*
 * Sliding mail/SMS switch whose position is a horizontal scroll of the panel holding ivSlide.
 * onCreateView inflates the layout and keeps the button. onActivityCreated then reads the density,
 * copies the host's isEmailMode (the host must be MailEditMainActivity), sizes the slide,
 * positions it and installs the click listener. updateColors alone maps the mode to scrollTarget,
 * text colours and the content description. Every position change calls it before scrollTo.
 */
package com.prisania.rakuraku.mail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.R;

/**
 * 主に {@link MailEditMainActivity} に配置されたメーラー/SMS切り替えスライドスイッチUI。<br>
 * メーラモードであるか否かを {@link #isMailMode} に保持する。<br>
 * リスナを設定可能。以下のメソッドを参照。
 *
 * @see {@link #setOnSwitchListener(CustomClickListener)}
 */
public class SlideSwitchFragment extends Fragment{


	// メーラー/SMSモードの切り替えを行う値
	boolean isMailMode = true;

	// Layout
	private ViewGroup clickArea;
	private CustomImageButton switchButton;

	// Slide animation
	private float density;
	private int slideOffset;
	/**
	 * Scroll x for the current mode, set only by updateColors: slideOffset for mail and 0 for SMS.
	 */
	int scrollTarget;

	CustomClickListener listener;

	public static SlideSwitchFragment attach(FragmentManager fm, FragmentTransaction transaction, int id){
		// Reuses the fragment found under this tag and re-adds it only if it is detached;
		// otherwise a new one is added. The caller must commit the transaction.
		SlideSwitchFragment ssf = (SlideSwitchFragment)fm.findFragmentByTag("SlideSwitchFragment");
		if(ssf != null){
			if(ssf.isDetached())transaction.replace(id, ssf, "SlideSwitchFragment");
		}else{
			ssf = new SlideSwitchFragment();
			transaction.replace(id, ssf, "SlideSwitchFragment");
		}
		return ssf;
	}

	final void updateColors(){
		// A half-transparent light gray marks the inactive label.
		int gray = Color.argb(128, 200,200,200);
		if(isMailMode){
			scrollTarget = slideOffset;
			((TextView)getView().findViewById(R.id.tvR)).setTextColor(gray);
			((TextView)getView().findViewById(R.id.tvL)).setTextColor(Color.WHITE);
			switchButton.setContentDescription(getText(R.string.mail_sms_switch_mail));
		}else{
			scrollTarget = 0;
			((TextView)getView().findViewById(R.id.tvL)).setTextColor(gray);
			((TextView)getView().findViewById(R.id.tvR)).setTextColor(Color.WHITE);
			switchButton.setContentDescription(getText(R.string.mail_sms_switch_sms));
		}
	}

	public void setOnSwitchListener(CustomClickListener l){
		listener = l;
	}

	public void setMailMode(boolean mail){
		isMailMode = mail;
		// Without a view, only the flag is stored, and onActivityCreated later overwrites it from
		// the host's isEmailMode.
		if(getView()!=null){
			ViewGroup sliderPanel = (ViewGroup)((ImageView)getView().findViewById(R.id.ivSlide)).getParent();
			updateColors();
			sliderPanel.scrollTo(scrollTarget, 0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		density = outMetrics.density;
		if(((MailEditMainActivity)getActivity()).isEmailMode)isMailMode = true;
		else isMailMode = false;

		// 20 dp in pixels: density 1.5 gives 30 and density 2.0 gives 40.
		slideOffset = (int)(20 * density);
		updateColors();

		ViewGroup sliderPanel = (ViewGroup)((ImageView)getView().findViewById(R.id.ivSlide)).getParent();

		sliderPanel.scrollTo(scrollTarget, 0);

// スイッチボタン→スイッチボタンを押して切り替える
		switchButton.setOnCustomClickListener(new SlideSwitchClickListener(this));

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup)inflater.inflate(R.layout.slide_switch, container, false);
		clickArea = (ViewGroup)root.findViewById(R.id.vgClick);
		switchButton = (CustomImageButton)root.findViewById(R.id.cButton);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Nothing is saved here; after recreation the mode comes from the host activity in
	 * onActivityCreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
