package com.prisania.rakuraku;

import android.content.DialogInterface;

class CallDialogDismissListener implements DialogInterface.OnClickListener {
    final CallActivity activity;

    CallDialogDismissListener(CallActivity activity){
        this.activity = activity;
            }

    /**
     * Closes the dialog whichever button was pressed; the activity is not used here.
     */
    public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
                }
}
