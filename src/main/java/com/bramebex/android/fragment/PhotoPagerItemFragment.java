/*
 * Shows one photo page in the gallery pager. onCreate reads the PhotoPagerItem from the arguments,
 * and onViewCreated loads its image with Picasso, using a local file when photoUrl names one that
 * exists and treating it as a URL otherwise. The taken-at text appears only for live photos.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoPagerItemFragment extends BaseEventFragment {

    /**
     * {@code PhotoPagerItem} Object for this item
     */
    public static final String ARG_PHOTO_OBJECT = "arg_photo_object";

    /**
     * Read in onCreate; onViewCreated depends on it being set.
     */
    private PhotoPagerFragmentAds.PhotoPagerItem item;

    /**
     * The caller puts ARG_PHOTO_OBJECT into the returned arguments, as PhotoPagerAdsAdapter does.
     */
    public static PhotoPagerItemFragment newInstance() {
        Bundle args = new Bundle();
        PhotoPagerItemFragment fragment = new PhotoPagerItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (PhotoPagerFragmentAds.PhotoPagerItem) getArguments().getSerializable(ARG_PHOTO_OBJECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_pager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView takenAtTextView = (TextView) view.findViewById(R.id.is_live_photo_textview);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // photoUrl is tried as a local path first, so a cached copy is loaded without a network
        // fetch.
        File cachedFile = new File(item.photoUrl);
        if (cachedFile.exists()) {
            Picasso.with(getActivity()).load(cachedFile).into(imageView);
        } else {
            Picasso.with(getActivity()).load(item.photoUrl).into(imageView);
        }

        // Live photos show their formatted takenAt; other photos hide the text with GONE so it
        // takes no space.
        if (item.isLivePhoto) {
            takenAtTextView.setText(getString(R.string.this_photo_was_taken, DateUtils.formatActiveAtTime(getActivity(), item.takenAt)));
            takenAtTextView.setVisibility(View.VISIBLE);
        } else {
            takenAtTextView.setVisibility(View.GONE);
        }
    }

}
