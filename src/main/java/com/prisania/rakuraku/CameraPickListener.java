package com.prisania.rakuraku;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

class CameraPickListener implements CustomClickListener {
    final AddressEditActivity activity;

    CameraPickListener(AddressEditActivity activity){
        this.activity = activity;
    }

    /**
     * Without mounted external storage it only shows a toast and closes the dialog. Otherwise it
     * calls launchCamera, then dismisses and drops the dialog.
     */
    public void onCustomClick(View v){
        String sdStatus = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            Toast.makeText(activity, "SDカードがマウントされていません。",
                           Toast.LENGTH_SHORT).show();      
            activity.photoDialog.dismiss();
        } else {
            activity.launchCamera();
            activity.photoDialog.dismiss();
            // Only this branch clears photoDialog; the unmounted branch keeps the reference.
            activity.photoDialog = null;
        }
    }
}
