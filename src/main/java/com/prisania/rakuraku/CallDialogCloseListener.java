package com.prisania.rakuraku;

import android.content.DialogInterface;

class CallDialogCloseListener implements DialogInterface.OnClickListener{
    final CallActivity activity;

    CallDialogCloseListener(CallActivity activity){
        this.activity = activity;
    }

    /**
     * Only dismisses the dialog; the activity is not used here.
     */
    public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
    }
}
