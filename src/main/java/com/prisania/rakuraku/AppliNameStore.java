package com.prisania.rakuraku;

import android.content.Context;
import android.content.SharedPreferences;

public class AppliNameStore{
    /**
     * 15 slots saved as keys "appli_name0" to "appli_name14" in the "custom_appli" preferences.
     */
    private String[] appliNames = new String[15];
    public boolean dirty = false;
    
    public AppliNameStore(Context context){
        load(context);
    }

    public boolean save(Context context){
	String storeKey = "custom_appli";
	SharedPreferences pref = context.getSharedPreferences (storeKey, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = pref.edit();
	for(int i = 0; i < appliNames.length; i++){
	    editor.putString("appli_name" + i, appliNames[i]);
	}
	// commit() writes synchronously; its result is ignored, so save always returns true.
	editor.commit();
	return true;
    }

    /**
     * Returns the live array, so caller edits are persisted by the next save(), until load()
     * replaces it.
     */
    public String[] getAppliNames(){
	return appliNames;
    }

    public boolean load(Context context){
	String storeKey = "custom_appli";	
	SharedPreferences pref = context.getSharedPreferences (storeKey, Context.MODE_PRIVATE);
	appliNames = new String[15];
	for(int i = 0; i < appliNames.length; i++){
	    // Missing keys load as "", never null.
	    appliNames[i] = pref.getString("appli_name" + i, "");
	}
	return true;
    }
}
