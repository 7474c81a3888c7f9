/*
 * Hosts the two photo stream pages in a ViewPager with a sliding tab strip: position 0 is a
 * discover StreamFragment and position 1 a connections one, each given its type through arguments.
 * Views are bound in onViewCreated, while the tab titles and the strip's link to the pager are set
 * in onActivityCreated. Activity results are passed on to the first child fragment, because
 * StreamFragment starts its pick and crop screens through this parent.
 */
package com.bramebex.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramebex.android.R;
import com.bramebex.android.ui.view.widget.SlidingTabLayout;

public class StreamHolderFragment extends BaseEventFragment {
    private ViewPager mPager;
    private SlidingTabLayout mTabs;
    private CharSequence titles[];

    public StreamHolderFragment() {
    }

    /**
     * Current page index, or -1 before the view exists; StreamFragment compares it with 1 to tell
     * that the connections tab is showing.
     */
    public int getSelectedId() {
        if (mPager != null) {
            return mPager.getCurrentItem();

        }
        return -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // getPageTitle reads this array by position, so it needs an entry for each of the two
        // pages.
        titles = getResources().getStringArray(R.array.photo_stream_fragment_titles);
        mTabs.setViewPager(mPager);

        getActivity().setTitle(R.string.photostream);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed to the first fragment in the child
        // manager's list.
        getChildFragmentManager().getFragments().get(0).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pager_holder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabs = (SlidingTabLayout) view.findViewById(R.id.tab_strip);
        mPager = (ViewPager) view.findViewById(R.id.view_pager);

        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.tingling_color));

        mTabs.setCustomTabView(R.layout.tab_pager_header, R.id.tab_title);
        // A fully transparent color hides the tab dividers.
        mTabs.setDividerColors(Color.parseColor("#00000000"));
        // The state pager adapter may destroy and recreate pages, so each page is built fresh from
        // its position and arguments.
        mPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {


            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                StreamFragment fragement = StreamFragment.newInstance();
                Bundle b = new Bundle();
                if (position == 0) {
                    b.putInt(StreamFragment.ARG_TYPE, StreamFragment.TYPE_DISCOVER);
                } else {

                    b.putInt(StreamFragment.ARG_TYPE, StreamFragment.TYPE_CONNECTIONS);
                }
                fragement.setArguments(b);
                return fragement;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

    }

    /**
     * Switches to page 0 and does nothing before the view exists; StreamFragment's dialog calls
     * it.
     */
    public void selectDiscover() {
        if (mPager != null) {
            mPager.setCurrentItem(0);
        }
    }
}
