/*
 * Draws a two-position switch whose moving part is the parent of ivSlide. The side is held in
 * isLeft and shown by scrolling that parent by scrollX and by colouring the active label white and
 * the other one translucent grey. onCreateView must run first because it caches switchButton.
 * onActivityCreated then picks the starting side from HomeAppliFragment.isEdit or the saved
 * "isLeft", computes the offset and installs an initial click handler. setListener later swaps
 * that handler for SlideSwitchClickListener, and setLeft lets the parent move the switch from
 * outside.
 */
package com.prisania.rakuraku.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

public class SlideSwitchFragment extends Fragment{
	
	/**
	 * The scroll position for the current side, set only by updateLabels: scrollOffset on the
	 * left, 0 on the right.
	 */
	int scrollX;
    
    private ViewGroup clickArea;
    private CustomImageButton switchButton;
    boolean isLeft = true;
    private float density;
	
    final void updateLabels() {
		// An alpha of 128 out of 255 makes the inactive label about half transparent.
		int color = Color.argb(128, 200, 200, 200);
		
		if(isLeft) {
			// For example, density 2.0 gives scrollOffset 40, so the left side scrolls the content
			// 40 px to the left.
			scrollX = scrollOffset;
			((TextView)getView().findViewById(R.id.tvR)).setTextColor(color);
			((TextView)getView().findViewById(R.id.tvL)).setTextColor(Color.WHITE);
			switchButton.setContentDescription(getText(R.string.home_appli_edit_run_button_run));
		} else {
			scrollX = 0;
			((TextView)getView().findViewById(R.id.tvL)).setTextColor(color);
			((TextView)getView().findViewById(R.id.tvR)).setTextColor(Color.WHITE);
			switchButton.setContentDescription(getText(R.string.home_appli_edit_run_button_edit));
		}
	}
    
    private int scrollOffset;
    
    /**
     * Static, so one listener is shared by all instances, and SlideSwitchClickListener reads it
     * through the class.
     */
    static CustomClickListener listener;
    
    
    /**
     * Requires onCreateView to have run, since switchButton is used directly. It replaces the
     * InitialSlideSwitchClickListener set in onActivityCreated.
     */
    public void setListener(CustomClickListener listener) {
		SlideSwitchFragment.listener = listener;
		// Passing null leaves the button with no click handler at all, which also removes the
		// initial one.
		if(listener == null){
			switchButton.setOnCustomClickListener(null);
		}else{
			switchButton.setOnCustomClickListener(new SlideSwitchClickListener(SlideSwitchFragment.this));
		}
	}
    
    public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
		View view = getView();
		// Before the view exists only the flag is stored, and onActivityCreated later overwrites
		// it from isEdit or the saved state.
		if(view != null) {
			ViewGroup clickArea = (ViewGroup) ((ImageView)getView().findViewById(R.id.ivSlide)).getParent();
			updateLabels();
			clickArea.scrollTo(scrollX, 0);
		}
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
	    DisplayMetrics displayMetrics= new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        
        if(HomeAppliFragment.isEdit){
			isLeft = true;
		}else{
			isLeft = false;
		}
        // A saved side takes priority over the default derived from isEdit.
        if(savedInstanceState != null) isLeft = savedInstanceState.getBoolean("isLeft");
		
		// scroll offset: 20dp converted to pixels
		scrollOffset = (int) (20 * density);
		// scrollOffset must be set before this call, because updateLabels copies it into scrollX.
		updateLabels();
		final ViewGroup clickArea = (ViewGroup) ((ImageView)getView().findViewById(R.id.ivSlide)).getParent();
		
		clickArea.scrollTo(scrollX, 0);
		
		switchButton.setOnCustomClickListener(new InitialSlideSwitchClickListener(SlideSwitchFragment.this));
		
	    super.onActivityCreated(savedInstanceState);

   }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.slide_switch, container, false);
        
        clickArea = (ViewGroup) rootView.findViewById(R.id.vgClick);
        switchButton = (CustomImageButton) rootView.findViewById(R.id.cButton);

		// Starts with the "run" description to match the default isLeft of true; updateLabels sets
		// it again later.
		switchButton.setContentDescription(getText(R.string.home_appli_edit_run_button_run));
        ((TextView)rootView.findViewById(R.id.tvL)).setText(R.string.home_appli_run);
		((TextView)rootView.findViewById(R.id.tvR)).setText(R.string.home_appli_edit);
		
		((TextView)rootView.findViewById(R.id.tvL)).setTextScaleX(0.8f);
		((TextView)rootView.findViewById(R.id.tvR)).setTextScaleX(0.8f);
		
        return rootView;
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
	
    @Override
    public void onSaveInstanceState(Bundle outState){
	    outState.putBoolean("isLeft", isLeft);
	    super.onSaveInstanceState(outState);
	}
}
