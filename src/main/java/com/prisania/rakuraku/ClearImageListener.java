package com.prisania.rakuraku;

import android.view.View;

class ClearImageListener implements CustomClickListener {
    final AddressEditActivity activity;

    ClearImageListener(AddressEditActivity activity){
        this.activity = activity;
    }

    public void onCustomClick(View v){
        // Marks a change only if a photo existed, so clearing an empty photo is not a change.
        if(activity.photoBitmap!=null){
            activity.photoChanged=true;
        }
        activity.photoBitmap = null;
        activity.photoView.setImageBitmap(null);
        // Shows the placeholder image in place of the removed photo.
        activity.photoView.setImageResource(R.drawable.man);
        activity.photoDialog.dismiss();
        activity.photoDialog = null;
    }
}
