/*
 * Holds one grid row's button, label and icon so getView skips repeated view lookups, and keeps a
 * reference to its adapter.
 */
package com.prisania.rakuraku.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.rakuraku.CustomImageButton;

class AppGridViewHolder {

    CustomImageButton button;
    TextView label;
    ImageView icon;

    final AppGridAdapter adapter;

    AppGridViewHolder(AppGridAdapter adapter){
        this.adapter = adapter;
    }
}
