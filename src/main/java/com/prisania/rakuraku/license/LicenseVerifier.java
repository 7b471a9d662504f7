package com.prisania.rakuraku.license;

import android.content.Context;
import android.util.Log;

import com.android.vending.licensing.LicensingService;

/**
 * Asks the store's licence service whether this install is licensed. Nothing reads the answer;
 * a refusal is logged.
 */
public class LicenseVerifier {

    public static void startCheck(Context appContext) {
        int response = new LicensingService(appContext).checkLicense(appContext.getPackageName());
        if (response != LicensingService.LICENSED) {
            Log.w("LicenseVerifier", "licence refused: " + response);
        }
    }
}
