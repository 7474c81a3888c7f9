/*
 * Shows a Facebook Audience Network native ad as a list row: a round icon, title, call-to-action
 * text and optional body. bindAd fills the views and then registers the whole item view for
 * interaction, so the ad SDK handles its clicks and impressions. The promo flag comes from the
 * constructor or from setShouldShowPromoText, and only takes effect on the next bindAd.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.bramebex.android.R;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

public class ListItemAdViewHolder extends RecyclerView.ViewHolder {

    private NativeAd mNativeAd;

    private ImageView avatar;
    private TextView titleText;
    private TextView callToActionText;
    private TextView promoText;

    /**
     * Whether the ad body is shown. It is false when the one-argument constructor is used.
     */
    private boolean shouldShowPromo;

    public ListItemAdViewHolder(View itemView) {
        this(itemView, false);
    }

    public ListItemAdViewHolder(View itemView, boolean shouldShowPromo) {
        super(itemView);

        this.shouldShowPromo = shouldShowPromo;
        avatar = (ImageView) itemView.findViewById(R.id.native_ad_icon_imageview);
        titleText = (TextView) itemView.findViewById(R.id.native_ad_title_textview);
        callToActionText = (TextView) itemView.findViewById(R.id.native_ad_call_to_action_textview);
        promoText = (TextView) itemView.findViewById(R.id.native_ad_promo_textview);
    }

    public void bindAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;

        Picasso.with(itemView.getContext())
                .load(mNativeAd.getAdIcon().getUrl())
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .into(avatar);

        titleText.setText(mNativeAd.getAdTitle());
        callToActionText.setText(mNativeAd.getAdCallToAction());

        // The null check lets this holder work with layouts that have no promo view; there the
        // flag is ignored.
        if (promoText != null) {
            if (shouldShowPromo) {
                promoText.setText(mNativeAd.getAdBody());
                promoText.setVisibility(View.VISIBLE);
            } else {
                promoText.setVisibility(View.GONE);
            }
        }

        // Registered after the views are filled, and the whole row is registered, not just the
        // call-to-action text.
        mNativeAd.registerViewForInteraction(itemView);
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Only changes the stored flag; the promo view updates on the next bindAd.
     */
    public void setShouldShowPromoText(boolean shouldShowPromoText) {
        shouldShowPromo = shouldShowPromoText;
    }
}
