/*
 * One grid slot: the stored activity class name and, when found, its matched app.
 */
package com.prisania.rakuraku.home;

class AppSlot{
    final CustomAppsFragment fragment;

    String className;
    AppInfo app;

    AppSlot(CustomAppsFragment fragment)
    {
        this.fragment = fragment;
    }
}
