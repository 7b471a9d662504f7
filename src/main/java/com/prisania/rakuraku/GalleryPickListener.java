package com.prisania.rakuraku;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

class GalleryPickListener implements CustomClickListener {
    final AddressEditActivity activity;

    GalleryPickListener(AddressEditActivity activity){
        this.activity = activity;
    }

    /**
     * Without mounted external storage it only shows a toast and closes the dialog. Otherwise it
     * calls pickImageFromGallery, then dismisses and drops the dialog.
     */
    public void onCustomClick(View v){
        String sdStatus = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            Toast.makeText(activity, "SDカードがマウントされていません。",
                           Toast.LENGTH_SHORT).show();      
            activity.photoDialog.dismiss();
        } else {
            activity.pickImageFromGallery();
            activity.photoDialog.dismiss();
            activity.photoDialog = null;
        }                                            
    }
}
