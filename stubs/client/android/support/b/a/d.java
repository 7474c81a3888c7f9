// Stand-in for support-v13's FragmentStatePagerAdapter (obfuscated name d): a PagerAdapter over android.app.FragmentManager
// that keeps a saved state for each page whose fragment was removed.
package android.support.b.a;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class d extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction;
	private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private Fragment mCurrentPrimaryItem;

	public d(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mFragments.size() > position && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		if (mSavedState.size() > position && mSavedState.get(position) != null) {
			fragment.setInitialSavedState(mSavedState.get(position));
		}
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		mFragments.set(position, fragment);
		mCurTransaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
		if (position < mFragments.size()) {
			mFragments.set(position, null);
		}
		mCurTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// This stub always returns a Bundle, even when there are no saved states and no added
		// fragments, while the library's FragmentStatePagerAdapter returns null when it has
		// nothing to save.
		Bundle state = new Bundle();
		state.putParcelableArrayList("states", new ArrayList<Parcelable>(mSavedState));
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			if (fragment != null && fragment.isAdded()) {
				mFragmentManager.putFragment(state, "f" + i, fragment);
			}
		}
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state == null) {
			return;
		}
		Bundle bundle = (Bundle) state;
		bundle.setClassLoader(loader);
		mSavedState.clear();
		mFragments.clear();
		ArrayList<Parcelable> states = bundle.getParcelableArrayList("states");
		if (states != null) {
			for (Parcelable saved : states) {
				mSavedState.add((Fragment.SavedState) saved);
			}
		}
		for (String key : bundle.keySet()) {
			if (key.startsWith("f")) {
				int index = Integer.parseInt(key.substring(1));
				Fragment fragment = mFragmentManager.getFragment(bundle, key);
				if (fragment != null) {
					while (mFragments.size() <= index) {
						mFragments.add(null);
					}
					fragment.setMenuVisibility(false);
					mFragments.set(index, fragment);
				}
			}
		}
	}
}
