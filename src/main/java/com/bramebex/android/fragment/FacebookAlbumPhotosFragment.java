/*
 * Event fragment that adds nothing to what BaseEventFragment provides.
 */
package com.bramebex.android.fragment;

public class FacebookAlbumPhotosFragment extends BaseEventFragment {
}
