/*
 * Holds one drawer row's button, label and icon so getView skips repeated lookups, and keeps a
 * reference to its adapter.
 */
package com.prisania.rakuraku.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.rakuraku.CustomImageButton;

class DrawerViewHolder {

    CustomImageButton button;
    TextView label;
    ImageView icon;

    final DrawerAdapter adapter;

    DrawerViewHolder(DrawerAdapter adapter){
        this.adapter = adapter;
    }
}
