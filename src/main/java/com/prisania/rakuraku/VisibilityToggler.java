package com.prisania.rakuraku;

import android.view.View;

/**
 * Flips the comma view between VISIBLE and INVISIBLE on each run. INVISIBLE keeps its layout
 * space, so neighbouring views don't shift.
 */
class VisibilityToggler implements Runnable
{
	final CommaBlinkTask owner;
	   VisibilityToggler(CommaBlinkTask owner){
	        this.owner = owner;
	    }
	 @Override
	 public void run(){
	 	if(owner.owner.commaView.getVisibility()==View.VISIBLE){
	 		owner.owner.commaView.setVisibility(View.INVISIBLE);
	 	}else{
	 		owner.owner.commaView.setVisibility(View.VISIBLE);
	 	}
	 }
}
