/*
 * Reads the app's own ApplicationInfo flags. isDebuggable is true only when FLAG_SYSTEM is set,
 * and false otherwise or when the package lookup fails. isTargetDevice also requires Build.MODEL
 * to equal one fixed string.
 */
package com.prisania.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {
	// アプリにFLAG_SYSTEMが立っているかを判定する
	public static boolean isDebuggable(Context ctx) {
		boolean debuggable = true;
		String pn = ctx.getPackageName();
		try {
			if ((ctx.getPackageManager().getApplicationInfo(pn, 0).flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
				debuggable = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			debuggable = false;
		}
		return debuggable;
	}
    
	public static boolean isTargetDevice(Context ctx) {
		return isDebuggable(ctx) && (Build.MODEL.equals("Q5002R"));
	}
}
