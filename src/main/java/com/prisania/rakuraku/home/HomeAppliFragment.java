/*
 * Shows the app list page, with two tabs (all apps and custom apps), an edit/run slide switch, and
 * back and settings buttons. The active tab is stored in the shared AppSettings field
 * isAppsListAll; toggling it recolours the tabs and swaps the list fragment shown in vgAppliList.
 * Edit mode lives in the static isEdit, which SlideSwitchFragment also reads when it starts, and
 * clearEdit resets it and moves the child switch. Listeners are attached in onResume and removed
 * in onPause, and onSaveInstanceState writes the settings and stores isEdit.
 */
package com.prisania.rakuraku.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.SettingActivity;

public class HomeAppliFragment extends Fragment implements CustomClickListener{
	
	/**
	 * Static, so it outlives this instance and is shared with SlideSwitchFragment, which reads it
	 * in onActivityCreated to pick its starting side.
	 */
	static boolean isEdit = false;
	
	AppSettings settings;
	
	private void toggleAppsList(){
		
		// Only flips the shared setting in memory; it is written out in onSaveInstanceState.
		settings.isAppsListAll = !settings.isAppsListAll;
		updateTabs();
		showAppList();
	}
    
	/**
	 * The selected tab is disabled so tapping it again does nothing, its label turns white, and
	 * its sw view shows while the other one is hidden but keeps its layout space.
	 */
	private void updateTabs() {
		if(settings.isAppsListAll){
			
			getView().findViewById(R.id.cButtonAll).setEnabled(false);
			getView().findViewById(R.id.cButtonCustom).setEnabled(true);
			
			((TextView)getView().findViewById(R.id.tvAll)).setTextColor(Color.WHITE);
			((TextView)getView().findViewById(R.id.tvCustom)).setTextColor(Color.BLACK);
			
			getView().findViewById(R.id.swAll).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.swCustom).setVisibility(View.INVISIBLE);
		}else{
			getView().findViewById(R.id.cButtonAll).setEnabled(true);
			getView().findViewById(R.id.cButtonCustom).setEnabled(false);
			
			((TextView)getView().findViewById(R.id.tvAll)).setTextColor(Color.BLACK);
			((TextView)getView().findViewById(R.id.tvCustom)).setTextColor(Color.WHITE);
			
			getView().findViewById(R.id.swAll).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.swCustom).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * isEdit is set to false before the switch is told, so notifySlideSwitch calls setLeft(true).
	 */
	private void clearEdit(){
		isEdit = false;
		notifySlideSwitch();
    }
    
    private void notifySlideSwitch(){
    	SlideSwitchFragment switchFragment = (SlideSwitchFragment)getChildFragmentManager().findFragmentByTag("EditSlideSwitchFragment");
		// Does nothing when no child fragment is attached under that tag; otherwise isEdit true
		// maps to setLeft(false) and isEdit false maps to setLeft(true).
		if(switchFragment != null) switchFragment.setLeft(!isEdit);
    }
    
    private float labelWidth;
    private float density;
    
	private void showAppList(){
		// isAppsListAll true shows EditAppliLoader; false shows CustomAppsFragment. Both use the same
		// container and tag.
		if(settings.isAppsListAll){
			ViewGroup container = (ViewGroup)getView().findViewById(R.id.vgAppliList);
			EditAppliLoader.show(getActivity(), container.getId(), "appliList");
		}else{
			ViewGroup container = (ViewGroup)getView().findViewById(R.id.vgAppliList);
			CustomAppsFragment.show(getActivity(), container.getId(), "appliList");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		settings = ((AppContext)getActivity().getApplicationContext()).settings;
		// Although isEdit is static, it is restored from the bundle so that a recreated process
		// gets the saved value back.
		if(savedInstanceState != null){
			isEdit = savedInstanceState.getBoolean("isEdit");
		}
		
		DisplayMetrics displayMetrics= new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        labelWidth = displayMetrics.widthPixels * 1.2f / 3.0f - 4*displayMetrics.density;
		
    	// After recreation the fragment manager restores the list fragment that was already shown,
    	// so the list is only built on first creation; tabs and switch are refreshed every time.
    	if(savedInstanceState  == null){
    		showAppList();
		}
		
    	updateTabs();
    	notifySlideSwitch();
		
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		
		ViewGroup row = (ViewGroup)inflater.inflate(R.layout.home_appli, container, false );
		
		return row;
	}
	
	@Override
    public void onCustomClick(View v) {
    	switch(v.getId()){
            case R.id.imageButtonBack:{
            	// Leaves edit mode before the pager returns to its first page.
            	clearEdit();
            	((HomeActivity)getActivity()).showPage(0);
            }
            break;
            case R.id.cButton:{
            	// Only flips the flag; the switch has already moved itself in
            	// SlideSwitchClickListener, which forwards the same view here.
            	isEdit = !isEdit;
            }
            break;
            case R.id.cButtonSetting:{
            	clearEdit();
            	final Intent intent = new Intent(getActivity(),SettingActivity.class);
				startActivity(intent);
            }
            break;
            // Both tabs call the same toggle; updateTabs disables whichever tab is already
            // selected.
            case R.id.cButtonAll:{
            	toggleAppsList();
            	clearEdit();
            }
            break;
            case R.id.cButtonCustom:{
            	toggleAppsList();
            	clearEdit();
            }
            break;
         }
    }
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}
	@Override
	public void onDetach() {
	    super.onDetach();
	}
	@Override
	public void onPause() {
		// Clears the button listeners and the switch's static listener while the page is not in
		// front.
		detachListeners();
	    super.onPause();
	}
	@Override
	public void onResume() {
		attachListeners();
	    // Runs after onActivityCreated on every resume, so edit mode, including any value restored
	    // from the bundle, is always reset when the page comes back.
	    clearEdit();
	    super.onResume();
	}
	
	void attachListeners(){
		((CustomImageButton)getView().findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.cButtonSetting)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.cButtonAll)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.cButtonCustom)).setOnCustomClickListener(this);
		
		// setListener replaces the switch's initial click handler with a SlideSwitchClickListener
		// that reports back to this fragment.
		SlideSwitchFragment switchFragment = (SlideSwitchFragment)getChildFragmentManager().findFragmentByTag("EditSlideSwitchFragment");
		if(switchFragment != null) switchFragment.setListener(this);
	}
	
	void detachListeners(){
		((CustomImageButton)getView().findViewById(R.id.imageButtonBack)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.cButtonSetting)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.cButtonAll)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.cButtonCustom)).setOnCustomClickListener(null);
		
		SlideSwitchFragment switchFragment = (SlideSwitchFragment)getChildFragmentManager().findFragmentByTag("EditSlideSwitchFragment");
		if(switchFragment != null) switchFragment.setListener(null);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState){
		// Settings, including isAppsListAll, are persisted whenever state is saved rather than on
		// every toggle.
		settings.saveSettings(getActivity());
	    outState.putBoolean("isEdit", isEdit);
	    super.onSaveInstanceState(outState);
	}
}
