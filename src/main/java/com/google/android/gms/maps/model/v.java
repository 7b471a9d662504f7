/*
 * Turns PolylineOptions into a Parcel and back. The static writer stores seven values from the
 * object under field numbers 1 through 7, and the creator reads them back by number into locals
 * that feed the PolylineOptions constructor. Both sides must agree on the numbering. The
 * Parcelable machinery calls createFromParcel and newArray, which hand off to the typed a methods.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class v implements Parcelable.Creator {
    /**
     * The number given with each value is what the reader's switch matches on, so renumbering here
     * without the same change in the reader moves values into the wrong constructor arguments.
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

    /**
     * Each local starts at a default (0, 0.0f, false or null) and keeps it when its number is
     * absent from the parcel. Numbers 1 to 7 fill constructor arguments one to seven in order. For
     * example, a parcel holding only number 3 gives a null list and leaves every argument but the
     * third at its default.
     */
    public PolylineOptions a(Parcel in) {
        boolean secondFlag = false;
        int end = com.google.android.gms.common.internal.safeparcel.a.b(in);
        boolean firstFlag = false;
        float secondFloat = 0.0f;
        ArrayList points = null;
        int secondInt = 0;
        float firstFloat = 0.0f;
        int firstInt = 0;
        // Numbers with no case fall to the default branch rather than throwing here.
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.a.a(in);
            switch (com.google.android.gms.common.internal.safeparcel.a.a(header)) {
                case 1:
                    firstInt = com.google.android.gms.common.internal.safeparcel.a.g(in, header);
                    break;
                case 2:
                    points = com.google.android.gms.common.internal.safeparcel.a.c(in, header, LatLng.a);
                    break;
                case 3:
                    firstFloat = com.google.android.gms.common.internal.safeparcel.a.l(in, header);
                    break;
                case 4:
                    secondInt = com.google.android.gms.common.internal.safeparcel.a.g(in, header);
                    break;
                case 5:
                    secondFloat = com.google.android.gms.common.internal.safeparcel.a.l(in, header);
                    break;
                case 6:
                    firstFlag = com.google.android.gms.common.internal.safeparcel.a.c(in, header);
                    break;
                case 7:
                    secondFlag = com.google.android.gms.common.internal.safeparcel.a.c(in, header);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.a.b(in, header);
                    break;
            }
        }
        // The read is accepted only when the position stops exactly at end; stopping past it
        // throws with end in the message.
        if (in.dataPosition() == end) {
            return new PolylineOptions(firstInt, points, firstFloat, secondInt, secondFloat, firstFlag, secondFlag);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, in);
    }

    public PolylineOptions[] a(int size) {
        return new PolylineOptions[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return a(in);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }
}
