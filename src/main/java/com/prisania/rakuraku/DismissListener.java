package com.prisania.rakuraku;

import android.view.View;

class DismissListener implements CustomClickListener {
    final AddressEditActivity activity;

    DismissListener(AddressEditActivity activity){
        this.activity = activity;
    }

    /**
     * Closes the photo dialog without touching the photo; photoDialog is null afterwards.
     */
    public void onCustomClick(View v){
        activity.photoDialog.dismiss();
        activity.photoDialog = null;
    }
}
