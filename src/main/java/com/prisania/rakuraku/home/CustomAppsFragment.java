/*
 * Shows a grid of user-chosen app slots and keeps it in step with the installed apps. reload()
 * reads the stored slot names and, when all are empty, fills them from a fixed list of preferred
 * labels. It then lists every launcher activity into apps and rebuilds slots by matching stored
 * names to those apps. The static slots list is shared with AppGridAdapter. Picker results arrive
 * in onActivityResult, and package broadcasts reach reload() through a receiver registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.prisania.rakuraku.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prisania.rakuraku.AppliNameStore;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAppsFragment extends Fragment implements CustomClickListener {
    // Cached density
    float density;
    private GridView gridView;
    private String[] slotClassNames;
    private AppliNameStore slotStore;
    /**
     * Static and shared with AppGridAdapter, which reads CustomAppsFragment.slots directly. reload()
     * must refill these same lists rather than replace them.
     */
    private static ArrayList apps;
    static ArrayList slots;
    private final BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    /**
     * Grid row height in pixels, 140dp times density, read by the adapter when rows are inflated.
     */
    float rowHeight;
    AppGridAdapter adapter;

    /**
     * Replaces any fragment with the same tag in one transaction. Unlike the address overlay, it
     * is not added to the back stack.
     */
    public static Fragment show(FragmentActivity activity ,int resID , String tag){

        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment ff = manager.findFragmentByTag(tag);
        if(ff != null){
            transaction.remove(ff);
        }

        final Fragment fragment = new CustomAppsFragment();
        fragment.setArguments(new Bundle());

        transaction.setCustomAnimations(R.anim.alpha_0_1,R.anim.alpha_1_0,R.anim.alpha_0_1,R.anim.alpha_1_0);
        transaction.add(resID,fragment,tag);
        transaction.commit();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.appli_list , container , false);
        // Registered here and unregistered in onDestroyView, so each created view has one matching
        // registration.
        registerPackageReceiver();
    return view;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only the picker's request code 345 is handled. The tapped position comes back in the
        // result and defaults to slot 0 if missing.
        if (requestCode == 345 && resultCode == Activity.RESULT_OK) {
            final int position = data.getIntExtra("position",0);
            final String className = data.getStringExtra("name");

            // The names are read fresh from storage, one position is overwritten, and the result
            // is saved. reload() runs only once the adapter exists. The grid is redrawn by
            // onResume, which follows this callback when the picker closes.
            slotStore = new AppliNameStore(getActivity());
            slotClassNames = slotStore.getAppliNames();
            slotClassNames[position] = className;
            slotStore.save(getActivity());
            if (adapter != null) {
                    reload();
                }
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void reload() {


        // A detached fragment has no context for reading settings or packages, so reload does
        // nothing then.
        if(getActivity() == null) return;

        slotStore = new AppliNameStore(getActivity());
        slotClassNames = slotStore.getAppliNames();

        // Stays true only when every stored name is empty, which triggers the default fill below.
        boolean isFirst = true;
        for(int i = 0 ; i < slotClassNames.length ; ++i) {
            if(!slotClassNames[i].equals("")) {
                isFirst = false;
                break;
            }
        }

        PackageManager pm = getActivity().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Every activity shown in the launcher, one ResolveInfo per entry.
        List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);

        //初回
        if(isFirst){
            String[] pref_labels = {"LINE" , "ブラウザ" , "音声検索" , "時計" , "電話" , "連絡先" , "連絡帳" , "ギャラリー" , "アルバム" , "Playストア"};
            CharSequence label = null;
            String className = null;
            int nextSlot = 0;

            // Preferred labels are tried in order, and each one found takes the next free slot, so
            // gaps close up: if only the 4th and 5th labels match, they land in slots 0 and 1. For
            // each label, the first activity whose label matches wins, and only its class name is
            // stored.
            for(int i = 0 ; i < pref_labels.length ; ++i) {
                boolean flg = false;
                for(int j = 0 ; j < infos.size() ; ++j) {
                    ResolveInfo info = infos.get(j);
                    label = info.loadLabel(pm);

                    if(label.equals(pref_labels[i])){
                        className = info.activityInfo.name;
                        flg = true;
                        break;
                    }
                }

                if(flg){
                    slotClassNames[nextSlot++] = className;
                }
            }
            slotStore.save(getActivity());
        }

        // The list is cleared and refilled in place when it already exists.
        if (infos != null) {
            final int count = infos.size();

            if (apps == null) {
                apps = new ArrayList(count);
            }
            apps.clear();

            for (int i = 0; i < count; ++i) {

                AppInfo application = new AppInfo();
                ResolveInfo info = infos.get(i);

                application.label = info.loadLabel(pm);

                // Each launch intent targets the exact package and activity, with the NEW_TASK and
                // RESET_TASK_IF_NEEDED flags.
                application.setActivity(new ComponentName(
                        info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name),
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                application.icon = info.activityInfo.loadIcon(pm);
                application.packageName = info.activityInfo.packageName;
                application.isDefault = info.isDefault;
                application.className = info.activityInfo.name;

                apps.add(application);
            }
        }


        // Cleared in place, not replaced, because the adapter holds this exact list.
        slots.clear();
        for(int i = 0 ; i < slotClassNames.length ; ++i) {

            AppSlot slot = new AppSlot(this);
            slot.className = slotClassNames[i];

            if(!slotClassNames[i].equals("")){

                // Matching uses the activity class name only, and the first app with that name is
                // taken.
                for(int j = 0 ; j < apps.size() ; ++j ) {
                    if(((AppInfo)apps.get(j)).className.equals(slot.className)){
                        slot.app = (AppInfo)apps.get(j);
                        break;
                    }
                }

                // A stored name with no installed activity becomes an empty slot in memory. The
                // stored name itself is left unchanged.
                if(slot.app == null){
                    slot.className = "";
                }
            }

            slots.add(slot);
        }

    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density is cached for the adapter's icon sizing.
        density = metrics.density;
        rowHeight = 140.0f * metrics.density;

        gridView = (GridView)getView().findViewById(R.id.all_apps);

        // Fresh lists are created each time the view is built. reload() needs slots non-null, and
        // the adapter below then gets the list that reload() just filled.
        apps = new ArrayList<AppInfo>();
        slots = new ArrayList<AppSlot>();
        reload();

        adapter = new AppGridAdapter(this, getActivity(), slots);
        gridView.setAdapter(adapter);

        // The first item is selected only on a fresh start, not when state is being restored.
        if (savedInstanceState == null) {
        gridView.setSelection(0);
        }

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        // Redraws the grid each time the fragment resumes, showing any changes that reload() made
        // while it was away.
        adapter.notifyDataSetChanged();
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(packageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCustomClick(View view) {
    }
}
