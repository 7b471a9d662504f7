/*
 * Keeps the app's user preferences as public fields that other code reads and changes directly.
 * The constructor sets defaults and then calls loadSettings, which replaces each persisted field
 * with the value stored in the "setting" SharedPreferences file, or with its own fallback when the
 * key is absent. saveSettings writes the same fields back under the same keys, so a change to a
 * field only lasts once saveSettings is called. When no install date is stored, the first load
 * records one and saves at once.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Date;

public class AppSettings {
    public String campaign;
    public String homeAddress;
    public String homeCity;
    public String homePostCode;
    public int homeReg;
    public String installDate;
    public boolean isTouchSound;
    public boolean isAppsListAll;
    public int anim;
    public int delayMillis;
    public int fontSize;
    public String newsTopic;
    public int vibrator;
    public int homeScroll;
    public int homeLeftDrawerLayout;
    public String purchaseFlag;
    public String tanshuku1Name;
    public String tanshuku2Name;
    public String tanshuku3Name;
    public String tanshuku1Id;
    public String tanshuku2Id;
    public String tanshuku3Id;
    public String tanshuku1PhotoThumbUri;
    public String tanshuku2PhotoThumbUri;
    public String tanshuku3PhotoThumbUri;
    public String tanshuku1Call;
    public String tanshuku2Call;
    public String tanshuku3Call;
    public int mailTemplate;
    public String thumbnail;
    public boolean firstRun;

    /**
     * Every persisted field set here is set again by loadSettings at the end. On a fresh install
     * the effective defaults are therefore loadSettings' fallbacks: thumbnail becomes "" and
     * fontSize becomes 28 times the display density rather than 40.
     */
    AppSettings(Context context) {
        this.thumbnail = "1";
        this.delayMillis = 400;
        this.vibrator = 1;
        this.homeScroll = 1;
        this.homeLeftDrawerLayout = 0;
        this.anim = 1;
        this.mailTemplate = 1;
        this.homeReg = 0;
        this.homePostCode = "";
        this.homeCity = "";
        this.homeAddress = "";
        this.tanshuku1Name = "";
        this.tanshuku2Name = "";
        this.tanshuku3Name = "";
        this.tanshuku1Id = "";
        this.tanshuku2Id = "";
        this.tanshuku3Id = "";
        this.tanshuku1PhotoThumbUri = "";
        this.tanshuku2PhotoThumbUri = "";
        this.tanshuku3PhotoThumbUri = "";
        this.tanshuku1Call = "";
        this.tanshuku2Call = "";
        this.tanshuku3Call = "";
        this.purchaseFlag = "";
        this.installDate = "";
        this.fontSize = 40;
        this.newsTopic = "";
        this.campaign = "";
        this.isAppsListAll = true;
        this.isTouchSound = false;
        // firstRun is never stored in preferences; only loadSettings sets it, and only in the load
        // that records the install date.
        this.firstRun = false;
        loadSettings(context);
    }

    /**
     * Writes every persisted field in one editor transaction. Each key string must match the one
     * in loadSettings exactly, because renaming a key on one side leaves the stored value unread;
     * firstRun is not written.
     */
    public boolean saveSettings(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", 0).edit();
        editor.putInt("delayMillis", this.delayMillis);
        editor.putInt("vibrator", this.vibrator);
        editor.putInt("home_scroll", this.homeScroll);
        editor.putInt("home_left_drawer_layout", this.homeLeftDrawerLayout);
        editor.putInt("anim", this.anim);
        editor.putInt("mail_template", this.mailTemplate);
        editor.putInt("home_reg", this.homeReg);
        editor.putString("home_post_code", this.homePostCode);
        editor.putString("home_city", this.homeCity);
        editor.putString("home_address", this.homeAddress);
        editor.putString("thumbnail", this.thumbnail);
        editor.putString("tanshuku_1_name", this.tanshuku1Name);
        editor.putString("tanshuku_2_name", this.tanshuku2Name);
        editor.putString("tanshuku_3_name", this.tanshuku3Name);
        editor.putString("tanshuku_1_id", this.tanshuku1Id);
        editor.putString("tanshuku_2_id", this.tanshuku2Id);
        editor.putString("tanshuku_3_id", this.tanshuku3Id);
        editor.putString("tanshuku_1_photo_thumb_uri", this.tanshuku1PhotoThumbUri);
        editor.putString("tanshuku_2_photo_thumb_uri", this.tanshuku2PhotoThumbUri);
        editor.putString("tanshuku_3_photo_thumb_uri", this.tanshuku3PhotoThumbUri);
        editor.putString("tanshuku_1_call", this.tanshuku1Call);
        editor.putString("tanshuku_2_call", this.tanshuku2Call);
        editor.putString("tanshuku_3_call", this.tanshuku3Call);
        editor.putString("purchase_flag", this.purchaseFlag);
        editor.putString("install_date", this.installDate);
        editor.putInt("fontsize", this.fontSize);
        editor.putString("news_topic", this.newsTopic);
        editor.putString("campaign", this.campaign);
        editor.putBoolean("isAppsListAll", this.isAppsListAll);
        editor.putBoolean("isTouch_sound", this.isTouchSound);
        // commit writes synchronously on the calling thread. Its success flag is ignored, so this
        // method returns true whatever the outcome.
        editor.commit();
        return true;
    }

    public boolean loadSettings(Context context) {
        // Mode 0 makes the file private to the app; the file name must match the one in
        // saveSettings.
        SharedPreferences settings = context.getSharedPreferences("setting", 0);
        this.delayMillis = settings.getInt("delayMillis", 400);
        this.vibrator = settings.getInt("vibrator", 1);
        this.homeScroll = settings.getInt("home_scroll", 1);
        this.homeLeftDrawerLayout = settings.getInt("home_left_drawer_layout", 0);
        this.anim = settings.getInt("anim", 1);
        this.mailTemplate = settings.getInt("mail_template", 1);
        this.homeReg = settings.getInt("home_reg", 0);
        this.homePostCode = settings.getString("home_post_code", "");
        this.homeCity = settings.getString("home_city", "");
        this.homeAddress = settings.getString("home_address", "");
        this.thumbnail = settings.getString("thumbnail", "");
        this.tanshuku1Name = settings.getString("tanshuku_1_name", "");
        this.tanshuku2Name = settings.getString("tanshuku_2_name", "");
        this.tanshuku3Name = settings.getString("tanshuku_3_name", "");
        this.tanshuku1Id = settings.getString("tanshuku_1_id", "");
        this.tanshuku2Id = settings.getString("tanshuku_2_id", "");
        this.tanshuku3Id = settings.getString("tanshuku_3_id", "");
        this.tanshuku1PhotoThumbUri = settings.getString("tanshuku_1_photo_thumb_uri", "");
        this.tanshuku2PhotoThumbUri = settings.getString("tanshuku_2_photo_thumb_uri", "");
        this.tanshuku3PhotoThumbUri = settings.getString("tanshuku_3_photo_thumb_uri", "");
        this.tanshuku1Call = settings.getString("tanshuku_1_call", "");
        this.tanshuku2Call = settings.getString("tanshuku_2_call", "");
        this.tanshuku3Call = settings.getString("tanshuku_3_call", "");
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        this.purchaseFlag = settings.getString("purchase_flag", "");
        this.installDate = settings.getString("install_date", "");
        // The fallback scales with density: at 2.0 it is (int)(28.0 * 2.0) = 56, and at 1.5 it is
        // 42. A stored fontsize always wins.
        this.fontSize = settings.getInt("fontsize", (int) (28.0f * metrics.density));
        this.newsTopic = settings.getString("news_topic", "h");
        this.campaign = settings.getString("campaign", "");
        this.isAppsListAll = settings.getBoolean("isAppsListAll", true);
        this.isTouchSound = settings.getBoolean("isTouch_sound", false);
        // On a device whose model equals this string, or that AppUtils.isTargetDevice accepts,
        // purchaseFlag is forced to "1" in memory over the stored value. It reaches storage only
        // when saveSettings runs later, as in the first-run branch below.
        if (Build.MODEL.equals("FXC-35")) {
            this.purchaseFlag = "1";
        } else if (com.prisania.util.AppUtils.isTargetDevice(context)) {
            this.purchaseFlag = "1";
        }
        // First launch: remember the install time
        if ("".equals(this.installDate)) {
            this.firstRun = true;
            // The date is stored as epoch milliseconds in decimal text. Saving right away means
            // later loads find a non-empty date, so firstRun is true only in the load that found
            // none.
            this.installDate = String.valueOf(new Date().getTime());
            saveSettings(context);
        }
        return true;
    }
}
