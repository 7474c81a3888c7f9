/*
 * Shows a Google native app-install ad as a full-width stream card: a banner image, headline,
 * round icon and call to action. The item view itself must be the NativeAppInstallAdView. bindAd
 * resets and squares the banner box, loads the first image and the icon, registers each asset view
 * with the ad view, and attaches the ad last.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

public class GoogleStreamAdViewHolder extends RecyclerView.ViewHolder {

    private NativeAppInstallAd mItem;
    private NativeAppInstallAdView adView;

    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView callToActionTextView;
    private ImageView adImageView;
    private ImageView adIconView;

    /**
     * Display width in pixels, measured once in the constructor.
     */
    private int screenWidth;

    public GoogleStreamAdViewHolder(View itemView) {
        super(itemView);

        // Cast directly, so the layout's root view must be a NativeAppInstallAdView.
        adView = (NativeAppInstallAdView) itemView;
        titleTextView = (TextView) itemView.findViewById(R.id.native_ad_title_textview);
        subtitleTextView = (TextView) itemView.findViewById(R.id.native_ad_subtitle_textview);
        callToActionTextView = (TextView) itemView.findViewById(R.id.native_ad_call_to_action_textview);
        adImageView = (ImageView) itemView.findViewById(R.id.native_ad_banner_imageview);
        adIconView = (ImageView) itemView.findViewById(R.id.native_ad_icon_imageview);

        // getMetrics fills the DisplayMetrics from the Activity's default display. This also
        // requires the view to have been inflated with an Activity context.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    public void bindAd(NativeAppInstallAd item) {
        mItem = item;

        // Clearing the bitmap keeps a recycled card from showing the previous ad's image while the
        // new one loads. Setting the height equal to the width reserves a square box, for example
        // 300 wide gives 300 high.
        adImageView.setImageBitmap(null);
        ViewGroup.LayoutParams params = adImageView.getLayoutParams();
        params.height = params.width;
        adImageView.setLayoutParams(params);

        // Takes the first image of the ad, so the ad must carry at least one. A target height of 0
        // makes Picasso scale to the app-wide screen width while keeping the aspect ratio. A flat
        // color is the placeholder.
        Picasso.with(itemView.getContext())
                .load(mItem.getImages().get(0).getUri())
                .resize(TinglingApp.getInstance().getScreenWidth(), 0)
                .placeholder(new ColorDrawable(Color.parseColor("#efefef")))
                .into(adImageView);
        adView.setImageView(adImageView);

        titleTextView.setText(mItem.getHeadline());
        titleTextView.setSelected(true);
        adView.setHeadlineView(titleTextView);

        // INVISIBLE hides the subtitle but, unlike GONE, keeps its space in the layout.
        subtitleTextView.setVisibility(View.INVISIBLE);

        Picasso.with(itemView.getContext())
                .load(mItem.getIcon().getUri())
                .placeholder(R.drawable.ic_avatar_default_35)
                .resizeDimen(R.dimen.stream_post_avatar_size, R.dimen.stream_post_avatar_size)
                .transform(new CircleTransformation())
                .into(adIconView);
        adView.setIconView(adIconView);

        callToActionTextView.setText(mItem.getCallToAction());
        adView.setCallToActionView(callToActionTextView);

        // Attached after all asset views are registered with the ad view.
        adView.setNativeAd(mItem);
    }

    public NativeAppInstallAd getNativeAd() {
        return mItem;
    }
}
