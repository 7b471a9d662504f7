/*
 * Plays the bundled help video on this surface: a new MediaPlayer is created and started each time
 * the surface is created, and released when the surface is destroyed. A completion listener can be
 * set at any time; it is stored and applied to the current player and to later ones. resumeVideo
 * restarts playback only while a player exists.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class SurfaceVideoView extends SurfaceView implements
    SurfaceHolder.Callback {
  private MediaPlayer mediaPlayer = null;
  MediaPlayer.OnCompletionListener completionListener;

  public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initSurface();
  }

  public SurfaceVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initSurface();
  }

  public SurfaceVideoView(Context context) {
    super(context);
    initSurface();
  }

  void initSurface() {
    SurfaceHolder holder = getHolder();
    holder.addCallback(this);
    // Below API 14 the holder type must be set to push buffers for MediaPlayer output to show.
    if (Build.VERSION.SDK_INT < 14) {
      holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
  }

  public void startVideo() {
    try {
      mediaPlayer = new MediaPlayer();
      // Builds an android.resource URI from the package name and the raw resource id. prepare runs
      // synchronously and the listener is set before start; on an exception the trace is printed
      // and the player is left unstarted.
      mediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://"
          + getContext().getPackageName() + "/" + R.raw.help_movie));
      mediaPlayer.setDisplay(SurfaceVideoView.this.getHolder());
      mediaPlayer.prepare();
      mediaPlayer.setOnCompletionListener(completionListener);
      mediaPlayer.start();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void resumeVideo() {
    if (mediaPlayer != null)
      mediaPlayer.start();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    startVideo();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (mediaPlayer != null) {
      // Releasing frees the player, and clearing the field makes resumeVideo a no-op until the
      // next surface is created.
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    // The listener is kept for every player that startVideo creates, and given to the current one.
    completionListener = listener;
    if (mediaPlayer != null) {
      mediaPlayer.setOnCompletionListener(listener);
    }
  }
}
