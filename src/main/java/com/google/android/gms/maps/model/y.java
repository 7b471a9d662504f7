/*
 * Converts StreetViewPanoramaLink to and from a Parcel, storing a(), the field b and the field c
 * under numbers 1, 2 and 3. The reader takes an int, a String and a float by number and builds the
 * link with them in that order. It throws if the read ends anywhere but the recorded end.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class y implements Parcelable.Creator {
    static void a(StreetViewPanoramaLink streetViewPanoramaLink, Parcel out, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.c.a(out);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 1, streetViewPanoramaLink.a());
        com.google.android.gms.common.internal.safeparcel.c.a(out, 2, streetViewPanoramaLink.b, false);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 3, streetViewPanoramaLink.c);
        com.google.android.gms.common.internal.safeparcel.c.a(out, start);
    }

    /**
     * A missing number 2 leaves the String null and a missing number 3 leaves the float at 0.0f.
     * So a parcel with only number 1 yields a link with a null second argument and a 0.0f third.
     */
    public StreetViewPanoramaLink a(Parcel in) {
        float floatValue = 0.0f;
        int end = com.google.android.gms.common.internal.safeparcel.a.b(in);
        int intValue = 0;
        String str = null;
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.a.a(in);
            switch (com.google.android.gms.common.internal.safeparcel.a.a(header)) {
                case 1:
                    intValue = com.google.android.gms.common.internal.safeparcel.a.g(in, header);
                    break;
                case 2:
                    str = com.google.android.gms.common.internal.safeparcel.a.o(in, header);
                    break;
                case 3:
                    floatValue = com.google.android.gms.common.internal.safeparcel.a.l(in, header);
                    break;
                // Numbers other than 1 to 3 go to the default branch instead of throwing.
                default:
                    com.google.android.gms.common.internal.safeparcel.a.b(in, header);
                    break;
            }
        }
        if (in.dataPosition() == end) {
            return new StreetViewPanoramaLink(intValue, str, floatValue);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, in);
    }

    public StreetViewPanoramaLink[] a(int size) {
        return new StreetViewPanoramaLink[size];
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
