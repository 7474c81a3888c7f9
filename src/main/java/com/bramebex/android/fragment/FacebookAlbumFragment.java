/*
 * List fragment whose refresh does nothing; it inherits everything else.
 */
package com.bramebex.android.fragment;

public class FacebookAlbumFragment extends BaseListFragment {

    @Override
    public void onRefresh() {

    }
}
