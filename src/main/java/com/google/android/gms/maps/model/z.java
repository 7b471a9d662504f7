/*
 * Converts StreetViewPanoramaLocation to and from a Parcel. The writer stores a(), an array of
 * links, a LatLng and a String under numbers 1 to 4, passing flags on for the two parcelable
 * values. The reader collects them by number and calls the constructor with the int, links, LatLng
 * and String in that order.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class z implements Parcelable.Creator {
    static void a(StreetViewPanoramaLocation streetViewPanoramaLocation, Parcel out, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.c.a(out);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 1, streetViewPanoramaLocation.a());
        // Numbers 2 and 3 carry the write flags through to the nested values. The reader decodes
        // them with StreetViewPanoramaLink.a and LatLng.a respectively, so the type written under
        // each number must match the one read.
        com.google.android.gms.common.internal.safeparcel.c.a(out, 2, streetViewPanoramaLocation.b, flags, false);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 3, streetViewPanoramaLocation.c, flags, false);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 4, streetViewPanoramaLocation.d, false);
        com.google.android.gms.common.internal.safeparcel.c.a(out, start);
    }

    public StreetViewPanoramaLocation a(Parcel in) {
        String str = null;
        int end = com.google.android.gms.common.internal.safeparcel.a.b(in);
        int intValue = 0;
        LatLng latLng = null;
        StreetViewPanoramaLink[] links = null;
        // Any of the links, LatLng or String left unset because its number is absent reaches the
        // constructor as null.
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.a.a(in);
            switch (com.google.android.gms.common.internal.safeparcel.a.a(header)) {
                case 1:
                    intValue = com.google.android.gms.common.internal.safeparcel.a.g(in, header);
                    break;
                case 2:
                    links = (StreetViewPanoramaLink[]) com.google.android.gms.common.internal.safeparcel.a.b(in, header,
                            StreetViewPanoramaLink.a);
                    break;
                case 3:
                    latLng = (LatLng) com.google.android.gms.common.internal.safeparcel.a.a(in, header, LatLng.a);
                    break;
                case 4:
                    str = com.google.android.gms.common.internal.safeparcel.a.o(in, header);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.a.b(in, header);
                    break;
            }
        }
        // Only an exact stop at end returns a location; overrunning throws with end in the
        // message.
        if (in.dataPosition() == end) {
            return new StreetViewPanoramaLocation(intValue, links, latLng, str);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, in);
    }

    public StreetViewPanoramaLocation[] a(int size) {
        return new StreetViewPanoramaLocation[size];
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
