/*
 * On any broadcast, reloads the drawer fragment's app list and redraws it. owner.adapter must
 * already be set.
 */
package com.prisania.rakuraku.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DrawerChangeReceiver extends BroadcastReceiver {
    final DrawerFragment owner;

    DrawerChangeReceiver(DrawerFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        owner.loadApps();
        owner.adapter.notifyDataSetChanged();
    }

}
