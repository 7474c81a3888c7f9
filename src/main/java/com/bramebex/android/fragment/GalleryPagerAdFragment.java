/*
 * Renders one NativeAd, handed in through newInstance, as a page of the gallery. It fills in the
 * title, subtitle, body and call-to-action text, loads the icon with Picasso and sizes the cover
 * image to the screen width. The whole root view is registered for ad clicks and unregistered in
 * onDestroyView. Any NullPointerException during binding is caught and passed to e.a, which can
 * leave the page partly filled.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.e;
import com.facebook.ads.NativeAd;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.squareup.picasso.Picasso;

public class GalleryPagerAdFragment extends BaseEventFragment {
    /**
     * Set only by newInstance and not kept in the arguments. A fragment built through the empty
     * constructor has null here, and binding then ends in the catch below.
     */
    private NativeAd mNativeAd;

    /**
     * Public no-argument constructor so the framework can instantiate the fragment.
     */
    public GalleryPagerAdFragment() {
    }

    public static GalleryPagerAdFragment newInstance(NativeAd nativeAd) {
        GalleryPagerAdFragment fragment = new GalleryPagerAdFragment();
        fragment.mNativeAd = nativeAd;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_pager_ad, container, false);
    }

    @Override
    public void onDestroyView() {
        // Null check needed because the ad is missing when the fragment was not built through
        // newInstance.
        if (mNativeAd != null) {
            // Releases the interaction registration made on this view before the view is torn
            // down.
            mNativeAd.unregisterView();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title_textview);
            TextView nativeAdSubtitle = (TextView) view.findViewById(R.id.native_ad_subtitle_textview);
            TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_description_textview);

            ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon_imageview);
            ImageView nativeAdImage = (ImageView) view.findViewById(R.id.native_ad_banner_imageview);

            Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action_textview);

            nativeAdTitle.setText(mNativeAd.getAdTitle());
            // Selecting the title lets a marquee-style TextView scroll long text.
            nativeAdTitle.setSelected(true);
            nativeAdSubtitle.setText(mNativeAd.getAdSubtitle());
            nativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
            nativeAdBody.setText(mNativeAd.getAdBody());

            // Downloading and setting the ad icon.
            NativeAd.Image adIcon = mNativeAd.getAdIcon();
            // The icon is downloaded and scaled to 160 by 160 pixels before display.
            Picasso.with(getActivity()).load(adIcon.getUrl()).resize(160, 160).into(nativeAdIcon);

            // Downloading and setting the ad cover image.
            ViewGroup.LayoutParams adCoverImageLayoutParams = nativeAdImage.getLayoutParams();
            // Keeps the cover's aspect ratio at full screen width. For example, a 1200x628 image
            // on a 1080-pixel screen gives 628/1200*1080 = 565.2, which the cast truncates to 565.
            adCoverImageLayoutParams.height = (int) ((float) mNativeAd.getAdCoverImage().getHeight() / (float) mNativeAd.getAdCoverImage().getWidth() * (float) TinglingApp.getInstance().getScreenWidth());
            nativeAdImage.setLayoutParams(adCoverImageLayoutParams);
            NativeAd.downloadAndDisplayImage(mNativeAd.getAdCoverImage(), nativeAdImage);

            // Wire up the View with the native ad, the whole native ad will be clickable.
            mNativeAd.registerViewForInteraction(view);
        } catch (NullPointerException exception) {
            e.a(exception);
        }
    }
}
