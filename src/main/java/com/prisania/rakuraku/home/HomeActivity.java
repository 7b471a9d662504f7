/*
 * Hosts the home screen: a HomePagerFragment inside a DrawerLayout with a left drawer. onCreate
 * reads the shared AppSettings from the application context, copies the WOEID database, sets the
 * delay to zero when accessibility is on, shows a first-run explanation overlay, and creates or
 * recovers the pager under the tag "home_pager". The Back key, new intents and the Menu key move
 * between the pager's first page and the drawer. onResume locks or unlocks the drawer according to
 * the settings.
 */
package com.prisania.rakuraku.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;
import com.prisania.util.WoeidDatabaseInstaller;

public class HomeActivity extends FragmentActivity {
	
	public HomePagerFragment pager;
	
	AppSettings settings;
	
	public void showPage(int index){
		pager.selectPage(index);
	}
	
	/**
	 * While false, Back never leaves the activity and only returns the pager to page 0.
	 */
	public boolean allowExit = false;
	
	@Override
	public void onBackPressed() {
		if(allowExit){
			super.onBackPressed();
		}else{
			showPage(0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_pager);
		settings = ((AppContext)getApplicationContext()).settings;
		
		WoeidDatabaseInstaller.copyWoeidDatabase(HomeActivity.this);
		
		//---------------------------------------------------
		// With accessibility enabled, the delay is reset to 0
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			try{
				String enabled = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
				// When the value is absent getString returns null, and the exception from contains
				// is caught below, so the delay stays as it was.
				if(enabled.contains("1")) {
					settings.delayMillis = 0;
					settings.saveSettings(this);
				}
			}catch(Exception e){
			}
		}
		
		
		//---------------------------------------------------
		if(settings.firstRun){
			final FrameLayout layout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.first_explain, null);
            CustomImageButton ivClose = (CustomImageButton) (layout.findViewById(R.id.ivClose));
            // The overlay is laid over the existing content at full size; DismissClickListener
            // receives both the activity and the overlay.
            this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ivClose.setOnCustomClickListener(new DismissClickListener(this,layout));
		}
		
		
		// On recreation the fragment manager has already restored the pager, so it is looked up by
		// tag; adding it again would stack a second copy.
		if(savedInstanceState == null){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			pager =  HomePagerFragment.newInstance();
			transaction.replace(R.id.vgFragment, pager,"home_pager");
			transaction.commit();
		}else{
			pager = (HomePagerFragment)getSupportFragmentManager().findFragmentByTag("home_pager");
		}
		
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// Menu toggles the drawer, while Back only closes it when it is open; either way the event
		// is still passed to super.onKeyDown afterwards.
		if(event.getAction()==KeyEvent.ACTION_DOWN) {
			if(keyCode==KeyEvent.KEYCODE_MENU) { 
				if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}else{
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			}else
			if(keyCode==KeyEvent.KEYCODE_BACK) {
				if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
			}
		}
		
		return super.onKeyDown(keyCode, event);
			
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// An intent delivered to the running instance resets the pager to its first page before
		// the base class handles it.
		showPage(0);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		mDrawerLayout.closeDrawers();
		super.onPause();
	}
	
	private DrawerLayout mDrawerLayout;
	
	@Override
	protected void onResume() {
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		
		
		// A value of 0 locks the drawer closed so it cannot be swiped open; any other value
		// unlocks it.
		if(settings.homeLeftDrawerLayout == 0){
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}else{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		
		super.onResume();
	}
	
	
	
	
}
