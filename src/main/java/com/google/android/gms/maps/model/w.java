/*
 * Writes PolylineOptions into a Parcel with the same seven numbered values, in the same order, as
 * the writer in v, so the creator in v can read what it writes.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

public class w {
    /**
     * No creator lives here, so the output must keep the numbering that v's reader switches on.
     */
    static void a(PolylineOptions polylineOptions, Parcel out, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.c.a(out);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 1, polylineOptions.a());
        com.google.android.gms.common.internal.safeparcel.c.c(out, 2, polylineOptions.b(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 3, polylineOptions.c());
        com.google.android.gms.common.internal.safeparcel.c.a(out, 4, polylineOptions.d());
        com.google.android.gms.common.internal.safeparcel.c.a(out, 5, polylineOptions.e());
        com.google.android.gms.common.internal.safeparcel.c.a(out, 6, polylineOptions.f());
        com.google.android.gms.common.internal.safeparcel.c.a(out, 7, polylineOptions.g());
        com.google.android.gms.common.internal.safeparcel.c.a(out, start);
    }
}
