/*
 * Receiver that CustomAppsFragment registers for package added, removed and changed broadcasts.
 * Each broadcast rebuilds the slots and redraws the grid.
 */
package com.prisania.rakuraku.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver{

    final CustomAppsFragment fragment;

    PackageChangeReceiver(CustomAppsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.reload();
        fragment.adapter.notifyDataSetChanged();
    }

}
