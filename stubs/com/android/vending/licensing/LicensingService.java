package com.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the app store's licence service, which can't be had here. It always refuses.
 */
public class LicensingService {
    public static final int LICENSED = 0;
    public static final int NOT_LICENSED = 1;

    public LicensingService(Context context) {
    }

    public int checkLicense(String packageName) {
        return NOT_LICENSED;
    }
}
