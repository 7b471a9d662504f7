/*
 * Converts StreetViewPanoramaCamera to and from a Parcel. The writer stores a() and the fields b,
 * c and d under numbers 1 to 4. The reader fills an int and three floats by number and passes them
 * to the constructor in that order. createFromParcel and newArray hand off to the typed a methods
 * for Parcelable.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class x implements Parcelable.Creator {
    /**
     * Fields b, c and d are read directly rather than through methods, so they must stay visible
     * to this class within the package.
     */
    static void a(StreetViewPanoramaCamera streetViewPanoramaCamera, Parcel out, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.c.a(out);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 1, streetViewPanoramaCamera.a());
        com.google.android.gms.common.internal.safeparcel.c.a(out, 2, streetViewPanoramaCamera.b);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 3, streetViewPanoramaCamera.c);
        com.google.android.gms.common.internal.safeparcel.c.a(out, 4, streetViewPanoramaCamera.d);
        com.google.android.gms.common.internal.safeparcel.c.a(out, start);
    }

    /**
     * Absent numbers leave their local at 0 or 0.0f. A parcel holding only numbers 1 and 4 gives a
     * camera whose second and third constructor arguments are 0.0f.
     */
    public StreetViewPanoramaCamera a(Parcel in) {
        float thirdFloat = 0.0f;
        int end = com.google.android.gms.common.internal.safeparcel.a.b(in);
        int intValue = 0;
        float secondFloat = 0.0f;
        float firstFloat = 0.0f;
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.a.a(in);
            switch (com.google.android.gms.common.internal.safeparcel.a.a(header)) {
                case 1:
                    intValue = com.google.android.gms.common.internal.safeparcel.a.g(in, header);
                    break;
                case 2:
                    firstFloat = com.google.android.gms.common.internal.safeparcel.a.l(in, header);
                    break;
                case 3:
                    secondFloat = com.google.android.gms.common.internal.safeparcel.a.l(in, header);
                    break;
                case 4:
                    thirdFloat = com.google.android.gms.common.internal.safeparcel.a.l(in, header);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.a.b(in, header);
                    break;
            }
        }
        // Reaching end exactly is the only accepted outcome; any other position throws.
        if (in.dataPosition() == end) {
            return new StreetViewPanoramaCamera(intValue, firstFloat, secondFloat, thirdFloat);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, in);
    }

    public StreetViewPanoramaCamera[] a(int size) {
        return new StreetViewPanoramaCamera[size];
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
