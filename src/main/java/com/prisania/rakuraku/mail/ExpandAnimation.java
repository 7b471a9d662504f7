/*
 * Grows a view's layout height linearly from startHeight to endHeight, requesting layout each
 * frame.
 */
package com.prisania.rakuraku.mail;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation  
{  
private final int endHeight;  
private final int startHeight;  
private final View target;  
ExpandAnimation(View v, int startHeight, int endHeight)  
{  
	target = v;  
	this.startHeight = startHeight;  
	this.endHeight = endHeight;  
}  
@Override  
protected void applyTransformation(float interpolatedTime, Transformation t) {   
	if (interpolatedTime != 1) {  
		// Example: from 0 to 200 at 0.5 gives 100. At exactly 1 nothing is written, so the height
		// from the last frame stays.
		target.getLayoutParams().height = startHeight + (int)((endHeight-startHeight)*interpolatedTime);  
		target.requestLayout();  
	}   
}  
@Override  
public boolean willChangeBounds() {  
	return true;  
}  
}
