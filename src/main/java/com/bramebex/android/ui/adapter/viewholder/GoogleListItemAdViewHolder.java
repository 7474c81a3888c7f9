/*
 * Shows a Google Mobile Ads native app-install ad as a list row: a round icon, headline, call to
 * action and optional body text. bindAd fills each view and registers it with the
 * NativeAppInstallAdView so the ad view knows its parts, then attaches the ad with setNativeAd
 * once all of them are set. The promo flag comes from the constructor or from
 * setShouldShowPromoText, and only takes effect on the next bindAd.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.bramebex.android.R;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

public class GoogleListItemAdViewHolder extends RecyclerView.ViewHolder {

    private NativeAppInstallAd mNativeAd;
    private NativeAppInstallAdView adView;

    private ImageView avatar;
    private TextView titleText;
    private TextView callToActionText;
    private TextView promoText;

    /**
     * Whether the ad body is shown. It is false when the one-argument constructor is used.
     */
    private boolean shouldShowPromo;

    public GoogleListItemAdViewHolder(View itemView) {
        this(itemView, false);
    }

    public GoogleListItemAdViewHolder(View itemView, boolean shouldShowPromo) {
        super(itemView);

        this.shouldShowPromo = shouldShowPromo;
        adView = (NativeAppInstallAdView) itemView.findViewById(R.id.native_app_install_ad_view);
        avatar = (ImageView) itemView.findViewById(R.id.native_ad_icon_imageview);
        titleText = (TextView) itemView.findViewById(R.id.native_ad_title_textview);
        callToActionText = (TextView) itemView.findViewById(R.id.native_ad_call_to_action_textview);
        promoText = (TextView) itemView.findViewById(R.id.native_ad_promo_textview);
    }

    public void bindAd(NativeAppInstallAd nativeAd) {
        mNativeAd = nativeAd;

        Picasso.with(itemView.getContext())
                .load(mNativeAd.getIcon().getUri())
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .into(avatar);
        // The icon view is registered with the ad view as soon as its load is requested; Picasso
        // fills the image asynchronously.
        adView.setIconView(avatar);

        titleText.setText(mNativeAd.getHeadline());
        adView.setHeadlineView(titleText);

        callToActionText.setText(mNativeAd.getCallToAction());
        adView.setCallToActionView(callToActionText);

        // With the flag off, GONE removes the promo line's space entirely.
        if (shouldShowPromo) {
            promoText.setText(mNativeAd.getBody());
            promoText.setVisibility(View.VISIBLE);
        } else {
            promoText.setVisibility(View.GONE);
        }

        // Attached only after every asset view is registered, so the ad view has all its parts
        // when it takes the ad.
        adView.setNativeAd(mNativeAd);

        // A click anywhere on the ad view is forwarded to the call-to-action view's click
        // handling, so the whole row acts like the call to action.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToActionText.callOnClick();
            }
        });
    }

    public NativeAppInstallAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Only changes the stored flag; the views update on the next bindAd.
     */
    public void setShouldShowPromoText(boolean shouldShowPromoText) {
        shouldShowPromo = shouldShowPromoText;
    }
}
