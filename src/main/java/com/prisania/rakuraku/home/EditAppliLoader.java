/*
 * Lists every launcher activity in a grid and acts on a tap. onActivityCreated attaches an adapter
 * over the apps list, and onResume, which the lifecycle runs after it, refills that same list and
 * notifies the adapter. Each row's button carries its position as a String tag, which
 * onCustomClick turns back into the AppInfo. The four-argument show lets a subclass reuse the same
 * placement with a different click action, as AppliListLoader does.
 */
package com.prisania.rakuraku.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps page's "All" list: every launcher activity, sorted by label. A tap launches the app,
 * or in edit mode opens its details in the system settings.
 */
public class EditAppliLoader extends Fragment implements CustomClickListener {

	/**
	 * Final and filled in place, because the adapter holds this list; a new list would leave the
	 * grid showing the old one.
	 */
	final ArrayList apps = new ArrayList();
	private ArrayAdapter adapter;

	public static Fragment show(FragmentActivity activity, int resID, String tag) {
		// Passes a new instance of this class; subclasses pass their own type so the same
		// transaction code places them.
		return show(activity, resID, tag, new EditAppliLoader());
	}

	/**
	 * As CustomAppsFragment.show: drops any fragment under tag, then adds this one with fades, not on
	 * the back stack.
	 */
	static Fragment show(FragmentActivity activity, int resID, String tag, Fragment fragment) {
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment ff = manager.findFragmentByTag(tag);
		if (ff != null) {
			transaction.remove(ff);
		}
		fragment.setArguments(new Bundle());
		transaction.setCustomAnimations(R.anim.alpha_0_1, R.anim.alpha_1_0, R.anim.alpha_0_1, R.anim.alpha_1_0);
		transaction.add(resID, fragment, tag);
		transaction.commit();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same appli_list layout as the home grid; onActivityCreated attaches the adapter to
		// its all_apps GridView.
		return inflater.inflate(R.layout.appli_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resource id 0 is passed because getView inflates each row itself and never uses
		// ArrayAdapter's default row.
		adapter = new ArrayAdapter(getActivity(), 0, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflated against parent but not attached, so the GridView's layout params
					// apply to the row.
					convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_row_application, parent, false);
				}
				AppInfo app = (AppInfo) apps.get(position);
				((ImageView) convertView.findViewById(R.id.imageView1)).setImageDrawable(app.icon);
				((TextView) convertView.findViewById(R.id.label)).setText(app.label);
				CustomImageButton button = (CustomImageButton) convertView.findViewById(R.id.cButton);
				button.setContentDescription(app.label);
				// Set again on every bind, since a recycled row still carries the tag of the
				// position it showed before.
				button.setTag(String.valueOf(position));
				button.setOnCustomClickListener(EditAppliLoader.this);
				return convertView;
			}
		};
		((GridView) getView().findViewById(R.id.all_apps)).setAdapter(adapter);
	}

	/**
	 * Lists the launcher activities again on every resume, so apps installed or removed meanwhile
	 * show.
	 */
	@Override
	public void onResume() {
		super.onResume();
		PackageManager manager = getActivity().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = manager.queryIntentActivities(mainIntent, 0);
		// Sorted by the labels the comparator loads, so the order matches what the user reads;
		// Collections.sort is stable, so equal labels keep the package manager's order.
		Collections.sort(infos, new ResolveInfo.DisplayNameComparator(manager));
		// Cleared and refilled rather than replaced, which keeps the adapter's reference valid.
		apps.clear();
		for (ResolveInfo info : infos) {
			AppInfo app = new AppInfo();
			app.label = info.loadLabel(manager);
			app.icon = info.activityInfo.loadIcon(manager);
			app.packageName = info.activityInfo.packageName;
			app.className = info.activityInfo.name;
			app.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name),
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			apps.add(app);
		}
		// Comes after the refill, so the grid redraws from the new contents.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCustomClick(View v) {
		AppInfo app = (AppInfo) apps.get(Integer.valueOf((String) v.getTag()));
		// The mode is read at tap time, so switching edit mode takes effect without rebuilding the
		// list.
		if (!HomeAppliFragment.isEdit) {
			startActivity(app.intent);
		} else {
			// The settings screen is opened by package, so every launcher activity of one app
			// leads to the same page.
			startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName)));
		}
	}
}
