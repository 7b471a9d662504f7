/*
 * Shows one news item's HTML description in a link-enabled text view, with buttons to go back,
 * read the text aloud, and enlarge or shrink the font. onCreate strips image tags, renders the
 * HTML and routes every button to onCustomClick. The font size is kept in the shared settings
 * units and divided by screen density before display, then written back on pause. Reading aloud is
 * gated by isTrialValid, which may raise the license dialog; onPause stops speech and dismisses
 * that dialog, and onDestroy releases the player.
 */
package com.prisania.rakuraku.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.util.SpeechHelper;

public class NewsDetailActivity extends Activity implements CustomClickListener{
	private AppSettings settings;
	/**
	 * Default only; onCreate replaces it with the saved setting, and the plus and minus buttons
	 * move it in steps of 8.
	 */
	private int textSize = 40;
	private float density;
	TextView detailView;
	private SpeechHelper speechPlayer;
	private Dialog dialog;
	
	  private void showLicenseDialog(){
		  // The two listed models get the 31-day message and all others the 7-day one, matching
		  // the thresholds in isTrialValid; the dialog is kept in a field so onPause can dismiss
		  // it.
		  if(Build.MODEL.equals("Q5001") || Build.MODEL.equals("Q5002")){
			  dialog = new AlertDialog.Builder(NewsDetailActivity.this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle("ライセンス")
			    .setMessage("無料で試用できる31日を過ぎています。\n設定から購入してください。")
			    .setPositiveButton("OK", new ExpiredDialogListener(this)).create();
			  dialog.show();
		 }else{  
			 dialog = new AlertDialog.Builder(NewsDetailActivity.this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle("ライセンス")
			    .setMessage("無料で試用できる7日を過ぎています。\n設定から購入してください。")
			    .setPositiveButton("OK", new TrialDialogListener(this)).create();
			 dialog.show();
		 } 
	  }
	
	  // Removes <img ...> tags from the HTML text
	  String stripImageTags(String s){
		  String result = "";
		  char[] chars = s.toCharArray();
		  int len = chars.length;
		  // True while inside an image tag, so everything up to and including the next '>' is
		  // dropped; for example "a<img src=x>b" becomes "ab".
		  boolean inImageTag = false;
		  for(int i=0; i<len; i++){
			  if(inImageTag){
				  
				  if(chars[i] == '>'){
					  inImageTag = false;
				  }
			  }else{
				  // Only lower-case "<img" is matched.
				  if(chars[i] == '<' && i + 3 < len
						  && chars[i+1] == 'i'
						  && chars[i+2] == 'm'
						  && chars[i+3] == 'g'){
					  inImageTag = true;
				  }else{
					  result += chars[i];
				  }
			  }
		  }
		return result;
	  }
	  
	  // Returns false and shows the license dialog once the free trial period has expired
	  boolean isTrialValid(){
		  boolean flag = false;
			 // Any purchased value other than "1" counts as still on trial.
			 if(!settings.purchaseFlag.equals("1")){
				 // The trial start is stored as text and parsed as epoch milliseconds, so c is the
				 // elapsed trial time.
				 Long st = Long.valueOf(settings.installDate);
				 Long c = System.currentTimeMillis() - st;
				 if(Build.MODEL.equals("Q5001") || Build.MODEL.equals("Q5002")){
			 
			 
					 // 31 days is 2,678,400,000 ms, which is past the int range, hence the long
					 // literal.
					 if(c > 31L * 24 * 60 * 60 * 1000) {
						 showLicenseDialog();
					 }else{
						 flag = true;
					 }
			
				 }else{
				
				     // 7 days is 604,800,000 ms, which still fits in an int.
				     if(c > 7 * 24 * 60 * 60 * 1000){
				    	 showLicenseDialog();
				     }else{
				    	 flag = true;
				     }
				 } 
			 }else{
				 flag = true;
			 }
		  return flag;
	  }
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        settings = ((AppContext)getApplicationContext()).settings;
		textSize = settings.fontSize;
        CustomImageButton back_btn = (CustomImageButton)findViewById(R.id.imageButtonBack);
    	back_btn.setOnCustomClickListener(this);

    	CustomImageButton speek_btn = (CustomImageButton)findViewById(R.id.imageButtonSpeek);
    	speek_btn.setOnCustomClickListener(this);
        
        detailView = (TextView)findViewById(R.id.tvDetail);
        Bundle extras = getIntent().getExtras(); 
        
        // With no extras the activity finishes at once and no speech player is created.
        if(extras == null) {
            finish();
        }else{
	    	String description = extras.getString("description");
	    	Spanned s = Html.fromHtml(stripImageTags(description));
	    	MovementMethod method = LinkMovementMethod.getInstance();
	    	
	    	detailView.setMovementMethod(method);
	    	detailView.setText(s);
	    	DisplayMetrics metrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	density = metrics.density;
	        CustomImageButton plus_btn = (CustomImageButton)findViewById(R.id.imageButtonPlus);
	    	plus_btn.setOnCustomClickListener(this);
	        CustomImageButton minus_btn = (CustomImageButton)findViewById(R.id.imageButtonMinus);
	    	minus_btn.setOnCustomClickListener(this);
	    	
	    	// Density is a float, so this is float division; for example, 40 on a 2.0-density
	    	// screen is shown as 20.
	    	detailView.setTextSize(textSize/density);

			speechPlayer = new SpeechHelper(NewsDetailActivity.this, findViewById(R.id.imageButtonSpeek));	    	
        }
        

        
    }
    
	@Override
	public void onCustomClick(View v){
		switch(v.getId()){
		case R.id.imageButtonBack:
			finish();
			break;
		
		case R.id.imageButtonSpeek:
			// The trial is checked again on every press, so the dialog can reappear.
			if(isTrialValid()) speechPlayer.speak(detailView.getText().toString());
			break;
		
		case R.id.imageButtonPlus:
			// From 40, the plus button reaches 48, 56, 64, 72 and 80, then stops.
			if(textSize < 80){	
				textSize = textSize + 8;			
				detailView.setTextSize(textSize/density);
			}
			break;
		case R.id.imageButtonMinus:
			// The minus button stops once the size is 24 or less.
			if(textSize > 24){	
				textSize = textSize - 8;			
				detailView.setTextSize(textSize/density);
			}
			break;
		}
    }
	
	@Override
	protected void onDestroy() {
		if(speechPlayer != null) {
			speechPlayer.shutdown();
		}
		super.onDestroy();
	}
    
    @Override
    protected void onPause() {
		super.onPause();
		// Settings are saved only when the size has changed since they were loaded.
		if(textSize != settings.fontSize){
			settings.fontSize = textSize;
    		settings.saveSettings(this);
    	}
		speechPlayer.stopSpeaking();
		// The dialog is closed on pause so it does not outlive the activity's window.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
    }
    
    @Override
    protected void onResume() {
		super.onResume();
    }	
}
