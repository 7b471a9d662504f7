package com.prisania.rakuraku.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The app picker's list (AppliSelectActivity): a tap hands the chosen activity's class name back
 * for the slot being filled, which CustomAppsFragment.onActivityResult stores.
 */
public class AppliListLoader extends EditAppliLoader {

	public static Fragment show(FragmentActivity activity, int resID, String tag) {
		return show(activity, resID, tag, new AppliListLoader());
	}

	@Override
	public void onCustomClick(View v) {
		AppInfo app = (AppInfo) apps.get(Integer.valueOf((String) v.getTag()));
		Intent data = new Intent();
		data.putExtra("position", ((AppliSelectActivity) getActivity()).position);
		data.putExtra("name", app.className);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
