/*
 * Help screen that plays a video, with a Next button that starts disabled and, when pressed,
 * disables itself again and resumes the video. Completion events from the video view go to a
 * PlaybackCompletionListener built with this activity.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HelpPlayActivity  extends Activity implements CustomClickListener {
  ViewGroup videoContainer; 
  TextView indicator;
  CustomImageButton nextButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help_play_main);
    indicator = (TextView)findViewById(R.id.tvIndicator);
    ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
    ((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);

    videoContainer = (ViewGroup)findViewById(R.id.vgPlay);
    videoContainer.setVisibility(View.VISIBLE);

    nextButton = (CustomImageButton)findViewById(R.id.imageButtonNext);
    // Disabled from the start, so Next cannot resume playback until it is enabled again.
    nextButton.setEnabled(false);

    SurfaceVideoView sv = (SurfaceVideoView)findViewById(R.id.surfaceVideoView1);
    sv.setOnCompletionListener(new PlaybackCompletionListener(this));
  }

  @Override
  public void onCustomClick(View v) {
    switch(v.getId()) {
    case R.id.imageButtonBack:
      finish();
      break;

    case R.id.imageButtonNext:
      // Disabling before resuming keeps a second press from resuming again until the button is
      // re-enabled.
      nextButton.setEnabled(false);
      ((SurfaceVideoView)findViewById(R.id.surfaceVideoView1)).resumeVideo();
      break;
    }
  }
}
