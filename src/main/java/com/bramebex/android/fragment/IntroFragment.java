/*
 * Hosts the intro screen: a splash view, then a two-page pager and a start button. On a fresh
 * launch without the no-splash argument, the splash stays up for 1250 ms before hideSplash swaps
 * it out and builds the pager; otherwise the pager appears at once. Each start also checks the
 * stored underage flag and, when it is set, covers the screen with a dialog that cannot be
 * cancelled; onStop dismisses it.
 */
package com.bramebex.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.SlideshowViewPager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bramebex.android.R;
import com.bramebex.android.singletons.PersistenceManager;

public class IntroFragment extends Fragment {
    private SlideshowViewPager mPager;
    private Button getStartedButton;
    private Dialog errorDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle arguments = getArguments();
        // Arguments must be set, because getBoolean is called on them directly. A restored state
        // or this flag skips the splash delay.
        boolean noSplash = arguments.getBoolean("property_no_splash");

        if (savedInstanceState == null && !noSplash) {
            showSplash();
        } else {
            hideSplash();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    @Override
    public void onDetach() {
        if (mPager != null) {
            mPager.b();
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // GooglePlusLoginFragment.register() sets this flag. Neither back nor an outside touch can
        // dismiss the dialog.
        if (PersistenceManager.getInstance().isUnderage()) {
            errorDialog = new Dialog(getActivity());
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setContentView(R.layout.underage_lock);
            errorDialog.setTitle(R.string.error);
            errorDialog.show();
        }
    }

    @Override
    public void onStop() {
        // Dismissed and cleared on stop, so each start shows exactly one dialog.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onStop();
    }

    private void hideSplash() {
        getView().findViewById(R.id.splash).setVisibility(View.GONE);
        getView().findViewById(R.id.button).setVisibility(View.VISIBLE);

        initPager();
    }

    private void initPager() {
        // Built only once; later calls reuse the pager and its adapter.
        if (mPager == null) {
            mPager = (SlideshowViewPager) getView().findViewById(R.id.pager);
            mPager.addOnPageChangeListener(new PageListener());
            // The child fragment manager ties the page fragments to this fragment's lifecycle.
            mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    // The pager only asks for positions below this count, so the default branch
                    // below is never reached.
                    return 2;
                }

                @Override
                public android.support.v4.app.Fragment getItem(int position) {
                    Fragment fragment = null;
                    switch (position) {
                        case 0:
                            fragment = new IntroWorldPage();
                            break;
                        case 1:
                            fragment = new IntroChatPage();
                            break;
                        default:
                            fragment = new android.support.v4.app.Fragment();
                            break;
                    }

                    return fragment;
                }
            });
        }

        mPager.a();
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        public void onPageSelected(int position) {
        }
    }

    private void showSplash() {
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view can be gone if the fragment was removed during the delay, so the check
                // avoids touching a destroyed view.
                if (getView() != null) {
                    hideSplash();
                }
            }
        }, 1250);
    }

}
