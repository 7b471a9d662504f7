package com.prisania.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WoeidDatabaseInstaller {
  /**
   * Copies woeid.db from assets into the app's databases directory. An existing file is never
   * overwritten, so a changed asset is not installed over it; a copy that fails is deleted, so the
   * next call copies again.
   */
  public static void copyWoeidDatabase(Context context)
  {
      // The databases directory that WoeidDbHelper opens woeid.db from.
      String dirName = context.getDatabasePath("woeid.db").getParent();
    new File(dirName).mkdirs();
    File woeidFile = new File(dirName + "/woeid.db");
    if (!woeidFile.exists()){
      AssetManager assets = context.getAssets();
      try{
        InputStream assetStream = assets.open("woeid.db");
        FileOutputStream woeidFileStream = new FileOutputStream(woeidFile);
        byte[] buffer = new byte[4096];
        int len = -1;
        while (true){
          len = assetStream.read(buffer);
          if (-1 == len){ break;}
          woeidFileStream.write(buffer, 0, len);
        }/*end of while*/
        assetStream.close();
        woeidFileStream.close();
        return;
      } catch (IOException e){
    	e.printStackTrace();
    	woeidFile.delete();
      }/*end of catch*/
    }/*end of if*/

  }/*end of function*/
}
