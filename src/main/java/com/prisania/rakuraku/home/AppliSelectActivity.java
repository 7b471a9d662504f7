/*
 * Shows a screen listing apps to choose from. It reads the int extra "position" from the launching
 * intent, fills the vgAppliList container through AppliListLoader, and closes when the back button
 * is tapped.
 */
package com.prisania.rakuraku.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

public class AppliSelectActivity extends FragmentActivity implements CustomClickListener{
	public int position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appli_select);
		((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
		// getExtras() returns null when the intent carries no extras, so callers must always pass
		// "position".
		position = getIntent().getExtras().getInt("position");
		AppliListLoader.show(this, R.id.vgAppliList, "slect_appli_list");
	}
	
	@Override
	public void onCustomClick(View v) {
		switch(v.getId()){
		case R.id.imageButtonBack:{
			finish();
		}
		break;
		}
	}
	
}
