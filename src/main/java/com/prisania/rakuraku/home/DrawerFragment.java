/*
 * Builds the drawer's list of launcher activities and offers shortcuts to the system settings and
 * to this app's settings. onCreateView inflates the layout and registers a receiver for package
 * added, removed and changed broadcasts, and onDestroyView unregisters it, so each view creation
 * is paired with one teardown. onActivityCreated reads the screen density, loads the apps into the
 * static apps list, and binds that list to the ListView through DrawerAdapter below a header.
 * onResume refreshes the adapter and wires the two settings buttons to onCustomClick.
 */
package com.prisania.rakuraku.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.SettingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawerFragment extends Fragment  implements CustomClickListener{
	
	private DrawerLayout drawerLayout;
	private ListView listView;
	float density;
	DrawerAdapter adapter;
	/**
	 * Static, so every DrawerFragment instance and any code reading DrawerFragment.apps share one
	 * list; loadApps clears and refills it in place.
	 */
	static ArrayList apps;
	
	/**
	 * Built with this fragment as its argument; it is registered in onCreateView and unregistered
	 * in onDestroyView.
	 */
	private final BroadcastReceiver packageReceiver = new DrawerChangeReceiver(this);
	
	// Collects the activities that handle the HOME category
	final void loadApps() {
        // Returns without touching apps when the fragment is detached, because getPackageManager
        // needs the activity.
        if (getActivity() == null) return;

        final PackageManager manager = getActivity().getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> infos = manager.queryIntentActivities(mainIntent, 0);
        for(int i = 0; i < infos.size(); i++){
        	ResolveInfo info = infos.get(i);
        }
        // DisplayNameComparator orders entries by each activity's loaded label, so the drawer
        // shows them in label order.
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(manager));

        if (infos != null) {
            final int count = infos.size();

            // The list is created only when missing and then cleared, so a refill replaces earlier
            // entries instead of appending duplicates, and the adapter keeps working on the same
            // object.
            if(DrawerFragment.apps == null){
            	DrawerFragment.apps = new ArrayList(count);
            }
            DrawerFragment.apps.clear();
            for (int i = 0; i < count; i++) {
            	AppInfo application = new AppInfo();
                ResolveInfo info = infos.get(i);
                application.label = info.loadLabel(manager);
                // Records the package and class pair to start, together with the NEW_TASK and
                // RESET_TASK_IF_NEEDED flags joined by bitwise OR.
                application.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name),
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                application.icon = info.activityInfo.loadIcon(manager);
                application.packageName = info.activityInfo.packageName;
                application.isDefault = info.isDefault;
                DrawerFragment.apps.add(application);
            }
        }
    }
	
	private void registerPackageReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a "package:" URI as their data, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, filter);
    }
	
	void openAppDetails (String packageName) {
	    // ACTION_APPLICATION_DETAILS_SETTINGS only exists from Gingerbread (API 9), so older
	    // systems address the Settings details activity by class name and pass the package as the
	    // "pkg" extra.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	        final Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
	        intent.putExtra("pkg", packageName);
	        startActivity(intent);
	    } else { 
	        // For example, packageName "a.b" becomes the URI "package:a.b".
	        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 
	               Uri.parse("package:" + packageName)));
	    }
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
	    
	    DisplayMetrics displayMetrics= new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        
        listView = (ListView)getView().findViewById(R.id.appli_list);
	    // A fresh list is assigned before loadApps runs, replacing any list left by an earlier
	    // instance, and the adapter receives this same object.
	    apps = new ArrayList<AppInfo>();
	    loadApps();
	    adapter = new DrawerAdapter(this,getActivity(), apps);
	    ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.drawer_list_header, null);
	    // Passing false makes the header unselectable; it still takes list position 0, so the
	    // first app sits at position 1.
	    listView.addHeaderView(header, null, false);
	    
	    
	    listView.setAdapter(adapter);                
	 
	    // The list is scrolled to the top only on first creation; after recreation the ListView
	    // keeps its restored position.
	    if (savedInstanceState == null) {
	    	listView.setSelection(0);
	    }
	    
	    // The drawer belongs to the activity's layout, so it is found from the root view and not
	    // from this fragment's own view.
	    drawerLayout = (DrawerLayout)getView().getRootView().findViewById(R.id.drawer_layout);
	 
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup row = (ViewGroup)inflater.inflate(R.layout.drawer_appli_list, container, false );
	    // Each call here needs the matching unregister in onDestroyView.
	    registerPackageReceiver();//广播接收器
	    return row;
	}
	
	@Override
    public void onCustomClick(View v) {
    	switch(v.getId()){
            case R.id.cButton_setting:{
            	// Opens the system settings screen, while cButton_appli_setting opens this app's
            	// SettingActivity instead.
            	Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            	startActivity(intent);
            }
            break;
            case R.id.cButton_appli_setting:{
            	final Intent intent = new Intent(getActivity(),SettingActivity.class);
				startActivity(intent);
			}
            break;
         }
    }
	
	@Override
	public void onDetach() {
	    super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		// Must match the registration made in onCreateView, since unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(packageReceiver);
	    super.onDestroyView();
	}
	 
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	 
	@Override
	public void onPause() {
	    super.onPause();
	}
	 
	@Override
	public void onResume() {
	    // Redraws from whatever apps holds now, picking up any change made while the fragment was
	    // not visible. The button listeners are set here because getView() is only non-null after
	    // onCreateView has returned.
	    adapter.notifyDataSetChanged();
	    
		((CustomImageButton)getView().findViewById(R.id.cButton_setting)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.cButton_appli_setting)).setOnCustomClickListener(this);
	    
		super.onResume();
	}
}
