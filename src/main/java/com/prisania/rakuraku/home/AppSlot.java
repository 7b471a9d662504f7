package com.prisania.rakuraku.home;

/**
 * One grid position. className "" means empty, and app is set only when className matched an
 * installed activity.
 */
class AppSlot{
    final AllAppsFragment fragment;

    String className;
    AppInfo app;

    AppSlot(AllAppsFragment fragment)
    {
        this.fragment = fragment;
    }
}
