/*
 * Closes the phone-list dialog it was built with when its button is clicked, by popping the back
 * stack through closeDialog.
 */
package com.prisania.rakuraku;

import android.view.View;

class BackButtonListener implements CustomClickListener {

    final PhoneListDialogFragment dialogFragment;
    
    BackButtonListener(PhoneListDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
    
    @Override
    public void onCustomClick(View v) {
        dialogFragment.closeDialog();
    }

}
