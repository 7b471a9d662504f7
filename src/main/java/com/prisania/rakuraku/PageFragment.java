/*
 * newInstance puts the drawable id into the arguments Bundle, and onCreateView reads it back to
 * build a fit-centered ImageView in code, with no layout file.
 */
package com.prisania.rakuraku;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One help page: the image whose drawable id it was made with.
 */
public class PageFragment extends Fragment {

  public static Fragment newInstance(int drawableResId) {
    PageFragment fragment = new PageFragment();
    Bundle args = new Bundle();
    args.putInt("drawableResId", drawableResId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ImageView image = new ImageView(getActivity());
    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // The id is kept in the arguments rather than in a field because the framework hands the same
    // arguments back when it recreates the fragment.
    image.setImageResource(getArguments().getInt("drawableResId"));
    return image;
  }
}
