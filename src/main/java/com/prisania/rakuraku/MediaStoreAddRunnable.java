package com.prisania.rakuraku;

import android.os.Build;

class MediaStoreAddRunnable implements Runnable {
    final AddressEditActivity activity;
    private final String imagePath;

    MediaStoreAddRunnable(AddressEditActivity activity, String imagePath){
        this.activity = activity;
        this.imagePath = imagePath;
    }

    public void run(){
        // Below API 11 it waits five seconds before checking. An interrupt is only logged and the
        // check still runs. The sleep blocks whichever thread runs this.
        if(Build.VERSION.SDK_INT < 11){
            try{
                Thread.sleep(5000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }

        // Adds the image only if it is absent, so repeated runs don't insert duplicates.
        if(!activity.imageExistsInMediaStore(imagePath)){
            activity.addImageToMediaStore(imagePath);
        }
    }
}
