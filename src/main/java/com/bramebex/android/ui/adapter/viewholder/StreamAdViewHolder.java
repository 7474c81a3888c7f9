/*
 * Renders one native ad inside the stream list. The constructor reads the screen width once from
 * the host Activity's display metrics. bindAd sizes the cover image to that width while keeping
 * the cover's aspect ratio, then loads the cover and a circular icon. It fills the title, an
 * optional subtitle and the call-to-action, and registers the whole row with the ad for
 * interaction. When the ad logs an impression, an analytics event is sent through BaseActivity.
 * getNativeAd returns the last bound ad.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.bramebex.android.R;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

public class StreamAdViewHolder extends RecyclerView.ViewHolder {

    private NativeAd mItem;

    private TextView titleTextView;

    private TextView subtitleTextView;

    private TextView callToActionTextView;

    private ImageView adImageView;

    private ImageView adIconView;

    /**
     * Cached in pixels at construction; the cover height calculation treats it as the image's
     * displayed width, and reading it requires the context to be an Activity.
     */
    private int screenWidth;

    public StreamAdViewHolder(View itemView) {
        super(itemView);

        titleTextView = (TextView) itemView.findViewById(R.id.native_ad_title_textview);
        subtitleTextView = (TextView) itemView.findViewById(R.id.native_ad_subtitle_textview);
        callToActionTextView = (TextView) itemView.findViewById(R.id.native_ad_call_to_action_textview);
        adImageView = (ImageView) itemView.findViewById(R.id.native_ad_banner_imageview);
        adIconView = (ImageView) itemView.findViewById(R.id.native_ad_icon_imageview);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    public void bindAd(final NativeAd item) {
        mItem = item;

        // Clearing the bitmap first stops a recycled row from showing the previous ad's cover
        // while the new one loads.
        adImageView.setImageBitmap(null);

        ViewGroup.LayoutParams params = adImageView.getLayoutParams();
        // Height = cover height / cover width × screen width, computed in float to avoid integer
        // division. Example: a 1200×628 cover on a 1080-pixel screen gives (628/1200)×1080 =
        // 565.2, truncated to 565 pixels.
        params.height = (int) (((float) item.getAdCoverImage().getHeight() / (float) item.getAdCoverImage().getWidth()) * screenWidth);
        adImageView.setLayoutParams(params);

        Picasso.with(itemView.getContext())
                .load(item.getAdCoverImage().getUrl())
                .placeholder(new ColorDrawable(Color.parseColor("#efefef")))
                .into(adImageView);

        NativeAd.downloadAndDisplayImage(item.getAdCoverImage(), adImageView);

        titleTextView.setText(mItem.getAdTitle());
        // A TextView's marquee scrolling runs only while the view is selected.
        titleTextView.setSelected(true);

        if (!TextUtils.isEmpty(item.getAdSubtitle())) {
            subtitleTextView.setText(mItem.getAdSubtitle());
            subtitleTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space, so rows with and without a
            // subtitle share the same layout.
            subtitleTextView.setVisibility(View.INVISIBLE);
        }

        Picasso.with(itemView.getContext())
                .load(mItem.getAdIcon().getUrl())
                .placeholder(R.drawable.ic_avatar_default_35)
                .resizeDimen(R.dimen.stream_post_avatar_size, R.dimen.stream_post_avatar_size)
                .transform(new CircleTransformation())
                .into(adIconView);

        callToActionTextView.setText(mItem.getAdCallToAction());

        item.registerViewForInteraction(itemView);

        // The listener is replaced on every bind. The cast inside means the host must be a
        // BaseActivity for the impression event to be sent.
        item.setImpressionListener(new ImpressionListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
                ((BaseActivity) itemView.getContext()).sendEvent("Ad", "Impression", "StreamListView");
            }
        });
    }

    public NativeAd getNativeAd() {
        return mItem;
    }
}
