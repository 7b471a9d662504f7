/*
 * Hosts the home screen's ViewPager, which onActivityCreated builds with a HomePagerAdapter and a
 * slowed scroll, starting on page 0. selectPage lets other code jump to a page. The fragment
 * registers itself for page-change events, but its callbacks here do nothing.
 */
package com.prisania.rakuraku.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisania.rakuraku.R;

public class HomePagerFragment extends Fragment implements ViewPager.OnPageChangeListener{

    private ViewPager pager;    // ViewPagerオブジェクト
    private HomePagerAdapter pagerAdapter;  // ページアダプター（今回は独自のを定義）

    public static HomePagerFragment newInstance(){
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works only after onActivityCreated, because the pager field is null until then.
     */
    public void selectPage(int pageNo){
        pager.setCurrentItem(pageNo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The layout's pager must be a ViewPagerCustomDuration, or the cast that sets a scroll
        // duration factor of 3 fails.
        pager = (ViewPager)getView().findViewById(R.id.pager);  // レイアウトからViewPagerを取得。
        ((ViewPagerCustomDuration)pager).setScrollDurationFactor(3);


        // The adapter is given the activity's fragment manager rather than this fragment's child
        // manager, so the pages are managed at activity level.
        pagerAdapter = new HomePagerAdapter(this ,getActivity().getSupportFragmentManager());  // ページアダプターのインスタンス化
        pager.setAdapter(pagerAdapter); // ページアダプターをセット
        pager.setCurrentItem(0);    // ページング可能な最初のページをセット
        pager.setOnPageChangeListener(this);
        
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final ViewGroup root =  (ViewGroup)inflater.inflate(R.layout.home_pager_fragment , container , false);
        
        return root;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }


    @Override
    public void onResume() {

        super.onResume();
    }
    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageSelected(int position) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        
    }
    
    
    
}
